// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

// Only the glass panes of the GUI and the materials of the default config.yml.
public enum Material {
    GREEN_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    BREAD, COAL, IRON_INGOT, GOLD_INGOT, EMERALD, DIAMOND, DIAMOND_BLOCK;

    /**
     * Names Bukkit has but this enum lacks, such as STONE, give null here.
     */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }
}
