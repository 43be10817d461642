/*
 * Records a protection hit by the given survivor together with the survivors it protected. The
 * getter returns a copy each time, so a listener cannot change the list that the event holds.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import java.util.ArrayList;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class ProtectionHitEvent extends PlayerEvent {
    private final ArrayList<Survivor> protectedSurvivors;

    public ProtectionHitEvent(Survivor player, ArrayList<Survivor> protectedSurvivors) {
        super(player);
        // The passed list is kept as given.
        this.protectedSurvivors = protectedSurvivors;
    }

    public ArrayList<Survivor> getProtectedSurvivors() {
        return new ArrayList<>(protectedSurvivors);
    }


}
