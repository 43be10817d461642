/*
 * Carries an Integer slowness value for the given killer after a vault, starting at 4, which
 * listeners may change.
 */
package org.evneno.deadbymoonlight.events.player.killer.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Killer;

public final class GetVaultSlownessEvent extends ModifiableEvent<Integer> {

    public GetVaultSlownessEvent(Killer killer) {
        super(killer, 4);
    }

}
