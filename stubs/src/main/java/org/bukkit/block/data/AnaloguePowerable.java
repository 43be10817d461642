// Stand-in for the Bukkit API (stubs/): data of a block with a power level.
package org.bukkit.block.data;

/**
 * No getPower or setPower here, unlike Bukkit.
 */
public interface AnaloguePowerable extends BlockData {
}
