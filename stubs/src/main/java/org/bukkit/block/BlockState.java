// Stand-in for the Bukkit API (stubs/): a snapshot of a block's type and data.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * Taken from a block; update writes it back while the block still has the same type.
 */
public class BlockState {
    private final Block block;
    private final BlockData data;

    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return data.getMaterial();
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public Location getLocation() {
        return block.getLocation();
    }

    public boolean update() {
        if (block.getType() != data.getMaterial()) {
            return false;
        }
        block.setBlockData(data);
        return true;
    }
}
