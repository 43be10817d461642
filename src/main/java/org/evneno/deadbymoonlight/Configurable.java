package org.evneno.deadbymoonlight;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The base class for any component of the plugin that can be turned off in configs.
 * A lot of the functionality is handled automatically, such as the setting of configured values
 * or the enabling/disabling of the element based on configs or unmet requirements.
 */
public abstract class Configurable implements Comparable<Configurable> {
    private final JavaPlugin plugin;

    public Configurable(JavaPlugin plugin){
        this.plugin = plugin;
        // Calling isEnabled() here writes any missing "enabled" key and records the element in
        // ConfigurableManager. This runs before subclass fields are initialised, so getName,
        // getFileName and getDefaultEnabled must not depend on them.
        this.isEnabled(); //Sets up the enabled/disabled category for the Configurable
    }

    /**
     * @return The name of the element
     */
    public abstract String getName();

    /**
     * @return The name to be displayed (for replacing tokens)
     */
    public abstract String getDisplayName();

    /**
     * @return The description of the element
     */
    public abstract String getDescription();

    /**
     * @return The name of the file that this element gets its information from
     */
    protected abstract String getFileName();

    /**
     * @return The default state of the enabled value
     */
    protected boolean getDefaultEnabled() { return true; }

    /**
     * Returns a string describing the requirement that needs to be met for the element to be default-enabled.
     * This will only take effect if the enabled state is not already set in files.
     * @return The requirement description (eg "This plugin must be loaded for this element to work!")
     */
    protected String getRequirements(){ return "";} // Only shown in the warning logged when the element gets disabled

    /**
     * @return The name used for reading/writing configs related to the element
     */
    public final String getFormattedName(){
        // For example, "Dead Hard" becomes "deadhard". It is the top-level YAML key and the basis
        // of equals/hashCode, so names that differ only in case or whitespace count as the same
        // element.
        return this.getName().toLowerCase().replaceAll("\\s+", "");
    }

    /**
     * Checks the config to see if the Configurable is enabled or not.
     * If the config doesn't have an enabled field for the Configurable, the default
     * enabled state is used and written into the config.
     *
     * @return The enabled state of the Configurable
     */
    public final boolean isEnabled() {
        ConfigurableManager configurableManager = ConfigurableManager.getInstance();
        FileConfiguration dbFile = this.getFileConfiguration();
        boolean inFile = dbFile.get(getFormattedName() + ".enabled") != null;
        // The manager's sets act as a cache once this element's own file holds its key, so later
        // edits to the file take effect only through setEnabled. Another plug-in's element of the
        // same name still gets the key written into its own file.
        if(inFile && configurableManager.getDisabledElements().contains(this)) return false;
        if(inFile && configurableManager.getEnabledElements().contains(this)) return true;

        boolean enabled;

        // Only a missing key triggers the default. An existing value is read with getBoolean, so a
        // non-boolean value there reads as false.
        if (!inFile) {
            dbFile.set(getFormattedName() + ".enabled", this.getDefaultEnabled());
            try {
                dbFile.save(this.getConfigFile());
            } catch (IOException exception) {
                exception.printStackTrace();
            }
            enabled = this.getDefaultEnabled();

            if(this.getDefaultEnabled()) configurableManager.enableElement(this); //If disabled immediately, don't add to enabled list
            else {
                // The reason is appended only when getRequirements() is non-blank, e.g. "X has
                // been disabled due to not meeting the requirements!".
                this.plugin.getLogger().warning(this.getName() + " has been disabled due to not meeting the requirements" + (this.getRequirements().trim().isEmpty() ? "!" : ": " + this.getRequirements()));
                configurableManager.disableElement(this);
            }
        }
        else {
            enabled = dbFile.getBoolean(getFormattedName() + ".enabled");
            // The value read is cached as well, so the file is read once per element.
            if(enabled) configurableManager.enableElement(this);
            else configurableManager.disableElement(this);
        }

        return enabled;
    }

