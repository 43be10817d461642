/*
 * Immutable holder of a location together with the material and block data given for it.
 */
package org.evneno.deadbymoonlight.util;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public final class BlockBackup {
	public final Location location;
	public final Material material;
	public final BlockData blockData;

	public BlockBackup(Location l, Material m, BlockData bd) {
		location = l;
		material = m;
		blockData = bd;
	}
}
