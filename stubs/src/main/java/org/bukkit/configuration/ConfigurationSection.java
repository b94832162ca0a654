// Stand-in for the Bukkit API, written for this project.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// A YAML mapping read through dotted paths; a subsection writes through to its parent's map.
public class ConfigurationSection {

    protected final Map<String, Object> values;

    public ConfigurationSection() {
        this(new LinkedHashMap<>());
    }

    private ConfigurationSection(Map<String, Object> values) {
        this.values = values;
    }

    // Only the top level is asked for.
    public Set<String> getKeys(boolean deep) {
        // Bukkit returns a copy and honours deep; this is the live top-level key set.
        return values.keySet();
    }

    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) return values.get(path);
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        return section == null ? null : section.get(path.substring(dot + 1));
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map) : null;
    }

    public String getString(String path) {
        return Objects.toString(get(path), null);
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number number ? number.longValue() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    // A null value removes the path and everything below it.
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) values.remove(path);
            else values.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        if (getConfigurationSection(head) == null) {
            if (value == null) return;
            values.put(head, new LinkedHashMap<String, Object>());
        }
        getConfigurationSection(head).set(path.substring(dot + 1), value);
    }
}
