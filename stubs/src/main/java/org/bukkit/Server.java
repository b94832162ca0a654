// Stand-in for the Bukkit API, written for this project.
// The Minecraft server itself is not rebuilt: this host loads the one plug-in that plugin.yml on
// the classpath names, and its main reads players' actions as typed lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Map<String, Player> players = new HashMap<>();
    private final World world = new World();
    private final JavaPlugin plugin;

    // Enables the plug-in with pluginsFolder/<name> as its data folder.
    @SuppressWarnings("unchecked")
    public Server(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach(
                (name, command) -> commands.put(name, new PluginCommand(name, (String) command.get("usage"))));
        ((Map<String, Map<String, Object>>) description.get("permissions")).forEach((name, permission) -> {
            // Only default: true grants a permission here. Bukkit also knows op, not op and false,
            // and without a default gives the permission to operators.
            if (Boolean.TRUE.equals(permission.get("default"))) defaultPermissions.add(name);
        });
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        plugin.onEnable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    // A player joins the first time he is asked for, with the UUID an offline-mode server gives his name.
    public Player getPlayer(String name) {
        // Bukkit gives null for a name no online player has.
        return players.computeIfAbsent(name, n -> new Player(n,
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + n).getBytes(StandardCharsets.UTF_8)),
                new HashSet<>(defaultPermissions), world));
    }

    // The command line comes without its leading slash.
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Aliases from plugin.yml are not looked up here, unlike Bukkit.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    public List<String> tabComplete(CommandSender sender, String commandLine) {
        // A trailing space stands for an empty last argument, the one being completed.
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    // The player clicks a slot of the inventory he has open.
    public InventoryClickEvent click(Player player, int slot) throws ReflectiveOperationException {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        pluginManager.callEvent(event);
        return event;
    }

    public void stop() {
        plugin.onDisable();
    }

    // Reads "NAME /command", "NAME click SLOT", "NAME tab /command " and "NAME inv" lines until
    // input ends; the name "console" is the server console.
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        Server server = new Server(new File("plugins"));
        CommandSender console = message -> System.out.println("console: " + ChatColor.stripColor(message));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.split(" ", 2);
            if (words.length < 2) continue;
            try {
                CommandSender sender = words[0].equals("console") ? console : server.getPlayer(words[0]);
                if (words[1].startsWith("/")) {
                    server.dispatchCommand(sender, words[1].substring(1));
                } else if (words[1].startsWith("click ")) {
                    server.click((Player) sender, Integer.parseInt(words[1].substring(6).trim()));
                } else if (words[1].startsWith("tab /")) {
                    System.out.println(words[0] + " may type: " + server.tabComplete(sender, words[1].substring(5)));
                } else if (words[1].equals("inv")) {
                    Player player = (Player) sender;
                    System.out.println(words[0] + "'s inventory:" + player.getInventory()
                            + "\n  at his feet: " + player.getWorld().getDropped(player.getLocation()));
                } else {
                    System.out.println("Unknown line: " + line);
                }
            } catch (RuntimeException e) {
                System.out.println("Could not do that: " + e);
            }
        }
        server.stop();
    }
}
