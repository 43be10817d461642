// Stand-in for the Bukkit API (stubs/): an open inventory: a top inventory above the human's own.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * Raw slots count through the top inventory, then the human's main slots (9-35) and the hot bar (0-8).
 */
public class InventoryView {
    private final HumanEntity player;
    private final Inventory top;
    private final PlayerInventory bottom;
    private final String title;

    public InventoryView(HumanEntity player, Inventory top, PlayerInventory bottom, String title) {
        this.player = player;
        this.top = top;
        this.bottom = bottom;
        this.title = title;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The inventory that holds this raw slot.
     */
    public Inventory getInventory(int rawSlot) {
        return rawSlot < 0 ? null : rawSlot < top.getSize() ? top : bottom;
    }

    /**
     * The index, within its inventory, of a raw slot.
     */
    public int convertSlot(int rawSlot) {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        int local = rawSlot - top.getSize();
        return local < 27 ? local + 9 : local - 27;
    }

    public ItemStack getItem(int rawSlot) {
        Inventory i = getInventory(rawSlot);
        return i == null ? null : i.getItem(convertSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        Inventory i = getInventory(rawSlot);
        if (i != null) {
            i.setItem(convertSlot(rawSlot), item);
        }
    }

    public void close() {
        player.closeInventory();
    }
}
