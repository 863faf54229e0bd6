// Stand-in for the Bukkit API (stubs/): a short list of real entity names, living ones, a few that are not, and UNKNOWN.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(true),
    SKELETON(true),
    CREEPER(true),
    SPIDER(true),
    COW(true),
    PIG(true),
    SHEEP(true),
    PLAYER(true),
    ARROW(false),
    ITEM(false),
    MINECART(false),
    UNKNOWN(false);

    private final boolean alive;

    EntityType(boolean alive) {
        this.alive = alive;
    }

    public boolean isAlive() {
        return alive;
    }
}
