package org.evneno.deadbymoonlight.eventhandlers;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.CreationSession;

/**
 * The gateway through which this package reaches CreationSession operations. Exactly one
 * implementation is registered through setInstance, and every call goes through getInstance().
 */
public abstract class AccessorCreatorEvents {

    /**
     * A static instance of this class
     */
    private static AccessorCreatorEvents instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorCreatorEvents getInstance() {
        // After a registration this returns at once, without going through the class loader.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the CreationSession Class in
     *
     * @return The created instance
     */
    private static AccessorCreatorEvents createInstance() {
        try {
            // Initializing CreationSession runs its static initializer, which calls setInstance.
            Class.forName(CreationSession.class.getName(), true, CreationSession.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Unchecked, so callers of getInstance need no throws clause.
            throw new IllegalStateException(e);
        }
        return instance;
    }

    /**
     * Sets the instance
     *
     * @param accessor The instance to be set
     */
    public static void setInstance(AccessorCreatorEvents accessor) {
        // The accessor can be set only once. A second call throws, so the registered
        // implementation can't be replaced.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * These methods are protected and reached through the package-private getInstance. Only the
     * eventhandlers package calls them through this gateway.
     */
    protected abstract boolean isInTheWorld(CreationSession session, Player player);

    protected abstract void setLocation(CreationSession session, Block block, Player player);

    protected abstract void removeLocation(CreationSession session, Block block, Player player);

    protected abstract void setHook(CreationSession session, Location location, Player player);

    protected abstract void leavePlayer(CreationSession session, UUID player);
}
