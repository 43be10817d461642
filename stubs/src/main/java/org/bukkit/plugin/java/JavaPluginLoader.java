// Stand-in for the Bukkit API (stubs/): builds a plug-in from its plugin.yml and class loader.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Reads plugin.yml, builds the main class with the data folder plugins/<name>/, registers the plug-in and its
 * commands and calls onLoad.
 */
public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /**
     * Loads a plug-in jar in a class loader of its own.
     */
    public static JavaPlugin load(File jar, File pluginsFolder) throws IOException {
        // A plain URLClassLoader cannot see other plug-ins' classes. Bukkit's PluginClassLoader
        // looks classes up across loaded plug-ins.
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()},
                JavaPluginLoader.class.getClassLoader());
        return load(loader, pluginsFolder);
    }

    /**
     * Loads the plug-in whose plugin.yml the class loader finds (in its own URLs first).
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(ClassLoader loader, File pluginsFolder) throws IOException {
        URL yml = loader instanceof URLClassLoader ? ((URLClassLoader) loader).findResource("plugin.yml") : null;
        if (yml == null) {
            yml = loader.getResource("plugin.yml");
        }
        if (yml == null) {
            throw new IOException("No plugin.yml found");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin;
        try {
            JavaPlugin.pending = new Object[]{description, new File(pluginsFolder, description.getName()), loader};
            plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Failures surface here as IOException, where Bukkit's loader throws
            // InvalidPluginException.
            throw new IOException("Cannot build main class " + description.getMain(), e);
        } finally {
            JavaPlugin.pending = null;
        }
        Bukkit.getPluginManager().addPlugin(plugin);
        // Commands are registered here at load, before onLoad. Bukkit servers register them when
        // the plug-in is enabled.
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            PluginCommand c = new PluginCommand(e.getKey(), plugin);
            Map<String, Object> m = e.getValue();
            if (m.get("description") != null) {
                c.setDescription(String.valueOf(m.get("description")));
            }
            if (m.get("usage") != null) {
                c.setUsage(String.valueOf(m.get("usage")));
            }
            if (m.get("permission") != null) {
                c.setPermission(String.valueOf(m.get("permission")));
            }
            if (m.get("permission-message") != null) {
                c.setPermissionMessage(String.valueOf(m.get("permission-message")));
            }
            Object aliases = m.get("aliases");
            if (aliases instanceof List) {
                c.setAliases((List<String>) aliases);
            } else if (aliases != null) {
                c.setAliases(List.of(String.valueOf(aliases)));
            }
            Bukkit.getServer().getCommandMap().register(description.getName().toLowerCase(), c);
        }
        plugin.getLogger().info("Loading " + description.getFullName());
        plugin.onLoad();
        return plugin;
    }
}
