/*
 * Holds a world position plus either a view direction (yaw and pitch) or a block facing code, and
 * converts it to and from Bukkit locations, placed blocks and configuration maps. The block-data
 * constructor turns a Directional or Rotatable facing into a code 0 to 15 through one shared
 * static table, and getFacing maps the code back so placeBlock can turn the new block the same
 * way. Equality and hashing go by floored coordinates, so every point inside the same block shares
 * a hash.
 */
package org.evneno.deadbymoonlight.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Rotatable;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

public final class Point implements ConfigurationSerializable {
    /**
     * Maps the four cardinal faces to 0 to 3 and the twelve in-between faces to 4 to 15; faces not
     * in the table, such as UP or DOWN, become -1 in the constructor.
     */
    private static final HashMap<BlockFace, Integer> facingDictionary;
    static {
        facingDictionary = new HashMap<>();
        facingDictionary.put(BlockFace.NORTH, 0);
        facingDictionary.put(BlockFace.EAST, 1);
        facingDictionary.put(BlockFace.SOUTH, 2);
        facingDictionary.put(BlockFace.WEST, 3);
        facingDictionary.put(BlockFace.NORTH_NORTH_EAST, 4);
        facingDictionary.put(BlockFace.NORTH_EAST, 5);
        facingDictionary.put(BlockFace.EAST_NORTH_EAST, 6);
        facingDictionary.put(BlockFace.EAST_SOUTH_EAST, 7);
        facingDictionary.put(BlockFace.SOUTH_EAST, 8);
        facingDictionary.put(BlockFace.SOUTH_SOUTH_EAST, 9);
        facingDictionary.put(BlockFace.SOUTH_SOUTH_WEST, 10);
        facingDictionary.put(BlockFace.SOUTH_WEST, 11);
        facingDictionary.put(BlockFace.WEST_SOUTH_WEST, 12);
        facingDictionary.put(BlockFace.WEST_NORTH_WEST, 13);
        facingDictionary.put(BlockFace.NORTH_WEST, 14);
        facingDictionary.put(BlockFace.NORTH_NORTH_WEST, 15);
    }
    public Point(double x, double y, double z, BlockData blockData) {
        this.x = x;
        this.y = y;
        this.z = z;

        // Directional is checked before Rotatable, and a facing missing from the table gives -1.
        if(blockData instanceof Directional) facing = facingDictionary.getOrDefault(((Directional) blockData).getFacing(), -1);
        else if(blockData instanceof Rotatable) facing = facingDictionary.getOrDefault(((Rotatable) blockData).getRotation(), -1);
        else facing = -1;

        // Block-based points carry no view direction.
        yaw = 0; pitch = 0;
    }

    public Point(double x, double y, double z, double yaw, double pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        facing = -1;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /**
     * Reads back the keys written by serialize; a missing key fails when its null value is
     * unboxed, and a value of another type fails the cast.
     */
    public Point(final Map<String, Object> map) {
        x = (double)map.get("x");
        y = (double)map.get("y");
        z = (double)map.get("z");

        pitch = (double)map.get("pitch");
        yaw = (double)map.get("yaw");
        facing = (int)map.get("facing");
    }

    public final double x;
    public final double y;
    public final double z;

    public final double yaw;
    public final double pitch;

    public final int facing;

    @Override
    public int hashCode() {
        // Stays consistent with equals, which always requires equal floors, e.g. x of 3.2 and 3.9
        // both hash as 3.0.
        return Objects.hash(Math.floor(this.x), Math.floor(this.y), Math.floor(this.z));
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null)return false;

        if(obj instanceof Point) {
            Point p = (Point) obj;
            // Yaw and pitch join the comparison only when both points have yaw or pitch above
            // 1e-7; otherwise position alone decides.
            if(!(this.yaw <= 0.0000001 && this.pitch <= 0.0000001) && !(p.yaw <= 0.0000001 && p.pitch <= 0.0000001))
                return this.equal(x, p.x) &&
                        this.equal(y, p.y) &&
                        this.equal(z, p.z) &&
                        this.equal(yaw, p.yaw) &&
                        this.equal(pitch, p.pitch);
            return this.equal(x, p.x) &&
                    this.equal(y, p.y) &&
                    this.equal(z, p.z);
        }
        return false;
    }

    private boolean equal(double a, double b){
        // Compares whole-number floors, so 5.1 and 5.9 are equal (both 5) while 5.9 and 6.0 are
        // not; yaw and pitch compared here are floored too.
        return Math.abs(Math.floor(a) - Math.floor(b)) <= 0.0000001;
    }

    public Location toLocation(String worldName){return new Location(Bukkit.getWorld(worldName), x, y, z, (float)yaw, (float)pitch);}

    public void placeBlock(String worldName, Material material) {
        Block b = toLocation(worldName).getBlock();
        b.setType(material);

        // Builds fresh default data for the material and sets only its facing; materials that are
        // neither Directional nor Rotatable keep the state from setType.
        BlockData bd = Bukkit.createBlockData(material);
        if(bd instanceof Directional) {
            Directional d = ((Directional) bd);
            d.setFacing(getFacing());
            b.setBlockData(d);
        }
        else if(bd instanceof Rotatable) {
            Rotatable r = ((Rotatable) bd);
            r.setRotation(getFacing());
            b.setBlockData(r);
        }
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("x", this.x);
        map.put("y", this.y);
        map.put("z", this.z);
        map.put("pitch", this.pitch);
        map.put("yaw", this.yaw);
        map.put("facing", this.facing);
        return map;
    }

    public BlockFace getFacing() {
        for(Map.Entry<BlockFace, Integer> entry : facingDictionary.entrySet()){
            // The Integer value is unboxed here, so the comparison is by number.
            if(entry.getValue() == this.facing){
               return entry.getKey();
            }
        }
        // Codes with no table entry, including -1 from the yaw/pitch constructor, fall back to
        // NORTH.
        return BlockFace.NORTH;
    }
}
