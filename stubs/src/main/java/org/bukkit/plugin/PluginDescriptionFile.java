// Stand-in for the Bukkit API (stubs/): the contents of a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

/**
 * Name, version, main class, commands and permissions, as plugin.yml declares them.
 */
public class PluginDescriptionFile {
    private final Map<String, Object> map;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> m = new Yaml().load(stream);
        map = m == null ? new LinkedHashMap<>() : m;
        // A version is not required here, unlike Bukkit, which also rejects a plugin.yml without
        // one; getVersion then gives "null".
        if (!(map.get("name") instanceof String) || !(map.get("main") instanceof String)) {
            throw new IllegalArgumentException("plugin.yml needs a name and a main class");
        }
    }

    public String getName() {
        return (String) map.get("name");
    }

    public String getVersion() {
        return String.valueOf(map.get("version"));
    }

    public String getMain() {
        return (String) map.get("main");
    }

    public String getFullName() {
        return getName() + " v" + getVersion();
    }

    /**
     * Each command's name with its keys (description, usage, aliases, permission, permission-message).
     */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /**
     * Stand-in: each permission's name with its keys (default, children), as written.
     */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        Object s = map.get(key);
        if (s instanceof Map) {
            ((Map<String, Object>) s).forEach((k, v) -> out.put(k, v instanceof Map ? (Map<String, Object>) v
                    : new LinkedHashMap<>()));
        }
        return out;
    }
}
