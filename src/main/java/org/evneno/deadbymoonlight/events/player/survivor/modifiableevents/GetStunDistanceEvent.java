/*
 * Carries how far a survivor's stun reaches, as a modifiable double starting at STUN_DISTANCE.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetStunDistanceEvent extends ModifiableEvent<Double> {

	static final double STUN_DISTANCE = 2;
	
	public GetStunDistanceEvent(final Survivor survivor) {
		super(survivor, STUN_DISTANCE);
	}

}
