/*
 * Exposes survivors who come within the killer's terror radius while the killer carries a
 * survivor, and keeps that exposure going until a timer ends it after they leave. onPickUp turns
 * tracking on when someone enters ON_KILLER; when someone leaves ON_KILLER, it starts the perk's
 * cooldown and ends tracking. While tracking, onMoveEvent exposes survivors in the radius and
 * gives each a pending timer in cooldowns. Leaving the radius starts that timer and moves it to
 * runningCooldowns, and ending the carry starts every pending timer. offExposed ends the exposure
 * if the game is still in progress.
 */
package org.evneno.deadbymoonlight.perks.killer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.cooldowns.BukkitCooldown;
import org.evneno.deadbymoonlight.cooldowns.Cooldown;
import org.evneno.deadbymoonlight.cooldowns.statuseffects.StatusEffect;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.CooldownPerk;
import org.evneno.deadbymoonlight.perks.MoveEventListener;
import org.evneno.deadbymoonlight.util.Health;
import org.evneno.deadbymoonlight.util.TimerEventType;

public final class StarstruckPerk extends CooldownPerk implements MoveEventListener {
    /**
     * The perk user, cast once in the constructor; the cast requires the perk user to be a Killer.
     */
    private final Killer killer;
    /**
     * True only between a pickup and the end of that carry; onMoveEvent does nothing while it is
     * false.
     */
    private boolean isActive;
    private final int exposedTime;
    /**
     * Pending exposure timers, one per survivor exposed inside the radius; on() is called on them
     * only when the survivor leaves or the carry ends.
     */
    private final Map<PerkUser, Cooldown> cooldowns = new HashMap<>();
    /**
     * The exposure timers started when a survivor left the terror radius during the carry.
     */
    private final Map<PerkUser, Cooldown> runningCooldowns = new HashMap<>();
    private final List<PerkUser> leftTerrorRadius = new ArrayList<>();
    private final List<Survivor> survivorsInTerrorRadius = new ArrayList<>();

    public StarstruckPerk(JavaPlugin plugin, PerkUser perkUser) {
        super(plugin, perkUser, false);
        this.exposedTime = getValueFromConfig("exposedTime", 600);
        killer = (Killer) getPerkUser();
    }

    @Override
    public String getName() {
        return "Starstruck";
    }

    @Override
    protected int getCooldownTime() {
        return 60 * 20;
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
    public void onPickUp(HealthStateChangedEvent event) {
        // Both branches are skipped while the perk's cooldown runs, so no new carry is tracked
        // until that cooldown ends.
        if (event.getFrom() == Health.ON_KILLER && !isTurnedOn()) {
            on();
            deactivate();
        } else if (event.getTo() == Health.ON_KILLER && !isTurnedOn()) {
            activate();
        }
    }

    private void deactivate() {
        isActive = false;
        // Survivors still inside the radius when the carry ends get their timers started here, so
        // offExposed ends their exposure too.
        for (Cooldown cooldown : cooldowns.values()) {
            cooldown.on();
        }
        // Clearing lets the next carry create fresh timers for every survivor.
        cooldowns.clear();
    }

    private void activate() {
        isActive = true;
    }

    @Override
    public void onMoveEvent(PerkUser perkUser) {
        // Moves of the killer are ignored.
        if (perkUser.equals(getPerkUser())) {
            return;
        }
        if (isActive) {
            StatusEffect exposed = perkUser.getStatusEffect("Exposed");
            // The exposure timer only starts once the survivor leaves the terror radius
            if (killer.isInTerrorRadius(perkUser.getPlayer().getLocation()) && !cooldowns.containsKey(perkUser)) {
                // Back in the radius, the timer of an earlier leaving is stopped without ending
                // the exposure: offExposed runs only when a timer's delay is over.
                if (runningCooldowns.containsKey(perkUser)) runningCooldowns.remove(perkUser).off();
                // Exposed is turned on with no duration; ending it is left to the timer.
                exposed.on();
                Cooldown cooldown = new BukkitCooldown(getPlugin(), exposedTime);
                // The runnable captures this survivor, so each timer ends only its own survivor's
                // exposure.
                cooldown.addRunnable(() -> offExposed(perkUser), TimerEventType.TICK);
                cooldowns.put(perkUser, cooldown);
            } else if (!killer.isInTerrorRadius(perkUser.getPlayer().getLocation()) && cooldowns.containsKey(perkUser)) {
                cooldowns.get(perkUser).on();
                runningCooldowns.put(perkUser, cooldowns.remove(perkUser));
            }
        }
    }

    private void offExposed(PerkUser perkUser) {
        // Once the game has ended, the exposure is left as it is.
        if (!perkUser.getGame().getIsInProgress()) {
            return;
        }
        StatusEffect exposed = perkUser.getStatusEffect("Exposed");
        exposed.off();
    }

    private void removeSurvivorFromList(PerkUser perkUser) {
        cooldowns.remove(perkUser);
    }
}
