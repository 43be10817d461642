// Stand-in for the Bukkit configuration API (stubs/): a root configuration held in memory, with defaults.
package org.bukkit.configuration;

/**
 * The root section of a configuration held in memory. Paths with no value read from the defaults, if set.
 */
public class MemoryConfiguration extends MemorySection implements Configuration {
    private Configuration defaults;

    public MemoryConfiguration() {
        super();
    }

    public MemoryConfiguration(Configuration defaults) {
        super();
        this.defaults = defaults;
    }

    @Override
    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    @Override
    public Configuration getDefaults() {
        return defaults;
    }

    /**
     * @return true if the defaults count as this configuration's own values (listed by getKeys, written on save)
     */
    protected boolean copiesDefaults() {
        // Fixed false here; Bukkit returns options().copyDefaults(), which can be set true.
        return false;
    }

    /**
     * Sets a default value at the full path, creating an in-memory defaults configuration if there is none.
     */
    void addRootDefault(String path, Object value) {
        if (defaults == null) defaults = new MemoryConfiguration();
        defaults.set(path, value);
    }
}
