package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.LeaveReason;

public final class SurvivorLeftEvent extends PlayerEvent {

	
	/**
	 * The reason is fixed when the event is created and cannot change afterwards.
	 */
	private final LeaveReason reason;
	public SurvivorLeftEvent(Survivor survivor, LeaveReason reason) {
		super(survivor);
		this.reason = reason;
	}
	
	/**
	 * Use this to get the reason that survivor left.
	 * 
	 * @return Reason that survivor left.
	 */
	public LeaveReason getReason() {
		return this.reason;
	}
}
