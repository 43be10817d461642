// Stand-in for the Bukkit configuration API (stubs/): a root section that can fall back to a default configuration.
package org.bukkit.configuration;

/**
 * A root configuration section with optional defaults, read where a path holds no value.
 */
public interface Configuration extends ConfigurationSection {

    void setDefaults(Configuration defaults);

    Configuration getDefaults();
}
