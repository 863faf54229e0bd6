// Stand-in for the Bukkit API (stubs/): a world prints each item dropped in it and keeps it for tests to read.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.generator.WorldInfo;
import org.bukkit.inventory.ItemStack;

public class World implements WorldInfo {

    private final String name;
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
        System.out.println("Dropped " + item + " in " + name);
    }

    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
