// Stand-in for the Bukkit API (stubs/): data of a block that is powered or not.
package org.bukkit.block.data;

public interface Powerable extends BlockData {

    /**
     * No isPowered here, unlike Bukkit.
     */
    void setPowered(boolean powered);
}
