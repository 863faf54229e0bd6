// Stand-in for the Bukkit API (stubs/): a place in a world; OreLoot only hands it on to World.dropItemNaturally.
package org.bukkit;

public class Location {
}
