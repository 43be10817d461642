// Stand-in for the Bukkit API (stubs/): a block position in a world; equal by world and coordinates.
package org.bukkit.block;

import java.util.Objects;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import host.BlockDatas;

/**
 * A view on the block at x, y, z of a world; type and data are read from and written to the world.
 */
public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getStoredData(x, y, z).getMaterial();
    }

    /**
     * Sets the type with its default data.
     */
    public void setType(Material type) {
        // No physics or neighbour updates run, whereas Bukkit's setType applies them by default.
        world.setStoredData(x, y, z, BlockDatas.create(type));
    }

    /**
     * A copy of the block's data; changes apply through setBlockData.
     */
    public BlockData getBlockData() {
        return world.getStoredData(x, y, z).clone();
    }

    public void setBlockData(BlockData data) {
        world.setStoredData(x, y, z, data);
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    /**
     * A snapshot of the block; a Sign for SIGN and WALL_SIGN.
     */
    public BlockState getState() {
        Material t = getType();
        return t == Material.SIGN || t == Material.WALL_SIGN ? new Sign(this) : new BlockState(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) {
            return false;
        }
        Block b = (Block) o;
        return Objects.equals(world, b.world) && x == b.x && y == b.y && z == b.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "," + getType() + "}";
    }
}
