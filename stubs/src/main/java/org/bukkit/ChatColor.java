// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

public enum ChatColor {
    DARK_GREEN('2'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    public static String stripColor(String text) {
        // Bukkit returns null for null text; this throws.
        return text.replaceAll("\u00a7[0-9a-fk-or]", "");
    }
}
