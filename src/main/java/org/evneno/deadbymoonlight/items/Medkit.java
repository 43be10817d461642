/*
 * Defines a tiered Med-Kit item that lets its holder self-heal and speeds up heals on injured or
 * downed survivors. The tier returned by getTier picks the display name, the hoe material and the
 * ranges from which calculateStats rolls a random durability and heal modifier. The onHeal handler
 * then scales each heal-speed request with that modifier (or a fixed doubling for self-heals) and
 * spends durability each time it boosts a heal.
 */
package org.evneno.deadbymoonlight.items;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.modifiableevents.GetHealSpeedEvent;
import org.evneno.deadbymoonlight.game.Item;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;

public final class Medkit extends Item {

    public Medkit(JavaPlugin plugin, Survivor survivor) {
        super(plugin, survivor);
    }

    @Override
    public String getName() {
        return "Med-Kit";
    }

    @Override
    public String getItemName() {
        switch(getTier()) {
            case COMMON:
                return "Camping Aid Kit";
            case UNCOMMON:
                return "First Aid Kit";
            case RARE:
                return "Emergency Med-Kit";
            case VERY_RARE:
                return "Ranger Med-Kit";
            case ULTRA_RARE:
                return "Claudette's Med-Kit";
        }

        // Reached only when the tier matches none of the five cases, so the generic "Med-Kit" name
        // is shown.
        getPlugin().getLogger().severe("The item name for this Tier was not defined!");
        return getName();
    }

    @Override
    public boolean allowsSelfHeal() {
        return true;
    }

    @Override
    public String getDescription() {
        return "Unlocks Self-Heal and gives speed bonus when healing your Allies.";
    }

    @Override
    protected void calculateStats() {
        // Start at zero so that a tier outside the switch rolls a durability and modifier of 0.
        float minModifier = 0, maxModifier = 0, minDur = 0, maxDur = 0;

        switch (getTier()) {
            case COMMON:
                minModifier = 1.5F;
                maxModifier = 1.65F;
                minDur = 16;
                maxDur = 18;
                break;
            case UNCOMMON:
                minModifier = 1.5F;
                maxModifier = 1.7F;
                minDur = 24;
                maxDur = 28;
                break;
            case RARE:
                minModifier = 1.75F;
                maxModifier = 1.95F;
                minDur = 16;
                maxDur = 18;
                break;
            case VERY_RARE:
                minModifier = 1.8F;
                maxModifier = 2;
                minDur = 32;
                maxDur = 34;
                break;
            case ULTRA_RARE:
                minModifier = 2.2F;
                maxModifier = 2.5F;
                minDur = 24;
                maxDur = 28;
                break;
        }

        // nextFloat gives [0,1), so the value lands in [minDur, maxDur); for COMMON a roll of 0.5
        // gives 16 + 0.5 * 2 = 17.
        setDurability(new Random().nextFloat() * (maxDur - minDur) + minDur);
        // A second Random is used, so the modifier roll is independent of the durability roll; for
        // ULTRA_RARE a roll of 0.5 gives 2.2 + 0.5 * 0.3 = 2.35.
        setModifier(new Random().nextFloat() * (maxModifier - minModifier) + minModifier);
    }

    @Override
    protected Material getMaterial() {
        switch (getTier()) {
            case COMMON:
                return Material.WOODEN_HOE;
            case UNCOMMON:
                return Material.STONE_HOE;
            case RARE:
                return Material.IRON_HOE;
            case VERY_RARE:
                return Material.GOLDEN_HOE;
            case ULTRA_RARE:
                return Material.DIAMOND_HOE;
        }

        getPlugin().getLogger().severe("The material for this Tier was not defined!");
        return Material.WOODEN_HOE;
    }

    @EventHandler
    public void onHeal(GetHealSpeedEvent event) {
        // Injured targets get a boost for both self and ally heals, downed targets only for ally
        // heals; a downed self-heal is left unchanged and costs no durability.
        if(event.getHealed().getStatus() == Health.INJURED) {
            if(event.isSelfHeal()) {
                // Self-heals use a fixed factor of 2, not the rolled modifier, so a base speed of
                // 1.0 becomes 2.0 at every tier.
                event.setValue(event.getValue() * 2);
            } else {
                event.setValue(event.getValue() * getModifier());
            }
            // Called once for every heal-speed request that got a boost.
            removeDurability();
        } else if(event.getHealed().getStatus() == Health.ON_GROUND && !event.isSelfHeal()) {
            event.setValue(event.getValue() * getModifier());
            removeDurability();
        }
    }
}
