package org.evneno.deadbymoonlight.game;

import java.util.UUID;

import org.evneno.deadbymoonlight.DBManager;

/**
 * The gateway through which this package reaches DBManager operations. Exactly one implementation
 * is registered through setInstance, and every call goes through getInstance().
 */
public abstract class AccessorDB {

    /**
     * A static instance of this class
     */
    private static AccessorDB instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorDB getInstance() {
        // After a registration this returns at once, without going through the class loader.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the DBManager Class in
     *
     * @return The created instance
     */
    private static AccessorDB createInstance() {
        try {
            // Loading DBManager with initialization runs its static initializers, which are
            // expected to call setInstance. If they don't, instance stays null and null is
            // returned.
            Class.forName(DBManager.class.getName(), true, DBManager.class.getClassLoader());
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
    public static void setInstance(AccessorDB accessor) {
        // The accessor can be set only once. A second call throws, so the registered
        // implementation can't be replaced.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * Protected and reached through the package-private getInstance, so only the game package
     * calls it. The amount is passed on unchecked.
     */
    protected abstract void addPoint(UUID uuid, int amount);
}
