// Stand-in for the Bukkit API (stubs/): the data of a block: its material and the state its kind has.
package org.bukkit.block.data;

import org.bukkit.Material;

public interface BlockData extends Cloneable {
    Material getMaterial();

    BlockData clone();
}
