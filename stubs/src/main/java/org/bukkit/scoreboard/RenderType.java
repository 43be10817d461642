// Stand-in for the Bukkit API (stubs/): how an objective's scores are shown.
package org.bukkit.scoreboard;

public enum RenderType {
    INTEGER
}
