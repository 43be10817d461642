/*
 * Carries a survivor's chest search speed as a modifiable double value that starts at 1.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetChestSearchSpeedEvent extends ModifiableEvent<Double> {

	public GetChestSearchSpeedEvent(final Survivor survivor) {
		super(survivor, 1D);
	}
	
}
