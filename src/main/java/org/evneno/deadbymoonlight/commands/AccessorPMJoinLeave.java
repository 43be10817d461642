package org.evneno.deadbymoonlight.commands;

import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.game.PlayerManager;

/**
 * The gateway through which the commands make players join and leave a game. Exactly one implementation
 * is registered through setInstance, and every call goes through getInstance().
 */
public abstract class AccessorPMJoinLeave {

    /**
     * A static instance of this class
     */
    private static AccessorPMJoinLeave instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorPMJoinLeave getInstance() {
        // After a registration this returns at once, without going through the class loader.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the PlayerManager Class in
     *
     * @return The created instance
     */
    private static AccessorPMJoinLeave createInstance() {
        try {
            // Loading PlayerManager with initialization runs its static initializers, which are
            // expected to call setInstance. If they don't, instance stays null and null is
            // returned.
            Class.forName(PlayerManager.class.getName(), true, PlayerManager.class.getClassLoader());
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
    public static void setInstance(AccessorPMJoinLeave accessor) {
        // The accessor can be set only once. A second call throws, so the registered
        // implementation can't be replaced.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * Both methods are protected and reached through the package-private getInstance. Only code in
     * the commands package makes players join or leave this way.
     */
    protected abstract void joinGame(PlayerManager playerManager, Player player);

    protected abstract void leaveGame(PlayerManager playerManager, Player player);
}
