// Stand-in for the Bukkit API (stubs/): a short list of real material names, enough for OreLoot's jobs.
package org.bukkit;

public enum Material {
    STONE(true, true),
    COBBLESTONE(true, true),
    DIRT(true, true),
    GRASS_BLOCK(true, true),
    OAK_LOG(true, true),
    COAL_ORE(true, true),
    IRON_ORE(true, true),
    GOLD_ORE(true, true),
    DIAMOND_ORE(true, true),
    WATER(true, false),
    LAVA(true, false),
    DIAMOND(false, true),
    EMERALD(false, true),
    COAL(false, true),
    IRON_INGOT(false, true),
    GOLD_INGOT(false, true),
    STICK(false, true),
    BONE(false, true),
    ROTTEN_FLESH(false, true),
    GUNPOWDER(false, true);

    private final boolean block;
    private final boolean item;

    Material(boolean block, boolean item) {
        this.block = block;
        this.item = item;
    }

    public boolean isBlock() {
        return block;
    }

    public boolean isItem() {
        return item;
    }
}
