// Stand-in for the Bukkit API, written for this project.
package org.bukkit.command;

import java.util.List;

// A command that plugin.yml declares, handed to the plug-in's executor.
public class PluginCommand extends Command {

    private final String usage;
    private TabExecutor executor;
    private TabExecutor completer;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(TabExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabExecutor completer) {
        this.completer = completer;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // An executor that returns false asks for the usage from plugin.yml to be shown.
        boolean handled = executor.onCommand(sender, this, label, args);
        if (!handled && usage != null) sender.sendMessage(usage.replace("<command>", label));
        return handled;
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
