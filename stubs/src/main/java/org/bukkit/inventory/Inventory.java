// Stand-in for the Bukkit API (stubs/): an inventory on an array of slots.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

/**
 * Empty slots hold null. setItem keeps a copy; getItem gives the stack in the slot itself.
 */
public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    /**
     * Stand-in: the title an open view of this inventory shows.
     */
    public String getTitle() {
        return title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * The humans who have this inventory open (a live list).
     */
    public List<HumanEntity> getViewers() {
        return viewers;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        return items.clone();
    }

    public void setContents(ItemStack[] contents) {
        if (contents.length > items.length) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + items.length + " or less");
        }
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    /**
     * Adds to similar stacks first, then to empty slots; what does not fit is returned by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        // Stacks are capped only by each item's own maximum stack size. Unlike Bukkit's
        // getMaxStackSize, there is no inventory-wide limit.
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < stacks.length; a++) {
            ItemStack s = stacks[a].clone();
            for (int i = 0; i < items.length && s.getAmount() > 0; i++) {
                if (items[i] != null && items[i].isSimilar(s)) {
                    int move = Math.min(s.getAmount(), items[i].getMaxStackSize() - items[i].getAmount());
                    if (move > 0) {
                        items[i].setAmount(items[i].getAmount() + move);
                        s.setAmount(s.getAmount() - move);
                    }
                }
            }
            for (int i = 0; i < items.length && s.getAmount() > 0; i++) {
                if (items[i] == null) {
                    ItemStack put = s.clone();
                    put.setAmount(Math.min(s.getAmount(), s.getMaxStackSize()));
                    items[i] = put;
                    s.setAmount(s.getAmount() - put.getAmount());
                }
            }
            if (s.getAmount() > 0) {
                left.put(a, s);
            }
        }
        return left;
    }

    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    public boolean contains(ItemStack item) {
        return first(item) >= 0;
    }

    public int first(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() == material) {
                return i;
            }
        }
        return -1;
    }

    public int first(ItemStack item) {
        return Arrays.asList(items).indexOf(item);
    }

    public boolean isEmpty() {
        return Arrays.stream(items).allMatch(i -> i == null);
    }

    public void remove(Material material) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null && items[i].getType() == material) {
                items[i] = null;
            }
        }
    }

    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) {
            if (item.equals(items[i])) {
                items[i] = null;
            }
        }
    }

    public void clear(int index) {
        items[index] = null;
    }

    public void clear() {
        Arrays.fill(items, null);
    }
}
