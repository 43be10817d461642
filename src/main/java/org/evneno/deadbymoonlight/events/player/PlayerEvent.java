package org.evneno.deadbymoonlight.events.player;

import java.util.Objects;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * An Event "belonging" to a Player
 *
 */
abstract public class PlayerEvent extends Event {
	
	/**
	 * The Player that this Event belongs to
	 */
	public final PerkUser player;
	
	/**
	 * Constructor for use by sub classes
	 * @param player
	 */
	public PlayerEvent(PerkUser player) {
		// player.getGame() is read before the null check below, so a null player fails with a
		// NullPointerException here, not with the requireNonNull message.
		super(player.getGame());
		this.player = Objects.requireNonNull(player);
	}
}
