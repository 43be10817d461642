/*
 * Carries a survivor's attempt chance as a modifiable float value that starts at 0.04.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetAttemptChanceEvent extends ModifiableEvent<Float> {

	public GetAttemptChanceEvent(final Survivor survivor) {
		super(survivor, 0.04F);
	}
	
}
