/*
 * Raised for a game's end-game collapse; it carries only the game.
 */
package org.evneno.deadbymoonlight.events.world;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.Game;

public class EndGameCollapseEvent extends Event {
	
	public EndGameCollapseEvent(final Game game) {
		super(game);
	}
	
}
