// Stand-in for the Bukkit API (stubs/): an entity with an id, a location and passengers.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.spigotmc.event.entity.EntityDismountEvent;

/**
 * An entity. Passengers move with their vehicle; a passenger leaves through an EntityDismountEvent that a
 * listener may cancel.
 */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final BlockFace[] FACINGS = {BlockFace.SOUTH, BlockFace.WEST, BlockFace.NORTH, BlockFace.EAST};

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid;
    private final EntityType type;
    private Location location;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private boolean gravity = true, onGround = true;

    public Entity(EntityType type, Location location) {
        this(type, location, UUID.randomUUID());
    }

    protected Entity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid;
    }

    public int getEntityId() {
        return id;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public String getName() {
        return type.name();
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * The horizontal direction of the yaw.
     */
    public BlockFace getFacing() {
        return FACINGS[Math.floorMod(Math.round(location.getYaw() / 90f), 4)];
    }

    /**
     * Moves this entity and its passengers; a passenger first leaves its vehicle.
     */
    public boolean teleport(Location to) {
        if (vehicle != null) {
            vehicle.removePassenger(this);
        }
        // Passengers are moved along and true is always returned, unlike Bukkit, which refuses
        // with false to teleport an entity that has passengers.
        location = to.clone();
        for (Entity p : passengers) {
            p.location = to.clone();
        }
        return true;
    }

    public boolean teleport(Entity to) {
        return teleport(to.getLocation());
    }

    public boolean isOnGround() {
        return onGround;
    }

    /**
     * Stand-in: sets what isOnGround answers (true by default).
     */
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void setGravity(boolean gravity) {
        // Only stored: no hasGravity reads it back, as in Bukkit.
        this.gravity = gravity;
    }

    public void remove() {
        eject();
        if (getWorld() != null) {
            getWorld().forget(this);
        }
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger)) {
            return false;
        }
        if (passenger.vehicle != null) {
            passenger.vehicle.removePassenger(passenger);
        }
        // No EntityMountEvent is fired here, unlike Spigot, where a listener can cancel the mount.
        passengers.add(passenger);
        passenger.vehicle = this;
        passenger.location = location.clone();
        return true;
    }

    /**
     * Fires EntityDismountEvent; a cancelled event keeps the passenger.
     */
    public boolean removePassenger(Entity passenger) {
        if (!passengers.contains(passenger)) {
            return false;
        }
        EntityDismountEvent e = new EntityDismountEvent(passenger, this);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            return false;
        }
        passengers.remove(passenger);
        passenger.vehicle = null;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    public boolean eject() {
        boolean any = false;
        for (Entity p : new ArrayList<>(passengers)) {
            any |= removePassenger(p);
        }
        return any;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getName() + ",id=" + id + "}";
    }
}
