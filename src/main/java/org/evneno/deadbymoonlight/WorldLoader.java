package org.evneno.deadbymoonlight;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.bukkit.configuration.file.YamlConfiguration;
import org.evneno.deadbymoonlight.game.World;

/**
 * To be initialized when the server starts up.
 * It reads the YAML data of all arenas stored within the plugin files.
 *
 */
public final class WorldLoader {
    /**
     * Set by initialize. reloadWorld relies on it, so initialize must run first.
     */
    private static DeadByMoonlight plugin;

    private static final Map<String, World> worlds = new HashMap<>();

    public static void initialize(DeadByMoonlight main) {
        plugin = main;
        // Cleared so that re-initializing drops arenas whose files were removed.
        worlds.clear();
        File arenaDir = new File(plugin.getDataFolder(), "arenas");
        // Without an arenas directory no worlds are loaded, and arena.yml is never written.
        if (!arenaDir.exists()) {
            return;
        }
        // The bundled arena.yml is written out, overwriting any existing copy, only to serve as
        // defaults for every arena file. It is deleted again at the end.
        plugin.saveResource("arena.yml", true);
        File arena = new File(plugin.getDataFolder() + "/arena.yml");
        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(arena);
        for (File f : Objects.requireNonNull(arenaDir.listFiles())) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(f);
            yaml.setDefaults(defaults);
            World w = new World(yaml, false);
            // Keyed by the world's own name, not its file name. A later file with the same name
            // replaces an earlier one.
            worlds.put(w.getName(), w);
        }
        arena.delete();
    }

    public static ArrayList<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    public static Optional<World> getWorld(String name) {
        return Optional.ofNullable(worlds.get(name));
    }

    public static ArrayList<String> getWorldNames() {
        return new ArrayList<>(worlds.keySet());
    }

    public static void reloadWorld(String name) {
        // The old world and its game are removed first. If no file holds the arena afterwards,
        // the arena is simply gone.
        getWorld(name).ifPresent(w -> {
            worlds.remove(w.getName());
            plugin.removeGame(w);
        });
        File arenaDir = new File(plugin.getDataFolder(), "arenas");
        plugin.saveResource("arena.yml", true);
        File arena = new File(plugin.getDataFolder() + "/arena.yml");
        YamlConfiguration defaults = YamlConfiguration.loadConfiguration(arena);
        for (File f : Objects.requireNonNull(arenaDir.listFiles())) {
            YamlConfiguration yaml = YamlConfiguration.loadConfiguration(f);
            // Matches the arena's own name, as initialize keys it, whatever the file is called.
            if (!name.equals(yaml.getString("name"))) {
                continue;
            }
            yaml.setDefaults(defaults);
            World wo = new World(yaml, false);
            worlds.put(wo.getName(), wo);
            plugin.addGame(wo);
            break;
        }
        arena.delete();
    }
}
