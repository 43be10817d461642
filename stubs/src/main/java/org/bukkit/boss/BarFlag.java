// Stand-in for the Bukkit API (stubs/): boss bar flags.
package org.bukkit.boss;

public enum BarFlag {
    DARKEN_SKY
}
