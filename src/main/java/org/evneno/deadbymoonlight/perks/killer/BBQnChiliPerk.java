/*
 * Shows the killer the auras of survivors who are far away after a hook. A hook calls on(). The
 * runnables registered at game start are bound to the cooldown's ON and OFF timer events.
 * onCooldownOn gives an aura to each survivor farther than range and records them in survivors.
 * onCooldownOff removes those auras and empties the list. That list is the shared state that lets
 * the removal undo exactly what the ON step added.
 */
package org.evneno.deadbymoonlight.perks.killer;

import java.util.ArrayList;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.events.world.GameStartedEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.TimerEventType;

public final class BBQnChiliPerk extends CooldownPerk {

    /**
     * Survivors given an aura in the last ON pass; onCooldownOff walks this list to remove each
     * aura.
     */
    private final ArrayList<Survivor> survivors;

    private final int range;

    public BBQnChiliPerk(final JavaPlugin plugin, final PerkUser p) {
        super(plugin, p, true);
        this.survivors = new ArrayList<>();
        // Distance threshold in blocks, default 40; only survivors strictly beyond it get an aura.
        this.range = getValueFromConfig("range", 40);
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

    @Override
    public String getName() {
        return "Barbecue & Chilli";
    }

    @EventHandler
    public void onHooked(final HealthStateChangedEvent event) {
        if (event.getTo() == Health.ON_HOOK) {
            on();
        }
    }

    private void onCooldownOff() {
        if (getPerkUser() != null) {
            final Game game = getPerkUser().getGame();

            for (Survivor s: survivors) {
                game.getAuraManager().removeAuraFromPlayer(getPerkUser(), s.getPlayer(), this);
            }
        }
        // Cleared even when there is no perk user, so a stale list never carries into the next ON
        // pass.
        survivors.clear();
    }

    private void onCooldownOn() {
        final Game game = getPerkUser().getGame();
        for (Survivor s : game.getPlayerManager().getSurvivors()) {
            // For example, with range 40 a survivor 41 blocks away gets an aura, while one exactly
            // 40 away does not.
            if (s.getPlayer().getLocation().distance(getPerkUser().getPlayer().getLocation()) > this.range) {
                game.getAuraManager().addAuraToPlayer(getPerkUser(), s.getPlayer(), this, true);
                survivors.add(s);
            }
        }
    }

    @EventHandler
    public void onStart(@SuppressWarnings("unused") final GameStartedEvent event) {
        addRunnable(this::onCooldownOff, TimerEventType.OFF);
        addRunnable(this::onCooldownOn, TimerEventType.ON);
    }

    @Override
    protected int getCooldownTime() {
        return 80;
    }
}
