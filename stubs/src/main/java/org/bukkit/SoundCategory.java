// Stand-in for the Bukkit API (stubs/): sound categories.
package org.bukkit;

public enum SoundCategory {
    /**
     * Only MASTER here; Bukkit has more categories.
     */
    MASTER
}
