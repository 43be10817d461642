// Stand-in for the Bukkit API (stubs/): data of a fence.
package org.bukkit.block.data.type;

import org.bukkit.block.data.MultipleFacing;

public interface Fence extends MultipleFacing {
}
