// Stand-in for HolographicDisplays 2.x (stubs/): creates holograms and lists the live ones of each plug-in.
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/**
 * Entry point for holograms. Holograms exist only in memory; a deleted hologram leaves the list.
 */
public final class HologramsAPI {
    private static final List<Hologram> holograms = new CopyOnWriteArrayList<>();

    private HologramsAPI() {
    }

    /**
     * @return a new hologram of the plug-in at a copy of the location, with no lines, visible to everyone
     */
    public static Hologram createHologram(Plugin plugin, Location location) {
        Hologram hologram = new PluginHologram(plugin, location.clone());
        holograms.add(hologram);
        return hologram;
    }

    /**
     * @return the plug-in's holograms that are not deleted, oldest first
     */
    public static Collection<Hologram> getHolograms(Plugin plugin) {
        List<Hologram> result = new ArrayList<>();
        for (Hologram hologram : holograms) {
            if (((PluginHologram) hologram).getPlugin() == plugin) result.add(hologram);
        }
        return result;
    }

    /**
     * Called by a hologram when it is deleted.
     */
    static void forget(Hologram hologram) {
        holograms.remove(hologram);
    }
}
