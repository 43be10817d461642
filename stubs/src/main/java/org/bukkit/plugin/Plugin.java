// Stand-in for the Bukkit API (stubs/): what a loaded plug-in offers the server and libraries.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    boolean isEnabled();

    String getName();

    Server getServer();
}
