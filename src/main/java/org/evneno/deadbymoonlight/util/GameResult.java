/*
 * Outcome of a single game, tied to its Game. toString writes the 14 values in a fixed order as
 * one comma-separated line, leaving out the game. Unlike GameQueryResult, the gate-powered,
 * hatch-spawned and hatch-closed fields are booleans here.
 */
package org.evneno.deadbymoonlight.util;

import org.evneno.deadbymoonlight.game.Game;

public final class GameResult {
	private Game game;
	public final int survived;
	public final int sacrificed;
	public final int left;
	public final int generatorSpawned;
	public final int generatorToRepair;
	public final int generatorRepaired;
	public final boolean gatesPowered;
	public final int gateExit;
	public final int hatchExit;
	public final int killerLeftExit;
	public final boolean hatchSpawned;
	public final boolean hatchClosed;
	public final int chestSpawned;
	public final int chestOpened;


	public GameResult(Game game, int survived, int sacrificed, int left, int generatorSpawned, int generatorToRepair,
					  int generatorRepaired, boolean gatesPowered, int gateExit, int hatchExit, int killerLeftExit,
					  boolean hatchSpawned, boolean hatchClosed, int chestSpawned, int chestOpened) {
		this.game = game;
		this.survived = survived;
		this.sacrificed = sacrificed;
		this.left = left;
		this.generatorSpawned = generatorSpawned;
		this.generatorToRepair = generatorToRepair;
		this.generatorRepaired = generatorRepaired;
		this.gatesPowered = gatesPowered;
		this.gateExit = gateExit;
		this.hatchExit = hatchExit;
		this.killerLeftExit = killerLeftExit;
		this.hatchSpawned = hatchSpawned;
		this.hatchClosed = hatchClosed;
		this.chestSpawned = chestSpawned;
		this.chestOpened = chestOpened;
	}

	public final Game getGame() {
		return game;
	}

	@Override
	public String toString() {
		// The field order here sets the column order of the output. For example, 3 escaped, 1
		// sacrificed and 0 left begins "3,1,0,…". Reordering these fields changes the format for
		// anything that reads it.
		return survived + "," + sacrificed + "," + left + "," + generatorSpawned + "," + generatorToRepair
				+ "," + generatorRepaired + "," + bitToString(gatesPowered) + "," + gateExit + "," + hatchExit
				+ "," + killerLeftExit + "," + bitToString(hatchSpawned) + "," + bitToString(hatchClosed) +
				"," + chestSpawned + "," + chestOpened;
	}

	/**
	 * Booleans are written as upper-case TRUE or FALSE, not the lower-case form from
	 * Boolean.toString.
	 */
	private String bitToString(boolean value) {
		if(value) return "TRUE";
		return "FALSE";
	}
}
