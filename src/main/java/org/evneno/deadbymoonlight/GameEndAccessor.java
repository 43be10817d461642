package org.evneno.deadbymoonlight;

import org.evneno.deadbymoonlight.game.Game;

/**
 * The gateway through which the plugin ends a game. Exactly one implementation
 * is registered through setInstance, and every call goes through getInstance().
 */
public abstract class GameEndAccessor {

    /**
     * A static instance of this class
     */
    private static GameEndAccessor instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static GameEndAccessor getInstance() {
        // After a registration this returns at once, without going through the class loader.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the Game Class in
     *
     * @return The created instance
     */
    private static GameEndAccessor createInstance() {
        try {
            // Loading Game with initialization runs its static initializers, which are
            // expected to call setInstance. If they don't, instance stays null and null is
            // returned.
            Class.forName(Game.class.getName(), true, Game.class.getClassLoader());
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
    public static void setInstance(GameEndAccessor accessor) {
        // The accessor can be set only once. A second call throws, so the registered
        // implementation can't be replaced.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    /**
     * Protected, so besides subclasses only this package can call it. Because getInstance is
     * package-private, the call has to come from this package.
     */
    protected abstract void endGame(Game game);
}
