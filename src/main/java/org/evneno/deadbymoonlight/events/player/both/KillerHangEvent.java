package org.evneno.deadbymoonlight.events.player.both;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Hook;
import org.evneno.deadbymoonlight.game.Killer;
import org.evneno.deadbymoonlight.game.Survivor;

/**
 * Fired when the Killer locks a Survivor to a Hook
 *
 */
public final class KillerHangEvent extends PlayerEvent {
	
	/**
	 * The Survivor that the Killer put on the Hook
	 */
	public final Survivor survivor;
	
	/**
	 * The Hook that the Survivor is now on
	 */
	public final Hook hook;

	/**
	 * Constructor for use by the core plugin
	 * @param killer
	 * @param survivor
	 * @param hook
	 */
	public KillerHangEvent(Killer killer, Survivor survivor, Hook hook) {
		// The Killer becomes the owning player; the hooked Survivor is carried separately, so
		// listeners must read survivor for the victim.
		super(killer);
		// Survivor and hook are stored without null checks.
		this.survivor = survivor;
		this.hook = hook;
	}
	
}
