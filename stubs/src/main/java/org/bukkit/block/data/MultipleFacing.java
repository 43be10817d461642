// Stand-in for the Bukkit API (stubs/): data of a block that connects on several faces.
package org.bukkit.block.data;

import java.util.Set;
import org.bukkit.block.BlockFace;

public interface MultipleFacing extends BlockData {
    Set<BlockFace> getFaces();
}
