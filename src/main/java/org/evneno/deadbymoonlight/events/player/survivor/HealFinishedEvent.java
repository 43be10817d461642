/*
 * Records a finished heal: the survivor passed in, the health state healed from, and the healers.
 * The set of healers is copied into a list, and the getter hands out another copy, so neither the
 * caller's set nor listeners can change the event's list.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import java.util.ArrayList;
import java.util.HashSet;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;

public final class HealFinishedEvent extends PlayerEvent {
    private final Health healedFrom;
    private final ArrayList<Survivor> healers;

    public HealFinishedEvent(Survivor player, HashSet<Survivor> healer, Health healedFrom) {
        super(player);
        this.healedFrom = healedFrom;
        // The copy follows the set's iteration order. It holds no duplicates, because its source
        // was a set.
        this.healers = new ArrayList<>(healer);
    }

    /**
     * True when the player this event belongs to, as returned by getPerkUser, is among the
     * healers, even if others also healed.
     */
    public boolean isSelfHeal() {
        return healers.contains(getPerkUser());
    }

    public ArrayList<Survivor> getHealers() {
        // Returns a new list each call, so changes by the caller do not reach the event.
        return new ArrayList<>(healers);
    }

    public Health getHealedFrom() {
        return healedFrom;
    }
}
