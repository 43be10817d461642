// Stand-in for the Bukkit configuration API (stubs/): the save options of a YamlConfiguration.
package org.bukkit.configuration.file;

/**
 * Options of a YamlConfiguration: whether its defaults count as its own values (and are written on save),
 * and the header written as comment lines at the top of the file.
 */
public class YamlConfigurationOptions {
    private final YamlConfiguration configuration;
    private boolean copyDefaults = false;
    private String header = null;

    YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    public YamlConfiguration configuration() {
        return configuration;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public YamlConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }

    public String header() {
        return header;
    }

    public YamlConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }
}
