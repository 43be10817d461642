/*
 * Carries a survivor's chance of a skill check for a given reason, as a modifiable double.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.SkillCheckReason;

public final class GetSkillCheckChanceEvent extends ModifiableEvent<Double> {

	public GetSkillCheckChanceEvent(final Survivor survivor, final SkillCheckReason reason) {
		super(survivor, reason == SkillCheckReason.REPAIR ? 0.003 : 0.07);
		// The super call must come first, so the base value is picked before this check. Any
		// reason but REPAIR gets 0.07.
		if (reason == SkillCheckReason.CUSTOM) throw new IllegalArgumentException("Skill Check Reason cannot be CUSTOM!");
	}

}
