/*
 * Raised when a game's hatch spawns; it carries only the game.
 */
package org.evneno.deadbymoonlight.events.world;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.Game;

public class HatchSpawnedEvent extends Event {
	
	public HatchSpawnedEvent(final Game game) {
		super(game);
	}

}
