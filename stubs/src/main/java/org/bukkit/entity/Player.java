// Stand-in for the Bukkit API, written for this project.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

// A player on the stand-in server: what he is told and shown is printed, as his screen would show it.
public class Player implements HumanEntity, CommandSender {

    public final List<String> messages = new ArrayList<>();
    public final Set<String> permissions;
    private final String name;
    private final UUID uuid;
    private final World world;
    private final Location location = new Location();
    private final Inventory inventory = new Inventory(36, "Inventory");
    private InventoryView view;

    public Player(String name, UUID uuid, Set<String> permissions, World world) {
        this.name = name;
        this.uuid = uuid;
        this.permissions = permissions;
        this.world = world;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println(name + ": " + ChatColor.stripColor(message));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return location;
    }

    public InventoryView openInventory(Inventory top) {
        view = new InventoryView(this, top);
        System.out.println(name + " sees \"" + ChatColor.stripColor(view.getTitle()) + "\":" + top);
        return view;
    }

    /**
     * Before any openInventory and after closeInventory this gives null, unlike Bukkit, whose open
     * view is never null.
     */
    public InventoryView getOpenInventory() {
        return view;
    }

    public void closeInventory() {
        view = null;
        System.out.println(name + " closed the inventory.");
    }
}
