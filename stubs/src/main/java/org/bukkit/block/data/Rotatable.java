// Stand-in for the Bukkit API (stubs/): data of a block that stands turned to one of sixteen directions.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Rotatable extends BlockData {
    BlockFace getRotation();

    void setRotation(BlockFace rotation);
}
