// Stand-in for the Bukkit API (stubs/).
package org.bukkit.event.block;

import org.bukkit.block.Block;

public class BlockBreakEvent {

    private final Block block;
    private boolean dropItems = true;

    /**
     * No player is taken here; Bukkit's BlockBreakEvent also carries the player who broke the
     * block.
     */
    public BlockBreakEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    public boolean isDropItems() {
        return dropItems;
    }
}
