/*
 * Carries a Double starting at 1.0 for the given killer, along with the Generator passed in, so
 * listeners can adjust the value with that generator known.
 */
package org.evneno.deadbymoonlight.events.player.killer.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Killer;

public final class GetKickDamageEvent extends ModifiableEvent<Double> {
    private final Generator generator;

    public GetKickDamageEvent(Killer killer, Generator generator) {
        // Starting value before any listener changes it.
        super(killer, 1.0);
        this.generator = generator;
    }

    public Generator getGenerator() {
        return generator;
    }
}
