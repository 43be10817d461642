/*
 * Regresses nearby generators when the killer's hit leaves a survivor downed. onHit calls use only
 * while the cooldown is off and the hit survivor's status is ON_GROUND. use starts a regression on
 * each generator within range of the killer and then starts the cooldown.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.both.KillerHitEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;

public final class SurgePerk extends CooldownPerk {
    private final int range = getValueFromConfig("range", 32);
    /**
     * The default 8 gives 0.08 of a generator's maxProgress.
     */
    private final double percentage = getValueFromConfig("percentage", 8) / (double) 100;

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

    public SurgePerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser, true);
    }

    @Override
    public String getName() {
        return "Surge";
    }

    @EventHandler
    public void onHit(KillerHitEvent event) {
        if (!isTurnedOn() && event.getSurvivor().getStatus() == Health.ON_GROUND) {
            use();
        }
    }

    private void use() {
        // With no world manager nothing regresses and on() is never reached, so the perk stays
        // ready for the next down.
        getPerkUser().getGame().getWorldManager().ifPresent(wm -> {
            for (Generator g : wm.getGenerators()) {
                if (g.getLocation().distance(getPerkUser().getPlayer().getLocation()) <= range) {
                    // A generator with maxProgress 80, standing 20 blocks from the killer with the
                    // default range 32, gets regressStart(80 * 0.08 = 6.4, 1.0).
                    g.regressStart(g.getMaxProgress() * percentage, 1.0);
                }
            }

            on();
        });
    }

    @Override
    protected int getCooldownTime() {
        return 120 * 20;
    }
}
