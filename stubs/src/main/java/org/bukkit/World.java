// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class World {

    private final Map<Location, List<ItemStack>> dropped = new HashMap<>();

    public void dropItemNaturally(Location location, ItemStack item) {
        // Bukkit spawns an Item entity and returns it; here the stack is only recorded.
        dropped.computeIfAbsent(location, l -> new ArrayList<>()).add(item);
    }

    // What lies on the ground at that place.
    public List<ItemStack> getDropped(Location location) {
        return dropped.getOrDefault(location, List.of());
    }
}
