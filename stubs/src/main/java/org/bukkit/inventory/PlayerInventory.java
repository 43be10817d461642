// Stand-in for the Bukkit API (stubs/): a human's own inventory.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * Slots 0-8 are the hot bar, 9-35 the rest, 36-39 boots, leggings, chestplate and helmet, 40 the off hand.
 * The main hand holds hot-bar slot 0.
 */
public class PlayerInventory extends Inventory {
    public PlayerInventory(HumanEntity holder) {
        super(holder, 41, "Player");
    }

    @Override
    public HumanEntity getHolder() {
        return (HumanEntity) super.getHolder();
    }

    /**
     * The stack in the held slot, or an AIR stack when it is empty.
     */
    public ItemStack getItemInMainHand() {
        ItemStack i = getItem(0);
        return i == null ? new ItemStack(org.bukkit.Material.AIR, 0) : i;
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    public void setChestplate(ItemStack item) {
        setItem(38, item);
    }
}
