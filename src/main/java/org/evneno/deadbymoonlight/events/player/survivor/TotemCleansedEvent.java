/*
 * Records that the given survivor cleansed a totem, and holds that Totem for listeners to read.
 */
package org.evneno.deadbymoonlight.events.player.survivor;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.game.Totem;

public class TotemCleansedEvent extends PlayerEvent {
	private final Totem totem;
	
	public TotemCleansedEvent(Survivor survivor, Totem totem) {
		super(survivor);
		this.totem = totem;
	}
	
	public Totem getTotem() {
		return this.totem;
	}
}
