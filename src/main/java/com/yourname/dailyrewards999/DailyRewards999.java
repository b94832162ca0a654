/*
 * Runs a daily-reward plugin: rewards for numbered days are read from config.yml into a
 * day-indexed map, and each player's last claim time and streak day are kept per UUID in data.yml.
 * The daily command builds a chest GUI whose panes show each day's state. A click on a pane whose
 * name says it can be claimed goes to handleClaim, which rechecks streak order and cooldown from
 * stored data before giving items and saving. The GUI and the claim path repeat the same
 * calendar-day and streak logic, so a change to one has to be mirrored in the other.
 */
package com.yourname.dailyrewards999;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class DailyRewards999 extends JavaPlugin implements Listener, TabExecutor {

    /**
     * Backing file for dataConfig; setupDataFile sets both, and every write goes through
     * saveDataFile.
     */
    private File dataFile;
    /**
     * In-memory YAML tree holding one section per UUID string, with lastClaim in epoch seconds and
     * streakDay.
     */
    private YamlConfiguration dataConfig;

    // Configuration values
    private long claimCooldownSeconds;
    /**
     * Day number to reward, filled in ascending day order by loadConfigValues; days may have gaps,
     * and getMaxDay uses the largest key, so a missing day shows a pane with no reward line and is
     * refused as an invalid reward day on claim.
     */
    private LinkedHashMap<Integer, Reward> rewardsMap;

    private static final String PERMISSION_DAILY_USE = "daily.use";
    private static final String INVENTORY_TITLE = ChatColor.DARK_GREEN + "Daily Rewards";

    private static final Material CLAIMABLE_PANE_MATERIAL = Material.GREEN_STAINED_GLASS_PANE;
    private static final Material UNCLAIMED_PANE_MATERIAL = Material.RED_STAINED_GLASS_PANE;

    private static final String DATA_FILE_NAME = "data.yml";

    /**
     * Matches an upper-case material name, one space and a digit count in parentheses, such as
     * DIAMOND (3); lower-case names or extra spaces fail and the entry is skipped with a warning.
     */
    private static final Pattern REWARD_PATTERN = Pattern.compile("^([A-Z_]+) \\((\\d+)\\)$");

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Config values are loaded before the data file is opened and before the listener and
        // command executor are registered, so no command or click can run against an unset
        // rewardsMap.
        loadConfigValues();
        setupDataFile();
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("daily").setExecutor(this);
        getCommand("daily").setTabCompleter(this);
        getLogger().info("DailyRewards999 enabled.");
    }

    @Override
    public void onDisable() {
        // Writes the in-memory tree once more on shutdown; claims are already written one by one
        // in setPlayerData.
        saveDataFile();
        getLogger().info("DailyRewards999 disabled.");
    }

    private void loadConfigValues() {
        FileConfiguration config = getConfig();
        // The cooldown is counted in wall-clock seconds since the last claim, separately from the
        // calendar-day check that decides whether a streak is broken.
        claimCooldownSeconds = config.getLong("claim_cooldown_seconds", 86400L); // default 24 hours
        rewardsMap = new LinkedHashMap<>();

        ConfigurationSection rewardsSection = config.getConfigurationSection("rewards");
        if (rewardsSection == null) {
            getLogger().warning("No rewards section found in config.yml!");
            return;
        }

        // Keys are expected as "day1", "day2", ... They need not be defined in order,
        // because they are sorted by day number and stored in a map keyed by that number.
        List<String> keys = new ArrayList<>(rewardsSection.getKeys(false));
        // Keys that do not parse sort as -1 and come first, then are rejected by the day < 1 check
        // below; day1 and day01 both parse to 1, and whichever is processed later overwrites the
        // other in the map.
        keys.sort(Comparator.comparingInt(this::extractDayNumber));

        for (String key : keys) {
            String rewardString = rewardsSection.getString(key);
            int day = extractDayNumber(key);
            if (day < 1) {
                getLogger().warning("Invalid reward day key: " + key);
                continue;
            }
            Reward reward = parseReward(rewardString);
            if (reward == null) {
                getLogger().warning("Invalid reward format for " + key + ": " + rewardString);
                continue;
            }
            rewardsMap.put(day, reward);
        }
    }

    private int extractDayNumber(String key) {
        // key should be something like "day1", "day2", etc.
        if (key == null) return -1;
        // The prefix check ignores case, so Day3 and DAY3 also work; the rest must be a plain
        // integer, so "day 3" or "day3a" give -1 and "day-2" gives -2, which is rejected later.
        if (!key.toLowerCase().startsWith("day")) return -1;
        try {
            return Integer.parseInt(key.substring(3));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Reward parseReward(String rewardString) {
        // e.g. "DIAMOND (3)" => material=DIAMOND, amount=3
        if (rewardString == null) return null;
        Matcher matcher = REWARD_PATTERN.matcher(rewardString.trim());
        if (!matcher.matches()) return null;

        String materialName = matcher.group(1);
        int amount;
        try {
            // The digit group can still overflow int, for example 99999999999, which lands in the
            // catch and rejects the entry.
            amount = Integer.parseInt(matcher.group(2));
        } catch (NumberFormatException e) {
            return null;
        }

        // getMaterial needs the exact enum name; an unknown name makes the whole entry invalid
        // rather than falling back to another item.
        Material material = Material.getMaterial(materialName);
        if (material == null) return null;
        // A count of 0 is raised to 1 instead of rejecting the entry; negative counts cannot reach
        // here because the pattern allows digits only.
        if (amount < 1) amount = 1;

        return new Reward(material, amount);
    }

    private void setupDataFile() {
        dataFile = new File(getDataFolder(), DATA_FILE_NAME);
        if (!dataFile.exists()) {
            try {
                getDataFolder().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                getLogger().severe("Could not create data file: " + e.getMessage());
            }
        }
        // Runs even if file creation failed; an empty or absent file yields an empty tree, so
        // every player then reads as never having claimed.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    private void saveDataFile() {
        try {
            dataConfig.save(dataFile);
        } catch (IOException e) {
            getLogger().severe("Could not save data file: " + e.getMessage());
        }
    }

    private PlayerData getPlayerData(UUID uuid) {
        String uuidString = uuid.toString();
        // Missing keys default to 0, and the rest of the code treats a lastClaim of 0 as never
        // claimed.
        long lastClaim = dataConfig.getLong(uuidString + ".lastClaim", 0L);
        int streakDay = dataConfig.getInt(uuidString + ".streakDay", 0);

        return new PlayerData(lastClaim, streakDay);
    }

    private void setPlayerData(UUID uuid, PlayerData data) {
        String uuidString = uuid.toString();
        dataConfig.set(uuidString + ".lastClaim", data.lastClaim);
        dataConfig.set(uuidString + ".streakDay", data.streakDay);
        // Each update is written to disk at once, on the thread that called it.
        saveDataFile();
    }

    private void resetPlayerData(UUID uuid) {
        // Setting the UUID key to null removes the whole section, so the next getPlayerData
        // returns 0 and 0.
        dataConfig.set(uuid.toString(), null);
        saveDataFile();
    }

    private static class Reward {
        final Material material;
        final int amount;

        Reward(Material material, int amount) {
            this.material = material;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return material.name() + " (" + amount + ")";
        }
    }

    /**
     * Mutable snapshot of one player's record; changes reach data.yml only when passed back to
     * setPlayerData.
     */
    private static class PlayerData {
        long lastClaim;
        int streakDay;

        PlayerData(long lastClaim, int streakDay) {
            this.lastClaim = lastClaim;
            this.streakDay = streakDay;
        }
    }

    private boolean hasPermission(Player player) {
        return player.hasPermission(PERMISSION_DAILY_USE);
    }

    /**
     * Returns the highest configured day capped at 54; days 1 to 10 give 10, while a lone day30
     * gives 30 with days 1 to 29 shown without rewards.
     */
    private int getMaxDay() {
        if (rewardsMap.isEmpty()) return 0;
        // A chest GUI holds at most 54 slots, so later days stay out of the cycle.
        return Math.min(54, Collections.max(rewardsMap.keySet()));
    }

    private Inventory createDailyInventory(Player player) {
        int maxDay = getMaxDay();
        // Null tells onCommand that no rewards are configured.
        if (maxDay == 0) return null;

        // Inventory size: enough to hold maxDay rewards
        int size = ((maxDay - 1) / 9 + 1) * 9;
        // The size rounds up to whole rows of 9: maxDay 10 gives ((9 / 9) + 1) * 9 = 18, and
        // maxDay 9 gives 9.
        Inventory inv = Bukkit.createInventory(null, size, INVENTORY_TITLE);

        PlayerData pdata = getPlayerData(player.getUniqueId());
        long now = Instant.now().getEpochSecond();

        // More than one calendar day since the last claim breaks the streak.
        LocalDate today = LocalDate.now();
        // The stored epoch-second claim time is read as a date in the server's zone, the same zone
        // that today comes from, so the day gap counts the server's calendar days.
        LocalDate lastClaimDate = pdata.lastClaim > 0 ? LocalDate.ofInstant(Instant.ofEpochSecond(pdata.lastClaim), ZoneId.systemDefault()) : null;

        boolean missedDay = false;
        if (lastClaimDate != null) {
            // DAYS.between counts calendar dates, not hours, so a claim at 23:59 and a check at
            // 00:01 are one day apart and keep the streak, while a gap of two dates breaks it.
            long daysBetween = ChronoUnit.DAYS.between(lastClaimDate, today);
            if (daysBetween > 1) {
                missedDay = true;
            }
        }

        // The GUI only displays the current state; the claim itself is validated on click.

        // current streak day determines which next day can be claimed.
        int currentStreakDisplay = pdata.streakDay;
        if (missedDay || pdata.lastClaim == 0) {
            // If missed a day or never claimed, next claim will start the streak at day 1.
            currentStreakDisplay = 0; // means next claim = day 1
        }

        int nextDayToClaim = currentStreakDisplay + 1;
        // With maxDay 7 and streakDay 7 the next day would be 8, so it wraps to 1, and zeroing
        // currentStreakDisplay makes every pane show as unclaimed again.
        if (nextDayToClaim > maxDay) {
            // Once all days are completed, the cycle starts over from day 1.
            nextDayToClaim = 1;
            currentStreakDisplay = 0;
        }

        // Check cooldown:
        boolean canClaimNext = (now - pdata.lastClaim) >= claimCooldownSeconds;

        // Populate GUI
        for (int day = 1; day <= maxDay; day++) {
            ItemStack pane;
            String displayName;
            List<String> lore = new ArrayList<>();

            // Panes up to the current streak show as claimed; after a missed day
            // currentStreakDisplay is already 0, so every pane falls through to the else branch.
            if (day <= currentStreakDisplay && !missedDay) {
                // Already claimed this day
                pane = new ItemStack(CLAIMABLE_PANE_MATERIAL);
                displayName = ChatColor.GREEN + "Day " + day + " - Claimed";
                lore.add(ChatColor.GRAY + "You have claimed this reward.");
                Reward reward = rewardsMap.get(day);
                if (reward != null) {
                    lore.add(ChatColor.YELLOW + "Reward: " + reward);
                }
            } else {
                // At most one pane is clickable, and only once the cooldown has passed; for a
                // player who never claimed, now minus 0 is the whole epoch time, far above the
                // default cooldown.
                boolean isClaimableDay = (day == nextDayToClaim && canClaimNext);

                if (isClaimableDay) {
                    pane = new ItemStack(CLAIMABLE_PANE_MATERIAL);
                    // onInventoryClick looks for "Click to claim" in this name and
                    // extractDayFromDisplayName parses the leading "Day N", so changing this
                    // format stops claims from working.
                    displayName = ChatColor.GREEN + "Day " + day + " - Click to claim!";
                    lore.add(ChatColor.YELLOW + "Click to claim your reward.");
                    Reward reward = rewardsMap.get(day);
                    if (reward != null) {
                        lore.add(ChatColor.YELLOW + "Reward: " + reward);
                    }
                } else {
                    // Not claimable at this time
                    pane = new ItemStack(UNCLAIMED_PANE_MATERIAL);
                    displayName = ChatColor.RED + "Day " + day;
                    if (day == 1 && missedDay) {
                        lore.add(ChatColor.RED + "Your streak was reset due to inactivity.");
                        lore.add(ChatColor.GRAY + "Claim Day 1 to start again.");
                    } else {
                        lore.add(ChatColor.GRAY + "Not claimable yet.");
                    }
                    Reward reward = rewardsMap.get(day);
                    if (reward != null) {
                        lore.add(ChatColor.YELLOW + "Reward: " + reward);
                    }
                }
            }

            ItemMeta meta = pane.getItemMeta();
            meta.setDisplayName(displayName);
            meta.setLore(lore);
            pane.setItemMeta(meta);

            // Slot index is day - 1, so slot 0 holds day 1 and slots fill in day order.
            inv.setItem(day - 1, pane);
        }

        return inv;
    }

    private void giveReward(Player player, Reward reward) {
        ItemStack item = new ItemStack(reward.material, reward.amount);
        // addItem returns the stacks that did not fit; each one is dropped at the player's
        // location.
        Map<Integer, ItemStack> leftover = player.getInventory().addItem(item);
        if (!leftover.isEmpty()) {
            leftover.values().forEach(i -> player.getWorld().dropItemNaturally(player.getLocation(), i));
        }
    }

    /**
     * Recomputes the expected day and cooldown from stored data instead of reading them from the
     * pane, because the GUI may have been opened before the last claim or before the date changed.
     */
    private void handleClaim(Player player, int day) {
        UUID uuid = player.getUniqueId();
        PlayerData pdata = getPlayerData(uuid);
        long now = Instant.now().getEpochSecond();

        // Check missed days
        LocalDate today = LocalDate.now();
        LocalDate lastClaimDate = pdata.lastClaim > 0 ? LocalDate.ofInstant(Instant.ofEpochSecond(pdata.lastClaim), ZoneId.systemDefault()) : null;

        boolean missedDay = false;
        if (lastClaimDate != null) {
            long daysBetween = ChronoUnit.DAYS.between(lastClaimDate, today);
            if (daysBetween > 1) {
                missedDay = true;
            }
        }

        // The clicked day must match the next day of the streak.
        int targetDay;
        if (missedDay || pdata.lastClaim == 0) {
            // Missed a day or never claimed: they must claim day 1
            targetDay = 1;
        } else {
            // They have a streak
            targetDay = pdata.streakDay + 1;
        }
        // Same wrap as the GUI: with maxDay 5 and streakDay 5, target 6 becomes 1.
        if (targetDay > getMaxDay()) {
            // All days completed: the cycle starts over
            targetDay = 1;
        }

        // For example, streakDay 3 with a claim yesterday expects day 4; a click on any other day
        // is refused and the expected day is named.
        if (day != targetDay) {
            player.sendMessage(ChatColor.RED + "You cannot claim this reward right now. Expected Day " + targetDay + ".");
            return;
        }

        // Check cooldown
        if (pdata.lastClaim > 0 && (now - pdata.lastClaim) < claimCooldownSeconds) {
            long wait = claimCooldownSeconds - (now - pdata.lastClaim);
            player.sendMessage(ChatColor.RED + "You must wait " + formatSeconds(wait) + " before claiming the next reward.");
            return;
        }

        // Give reward
        Reward reward = rewardsMap.get(day);
        if (reward == null) {
            player.sendMessage(ChatColor.RED + "Invalid reward day.");
            return;
        }

        giveReward(player, reward);
        // Update streak: reset to 1 after a missed day or when starting over, otherwise increment.
        pdata.lastClaim = now;
        if (missedDay || pdata.lastClaim == 0 || day == 1) {
            pdata.streakDay = 1;
            if (missedDay) {
                player.sendMessage(ChatColor.RED + "Your streak was reset! Starting a new streak from Day 1.");
            }
        } else {
            // Otherwise the streak grows by one, for example from 3 to 4 after claiming day 4.
            pdata.streakDay++;
        }
        // Stored at once, before the message and before the GUI, whose panes now show the old
        // state, is closed.
        setPlayerData(uuid, pdata);

        player.sendMessage(ChatColor.GREEN + "You claimed your Day " + day + " reward: " + reward);
        player.closeInventory();
    }

    private String formatSeconds(long seconds) {
        // Hours and minutes are left out when zero, but seconds always appear: 3725 gives "1h 2m
        // 5s" and 3600 gives "1h 0s".
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;

        StringBuilder sb = new StringBuilder();
        if (h > 0) sb.append(h).append("h ");
        if (m > 0) sb.append(m).append("m ");
        sb.append(s).append("s");
        return sb.toString();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds player only for in-game senders; others get a message, and returning
        // true stops Bukkit from printing the usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (!hasPermission(player)) {
            player.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
            return true;
        }

        // Only daily is routed to this executor in onEnable; returning false for any other name
        // would make Bukkit print that command's usage line.
        if (command.getName().equalsIgnoreCase("daily")) {
            Inventory inv = createDailyInventory(player);
            if (inv == null) {
                player.sendMessage(ChatColor.RED + "No rewards configured.");
                return true;
            }
            player.openInventory(inv);
            return true;
        }

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // No args expected, so return empty
        return Collections.emptyList();
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        // The GUI is recognised by its title alone, as it is created with no holder; any other
        // view with the same title is handled the same way.
        if (!event.getView().getTitle().equals(INVENTORY_TITLE)) return;

        // Cancelled before the remaining checks, so every click in this view, including empty
        // slots and the player's own inventory area, moves no item.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;
        if (!clicked.hasItemMeta()) return;

        ItemMeta meta = clicked.getItemMeta();
        if (meta == null) return;

        String displayName = meta.getDisplayName();
        if (displayName == null) return;

        // Only the claimable pane carries this text in its display name.
        if (!displayName.contains("Click to claim")) return;

        int day = extractDayFromDisplayName(displayName);
        if (day < 1) return;

        handleClaim(player, day);
    }

    private int extractDayFromDisplayName(String displayName) {
        // Expected format: "Day X ..." after stripping color codes
        String plain = ChatColor.stripColor(displayName);
        // stripColor removes the colour codes added in createDailyInventory, leaving for example
        // "Day 4 - Click to claim!", whose second space-separated part is 4.
        if (!plain.toLowerCase().startsWith("day ")) return -1;
        try {
            String[] parts = plain.split(" ");
            return Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return -1;
        }
    }
}
