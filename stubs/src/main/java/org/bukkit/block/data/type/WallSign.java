// Stand-in for the Bukkit API (stubs/): data of a sign on a wall.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface WallSign extends Directional {
}
