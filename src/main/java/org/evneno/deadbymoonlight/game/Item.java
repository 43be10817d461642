package org.evneno.deadbymoonlight.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.Configurable;
import org.evneno.deadbymoonlight.events.player.survivor.GetItemTierEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetItemStatsEvent;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetItemUsageAmountEvent;
import org.evneno.deadbymoonlight.util.Tiers;

/**
 * An item a survivor finds in a chest. Registered items are templates built with a null survivor;
 * a chest makes a fresh copy for the survivor who searched it, which rolls its tier and stats.
 */
public abstract class Item extends Configurable {
    private Survivor owner;
    private Tiers tier = null;
    /**
     * Stays 0 for a template, or if calculateStats never sets it, so such an item counts as broken
     * at once.
     */
    private float durability = 0;
    private float modifier = 1;
    private ItemStack itemStack = null;

    /**
     * With a null survivor only the template is made: no tier, no stats and no item stack.
     * @param plugin The plugin the item belongs to
     * @param survivor The survivor who found the item
     */
    public Item(JavaPlugin plugin, Survivor survivor) {
        super(plugin);
        this.owner = survivor;

        if (survivor != null) {
            // A new roll for every copy, so each chest search may give a different tier.
            GetItemTierEvent tierEvent = new GetItemTierEvent(survivor, new Random().nextDouble());
            tierEvent.run();
            tier = tierEvent.getTier();

            // Needs the tier set above, since the stats are rolled for it.
            calculateStats();

            // Listeners can only scale the rolled values.
            GetItemStatsEvent statsEvent = new GetItemStatsEvent(survivor, modifier, durability);
            statsEvent.run();
            modifier = statsEvent.getModifier();
            durability = statsEvent.getDurability();

            // Built last, once the tier and the scaled stats are final, so editItemMeta sees the
            // values the item keeps.
            itemStack = createItemStack();
        }
    }

    /**
     * @return The name of the item for this tier
     */
    public abstract String getItemName();

    /**
     * Rolls the durability and modifier for the tier through setDurability and setModifier.
     */
    protected abstract void calculateStats();

    /**
     * @return The material of the item stack for this tier
     */
    protected abstract Material getMaterial();

    /**
     * Lets an item add to the name and lore of its item stack; the lore is never null here.
     * @param im The meta of the item stack
     */
    protected void editItemMeta(ItemMeta im) {}

    /**
     * @return Whether holding this item lets its owner heal themselves
     */
    public boolean allowsSelfHeal() {
        return false;
    }

    /**
     * Built once, so the same stack is handed out every time and can be compared with equals.
     */
    private ItemStack createItemStack() {
        ItemStack stack = new ItemStack(getMaterial(), 1);
        ItemMeta im = stack.getItemMeta();
        im.setDisplayName(getTierColor() + getItemName());
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + getDescription());
        // The tier name with spaces, e.g. VERY_RARE is shown as "VERY RARE".
        lore.add(getTierColor() + tier.toString().replace('_', ' '));
        im.setLore(lore);
        editItemMeta(im);
        stack.setItemMeta(im);
        return stack;
    }

    private ChatColor getTierColor() {
        switch (tier) {
            case UNCOMMON:
                return ChatColor.YELLOW;
            case RARE:
                return ChatColor.GREEN;
            case VERY_RARE:
                return ChatColor.DARK_PURPLE;
            case ULTRA_RARE:
                return ChatColor.RED;
            // Any tier not listed above shows white.
            default:
                return ChatColor.WHITE;
        }
    }

    /**
     * @return The tier, or null for a template
     */
    public final Tiers getTier() {
        return tier;
    }

    protected final void setDurability(float durability) {
        this.durability = durability;
    }

    protected final void setModifier(float modifier) {
        this.modifier = modifier;
    }

    public final float getModifier() {
        return modifier;
    }

    /**
     * Uses up one use of the item, by the amount listeners settle on (1 by default).
     */
    public final void removeDurability() {
        GetItemUsageAmountEvent event = new GetItemUsageAmountEvent(owner);
        event.run();
        // Not clamped: durability can go below zero, which isBroken still counts as broken.
        durability -= event.getValue().floatValue();
    }

    public final boolean isBroken() {
        // At exactly zero the item is broken, so an item with durability 1 and a usage amount of 1
        // breaks on its first use.
        return durability <= 0;
    }

    /**
     * @return The survivor who holds the item, or who found it while it is still in the chest
     */
    public final Survivor getOwner() {
        return owner;
    }

    /**
     * @return The item stack, the same one on every call; null for a template
     */
    public final ItemStack getItemStack() {
        return itemStack;
    }

    /**
     * Called when a survivor takes the item, so the item works for its new owner.
     * @param survivor The survivor who took the item
     */
    final void pickup(Survivor survivor) {
        // Only the owner changes; the tier and stats stay those rolled for the survivor who found
        // it.
        this.owner = survivor;
    }

    @Override
    public final String getDisplayName() {
        return getName();
    }

    @Override
    protected final String getFileName() {
        return "items";
    }
}
