// Stand-in for the Bukkit API (stubs/): boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
    SOLID
}
