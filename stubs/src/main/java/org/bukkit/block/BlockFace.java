// Stand-in for the Bukkit API (stubs/): directions, with their offsets.
package org.bukkit.block;

/**
 * A direction with its step along x, y and z.
 */
public enum BlockFace {
    /**
     * No UP, DOWN or SELF here, unlike Bukkit.
     */
    NORTH(0, 0, -1), EAST(1, 0, 0), SOUTH(0, 0, 1), WEST(-1, 0, 0),
    NORTH_EAST(1, 0, -1), NORTH_WEST(-1, 0, -1), SOUTH_EAST(1, 0, 1), SOUTH_WEST(-1, 0, 1),
    WEST_NORTH_WEST(-2, 0, -1), NORTH_NORTH_WEST(-1, 0, -2), NORTH_NORTH_EAST(1, 0, -2), EAST_NORTH_EAST(2, 0, -1),
    EAST_SOUTH_EAST(2, 0, 1), SOUTH_SOUTH_EAST(1, 0, 2), SOUTH_SOUTH_WEST(-1, 0, 2), WEST_SOUTH_WEST(-2, 0, 1);

    private final int modX, modY, modZ;

    BlockFace(int modX, int modY, int modZ) {
        this.modX = modX;
        this.modY = modY;
        this.modZ = modZ;
    }

    public int getModX() {
        return modX;
    }

    public int getModY() {
        return modY;
    }

    public int getModZ() {
        return modZ;
    }

    /**
     * The face with the negated offsets.
     */
    public BlockFace getOppositeFace() {
        for (BlockFace f : values()) {
            if (f.modX == -modX && f.modY == -modY && f.modZ == -modZ) {
                return f;
            }
        }
        throw new AssertionError(this);
    }
}
