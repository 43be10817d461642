// Stand-in for the Bukkit API (stubs/): data of a bed.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Bed extends Directional {
}
