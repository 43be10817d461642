package org.evneno.deadbymoonlight.events.player.both;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.StunReason;

/**
 * Fired when a Survivor stuns the Killer with a Pallet
 * 
 *
 */
public final class StunnedKillerEvent extends PlayerEvent {
	
	/**
	 * The Amount of Ticks that the Killer will be Stunned for
	 */
	public final int duration;
	
	/**
	 * What stunned the Killer
	 */
	private final StunReason stunReason;

	/**
	 * Constructor for use by the core plugin
	 * @param from
	 * @param duration
	 * @param stunReason
	 */
	public StunnedKillerEvent(Survivor from, int duration, StunReason stunReason) {
		// The stunning Survivor owns this event, not the stunned Killer.
		super(from);
		// Duration is kept in ticks as given; no range check is made.
		this.duration = duration;
		this.stunReason = stunReason;
	}

	public StunReason getStunReason() {
		return stunReason;
	}
}
