/*
 * Carries a Float starting at 1 for the given killer, which listeners may change before it is
 * read.
 */
package org.evneno.deadbymoonlight.events.player.killer.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Killer;

public final class GetKickSpeedEvent extends ModifiableEvent<Float> {
    public GetKickSpeedEvent(Killer killer) {
        super(killer, 1f);
    }
}
