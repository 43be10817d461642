/*
 * Raised when a game finishes. The public final isForceful flag records whether the finish was
 * forced.
 */
package org.evneno.deadbymoonlight.events.world;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.Game;

public class GameFinishedEvent extends Event {
	
	public final boolean isForceful;

	public GameFinishedEvent(final Game game, final boolean isForceful) {
		super(game);
		this.isForceful = isForceful;
	}
	
}
