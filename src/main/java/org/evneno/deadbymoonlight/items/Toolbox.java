/*
 * Defines a tiered Toolbox item that speeds up its owner's repairs. The tier chooses the name, the
 * pickaxe material and the ranges from which calculateStats rolls a random durability and repair
 * modifier. The ULTRA_RARE tier also gets extra lore lines. The onRepair handler multiplies the
 * repair speed of the owner's own repairs by the modifier and spends durability each time.
 */
package org.evneno.deadbymoonlight.items;

import java.util.List;
import java.util.Random;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetRepairSpeedEvent;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Tiers;

public final class Toolbox extends Item {

    public Toolbox(JavaPlugin plugin, Survivor survivor) {
        super(plugin, survivor);
    }

    @Override
    public String getName() {
        return "Toolbox";
    }

    @Override
    public String getItemName() {
        switch(getTier()) {
            case COMMON:
                return "Worn-Out Tools";
            case UNCOMMON:
                return "Toolbox";
            case RARE:
                return "Mechanic's Toolbox";
            case VERY_RARE:
                return "Engineer's Toolbox";
            case ULTRA_RARE:
                return "Mathieu's Toolbox";
        }

        // Reached only when the tier matches none of the five cases, so the plain "Toolbox" name
        // is shown.
        getPlugin().getLogger().severe("The item name for this Tier was not defined!");
        return getName();
    }

    @Override
    public String getDescription() {
        return "Gives repair speed boost.";
    }

    @Override
    protected void calculateStats() {

        // A tier outside the switch leaves these at zero, so both rolled stats end up as 0.
        float minModifier = 0, maxModifier = 0, minDur = 0, maxDur = 0;

        switch (getTier()) {
            case COMMON:
                minModifier = 5.8F;
                maxModifier = 6.2F;
                minDur = 39F;
                maxDur = 48F;
                break;
            case UNCOMMON:
                minModifier = 5.88F;
                maxModifier = 6.28F;
                minDur = 48F;
                maxDur = 60F;
                break;
            case RARE:
                minModifier = 6.8F;
                maxModifier = 7.2F;
                minDur = 42F;
                maxDur = 51F;
                break;
            case VERY_RARE:
                minModifier = 7.8F;
                maxModifier = 8.2F;
                minDur = 45F;
                maxDur = 51F;
                break;
            case ULTRA_RARE:
                minModifier = 8.2F;
                maxModifier = 8.5F;
                minDur = 42F;
                maxDur = 48F;
                break;
        }

        // The roll falls in [minDur, maxDur); for RARE a roll of 0.5 gives 42 + 0.5 * 9 = 46.5.
        setDurability(new Random().nextFloat() * (maxDur - minDur) + minDur);
        // For RARE a roll of 0.25 gives 6.8 + 0.25 * 0.4 = 6.9, which turns a repair speed of 1.0
        // into 6.9.
        setModifier(new Random().nextFloat() * (maxModifier - minModifier) + minModifier);
    }

    @Override
    protected void editItemMeta(ItemMeta im) {
        // Only the ULTRA_RARE tier changes the meta; it appends a blank line and two text lines to
        // the lore list it gets back, then writes that list back with setLore.
        if(getTier() == Tiers.ULTRA_RARE) {
            List<String> lore = im.getLore();
            lore.add("");
            lore.add("Now you can also do");
            lore.add("a pretty good job.");
            im.setLore(lore);
        }
    }

    @Override
    protected Material getMaterial() {
        switch(getTier()) {
            case COMMON:
                return Material.WOODEN_PICKAXE;
            case UNCOMMON:
                return Material.STONE_PICKAXE;
            case RARE:
                return Material.IRON_PICKAXE;
            case VERY_RARE:
                return Material.GOLDEN_PICKAXE;
            case ULTRA_RARE:
                return Material.DIAMOND_PICKAXE;
        }

        // Falls back to the COMMON pickaxe when no case matched.
        getPlugin().getLogger().severe("The material for this Tier was not defined!");
        return Material.WOODEN_PICKAXE;
    }

    @EventHandler
    public void onRepair(GetRepairSpeedEvent event) {
        // Repair-speed events for other players pass through untouched and cost no durability.
        if(event.player.equals(getOwner())) {
            // getValue is read as a Number and widened to double before it is multiplied.
            event.setValue(event.getValue().doubleValue() * getModifier());
            removeDurability();
        }
    }
}
