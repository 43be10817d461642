/*
 * Keeps one static accessor that lets the command classes in this package reach CreationSession
 * operations; getInstance is package-private. The accessor is registered once through setInstance.
 * If it is still null on first use, createInstance forces CreationSession's class initialization
 * and returns whatever instance is set after that.
 */
package org.evneno.deadbymoonlight.commands;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.CreationSession;

/**
 * Gives the command classes access to creation session operations that are not publicly exposed.
 *
 */
public abstract class AccessorCreatorCommands {
    /**
     * Written only by setInstance, which refuses a second write.
     */
    private static AccessorCreatorCommands instance = null;

    static AccessorCreatorCommands getInstance() {
        AccessorCreatorCommands current = instance;
        if (current != null) {
            return current;
        }
        return createInstance();
    }

    @SuppressWarnings("all")
    private static AccessorCreatorCommands createInstance() {
        // Class.forName with initialize set to true runs CreationSession's static initializers; if
        // they never call setInstance, null is returned.
        try {
            // Initializing CreationSession is expected to set the accessor instance.
            Class.forName(CreationSession.class.getName(), true, CreationSession.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    public static void setInstance(AccessorCreatorCommands accessor) {
        // A second registration throws, so the first accessor set stays in place.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    protected abstract CreationSession getSession(DeadByMoonlight plugin, Player player, String arenaName);
    protected abstract void joinSession(CreationSession session, Player player);
    protected abstract void leavePlayer(CreationSession session, UUID player);
    protected abstract void setAmount(CreationSession session, String obj, int amount);
    protected abstract void setAmount(CreationSession session, String obj, double amount);
}
