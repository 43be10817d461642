// Stand-in for the Bukkit API (stubs/): data of a chest.
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;

public interface Chest extends Directional {
    enum Type {
        /**
         * Only SINGLE here; Bukkit also has LEFT and RIGHT.
         */
        SINGLE
    }

    Type getType();
}
