package org.evneno.deadbymoonlight;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.util.LanguageFile;

public class LanguageManager {
    /**
     * Holds one LanguageFile per plugin, created on first request and reused afterwards.
     */
    private static final HashMap<JavaPlugin, LanguageFile> langFiles = new HashMap<>();
    private static String primary;
    private static String secondary;

    public static LanguageFile getLanguageFile(JavaPlugin plugin){
        if(!(langFiles.containsKey(plugin))){
            langFiles.put(plugin, new LanguageFile(plugin));
        }
        return langFiles.get(plugin);
    }

    static void setLanguages(String primary, String secondary){
        LanguageManager.primary = primary;
        LanguageManager.secondary = secondary;
    }

    /**
     * @return The default language for the plugin
     */
    public static String getPrimary() {
        return primary;
    }

    /**
     * @return The backup language for the plugin (if a message isn't found in the primary)
     */
    public static String getSecondary() {
        return secondary;
    }


    private static void updateTexts(JavaPlugin plugin, YamlConfiguration newConfig){
        YamlConfiguration currentConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + "/config/texts.yml"));
        // Clearing first means keys dropped from a section in the new file do not linger. Sections
        // absent from the new file keep their current contents.
        for(String key : newConfig.getKeys(false)){ //Clear the top-level sections that the new config replaces
            currentConfig.set(key, null);
        }
        // getKeys(true) walks every nested path, so each leaf value is copied across.
        for(String key : newConfig.getKeys(true)){ //Add all keys from new config in
            currentConfig.set(key, newConfig.get(key));
        }
        try {
            currentConfig.save( new File( plugin.getDataFolder() + "/config/texts.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates config/texts.yml to match the key/value pairs of the given file in the JAR.
     *
     * @param plugin The plugin to update
     * @param resourcePath The path to the file in the JAR (eg languages/english.yml)
     */
    public static void updateTextsYaml(JavaPlugin plugin, String resourcePath){
        // replace=true overwrites an earlier extracted copy, so the merge always uses the file
        // from the JAR.
        plugin.saveResource(resourcePath, true);
        new File(plugin.getDataFolder(), "config").mkdirs();
        YamlConfiguration newConfig = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder() + "/" + resourcePath));
        updateTexts(plugin, newConfig);
        File f = new File(plugin.getDataFolder() + "/" + resourcePath);
        // The extracted copy is deleted after merging, so only config/texts.yml stays on disk.
        f.delete();
    }

    static void reloadTexts(){
        // Reloads only the LanguageFiles already requested through getLanguageFile.
        for(LanguageFile f : langFiles.values()){
            f.reloadFile();
        }
    }
}
