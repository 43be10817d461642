// Stand-in for the Bukkit configuration API (stubs/): a configuration section held in memory as nested maps.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A configuration section whose values sit in a LinkedHashMap; nested sections are MemorySections in that map.
 * Paths are split at dots. Reads fall back to the root's defaults at the same full path.
 */
public class MemorySection implements ConfigurationSection {
    /**
     * Holds a section's values in nested LinkedHashMaps and walks dotted paths through them,
     * falling back to the root's defaults at the same full path; the notes below mark where it
     * departs from Bukkit's MemorySection.
     */
    private final Map<String, Object> map = new LinkedHashMap<>();
    private final MemoryConfiguration root;
    private final MemorySection parent;
    private final String path;
    private final String name;

    /**
     * Creates the root section; only MemoryConfiguration is a root.
     */
    protected MemorySection() {
        // Only a MemoryConfiguration can be a root here, while Bukkit accepts any Configuration as
        // the root section.
        if (!(this instanceof MemoryConfiguration)) {
            throw new IllegalStateException("Only a MemoryConfiguration can be a root section");
        }
        this.root = (MemoryConfiguration) this;
        this.parent = null;
        this.path = "";
        this.name = "";
    }

    /**
     * Creates a child section named name under parent.
     */
    protected MemorySection(MemorySection parent, String name) {
        this.root = parent.root;
        this.parent = parent;
        this.name = name;
        this.path = createPath(parent, name);
    }

    /**
     * @return the full path of key under section
     */
    static String createPath(ConfigurationSection section, String key) {
        // The separator is always a dot in this stub; Bukkit takes it from the root's
        // options().pathSeparator().
        String prefix = section.getCurrentPath();
        if (prefix.isEmpty()) return key;
        if (key.isEmpty()) return prefix;
        return prefix + "." + key;
    }

    @Override
    public String getCurrentPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * @return the parent section, or null for the root
     */
    public ConfigurationSection getParent() {
        return parent;
    }

    /**
     * @return the root configuration this section belongs to
     */
    public Configuration getRoot() {
        return root;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        // Own keys go in first and the defaults' keys after, whereas Bukkit adds the defaults'
        // keys before the section's own, so the set's order differs.
        Set<String> keys = new LinkedHashSet<>();
        collectKeys(this, "", deep, keys);
        ConfigurationSection defaults = getDefaultSection();
        if (defaults != null) keys.addAll(defaults.getKeys(deep));
        return keys;
    }

    private static void collectKeys(MemorySection section, String prefix, boolean deep, Set<String> keys) {
        for (Map.Entry<String, Object> entry : section.map.entrySet()) {
            String key = prefix + entry.getKey();
            keys.add(key);
            if (deep && entry.getValue() instanceof MemorySection) {
                collectKeys((MemorySection) entry.getValue(), key + ".", true, keys);
            }
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> values = new LinkedHashMap<>();
        ConfigurationSection defaults = getDefaultSection();
        if (defaults != null) values.putAll(defaults.getValues(deep));
        collectValues(this, "", deep, values);
        return values;
    }

    private static void collectValues(MemorySection section, String prefix, boolean deep, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : section.map.entrySet()) {
            String key = prefix + entry.getKey();
            values.put(key, entry.getValue());
            if (deep && entry.getValue() instanceof MemorySection) {
                collectValues((MemorySection) entry.getValue(), key + ".", true, values);
            }
        }
    }

    /**
     * @return the defaults' section at this section's path when the root copies its defaults, else null
     */
    private ConfigurationSection getDefaultSection() {
        Configuration defaults = root.getDefaults();
        if (defaults == null || !root.copiesDefaults()) return null;
        Object section = defaults.get(path, null);
        return section instanceof ConfigurationSection ? (ConfigurationSection) section : null;
    }

    /**
     * @return the default value at path below this section, or null
     */
    protected Object getDefault(String path) {
        Configuration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(createPath(this, path));
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    /**
     * @param ignoreDefault true to look at this configuration's own values only
     */
    public boolean contains(String path, boolean ignoreDefault) {
        return (ignoreDefault ? get(path, null) : get(path)) != null;
    }

    @Override
    public boolean isSet(String path) {
        if (root.copiesDefaults()) return contains(path);
        return get(path, null) != null;
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) return this;
        MemorySection section = this;
        String rest = path;
        int dot;
        while ((dot = rest.indexOf('.')) >= 0) {
            Object child = section.map.get(rest.substring(0, dot));
            if (!(child instanceof MemorySection)) return def;
            section = (MemorySection) child;
            rest = rest.substring(dot + 1);
        }
        Object value = section.map.get(rest);
        return value == null ? def : value;
    }

    @Override
    public void set(String path, Object value) {
        // An empty path stores the value under the key "" in this stub, unlike Bukkit, which
        // throws IllegalArgumentException for an empty path.
        MemorySection section = this;
        String rest = path;
        int dot;
        while ((dot = rest.indexOf('.')) >= 0) {
            String key = rest.substring(0, dot);
            Object child = section.map.get(key);
            if (!(child instanceof MemorySection)) {
                if (value == null) return;
                child = section.createSection(key);
            }
            section = (MemorySection) child;
            rest = rest.substring(dot + 1);
        }
        if (value == null) {
            section.map.remove(rest);
        } else if (value instanceof ConfigurationSection) {
            // A section is copied, so this configuration never shares a section with another one.
            Map<String, Object> values = ((ConfigurationSection) value).getValues(false);
            MemorySection copy = new MemorySection(section, rest);
            section.map.put(rest, copy);
            copy.copyValues(values);
        } else {
            section.map.put(rest, value);
        }
    }

    private void copyValues(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            set(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    @Override
    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        Object value = get(path, def);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    @Override
    public long getLong(String path) {
        Object def = getDefault(path);
        long fallback = def instanceof Number ? ((Number) def).longValue() : 0L;
        Object value = get(path, fallback);
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }

    @Override
    public double getDouble(String path) {
        Object def = getDefault(path);
        double fallback = def instanceof Number ? ((Number) def).doubleValue() : 0.0;
        Object value = get(path, fallback);
        return value instanceof Number ? ((Number) value).doubleValue() : fallback;
    }

    @Override
    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object value = get(path, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    @Override
    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list == null) return result;
        for (Object o : list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                result.add(String.valueOf(o));
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object value = get(path, null);
        if (value != null) return value instanceof ConfigurationSection ? (ConfigurationSection) value : null;
        // Only the defaults have a section here: an empty section is made, whose reads fall back to them.
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public ConfigurationSection createSection(String path) {
        // An empty path makes a child section named "" here, where Bukkit throws
        // IllegalArgumentException.
        MemorySection section = this;
        String rest = path;
        int dot;
        while ((dot = rest.indexOf('.')) >= 0) {
            String key = rest.substring(0, dot);
            Object child = section.map.get(key);
            if (!(child instanceof MemorySection)) child = section.createSection(key);
            section = (MemorySection) child;
            rest = rest.substring(dot + 1);
        }
        MemorySection created = new MemorySection(section, rest);
        section.map.put(rest, created);
        return created;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> map) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            if (entry.getValue() instanceof Map) section.createSection(key, (Map<?, ?>) entry.getValue());
            else section.set(key, entry.getValue());
        }
        return section;
    }

    @Override
    public void addDefault(String path, Object value) {
        root.addRootDefault(createPath(this, path), value);
    }

    @Override
    public String toString() {
        // Bukkit prints the path and the root's class name here, not the section's values.
        return getClass().getSimpleName() + "[path='" + path + "', values=" + map + "]";
    }
}
