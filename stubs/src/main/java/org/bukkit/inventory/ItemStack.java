// Stand-in for the Bukkit API (stubs/).
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

    private final Material type;
    private final int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Prints TYPE xN; Bukkit's ItemStack prints ItemStack{TYPE x N}.
        return type + " x" + amount;
    }
}
