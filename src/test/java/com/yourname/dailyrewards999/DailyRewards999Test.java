/*
 * Drives the daily-rewards plug-in through the Server class the way a player would. Each test
 * writes config.yml and a data.yml holding Steve's lastClaim and streakDay into a fresh plugins
 * folder, then builds a Server that enables the plug-in. It then sends /daily and slot clicks and
 * checks the panes, chat messages, inventory, dropped items and saved streak. start has to run
 * first in each test, since openGui, claimThenClickStaleGui and the clicks use the server it sets.
 * Day boundaries come from startOfDay in the JVM's default time zone, which one test changes and
 * restores. A test that starts twice calls server.stop first, so the onDisable save happens before
 * start writes the new data.yml.
 */
package com.yourname.dailyrewards999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the plug-in on the stand-in server as the start does: plugin.yml, onEnable, /daily, clicks.
class DailyRewards999Test {

    // The UUID an offline-mode server gives the name Steve.
    private static final UUID STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8));
    /**
     * A two-day cycle, appended after a claim_cooldown_seconds line, so that after day 2 the next
     * day is day 1 again.
     */
    private static final String TWO_DAYS = "rewards:\n  day1: BREAD (8)\n  day2: COAL (1)\n";

    /**
     * JUnit gives each test a new empty directory, so no config or data carries over between
     * tests; the plug-in's data folder is DailyRewards999 inside it.
     */
    @TempDir
    File plugins;
    /**
     * Set by start and replaced when a test starts the server again.
     */
    private Server server;

    private File dataFolderFile(String name) {
        // An empty name gives the data folder itself, which start creates with mkdirs.
        return new File(plugins, "DailyRewards999/" + name);
    }

    // Starts the server with Steve's last claim and streak day in data.yml, and config.yml when given.
    private Player start(String config, long lastClaim, int streakDay) throws Exception {
        // The folder must exist before config.yml and data.yml are written, and both must exist
        // before the Server enables the plug-in.
        dataFolderFile("").mkdirs();
        if (config != null) Files.writeString(dataFolderFile("config.yml").toPath(), config);
        YamlConfiguration data = new YamlConfiguration();
        // Keys sit under the UUID string, as the plug-in reads them; lastClaim is in epoch
        // seconds, and the tests pass 0 and 0 for a player who has not claimed yet.
        data.set(STEVE + ".lastClaim", lastClaim);
        data.set(STEVE + ".streakDay", streakDay);
        data.save(dataFolderFile("data.yml"));
        // The constructor reads plugin.yml and runs onEnable, so the plug-in loads the files
        // written above.
        server = new Server(plugins);
        // getPlayer derives the same UUID as STEVE, so the data written above is Steve's.
        return server.getPlayer("Steve");
    }

    private static long startOfDay(int daysAgo) {
        // Epoch second of local midnight daysAgo days back; for example, startOfDay(1) is
        // yesterday at 00:00 in the default zone, and startOfDay(0) is today's.
        return LocalDate.now().minusDays(daysAgo).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private Inventory openGui(Player player) {
        // If the command is refused, no view is open and getTopInventory would throw, so refusal
        // tests call dispatchCommand directly.
        server.dispatchCommand(player, "daily");
        return player.getOpenInventory().getTopInventory();
    }

    private static String name(Inventory gui, int slot) {
        // Colour codes are stripped so that the assertions compare plain text.
        return ChatColor.stripColor(gui.getItem(slot).getItemMeta().getDisplayName());
    }

    private static String lore(Inventory gui, int slot) {
        // Joining the lore lines with | lets one assertion check all of them, e.g. "Not claimable
        // yet.|Reward: EMERALD (1)".
        return ChatColor.stripColor(String.join("|", gui.getItem(slot).getItemMeta().getLore()));
    }

    private static String message(Player player, int fromLast) {
        // fromLast 0 is the newest message, and 1 is the one sent just before it.
        return ChatColor.stripColor(player.messages.get(player.messages.size() - 1 - fromLast));
    }

    // Claims day 1, then clicks it again on the GUI as it was before the claim.
    private void claimThenClickStaleGui(Player player) throws Exception {
        // The GUI is kept from before the claim, while it still shows day 1 as claimable; the
        // claim closes the view, so reopening the old GUI makes the second click reach the
        // plug-in's own check.
        Inventory stale = openGui(player);
        server.click(player, 0);
        player.openInventory(stale);
        server.click(player, 0);
    }

    private int savedStreak() {
        // Reads data.yml from disk rather than the plug-in's memory, so it shows only what was
        // saved; it gives 0 when the entry is absent.
        return YamlConfiguration.loadConfiguration(dataFolderFile("data.yml")).getInt(STEVE + ".streakDay", 0);
    }

    @Test
    void enablingSavesTheDefaultConfigAndDailyShowsOnePaneADayWithDay1Claimable() throws Exception {
        // With no config.yml the default is written; it has seven days, one pane each in slots 0
        // to 6, which is why slot 7 is empty.
        Player steve = start(null, 0, 0);
        assertTrue(dataFolderFile("config.yml").isFile());
        Inventory gui = openGui(steve);
        assertEquals("Daily Rewards", ChatColor.stripColor(steve.getOpenInventory().getTitle()));
        assertEquals(Material.GREEN_STAINED_GLASS_PANE, gui.getItem(0).getType());
        assertEquals("Day 1 - Click to claim!", name(gui, 0));
        assertEquals("Day 7", name(gui, 6));
        assertNull(gui.getItem(7));
    }

    @Test
    void clickingTheClaimablePaneGivesTheRewardAndSavesTheStreak() throws Exception {
        Player steve = start(null, 0, 0);
        openGui(steve);
        // The plug-in cancels the click so that the pane is not treated as taken from the GUI.
        assertTrue(server.click(steve, 0).isCancelled());
        assertEquals(8, steve.getInventory().getItem(0).getAmount());
        assertEquals(Material.BREAD, steve.getInventory().getItem(0).getType());
        assertEquals("You claimed your Day 1 reward: BREAD (8)", message(steve, 0));
        assertNull(steve.getOpenInventory());
        assertEquals(1, savedStreak());
        // A lastClaim at or after today's midnight shows the claim was stamped with the current
        // time.
        assertTrue(YamlConfiguration.loadConfiguration(dataFolderFile("data.yml")).getLong(STEVE + ".lastClaim", 0) >= startOfDay(0));
    }

    @Test
    void aRewardThatDoesNotFitIsDroppedAtThePlayersFeet() throws Exception {
        Player steve = start(null, 0, 0);
        // 36 stacks of 64 COAL fill every slot, so none of the bread fits and all 8 must end up on
        // the ground at Steve's location.
        for (int slot = 0; slot < 36; slot++) steve.getInventory().setItem(slot, new ItemStack(Material.COAL, 64));
        openGui(steve);
        server.click(steve, 0);
        List<ItemStack> dropped = steve.getWorld().getDropped(steve.getLocation());
        assertEquals(Material.BREAD, dropped.get(0).getType());
        assertEquals(8, dropped.get(0).getAmount());
    }

    @Test
    void dailyIsRefusedToTheConsoleToPlayersWithoutPermissionAndWithNoRewards() throws Exception {
        // This config.yml has a cooldown but no rewards section, so /daily finds no rewards.
        Player steve = start("claim_cooldown_seconds: 60\n", 0, 0);
        List<String> console = new ArrayList<>();
        // CommandSender has one method, so the list's add method serves as the console and
        // collects its messages.
        server.dispatchCommand(console::add, "daily");
        assertEquals("Only players can use this command.", ChatColor.stripColor(console.get(0)));
        server.dispatchCommand(steve, "daily");
        assertEquals("No rewards configured.", message(steve, 0));
        // Clearing the set removes the permissions granted by default from plugin.yml.
        steve.permissions.clear();
        server.dispatchCommand(steve, "daily");
        assertEquals("You do not have permission to use this command.", message(steve, 0));
        assertNull(steve.getOpenInventory());
    }

    @Test
    void rewardsAreKeyedByDayAndBadEntriesAreSkipped() throws Exception {
        // day1 is listed third but fills slot 0, so panes follow the day number. Day4 with a
        // capital letter still counts, EMERALD (0) is shown as 1, and day2, written without
        // parentheses, keeps a pane with no reward line. No pane follows day 4, so day5, whose
        // STONE is not in the Material enum here, is dropped.
        Player steve = start("rewards:\n  day3: EMERALD (0)\n  Day4: GOLD_INGOT (1)\n  day1: DIAMOND (2)\n"
                + "  dayX: COAL (1)\n  day2: COAL 1\n  day5: STONE (1)\n", 0, 0);
        Inventory gui = openGui(steve);
        assertEquals("Click to claim your reward.|Reward: DIAMOND (2)", lore(gui, 0));
        assertEquals("Not claimable yet.", lore(gui, 1));
        assertEquals("Not claimable yet.|Reward: EMERALD (1)", lore(gui, 2));
        assertEquals("Not claimable yet.|Reward: GOLD_INGOT (1)", lore(gui, 3));
        assertNull(gui.getItem(4));
    }

    @Test
    void aClaimYesterdayInTheServersZoneLetsTheNextDayBeClaimed() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // East of UTC, the first second of yesterday here is still the day before in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
        try {
            // The claim is yesterday at local midnight with a streak of 2. At GMT+14 that moment
            // falls two UTC dates back, so counting days in UTC would see a gap and reset rather
            // than offer day 3.
            Player steve = start(null, startOfDay(1), 2);
            Inventory gui = openGui(steve);
            assertEquals("Day 2 - Claimed", name(gui, 1));
            assertEquals("Day 3 - Click to claim!", name(gui, 2));
            server.click(steve, 2);
            assertEquals(3, savedStreak());
        } finally {
            // Restores the zone so that later tests in the same JVM see the usual days.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    void aGapOfTwoDaysResetsTheStreakToDay1() throws Exception {
        // The last claim was two days ago at streak 3, so day 3 shows as neither claimed nor
        // claimable, and day 1 is offered again.
        Player steve = start(null, startOfDay(2), 3);
        Inventory gui = openGui(steve);
        assertEquals("Day 3", name(gui, 2));
        server.click(steve, 0);
        // The reset notice comes just before the claim message, hence index 1.
        assertEquals("Your streak was reset! Starting a new streak from Day 1.", message(steve, 1));
        assertEquals(1, savedStreak());
        server.stop();
        // Only a cooldown longer than the gap keeps day 1 closed, and then its pane says why.
        steve = start("claim_cooldown_seconds: 259200\n" + TWO_DAYS, startOfDay(2), 1);
        assertEquals("Your streak was reset due to inactivity.|Claim Day 1 to start again.|Reward: BREAD (8)",
                lore(openGui(steve), 0));
    }

    @Test
    void afterTheLastDayTheCycleStartsOverAtDay1() throws Exception {
        // With no cooldown, day 2 claimed yesterday is the last configured day, so the next claim
        // wraps to day 1 and day 2 shows no status.
        Player steve = start("claim_cooldown_seconds: 0\n" + TWO_DAYS, startOfDay(1), 2);
        Inventory gui = openGui(steve);
        assertEquals("Day 1 - Click to claim!", name(gui, 0));
        assertEquals("Day 2", name(gui, 1));
        server.click(steve, 0);
        assertEquals(1, savedStreak());
    }

    @Test
    void aClickOnAStaleGuiIsRefused() throws Exception {
        Player steve = start(null, 0, 0);
        claimThenClickStaleGui(steve);
        // After the day 1 claim the plug-in expects day 2, so the stale day 1 click is refused and
        // the message names Day 2.
        assertEquals("You cannot claim this reward right now. Expected Day 2.", message(steve, 0));
        server.stop();
        // With one day configured the cycle expects day 1 again, so the cooldown answers.
        steve = start("rewards:\n  day1: BREAD (8)\n", 0, 0);
        claimThenClickStaleGui(steve);
        assertTrue(message(steve, 0).startsWith("You must wait "), message(steve, 0));
        // The streak is still 1, so the refused second click saved nothing.
        assertEquals(1, savedStreak());
    }

    @Test
    void tabCompletionOffersNothingAndDisablingSavesTheData() throws Exception {
        Player steve = start(null, 0, 0);
        // The trailing space makes one empty argument to complete, and the plug-in offers nothing
        // for it.
        assertEquals(List.of(), server.tabComplete(steve, "daily "));
        openGui(steve);
        server.click(steve, 0);
        // data.yml is deleted after the claim, so a streak of 1 read after stop shows that
        // onDisable wrote it again.
        dataFolderFile("data.yml").delete();
        server.stop();
        assertEquals(1, savedStreak());
    }
}
