package org.evneno.deadbymoonlight.events.player.both;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.Health;

/**
 * Fired when the Killer hits a Survivor
 *
 */
public final class KillerHitEvent extends PlayerEvent {
	
	/**
	 * The Survivor that was hit
	 */
	public final Survivor survivor;
	
	/**
	 * The Survivor's Health status before the Hit
	 */
	public final Health healthBeforeHit;
	
	/**
	 * Constructor for use by the core plugin
	 * @param killer The Killer who hit a Survivor
	 * @param survivor The Survivor that was hit
	 */
	public KillerHitEvent(Killer killer, Survivor survivor) {
		super(killer);
		this.survivor = survivor;
		// Captured at construction, so the event must be built before the hit changes the
		// Survivor's status or this records the new state.
		this.healthBeforeHit = survivor.getStatus();
	}

	public Survivor getSurvivor() {
		return survivor;
	}
}
