package org.evneno.deadbymoonlight;

import java.util.UUID;

import org.evneno.deadbymoonlight.game.CreationSession;

/**
 * Gives the plugin class access to creation session operations that are not publicly exposed.
 * Exactly one implementation is registered through setInstance.
 */
public abstract class AccessorCreatorSession {

    /**
     * A static instance of this class
     */
    private static AccessorCreatorSession instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorCreatorSession getInstance() {
        // The instance never changes once set, because setInstance throws on a second call. Later
        // calls therefore skip the class load.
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
    private static AccessorCreatorSession createInstance() {
        try {
            // Initializing CreationSession runs its static initializer, which calls setInstance.
            Class.forName(CreationSession.class.getName(), true, CreationSession.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Wrapped as unchecked, so getInstance needs no throws clause.
            throw new IllegalStateException(e);
        }
        // A class is initialized at most once, so a repeated forName does not run that initializer
        // again.
        return instance;
    }

    /**
     * Sets the instance
     *
     * @param accessor The instance to be set
     */
    public static void setInstance(AccessorCreatorSession accessor) {
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * Package-private use only: getInstance is not public, so only this package reaches these
     * methods.
     */
    protected abstract Iterable<UUID> getUuids(CreationSession session);

    protected abstract void leavePlayer(CreationSession session, UUID player);

    protected abstract boolean isPlayerEditing(CreationSession session, UUID player);

    protected abstract String getArenaName(CreationSession session);
}
