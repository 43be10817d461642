/*
 * Carries a Float terror radius for the given killer, starting at 32, which listeners may change
 * before it is read.
 */
package org.evneno.deadbymoonlight.events.player.killer.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Killer;

public class GetKillerTerrorRadiusEvent extends ModifiableEvent<Float> {
    /**
     * Base radius, used whenever the event is created.
     */
    private static final float TERROR_RADIUS = 32f;

    public GetKillerTerrorRadiusEvent(Killer killer) {
        super(killer, TERROR_RADIUS);
    }
}
