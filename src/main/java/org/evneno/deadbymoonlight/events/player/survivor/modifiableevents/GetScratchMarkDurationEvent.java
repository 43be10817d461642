/*
 * Carries how long a survivor's scratch marks last, as a modifiable integer.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.cooldowns.statuseffects.survivor.HaemorrhageStatusEffect;
import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetScratchMarkDurationEvent extends ModifiableEvent<Integer> {

	static final int ORIGINAL_DURATION = 140; // 7s
	
	public GetScratchMarkDurationEvent(final Survivor survivor) {
		super(survivor, ORIGINAL_DURATION);
		
		// This replaces the base rather than scaling it, so a running Haemorrhage effect gives 190
		// whatever ORIGINAL_DURATION holds.
		if (survivor.getStatusEffect(HaemorrhageStatusEffect.NAME).isRunning()) setValue(190); // 9.5s
	}


}
