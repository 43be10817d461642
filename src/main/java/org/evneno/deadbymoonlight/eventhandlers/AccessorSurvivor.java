/*
 * Holds one AccessorSurvivor that gives this package's event handlers a set of operations on a
 * Survivor, such as updateBars, which the killer move handler calls on every move. The instance is
 * stored once through setInstance and read through getInstance. When none has been stored yet,
 * getInstance first forces the Survivor class to load and initialize, so anything that class sets
 * up during initialization has run before the field is read again.
 */
package org.evneno.deadbymoonlight.eventhandlers;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.evneno.deadbymoonlight.DeadByMoonlight;
import org.evneno.deadbymoonlight.game.Chest;
import org.evneno.deadbymoonlight.game.ExitLever;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.Totem;

public abstract class AccessorSurvivor {

    /**
     * A static instance of this class
     */
    private static AccessorSurvivor instance;

    /**
     * A static getter for the instance
     *
     * @return The instance
     */
    static AccessorSurvivor getInstance() {
        // Once set, the stored instance is returned without touching the class loader again.
        if (instance != null) {
            return instance;
        }
        return createInstance();
    }

    /**
     * Creates the instance by loading the Survivor Class in
     *
     * @return The created instance
     */
    private static AccessorSurvivor createInstance() {
        try {
            // Passing true asks the JVM to run Survivor's static initialization, and a class that
            // is already initialized is not initialized a second time. The value returned below is
            // non-null only if setInstance has been called by that point.
            Class.forName(Survivor.class.getName(), true, Survivor.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }

    /**
     * Sets the instance
     *
     * @param accessor The instance to be set
     */
    public static void setInstance(AccessorSurvivor accessor) {
        // Only the first call may set the field. Any later call throws, even one that passes the
        // same object, so the accessor can't be swapped once it is in place.
        if (instance != null) {
            throw new IllegalStateException("Accessor instance already set");
        }
        instance = accessor;
    }

    protected abstract Chest getChestBeingOpened(Survivor s);

    protected abstract void struggle(Survivor s);

    protected abstract void vaultBlock(Survivor s, Block vaultB);

    protected abstract Item dropItem(Survivor s);

    protected abstract void pickupItem(Survivor s, Item item);

    protected abstract void startRepair(Survivor s, Generator generator);

    protected abstract void startHeal(Survivor healer, Survivor injured);

    protected abstract void kickHealers(Survivor s);

    protected abstract void openChest(Survivor s, Chest chest);

    protected abstract void updateBars(Survivor s);

    protected abstract void escape(Survivor s);

    protected abstract boolean canBeHealed(Survivor s);

    protected abstract void pull(Survivor s, ExitLever lever);

    protected abstract ExitLever createLever(Game game, Location lever, DeadByMoonlight plugin, Location bottomLeft, Location topRight, ArrayList<Block> gate);

    protected abstract void setIsSprinting(Survivor s, boolean isSprinting);

    protected abstract int getScratchMarkDuration(Survivor s);

    protected abstract void addMetWith(Survivor s, Survivor other);

    protected abstract void cleanse(Survivor s, Totem totem);

    protected abstract void closedInventory(Survivor s);

    protected abstract boolean isInventoryOpen(Survivor s);

    protected abstract void skillCheckClick(Survivor s);
}
