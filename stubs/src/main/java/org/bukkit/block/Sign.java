// Stand-in for the Bukkit API (stubs/): the state of a sign block, with its four lines.
package org.bukkit.block;

/**
 * The lines are copied from the block; update writes them back.
 */
public class Sign extends BlockState {
    private final String[] lines;

    public Sign(Block block) {
        super(block);
        lines = block.getWorld().getStoredLines(block.getX(), block.getY(), block.getZ()).clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean update() {
        if (!super.update()) {
            return false;
        }
        Block b = getBlock();
        System.arraycopy(lines, 0, b.getWorld().getStoredLines(b.getX(), b.getY(), b.getZ()), 0, 4);
        return true;
    }
}
