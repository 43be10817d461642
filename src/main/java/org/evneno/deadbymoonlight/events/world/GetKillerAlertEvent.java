/*
 * Raised for a killer alert with a reason, and optionally a survivor. Listeners can cancel it
 * through cancel, and nothing here clears the cancelled flag once it is set.
 */
package org.evneno.deadbymoonlight.events.world;

import org.evneno.deadbymoonlight.events.Event;
import org.evneno.deadbymoonlight.game.Game;
import org.evneno.deadbymoonlight.game.Survivor;
import org.evneno.deadbymoonlight.util.KillerAlertReason;

public final class GetKillerAlertEvent extends Event {
	
	public final KillerAlertReason reason;
	/**
	 * Stays null when the two-argument constructor is used, so getSurvivor may return null.
	 */
	private Survivor survivor = null;
	private boolean isCancelled = false;
	
	public GetKillerAlertEvent(final Game game, final KillerAlertReason reason) {
		super(game);
		this.reason = reason;
	}
	
	public GetKillerAlertEvent(final Game game, final KillerAlertReason reason, final Survivor survivor) {
		super(game);
		this.reason = reason;
		this.survivor = survivor;
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}
	
	public void cancel() {
		this.isCancelled = true;
	}
	
	public Survivor getSurvivor() {
		return survivor;
	}

}
