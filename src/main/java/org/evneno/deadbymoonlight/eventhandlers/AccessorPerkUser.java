package org.evneno.deadbymoonlight.eventhandlers;

import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.Perk;

/**
 * The gateway through which this package reaches PerkUser operations. Exactly one implementation
 * is registered through setInstance, and every call goes through getInstance().
 */
public abstract class AccessorPerkUser {

    /**
     * A static instance of this class
     */
    private static AccessorPerkUser instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorPerkUser getInstance() {
        // After a registration this returns at once, without going through the class loader.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the PerkUser Class in
     *
     * @return The created instance
     */
    private static AccessorPerkUser createInstance() {
        try {
            // Loading PerkUser with initialization runs its static initializers, which are
            // expected to call setInstance. If they don't, instance stays null and null is
            // returned.
            Class.forName(PerkUser.class.getName(), true, PerkUser.class.getClassLoader());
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
    public static void setInstance(AccessorPerkUser accessor) {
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
    protected abstract void setReady(PerkUser perkUser, boolean value);

    protected abstract void addPerk(PerkUser perkUser, Perk perk);

    /**
     * Returns the PerkUser's own Cooldown object, not a new one.
     */
    protected abstract Cooldown getJumpCooldown(PerkUser perkUser);
}
