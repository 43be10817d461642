package org.evneno.deadbymoonlight.events;

import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * An Event carrying a single number that listeners can change.
 * The firing code reads the value after run(), so the changes of every listener add up.
 *
 * @param <T> The type of the number
 */
public abstract class ModifiableEvent<T extends Number> extends PlayerEvent {

	/**
	 * The current value; it is neither checked nor capped here, readers handle values out of range
	 */
	private T value;

	/**
	 * Constructor for use by sub classes
	 * @param player The player this Event belongs to
	 * @param startingValue The value before any listener changes it
	 */
	public ModifiableEvent(PerkUser player, T startingValue) {
		super(player);
		// Each listener sees the value left by the previous one. The value read after run() is the
		// last one set.
		this.value = startingValue;
	}

	/**
	 * @return The current value
	 */
	public T getValue() {
		return value;
	}

	/**
	 * @param value The new value
	 */
	public void setValue(T value) {
		// Nothing is checked here: null or any number is stored as given.
		this.value = value;
	}
}
