/*
 * Carries how much of an item a survivor uses, as a modifiable double starting at 1.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetItemUsageAmountEvent extends ModifiableEvent<Double> {

	public GetItemUsageAmountEvent(final Survivor survivor) {
		super(survivor, 1D);
	}

}
