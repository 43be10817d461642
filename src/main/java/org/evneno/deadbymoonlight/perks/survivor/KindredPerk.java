/*
 * Shows auras while survivors are on the hook, and shows the killer to survivors when the killer
 * comes near a hooked survivor. The onHook handler watches health-state changes. Hooking any
 * survivor turns the perk display on and adds auras through the aura manager. Once no survivor is
 * left hooked, the display turns off and those auras are removed. Killer movement drives
 * onMoveEvent, which asks inRange for a hooked survivor close to the killer and adds or removes
 * the killer's aura. The set of hooked survivors is rebuilt from the player manager on every call
 * rather than stored.
 */
package org.evneno.deadbymoonlight.perks.survivor;

import java.util.HashSet;
import java.util.Optional;

import org.bukkit.plugin.java.JavaPlugin;
import org.evneno.deadbymoonlight.events.EventHandler;
import org.evneno.deadbymoonlight.events.player.survivor.HealthStateChangedEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.PerkUser;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.perks.MoveEventListener;
import org.evneno.deadbymoonlight.perks.Perk;
import org.evneno.deadbymoonlight.util.Health;

public final class KindredPerk extends Perk implements MoveEventListener {

    /**
     * Distance in blocks checked when the owner itself is hooked; otherRange is used for any other
     * hooked survivor. Both come from config when the perk is built and default to 16.
     */
    private final int selfRange = getValueFromConfig("selfRange", 16);
    private final int otherRange = getValueFromConfig("otherRange", 16);

    /**
     * Scans every survivor's current status on each call, so the result is never stale; it is
     * empty when nobody is hooked.
     */
    private HashSet<Survivor> hookedSurvivors() {
        HashSet<Survivor> set = new HashSet<>();
        getPerkUser().getGame().getPlayerManager().getSurvivors().forEach(s -> {
            if (s.getStatus() == Health.ON_HOOK) {
                set.add(s);
            }
        });
        return set;
    }

    public KindredPerk(JavaPlugin plugin, PerkUser perkUser) {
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

    @Override
    public String getName() {
        return "Kindred";
    }


    // Display status is set to true if a survivor enters the on hook state (event.getTo() == ON_HOOK) and false once a player comes off the state (event.from == ON_HOOK) and no survivor is left on a hook.
    @EventHandler
    public void onHook(HealthStateChangedEvent event) {
        Game game = getPerkUser().getGame();
        Optional<Killer> optionalKiller = game.getPlayerManager().getKiller();
        // With no killer there is no killer aura to manage, so the handler returns before touching
        // the display state.
        if (!optionalKiller.isPresent()) {return;}
        Killer killer = optionalKiller.get();

        if (event.getTo() == Health.ON_HOOK) {
            setDisplayStatus(true);
            // The event's perk user is the survivor whose state changed. If that is the owner,
            // auras are added for all survivors and the killer; if it is someone else, the auras
            // are added only for the owner through addAuraToPlayer.
            if (event.getPerkUser().equals(getPerkUser())) {
                game.getPlayerManager().getSurvivors().forEach(s -> game.getAuraManager().addAuraToSurvivors(s.getPlayer(), this,true));
                game.getAuraManager().addAuraToSurvivors(killer.getPlayer(), this, true);
            } else {
                game.getPlayerManager().getSurvivors().forEach(s -> game.getAuraManager().addAuraToPlayer(
                        getPerkUser(), s.getPlayer(), this, true
                ));
            }
        } else if (event.getFrom() == Health.ON_HOOK) {
            // Display and auras are cleared only when no survivor at all remains on a hook.
            if (hookedSurvivors().isEmpty()) {
                setDisplayStatus(false);
                game.getPlayerManager().getSurvivors().forEach(s -> game.getAuraManager().removeAuraFromSurvivors(s.getPlayer(), this));
                game.getAuraManager().removeAuraFromSurvivors(killer.getPlayer(), this);
            } else if (!hookedSurvivors().contains((Survivor) getPerkUser())) {
                // Others are still hooked but not the owner: only the owner keeps seeing the
                // survivors, and the other survivors stop seeing them.
                game.getPlayerManager().getSurvivors().forEach(s -> {
                    if (!s.equals(getPerkUser())) {
                        game.getPlayerManager().getSurvivors().forEach(t -> game.getAuraManager().removeAuraFromPlayer(s, t.getPlayer(), this));
                    }
                });
            }
        }
    }

    @Override
    public void onMoveEvent(PerkUser perkUser) {
        Game game = perkUser.getGame();

        Optional<Killer> optionalKiller = game.getPlayerManager().getKiller();
        if (!optionalKiller.isPresent()) {return;}

        // Only the killer's movement is examined; moves by survivors are ignored here.
        if (perkUser.equals(optionalKiller.get())) {
            Optional<Survivor> s = inRange(perkUser);
            if (s.isPresent()) {
                if (s.get().equals(getPerkUser())) {
                    // The owner is the hooked survivor near the killer, so the killer's aura is
                    // added for every survivor; otherwise only the owner sees it.
                    game.getAuraManager().addAuraToSurvivors(perkUser.getPlayer(), this, true);
                } else {
                    game.getAuraManager().addAuraToPlayer(getPerkUser(), perkUser.getPlayer(), this, true);
                }
            } else {
                // No hooked survivor is within range, so the survivor-facing aura on the killer is
                // taken away again.
                perkUser.getGame().getAuraManager().removeAuraFromSurvivors(perkUser.getPlayer(), this);
            }
        }
    }

    private Optional<Survivor> inRange(PerkUser player) {
        // The owner is tested first with selfRange, so it wins even when another hooked survivor
        // is closer. For example, with the owner hooked 10 blocks from the killer and another
        // survivor hooked 3 blocks away, the owner is returned. The cast requires the owner to be
        // a Survivor.
        if (((Survivor) getPerkUser()).getStatus() == Health.ON_HOOK && getPerkUser().getPlayer().getLocation().distance(player.getPlayer().getLocation()) <= selfRange)
            return Optional.of((Survivor) getPerkUser());
        // Returns the first hooked survivor within otherRange in HashSet iteration order, not the
        // nearest one.
        for (Survivor s : hookedSurvivors()) {
            if (s.getPlayer().getLocation().distance(player.getPlayer().getLocation()) <= otherRange) {
                return Optional.of(s);
            }
        }
        return Optional.empty();
    }
}
