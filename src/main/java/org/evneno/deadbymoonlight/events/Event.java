package org.evneno.deadbymoonlight.events;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * The base of every event of the plugin.
 * An event is built, fired with run(), and then read: every method marked with {@link EventHandler}
 * that the game found on its components, perks and items receives it first.
 */
public abstract class Event {

	/**
	 * The Game that this Event happens in
	 */
	private final Game game;

	/**
	 * Constructor for use by sub classes
	 * @param game The Game that this Event happens in
	 */
	public Event(Game game) {
		this.game = game;
	}

	/**
	 * @return The Game that this Event happens in
	 */
	public final Game getGame() {
		return game;
	}

	/**
	 * @return The player this Event belongs to, or null when it belongs to no player (world events)
	 */
	public PerkUser getPerkUser() {
		// Only PlayerEvent subclasses carry a player. Any other event returns null, so callers
		// must check before use.
		return this instanceof PlayerEvent ? ((PlayerEvent) this).player : null;
	}

	/**
	 * Fires the Event: every listener of the Game runs before this returns.
	 * Nothing runs while the Game is not in progress.
	 */
	public void run() {
		// Listeners run before this returns, so their changes are readable right after run().
		// ModifiableEvent relies on this.
		game.runEvent(this);
	}
}
