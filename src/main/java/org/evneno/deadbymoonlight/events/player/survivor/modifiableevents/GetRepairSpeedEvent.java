/*
 * Carries the repair progress a survivor makes on a generator as a modifiable double starting at
 * NORMAL_REPAIR_AMOUNT, plus a playersDebuff flag.
 */
package org.evneno.deadbymoonlight.events.player.survivor.modifiableevents;

import org.evneno.deadbymoonlight.events.ModifiableEvent;
import org.evneno.deadbymoonlight.game.Generator;
import org.evneno.deadbymoonlight.game.Survivor;

public final class GetRepairSpeedEvent extends ModifiableEvent<Double> {

	static final double NORMAL_REPAIR_AMOUNT = 0.1125;

	/**
	 * Starts true and is changed only through setPlayersDebuff. This class stores it but never
	 * reads it.
	 */
	private boolean playersDebuff = true;
	private final Generator generator;

	public GetRepairSpeedEvent(final Survivor survivor, final Generator generator) {
		super(survivor, NORMAL_REPAIR_AMOUNT);
		this.generator = generator;
	}

	public boolean getPlayersDebuff() {
		return playersDebuff;
	}

	public void setPlayersDebuff(final boolean value) {
		playersDebuff = value;
	}

	public Generator getGenerator() {
		return generator;
	}

}
