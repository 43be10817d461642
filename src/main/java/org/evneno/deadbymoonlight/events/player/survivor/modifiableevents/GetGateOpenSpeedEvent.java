/*
 * Carries a modifiable gate-opening speed for a survivor at one exit lever, starting at 1. The
 * lever is only stored, for readers to see which one.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.ExitLever;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetGateOpenSpeedEvent extends ModifiableEvent<Double> {

	private final ExitLever lever;

	public GetGateOpenSpeedEvent(final Survivor survivor, final ExitLever lever) {
		super(survivor, 1D);
		this.lever = lever;
	}
	
	public ExitLever getLever() {
		return lever;
	}

}