    /**
     * Sets the enabled state of the current game component.
     *
     * @param value Enabled or disabled
     */
    final void setEnabled(boolean value) {
        FileConfiguration dbFile = this.getFileConfiguration();
        dbFile.set(getFormattedName() + ".enabled", value);
        try {
            dbFile.save(this.getConfigFile());
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        //Add or remove from list of active elements
        ConfigurableManager configurableManager = ConfigurableManager.getInstance();
        if (value) configurableManager.enableElement(this);
        else configurableManager.disableElement(this);
    }

    /**
     * Gets a config value for the Configurable.
     * If there is no current value in the config, this value will be added in.
     * @param id The id to get
     * @param defaultValue The default value if not set in config
     * @return  The value associated with the id
     */
    @SuppressWarnings("unchecked")
    protected final <T> T getValueFromConfig(String id, T defaultValue) {
        // "enabled" is reserved so that the enabled state is read and written only through
        // isEnabled/setEnabled, which keep ConfigurableManager in sync.
        if (id.equalsIgnoreCase("enabled"))
            throw new IllegalArgumentException("You must use isEnabled() and setEnabled() for this ID!");
        FileConfiguration fileConfiguration = this.getFileConfiguration();

        // For example, id "cooldown" on "Dead Hard" reads "deadhard.cooldown".
        String path = getFormattedName() + "." + id;
        Object object = fileConfiguration.get(path);
        // A missing key and a null value look the same here. The default is written and saved on
        // first read, so the file lists every option the element uses.
        if (object == null) {
            fileConfiguration.set(path, defaultValue);
            try{
                fileConfiguration.save(this.getConfigFile());
            }catch(IOException exception){
                exception.printStackTrace();
            }
            return defaultValue;
        } else{
            return (T) object;
        }
    }

    /**
     * Utility method to get all values from the config for this Configurable.
     * @return The Configurable's fields and their values
     */
    protected final Map<String, Object> getAllValuesFromConfig(){
        FileConfiguration fileConfig = this.getFileConfiguration();
        String path = this.getFormattedName();
        ConfigurationSection thisSection = fileConfig.getConfigurationSection(path);
        // getValues(false) returns only direct children; nested sections come back as section
        // objects, not flattened paths.
        return thisSection.getValues(false);
    }

    /**
     * Creates the config folder and an empty file if needed, so callers always get a path that
     * exists.
     */
    private File getConfigFile(){
        new File(plugin.getDataFolder(), "config").mkdirs();
        File file = new File(plugin.getDataFolder() + "/config/" + this.getFileName() +".yml");
        if(!file.exists()){
            try{
                file.createNewFile();
            }catch(IOException exception){
                exception.printStackTrace();
            }
        }
        return file;
    }

    private FileConfiguration getFileConfiguration(){
        // Loads from disk on every call, so each read sees the last save and nothing is kept in
        // memory between calls.
        return YamlConfiguration.loadConfiguration(this.getConfigFile());
    }

    public final JavaPlugin getPlugin(){
        return plugin;
    }

    /**
     * Converts this element to an underlined TextComponent showing its description on hover
     * @return The TextComponent form of this element
     */
    public final TextComponent toTextComponent(){
        TextComponent tc = new TextComponent(this.getDisplayName());
        tc.setUnderlined(true);
        TextComponent[] desc = new TextComponent[1];
        desc[0] = new TextComponent(this.getDescription());
        tc.setHoverEvent( new HoverEvent(HoverEvent.Action.SHOW_TEXT, desc));
        return tc;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        if(obj instanceof Configurable){
            Configurable c = (Configurable) obj;
            return this.getFormattedName().equals(c.getFormattedName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.getFormattedName());
    }

    @Override
    public final int compareTo(Configurable o) {
        return this.getDisplayName().compareTo(o.getDisplayName());
    }
}
