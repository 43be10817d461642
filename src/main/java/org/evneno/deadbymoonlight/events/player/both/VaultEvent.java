package org.evneno.deadbymoonlight.events.player.both;

import org.bukkit.block.Block;
import org.evneno.deadbymoonlight.events.player.PlayerEvent;
import org.evneno.deadbymoonlight.game.PerkUser;

/**
 * Fired when a Killer or Survivor vaults a Pallet or Window
 *
 */
public final class VaultEvent extends PlayerEvent {
	
	/**
	 * Whether or not the Killer or Survivor vaulted quickly
	 */
	public final boolean fast;
	
	/**
	 * The Pallet or Windowsill that was vaulted 
	 */
	public final Block block;


	/**
	 * Constructor for use by the core plugin
	 * @param player The player that vaulted
	 * @param fast If the player vaulted fast
	 * @param block The block that was vaulted
	 */
	public VaultEvent(PerkUser player, boolean fast, Block block) {
		// Player may be a Killer or a Survivor, since any PerkUser is accepted.
		super(player);
		this.fast = fast;
		// The block is stored as passed and may be a Pallet or a window.
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}

	public boolean isFast() {
		return fast;
	}
}
