// Stand-in for the Bukkit API (stubs/): a human with an inventory, an open inventory view and a game mode.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

/**
 * With no other inventory open, the open view is the human's own crafting view, titled "Crafting".
 */
public class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView craftingView;
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(EntityType type, String name, Location location, UUID uuid) {
        super(type, location, uuid);
        this.name = name;
        craftingView = new InventoryView(this, new Inventory(null, 5, "Crafting"), inventory, "Crafting");
        openView = craftingView;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /**
     * Closes what was open, then shows the inventory with the player's own below it.
     */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        openView = new InventoryView(this, top, inventory, top.getTitle());
        top.getViewers().add(this);
        return openView;
    }

    /**
     * Closes the open inventory, if any, and fires InventoryCloseEvent for it.
     */
    public void closeInventory() {
        InventoryView closing = openView;
        if (closing == craftingView) {
            return;
        }
        openView = craftingView;
        closing.getTopInventory().getViewers().remove(this);
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        // Unlike Bukkit, setting a player's game mode fires no PlayerGameModeChangeEvent here.
        this.gameMode = gameMode;
    }
}
