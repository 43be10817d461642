/*
 * Gives the owner a speed boost after a fast vault, then uses ExhaustionPerk's on/isTurnedOn state
 * so that further vaults do nothing while the perk is turned on.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.VaultEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.ExhaustionPerk;

public final class LithePerk extends ExhaustionPerk {

    private final int seconds = getValueFromConfig("seconds", 3);

    public LithePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public boolean isKiller() {
        return false;
    }

    @Override
    public boolean isSurvivor() {
        return true;
    }

    @Override
    public int amountOfTotemsRequired() {
        return 0;
    }

    @EventHandler
    public void onVault(VaultEvent event) {
        // All three must hold: the perk is not already exhausted, the vault is the owner's own,
        // and the vault is a fast one.
        if (!isTurnedOn() && event.getPerkUser().equals(getPerkUser()) && event.isFast()) {
            // Duration is seconds times 20 ticks, so the default of 3 gives 60 ticks. Amplifier 2
            // is Speed level III in Bukkit.
            getPerkUser().getPlayer().addPotionEffect(new PotionEffect(PotionEffectType.SPEED, seconds*20, 2));
            // Calling on() after the effect marks the perk as turned on, so the isTurnedOn check
            // blocks the next vault.
            on();
        }
    }

    @Override
    public String getName() {
        return "Lithe";
    }

}
