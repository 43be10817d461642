// Stand-in for the Bukkit configuration API (stubs/): a configuration read and written as YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * A configuration stored as YAML (block style). Nested maps become sections; a map with a "==" key becomes
 * the ConfigurationSerializable object it names, and such objects are written back as maps with that key.
 */
public class YamlConfiguration extends FileConfiguration {
    /**
     * Turns YAML text into nested sections and back through a SnakeYAML instance built on each
     * call, listing and writing defaults only when options().copyDefaults() is on; its options
     * hold just copyDefaults and header, without Bukkit's indent, copyHeader and pathSeparator
     * settings.
     */
    private static final Logger LOGGER = Logger.getLogger(YamlConfiguration.class.getName());

    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);

    public YamlConfiguration() {
        super();
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    @Override
    protected boolean copiesDefaults() {
        return options.copyDefaults();
    }

    /**
     * @return a configuration with the file's values; a missing, empty or unreadable file gives an empty one
     *         (an unreadable file is logged)
     */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(file);
        } catch (FileNotFoundException e) {
            // a missing file is an empty configuration
        } catch (IOException | InvalidConfigurationException e) {
            LOGGER.log(Level.SEVERE, "Cannot load " + file, e);
        }
        return configuration;
    }

    /**
     * @return a configuration with the reader's values; unreadable text gives an empty one (logged)
     */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            LOGGER.log(Level.SEVERE, "Cannot load configuration from reader", e);
        }
        return configuration;
    }

    private static Yaml yaml() {
        LoaderOptions loaderOptions = new LoaderOptions();
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // The indent is fixed at 2 in this stub; Bukkit reads it from options().indent().
        dumperOptions.setIndent(2);
        dumperOptions.setAllowUnicode(true);
        return new Yaml(new SafeConstructor(loaderOptions), new Representer(dumperOptions), dumperOptions, loaderOptions);
    }

    @Override
    public String saveToString() {
        StringBuilder builder = new StringBuilder();
        // The header is written as set, with no copyHeader check and no use of the defaults'
        // header, both of which Bukkit's header building applies.
        String header = options.header();
        if (header != null && !header.isEmpty()) {
            for (String line : header.split("\n", -1)) {
                builder.append(line.isEmpty() ? "#" : "# " + line).append('\n');
            }
            builder.append('\n');
        }
        Map<String, Object> values = toPlainMap(this);
        if (!values.isEmpty()) builder.append(yaml().dump(values));
        return builder.toString();
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object loaded;
        try {
            loaded = yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        for (String key : getKeys(false)) {
            set(key, null);
        }
        // Comment lines at the top of the text are not read into options().header() here, unlike
        // Bukkit, which parses them into the header, so a loaded file's header is not written back
        // by saveToString.
        if (loaded == null) return;
        if (!(loaded instanceof Map)) {
            throw new InvalidConfigurationException("The top level of the YAML is not a map");
        }
        try {
            loadSection(this, (Map<?, ?>) loaded);
        } catch (IllegalArgumentException e) {
            throw new InvalidConfigurationException(e.getMessage(), e);
        }
    }

    private static void loadSection(ConfigurationSection section, Map<?, ?> input) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            if (value instanceof Map && !((Map<?, ?>) value).containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                loadSection(section.createSection(key), (Map<?, ?>) value);
            } else {
                section.set(key, fromYaml(value));
            }
        }
    }

    /**
     * Turns a loaded YAML value into a configuration value: tagged maps into objects, lists into ArrayLists.
     */
    private static Object fromYaml(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), fromYaml(entry.getValue()));
            }
            if (map.containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                return ConfigurationSerialization.deserializeObject(map);
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(fromYaml(element));
            }
            return list;
        }
        return value;
    }

    private static Map<String, Object> toPlainMap(ConfigurationSection section) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet()) {
            map.put(entry.getKey(), toYaml(entry.getValue()));
        }
        return map;
    }

    /**
     * Turns a configuration value into plain YAML data: sections and maps into maps, serializable objects
     * into maps tagged with "==", collections into lists.
     */
    private static Object toYaml(Object value) {
        if (value instanceof ConfigurationSection) {
            return toPlainMap((ConfigurationSection) value);
        }
        if (value instanceof ConfigurationSerializable) {
            ConfigurationSerializable serializable = (ConfigurationSerializable) value;
            Map<String, Object> map = new LinkedHashMap<>();
            map.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(serializable.getClass()));
            for (Map.Entry<String, Object> entry : serializable.serialize().entrySet()) {
                map.put(entry.getKey(), toYaml(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toYaml(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object element : (Collection<?>) value) {
                list.add(toYaml(element));
            }
            return list;
        }
        return value;
    }
}
