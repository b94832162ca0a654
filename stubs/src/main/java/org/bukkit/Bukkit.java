// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

import org.bukkit.inventory.Inventory;

public final class Bukkit {

    public static Inventory createInventory(Object owner, int size, String title) {
        // Bukkit also refuses sizes that are not a multiple of 9; this stub does not.
        if (size > 54) throw new IllegalArgumentException("size > 54");
        return new Inventory(size, title);
    }
}
