// Stand-in for the Bukkit API (stubs/): the block data classes, one per data kind, and the kind of each material.
package host;

import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.AnaloguePowerable;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.Powerable;
import org.bukkit.block.data.Rotatable;
import org.bukkit.block.data.type.Chest;
import org.bukkit.block.data.type.Fence;
import org.bukkit.block.data.type.Gate;
import org.bukkit.block.data.type.Switch;
import org.bukkit.block.data.type.WallSign;

/**
 * Block data on fields. Data holds every state field; each kind declares the interfaces its material has.
 */
public final class BlockDatas {
    private BlockDatas() {
    }

    /**
     * New default data for a material.
     */
    public static BlockData create(Material m) {
        switch (m) {
            case ENDER_CHEST: case SKELETON_WALL_SKULL: case LADDER: return new DirectionalData(m);
            case SIGN: case SKELETON_SKULL: case WITHER_SKELETON_SKULL: case CREEPER_HEAD: case ZOMBIE_HEAD:
                return new RotatableData(m);
            case WALL_SIGN: return new WallSignData(m);
            case LEVER: return new SwitchData(m);
            case CHEST: case TRAPPED_CHEST: return new ChestData(m);
            case OAK_FENCE_GATE: return new GateData(m);
            case IRON_TRAPDOOR: return new TrapDoorData(m);
            case OAK_PRESSURE_PLATE: return new PowerableData(m);
            case TRIPWIRE_HOOK: return new DirectionalPowerableData(m);
            case REDSTONE_WIRE: return new AnaloguePowerableData(m);
            case VINE: return new MultipleFacingData(m);
            case GREEN_STAINED_GLASS_PANE: case RED_STAINED_GLASS_PANE: return new FenceData(m);
            // Materials not listed get a plain Data with no state interface. In Bukkit some of
            // them, such as water, lava and the saplings, have their own data types.
            default: return new Data(m);
        }
    }

    /** Data with every state field; plain blocks use it as is. */
    public static class Data implements BlockData {
        private final Material material;
        private BlockFace facing = BlockFace.NORTH;
        private BlockFace rotation = BlockFace.NORTH;
        private boolean powered, open;
        private EnumSet<BlockFace> faces = EnumSet.noneOf(BlockFace.class);

        Data(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return material;
        }

        public BlockFace getFacing() {
            return facing;
        }

        /**
         * Takes any face. Bukkit's Directional throws for a face outside getFaces.
         */
        public void setFacing(BlockFace facing) {
            this.facing = facing;
        }

        public BlockFace getRotation() {
            return rotation;
        }

        public void setRotation(BlockFace rotation) {
            this.rotation = rotation;
        }

        public void setPowered(boolean powered) {
            this.powered = powered;
        }

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        /**
         * One set serves every interface here, and it starts empty with nothing in this class to
         * fill it. In Bukkit, Directional.getFaces lists the allowed facings and
         * MultipleFacing.getFaces the faces that are set.
         */
        public Set<BlockFace> getFaces() {
            return EnumSet.copyOf(faces);
        }

        @Override
        public Data clone() {
            try {
                Data d = (Data) super.clone();
                d.faces = EnumSet.copyOf(faces);
                return d;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || o.getClass() != getClass()) {
                return false;
            }
            Data d = (Data) o;
            return material == d.material && facing == d.facing && rotation == d.rotation && powered == d.powered
                    && open == d.open && faces.equals(d.faces);
        }

        @Override
        public int hashCode() {
            return Objects.hash(material, facing, rotation, powered, open, faces);
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{" + material + "}";
        }
    }

    static final class DirectionalData extends Data implements Directional {
        DirectionalData(Material m) {
            super(m);
        }
    }

    static final class RotatableData extends Data implements Rotatable {
        RotatableData(Material m) {
            super(m);
        }
    }

    static final class WallSignData extends Data implements WallSign {
        WallSignData(Material m) {
            super(m);
        }
    }

    static final class SwitchData extends Data implements Switch {
        SwitchData(Material m) {
            super(m);
        }
    }

    static final class ChestData extends Data implements Chest {
        ChestData(Material m) {
            super(m);
        }

        /**
         * Always SINGLE here. Bukkit's Chest data keeps its own type, which can also be LEFT or
         * RIGHT.
         */
        public Chest.Type getType() {
            return Chest.Type.SINGLE;
        }
    }

    static final class GateData extends Data implements Gate {
        GateData(Material m) {
            super(m);
        }
    }

    static final class TrapDoorData extends Data implements Bisected, Directional, org.bukkit.block.data.Openable,
            Powerable {
        TrapDoorData(Material m) {
            super(m);
        }
    }

    static final class PowerableData extends Data implements Powerable {
        PowerableData(Material m) {
            super(m);
        }
    }

    static final class DirectionalPowerableData extends Data implements Directional, Powerable {
        DirectionalPowerableData(Material m) {
            super(m);
        }
    }

    static final class AnaloguePowerableData extends Data implements AnaloguePowerable {
        AnaloguePowerableData(Material m) {
            super(m);
        }
    }

    static final class MultipleFacingData extends Data implements MultipleFacing {
        MultipleFacingData(Material m) {
            super(m);
        }
    }

    static final class FenceData extends Data implements Fence {
        FenceData(Material m) {
            super(m);
        }
    }
}
