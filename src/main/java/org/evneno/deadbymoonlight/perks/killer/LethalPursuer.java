/*
 * Shows every survivor's aura to the killer from game start until the perk's cooldown ends.
 * onStart registers onCooldownOff as the timer's OFF runnable, adds one aura per survivor tagged
 * with this perk, and then starts the cooldown with on(). When that cooldown turns off,
 * onCooldownOff removes the same auras.
 */
package org.evneno.deadbymoonlight.perks.killer;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.TimerEventType;

public final class LethalPursuer extends CooldownPerk {
    public LethalPursuer(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser, true);
    }

    @Override
    public String getName() {
        return "Lethal Pursuer";
    }

    @Override
    protected int getCooldownTime() {
        return 180;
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
    public void onStart(GameStartedEvent event) {
        // Registered before on() so the OFF runnable is in place when the cooldown started below
        // ends.
        addRunnable(this::onCooldownOff, TimerEventType.OFF);
        event.getGame().getPlayerManager().getSurvivors().forEach(s -> event.getGame().getAuraManager().addAuraToPlayer(getPerkUser(), s.getPlayer(), this, true));

        on();
    }

    private void onCooldownOff() {
        // With a null perk user the removal is skipped, since the game and the killer are both
        // reached through it.
        if (getPerkUser() != null) {
            getPerkUser().getGame().getPlayerManager().getSurvivors().forEach(s -> getPerkUser().getGame().getAuraManager().removeAuraFromPlayer(getPerkUser(), s.getPlayer(), this));
        }
    }
}
