package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;

/**
 * Carries the slowness a survivor gets from a fall. An amplifier below 0 or a duration of 0 or
 * less means no slowness.
 */
public final class GetFallSlowEvent extends PlayerEvent {

	/**
	 * Duration in ticks: 40 is about two seconds.
	 */
	static final int STANDARD_DURATION = 40;
	/**
	 * Amplifier 0 is Slowness I.
	 */
	static final int STANDARD_AMPLIFIER = 0;

	/**
	 * Two values, so this extends PlayerEvent rather than ModifiableEvent, which carries one.
	 */
	private int duration = STANDARD_DURATION;
	/**
	 * Listeners may cancel the slowness. For example, duration 0 or amplifier -1 gives none.
	 */
	private int amplifier = STANDARD_AMPLIFIER;

	public GetFallSlowEvent(final Survivor survivor) {
		super(survivor);
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(final int duration) {
		this.duration = duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	public void setAmplifier(final int amplifier) {
		// Amplifier 1 would be Slowness II.
		this.amplifier = amplifier;
	}
}
