/*
 * Carries an Integer cooldown for a missed attack by the given killer, starting at 40, which
 * listeners may change.
 */
package org.evneno.deadbymoonlight.events.player.killer.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Killer;

public final class GetMissedAttackCooldownEvent extends ModifiableEvent<Integer> {
    public GetMissedAttackCooldownEvent(Killer killer) {
        super(killer, 40);
    }
}
