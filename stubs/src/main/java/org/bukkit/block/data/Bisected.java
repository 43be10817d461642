// Stand-in for the Bukkit API (stubs/): data of a block made of a top and a bottom half.
package org.bukkit.block.data;

/**
 * No getHalf or setHalf here, unlike Bukkit.
 */
public interface Bisected extends BlockData {
}
