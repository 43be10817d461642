/*
 * Gives the owner a strong speed effect while it sneaks and removes that effect when it stops.
 * Move events drive both steps. The isActive flag records whether this perk applied the effect, so
 * the removal path runs only after an application.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.MoveEventListener;
import org.evneno.deadbymoonlight.perks.Perk;

public final class UrbanEvasionPerk extends Perk implements MoveEventListener {

    /**
     * Set when this perk applies its speed effect and cleared when it removes it.
     */
    private boolean isActive = false;

    public UrbanEvasionPerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser);
    }

    @Override
    public void onMoveEvent(PerkUser perkUser) {
        // The move event fires for every player. Only the owner's own moves count.
        if (!perkUser.equals(getPerkUser())) return;
        Player player = perkUser.getPlayer();
        if (player.isSneaking()) {
            // The duration of Integer.MAX_VALUE keeps the effect until the branch below removes
            // it. Amplifier 4 (level V) is applied again on every move made while sneaking.
            player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 4));
            isActive = true;
            setDisplayStatus(true);
        } else if (isActive) {
            PotionEffect speed = player.getPotionEffect(PotionEffectType.SPEED);
            // Matching amplifier 4 leaves speed from other sources alone. If the effect is missing
            // or has another amplifier, isActive stays true and the check repeats on the next
            // move.
            if (speed != null && (speed.getAmplifier() == 4)) {
                player.removePotionEffect(PotionEffectType.SPEED);
                isActive = false;
                setDisplayStatus(false);
            }
        }
    }

    @Override
    public String getName() {
        return "Urban Evasion";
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
}
