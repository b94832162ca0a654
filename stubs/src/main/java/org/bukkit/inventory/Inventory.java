// Stand-in for the Bukkit API, written for this project.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

public class Inventory {

    private static final int MAX_STACK = 64;

    final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    // Returns what did not fit, keyed by the index of the argument it came from.
    public Map<Integer, ItemStack> addItem(ItemStack... stacks) {
        Map<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            Material type = stacks[i].getType();
            int amount = stacks[i].getAmount();
            // Stacks of the same material are topped up before any empty slot is used.
            for (boolean intoEmpty : new boolean[] {false, true}) {
                for (int slot = 0; slot < items.length && amount > 0; slot++) {
                    // Merges by type alone; Bukkit also requires equal meta.
                    if (intoEmpty ? items[slot] != null : items[slot] == null || items[slot].getType() != type) continue;
                    if (items[slot] == null) items[slot] = new ItemStack(type, 0);
                    // Every material stacks to 64 here; Bukkit uses each material's own limit.
                    int moved = Math.min(amount, MAX_STACK - items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) leftover.put(i, new ItemStack(type, amount));
        }
        return leftover;
    }

    // One line a filled slot, for what the start prints.
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] != null) text.append("\n  ").append(slot).append(": ").append(items[slot]);
        }
        return text.toString();
    }
}
