/*
 * Adds configured extra drops when a block breaks or an entity dies. Each handler takes the world
 * name and the upper-case type name, fetches that pair's DropSetting list from the manager, rolls
 * each entry's chance and spawns item stacks at the block or entity location. The manager's
 * vanilla whitelist then decides whether normal drops are removed, and pairs with no settings keep
 * them.
 */
package veldevik.oreloot.oreLoot;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

import veldevik.oreloot.oreLoot.storage.DropDataManager;
import veldevik.oreloot.oreLoot.storage.DropSetting;

public class DropListener implements Listener {

    private final DropDataManager manager;

    public DropListener(DropDataManager manager) {
        this.manager = manager;
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        World world = event.getBlock().getWorld();
        String worldName = world.getName();
        String blockName = event.getBlock().getType().name();

        List<DropSetting> drops = manager.getDrops(worldName, blockName);
        if (drops.isEmpty()) return;

        for (DropSetting drop : drops) {
            Material itemMat;
            try {
                // Item names are matched case-insensitively against Material constants, and an
                // unknown name skips that entry entirely.
                itemMat = Material.valueOf(drop.getItem().toUpperCase());
            } catch (IllegalArgumentException e) {
                continue;
            }

            double chance = drop.getChance();
            // Math.random() is in [0,1), so the roll runs from 0 up to under 100; a chance of 20
            // passes about one roll in five, and 100 or more always passes.
            if (Math.random() * 100 <= chance) {
                ItemStack item = new ItemStack(itemMat, drop.getAmount());
                event.getBlock().getWorld().dropItemNaturally(event.getBlock().getLocation(), item);
            }

            // The whitelist is checked with the upper-case Material name built above.
            if (!manager.isVanillaDropAllowed(worldName, blockName)) {
                event.setDropItems(false); // entfernt den Vanilla-Drop
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        Entity entity = event.getEntity();
        World world = entity.getWorld();
        String worldName = world.getName();
        String entityName = entity.getType().name();

        List<DropSetting> drops = manager.getEntityDrops(worldName, entityName);
        if (drops.isEmpty()) return;

        for (DropSetting drop : drops) {
            Material itemMat;
            try {
                itemMat = Material.valueOf(drop.getItem().toUpperCase());
            } catch (IllegalArgumentException e) {
                continue;
            }

            double chance = drop.getChance();
            if (Math.random() * 100 <= chance) {
                ItemStack item = new ItemStack(itemMat, drop.getAmount());
                world.dropItemNaturally(entity.getLocation(), item);
            }
        }

        // Clearing the event's drop list removes only vanilla drops, since the custom items were
        // already spawned into the world.
        if (!manager.isVanillaEntityDropAllowed(worldName, entityName)) {
            event.getDrops().clear(); // verhindert normale Vanilla-Drops
        }
    }


}
