/*
 * Carries an Integer cooldown for a successful attack by the given killer, starting at the base
 * value, which listeners may change.
 */
package org.evneno.deadbymoonlight.events.player.killer.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Killer;

public class GetSuccessfulAttackCooldownEvent extends ModifiableEvent<Integer> {
    /**
     * Package-private, so other classes in this package can read the base value.
     */
    static final int BASIC_ATTACK_COOLDOWN = 60;

    public GetSuccessfulAttackCooldownEvent(Killer killer) {
        super(killer, BASIC_ATTACK_COOLDOWN);
    }
}
