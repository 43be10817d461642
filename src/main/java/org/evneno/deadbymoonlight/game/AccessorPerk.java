package org.evneno.deadbymoonlight.game;

import org.evneno.deadbymoonlight.perks.Perk;

/**
 * The gateway through which this package reaches Perk operations. Exactly one implementation
 * is registered through setInstance, and every call goes through getInstance().
 */
public abstract class AccessorPerk {

    /**
     * A static instance of this class
     */
    private static AccessorPerk instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorPerk getInstance() {
        // Once set, the accessor is returned directly, and Perk is loaded at most until
        // registration succeeds.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the Perk Class in
     *
     * @return The created instance
     */
    private static AccessorPerk createInstance() {
        try {
            // Loading Perk with initialization runs its static initializers, which are
            // expected to call setInstance. If they don't, instance stays null and null is
            // returned.
            Class.forName(Perk.class.getName(), true, Perk.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // Without the Perk class nothing can register an accessor, so this fails with an
            // unchecked exception instead of returning.
            throw new IllegalStateException(e);
        }
        return instance;
    }

    /**
     * Sets the instance
     *
     * @param accessor The instance to be set
     */
    public static void setInstance(AccessorPerk accessor) {
        // The accessor can be set only once. A second call throws, so the registered
        // implementation can't be replaced.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * Callers in this package reach this through getInstance(), never through a stored reference.
     */
    protected abstract void destroy(Perk perk);
}
