// Stand-in for the Bukkit API (stubs/): game modes.
package org.bukkit;

public enum GameMode {
    /**
     * Bukkit also has ADVENTURE, missing here.
     */
    SURVIVAL, CREATIVE, SPECTATOR
}
