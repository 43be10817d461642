/*
 * Passive killer perk with two effects. At game start it enchants the item in hotbar slot 0 with
 * DIG_SPEED level 1. It also multiplies the kick speed reported for its own user by 1.333.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKickSpeedEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.PassivePerk;

public final class BrutalStrengthPerk extends PassivePerk {

    public BrutalStrengthPerk(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p);
    }

    @Override
    public boolean isKiller() {
        return true;
    }

    @Override
    public boolean isSurvivor() {
        return false;
    }

    @Override
    public int amountOfTotemsRequired() {
        return 0;
    }

    @EventHandler
    public void onStart(@SuppressWarnings("unused") final GameStartedEvent event) {
        // Slot 0 is read as the axe; an empty slot, or an item without meta, is skipped and
        // nothing changes.
        final ItemStack axe = getPerkUser().getPlayer().getInventory().getItem(0);
        if (axe != null) {
            final ItemMeta im = axe.getItemMeta();
            if (im != null) {
                // The true flag lets the enchant ignore the item's level restriction; the meta
                // must then be set back on the stack for the change to apply.
                im.addEnchant(Enchantment.DIG_SPEED, 1, true);
                axe.setItemMeta(im);
            }
        }
    }

    @Override
    public String getName() {
        return "Brutal Strength";
    }

    @EventHandler
    public void onKickSpeedEvent(final GetKickSpeedEvent event) {
        if (event.getPerkUser().equals(this.getPerkUser())) {
            // For example, a kick speed of 1.5 becomes about 2.0.
            event.setValue(event.getValue().floatValue() * 1.333F);
        }
    }
}
