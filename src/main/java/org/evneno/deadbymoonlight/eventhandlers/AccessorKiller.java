package org.evneno.deadbymoonlight.eventhandlers;

import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.evneno.deadbymoonlight.game.Hook;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.Survivor;

/**
 * The gateway through which this package reaches Killer operations. Exactly one implementation
 * is registered through setInstance, and every call goes through getInstance().
 */
public abstract class AccessorKiller {

    /**
     * A static instance of this class
     */
    private static AccessorKiller instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorKiller getInstance() {
        // After a registration this returns at once, without going through the class loader.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the Killer Class in
     *
     * @return The created instance
     */
    private static AccessorKiller createInstance() {
        try {
            // Loading Killer with initialization runs its static initializers, which are
            // expected to call setInstance. If they don't, instance stays null and null is
            // returned.
            Class.forName(Killer.class.getName(), true, Killer.class.getClassLoader());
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
    public static void setInstance(AccessorKiller accessor) {
        // The accessor can be set only once. A second call throws, so the registered
        // implementation can't be replaced.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * These methods are protected and reached through the package-private getInstance. Only the
     * eventhandlers package calls them this way.
     */
    protected abstract void missedAttack(Killer killer);

    protected abstract void pickup(Killer killer, Survivor survivor);

    protected abstract void hang(Killer killer, Hook hook);

    /**
     * The Bukkit damage event is passed on as is, so the implementation can read or change it.
     */
    protected abstract void attack(Killer killer, Survivor survivor, EntityDamageByEntityEvent event);
}
