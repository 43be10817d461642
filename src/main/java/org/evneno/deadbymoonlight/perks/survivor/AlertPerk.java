package org.evneno.deadbymoonlight.perks.survivor;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.killer.modifiableevents.GetKickDamageEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.TimerEventType;

/**
 * Survivor perk that reveals the Killer's aura for the configured number of seconds whenever the
 * Killer damages a generator by kicking it.
 */
public final class AlertPerk extends CooldownPerk {

    /**
     * Read once when the perk is made; 5 when the config has no value.
     */
    private final int seconds = getValueFromConfig("seconds", 5);

    public AlertPerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser, true);
    }

    @Override
    public String getName() {
        return "Alert";
    }

    @Override
    protected int getCooldownTime() {
        // 5 seconds becomes 100 ticks.
        return seconds * 20;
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
    public void onStart(GameStartedEvent event) {
        // The aura lasts exactly while the cooldown runs: ON adds it, OFF removes it.
        addRunnable(this::onCooldownOn, TimerEventType.ON);
        addRunnable(this::onCooldownOff, TimerEventType.OFF);
    }

    @EventHandler
    public void onKick(GetKickDamageEvent event) {
        // The event belongs to the Killer. A second kick during the reveal starts it again.
        on();
    }

    private void onCooldownOn() {
        // The perk passes itself as the aura's source, so onCooldownOff removes only this perk's
        // aura.
        getPerkUser().getGame().getPlayerManager().getKiller().ifPresent(killer -> getPerkUser().getGame().getAuraManager().addAuraToPlayer(getPerkUser(), killer.getPlayer(), this, true));
    }

    private void onCooldownOff() {
        // The perk user may be null by the time the reveal ends, so removal is skipped then.
        if (getPerkUser() != null) {
            getPerkUser().getGame().getPlayerManager().getKiller().ifPresent(killer -> getPerkUser().getGame().getAuraManager().removeAuraFromPlayer(getPerkUser(), killer.getPlayer(), this));
        }
    }
}
