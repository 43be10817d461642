// Stand-in for the Bukkit API (stubs/): the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * The loader (JavaPluginLoader) hands the description, data folder and class loader to the constructor.
 * setEnabled calls onEnable or onDisable when the state changes.
 */
public abstract class JavaPlugin implements Plugin {
    /** Set by JavaPluginLoader while it builds the main class. */
    static Object[] pending;

    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final ClassLoader classLoader;
    private final Logger logger;
    private boolean enabled;

    protected JavaPlugin() {
        Object[] init = pending;
        if (init == null) {
            throw new IllegalStateException("A plug-in's main class is built by the plug-in loader");
        }
        pending = null;
        description = (PluginDescriptionFile) init[0];
        dataFolder = (File) init[1];
        classLoader = (ClassLoader) init[2];
        logger = Logger.getLogger(description.getName());
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    protected final ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Calls onEnable or onDisable when the state changes; disabling also cancels the plug-in's tasks and
     * forgets its listeners.
     */
    public final void setEnabled(boolean enabled) {
        // Public here, unlike Bukkit's JavaPlugin, where setEnabled is protected.
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            try {
                onDisable();
            } finally {
                Bukkit.getScheduler().cancelTasks(this);
                Bukkit.getPluginManager().unregisterListeners(this);
            }
        }
    }

    /**
     * The command of this name that this plug-in declared in plugin.yml, or null.
     */
    public PluginCommand getCommand(String name) {
        Command c = Bukkit.getServer().getCommandMap().getCommand(name);
        return c instanceof PluginCommand && ((PluginCommand) c).getPlugin() == this ? (PluginCommand) c : null;
    }

    /**
     * A resource bundled with this plug-in, or null.
     */
    public InputStream getResource(String name) {
        URL url = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).findResource(name) : null;
        if (url == null) {
            url = classLoader.getResource(name);
        }
        try {
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies a bundled resource to the same path under the data folder; an existing file is kept unless
     * replace is true.
     */
    public void saveResource(String resourcePath, boolean replace) {
        String path = resourcePath.replace('\\', '/');
        File out = new File(dataFolder, path);
        try (InputStream in = getResource(path)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            }
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because it already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + out.getName() + " to " + out + ": " + e);
        }
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
