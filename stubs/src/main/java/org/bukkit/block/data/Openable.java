// Stand-in for the Bukkit API (stubs/): data of a block that opens.
package org.bukkit.block.data;

public interface Openable extends BlockData {
    boolean isOpen();

    void setOpen(boolean open);
}
