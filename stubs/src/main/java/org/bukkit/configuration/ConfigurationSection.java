// Stand-in for the Bukkit configuration API (stubs/): a section of a configuration, addressed by dotted paths.
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: named values and nested sections, addressed by paths whose parts are
 * separated by dots ("a.b.c").
 */
public interface ConfigurationSection {

    /**
     * @param deep true to list the paths of nested values too
     * @return the keys of this section, relative to it, in insertion order
     */
    Set<String> getKeys(boolean deep);

    /**
     * @param deep true to list nested values too, under their relative paths
     * @return the values of this section by key; nested sections come back as section objects
     */
    Map<String, Object> getValues(boolean deep);

    /**
     * @return true if the path has a value here or in the defaults
     */
    boolean contains(String path);

    /**
     * @return true if the path has a value here (defaults count only when they are copied)
     */
    boolean isSet(String path);

    /**
     * @return the value at the path, else the default value, else null
     */
    Object get(String path);

    /**
     * @return the value at the path, else def
     */
    Object get(String path, Object def);

    /**
     * Sets the value at the path, creating the sections on the way. Null removes the value.
     */
    void set(String path, Object value);

    String getString(String path);

    String getString(String path, String def);

    int getInt(String path);

    int getInt(String path, int def);

    long getLong(String path);

    double getDouble(String path);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<?> getList(String path);

    List<String> getStringList(String path);

    ConfigurationSection getConfigurationSection(String path);

    boolean isConfigurationSection(String path);

    ConfigurationSection createSection(String path);

    ConfigurationSection createSection(String path, Map<?, ?> map);

    /**
     * Sets a default value at this section's path in the root's defaults.
     */
    void addDefault(String path, Object value);

    /**
     * @return the path of this section from the root ("" for the root)
     */
    String getCurrentPath();

    /**
     * @return the last part of this section's path ("" for the root)
     */
    String getName();
}
