package org.evneno.deadbymoonlight.game;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Openable;
import org.evneno.deadbymoonlight.events.world.HatchClosedEvent;
import org.evneno.deadbymoonlight.events.world.HatchSpawnedEvent;
import org.evneno.deadbymoonlight.util.Point;

/**
 * The hatch, an iron trapdoor. It spawns closed; survivors escape by dropping through it while it
 * is open, and once the killer closes it, it stays closed.
 */
public final class Hatch extends WorldObject {
    private boolean isOpen = false;
    private boolean wasClosed = false;

    Hatch(Game game, String worldName, Point point) {
        super(game, worldName, point);
        point.placeBlock(worldName, Material.IRON_TRAPDOOR);
        // Fired after the trapdoor is placed, so listeners find the block in place.
        new HatchSpawnedEvent(game).run();
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * @return Whether the hatch was open once and then closed
     */
    public boolean wasClosed() {
        return wasClosed;
    }

    /**
     * Opens or closes the trapdoor block; closing an open hatch fires HatchClosedEvent.
     */
    public void setOpen(boolean isOpen) {
        // Worked out before the field changes. Closing an already closed hatch fires no event.
        boolean closed = this.isOpen && !isOpen;
        this.isOpen = isOpen;

        Block block = getLocation().getBlock();
        // The trapdoor placed in the constructor holds Openable data. Any other block here would
        // make this cast throw.
        Openable openable = (Openable) block.getBlockData();
        openable.setOpen(isOpen);
        block.setBlockData(openable);

        if (closed) {
            wasClosed = true;
            new HatchClosedEvent(getGame()).run();
        }
    }
}
