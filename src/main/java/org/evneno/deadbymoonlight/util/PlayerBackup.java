/*
 * Snapshot of an online player's location, inventory, game mode, experience, health, food and
 * saturation, taken in the constructor. restore writes the values back to the player with the same
 * UUID. Both look the player up with Bukkit.getPlayer, so both expect that player to be online at
 * the time.
 */
package org.evneno.deadbymoonlight.util;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PlayerBackup
{
	public final UUID uuid;
	public final Location location;
	public final ItemStack[] itemStacks;
	public final GameMode gameMode;
	public final float xp;
	public final int level;
	public final double health;
	public final int foodLevel;
	public final float saturation;

	public PlayerBackup(UUID uuid)
	{
		this.uuid = uuid;
		Player p = Bukkit.getPlayer(uuid);
		location = p.getLocation();
		itemStacks = p.getInventory().getContents();
		gameMode = p.getGameMode();
		xp = p.getExp();
		level = p.getLevel();
		// Health is capped at 20, so a player with 26 health is saved, and later restored, at 20.
		health = p.getHealth() > 20 ? 20 : p.getHealth();
		foodLevel = p.getFoodLevel();
		saturation = p.getSaturation();
	}

	public void restore()
	{
		Player player = Bukkit.getPlayer(uuid);
		//noinspection ConstantConditions
		player.teleport(location);
		// The inventory is restored from the array captured in the constructor.
		player.getInventory().setContents(itemStacks);
		player.setGameMode(gameMode);
		player.setExp(xp);
		player.setLevel(level);
		player.setHealth(health);
		player.setFoodLevel(foodLevel);
		player.setSaturation(saturation);
	}
}
