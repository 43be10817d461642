/*
 * Raised when a generator is completed. It holds the generator and the list returned by its
 * getRepairing.
 */
package org.evneno.deadbymoonlight.events.world;

import java.util.ArrayList;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GeneratorCompletedEvent extends Event {

	public final Generator generator;
	
	private final ArrayList<Survivor> repairing;

	public GeneratorCompletedEvent(final Game game, final Generator generator) {
		super(game);
		this.generator = generator;
		this.repairing = generator.getRepairing();
	}

	public ArrayList<Survivor> getRepairing() {
		// Each call builds a new copy, so callers can change the result without touching the list
		// held here.
		return new ArrayList<>(repairing);
	}

}
