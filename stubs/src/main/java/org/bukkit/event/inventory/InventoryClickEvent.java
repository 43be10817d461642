// Stand-in for the Bukkit API (stubs/): a human clicks a slot of an open inventory view.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * The raw slot counts through the top inventory and then the human's own; getSlot is the index within the
 * inventory that holds it.
 */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType type, int slot, ClickType click,
                               InventoryAction action) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.click = click;
        this.action = action;
    }

    public int getSlot() {
        return getView().convertSlot(rawSlot);
    }

    public ItemStack getCurrentItem() {
        return slotType == InventoryType.SlotType.OUTSIDE ? null : getView().getItem(rawSlot);
    }
}
