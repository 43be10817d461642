// Stand-in for the Bukkit API (stubs/): data of a slab.
package org.bukkit.block.data.type;

import org.bukkit.block.data.BlockData;

public interface Slab extends BlockData {
    enum Type {
        /**
         * Only BOTTOM here; Bukkit also has TOP and DOUBLE.
         */
        BOTTOM
    }

    Type getType();
}
