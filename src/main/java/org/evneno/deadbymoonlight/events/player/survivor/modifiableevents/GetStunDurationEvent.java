/*
 * Carries a survivor's stun duration as a modifiable integer whose starting value comes from the
 * caller.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetStunDurationEvent extends ModifiableEvent<Integer> {
	
	public GetStunDurationEvent(final Survivor survivor, final int startingValue) {
		super(survivor, startingValue);
	}

}
