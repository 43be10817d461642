/*
 * Statistics added up over many games, with percentage getters and a coloured multi-line report.
 * Each getter multiplies by 1.0 so the division is done in floating point. A zero denominator
 * therefore gives NaN or Infinity instead of throwing. toString calls every getter and formats the
 * results with doubleToString.
 */
package org.evneno.deadbymoonlight.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.bukkit.ChatColor;

public final class GameQueryResult {
	public final int gamesPlayed;
	public final int survived, sacrificed, left;
	public final int generatorSpawned, generatorToRepair, generatorRepaired;
	public final int gatesPowered, gateExit, hatchExit, killerLeftExit;
	public final int hatchSpawned, hatchClosed;
	public final int chestSpawned, chestOpened;

	public GameQueryResult(int gamesPlayed, int survived, int sacrificed, int left, int generatorSpawned, int generatorToRepair, int generatorRepaired, int gatesPowered, int gateExit, int hatchExit, int killerLeftExit, int hatchSpawned, int hatchClosed, int chestSpawned, int chestOpened) {
		this.gamesPlayed = gamesPlayed;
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

	public double getDeathPercent() {
		// Example: 3 sacrificed and 1 survived gives 3.0 / 4 * 100 = 75.0. Disconnected players
		// are left out of this ratio.
		return sacrificed*1.0/(survived + sacrificed)*100;
	}

	public double getDisconnectPercent() {
		// Disconnects count against all outcomes. For example, 1 left out of 4 + 0 + 1 gives 20.0.
		return left / ((survived + sacrificed + left)*1.0)*100;
	}

	public double getGeneratorRepairPercent() {
		// The base is the generators that needed repair, not the ones that were spawned.
		return generatorRepaired*1.0 / generatorToRepair * 100;
	}

	public double getGatePoweredPercent() {
		// Powered gates per game played. When gates power at most once per game, this reads as the
		// share of games.
		return gatesPowered * 1.0 / gamesPlayed * 100;
	}

	public double getGateEscapePercent() {
		// Escapes caused by the killer leaving are removed from the base. With 10 survived, 2
		// killer-left escapes and 6 gate exits, the result is 6.0 / 8 * 100 = 75.0.
		return gateExit * 1.0 / (survived - killerLeftExit) * 100;
	}

	public double getHatchEscapePercent() {
		return hatchExit * 1.0 / (survived - killerLeftExit) * 100;
	}

	public double getHatchClosedPercent() {
		return hatchClosed * 1.0 / hatchSpawned * 100;
	}

	public double getChestOpenedPercent() {
		return chestOpened * 1.0 / chestSpawned * 100;
	}

	private String intToString(int x) {
		// The trailing RESET keeps the following text from also being bold.
		return ChatColor.BOLD + "" + x + ChatColor.RESET;
	}

	private String doubleToString(double x) {
		// UK symbols fix '.' as the decimal mark and ',' for grouping whatever the server locale
		// is, and at most three decimals are kept. For example, 1234.5678 becomes "1,234.568".
		DecimalFormat decimalFormat = new DecimalFormat("#,###.###", new DecimalFormatSymbols(Locale.UK));
		return ChatColor.BOLD + "" + decimalFormat.format(x) + "%" + ChatColor.RESET;
	}

	@Override
	public String toString() {
		return ChatColor.LIGHT_PURPLE + "Trials played: " + intToString(gamesPlayed) + "\n" +

				ChatColor.YELLOW + ChatColor.BOLD +"Survivor Statistics:\n" + ChatColor.RESET
				+ "Escaped: " + intToString(survived) +  "\n"
				+ "Sacrificed: " + intToString(sacrificed) + "\n"
				+ "Disconnected: " + intToString(left) + "\n"
				+ "Survirors die " + doubleToString(getDeathPercent()) + " of the time.\n"
				+ "Survivors leave " + doubleToString(getDisconnectPercent()) + " of the time.\n"
				+ ChatColor.AQUA + ChatColor.BOLD + "Generator Statistics:\n" + ChatColor.RESET
				+ "Spawned: " + intToString(generatorSpawned) + "\n"
				+ "Needed to repair: " + intToString(generatorToRepair) + "\n"
				+ "Repaired: " + intToString(generatorRepaired) + "\n"
				+ doubleToString(getGeneratorRepairPercent()) + " of the required Generators were repaired.\n"
				+ ChatColor.GREEN + ChatColor.BOLD + "Escape Statistics:\n" + ChatColor.RESET
				+ "The Exit Gates were powered " + intToString(gatesPowered) + " times, "
					+ doubleToString(getGatePoweredPercent()) + " on average.\n"
				+ intToString(gateExit) + " Exit Gate escapes, and " + intToString(hatchExit) + " Hatch escapes. "
					+ intToString(killerLeftExit) + " Survivors escaped due to the Killer going missing.\n"
				+ "Exit Gate escapes: " + doubleToString(getGateEscapePercent()) + " Hatch escapes: "
					+ doubleToString(getHatchEscapePercent()) + "\n"
				+ ChatColor.GRAY + ChatColor.BOLD + "Hatch Statistics:\n" + ChatColor.RESET
				+ "Spawned: " + intToString(hatchSpawned) + "\n"
				+ "Closed: " + intToString(hatchClosed) + "\n"
				+ "The Hatch is closed " + doubleToString(getHatchClosedPercent()) + " of the time.\n"
				+ ChatColor.GOLD + ChatColor.BOLD + "Chest Statistics:\n" + ChatColor.RESET
				+ "Spawned: " + intToString(chestSpawned) + "\n"
				+ "Opened: " + intToString(chestOpened) + "\n"
				+ "The Chests are opened " + doubleToString(getChestOpenedPercent()) + " of the time.";
	}
}
