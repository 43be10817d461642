/*
 * Raised when a game starts. It carries the game and a public final GameStartReason saying why.
 */
package org.evneno.deadbymoonlight.events.world;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.util.GameStartReason;

public class GameStartedEvent extends Event {
	
	public final GameStartReason reason;

	public GameStartedEvent(final Game game, final GameStartReason reason) {
		super(game);
		this.reason = reason;
	}

}
