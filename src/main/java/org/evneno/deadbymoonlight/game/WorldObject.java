/*
 * Game-world objects tied to a Game and a fixed Location, whose identity in sets and lookups comes
 * only from that location.
 */
package org.evneno.deadbymoonlight.game;

import java.util.Objects;

import org.bukkit.Location;
import org.evneno.deadbymoonlight.util.Point;

public abstract class WorldObject {
    //Base class for objects placed in the game world, identified by their location.

    private Location location;
    private final Game game;

    public WorldObject(Game game, Location location) {
        this.game = game;
        this.location = location;
    }

    /**
     * The Point is turned into a Location in the named world once, at construction.
     */
    public WorldObject(Game game, String worldName, Point point) {
        this.game = game;
        this.location = point.toLocation(worldName);
    }

    public final Game getGame() {
        return game;
    }

    public final Location getLocation() {
        return location.clone(); //clone so the original isn't mutable
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj instanceof WorldObject) {
            WorldObject other = (WorldObject) obj;
            // Any subclass counts, so two different object kinds at the same location compare
            // equal.
            return this.location.equals(other.location);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes only the location, matching equals so hash sets stay consistent.
        return Objects.hashCode(this.location);
    }
}
