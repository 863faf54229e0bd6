/*
 * Runs a `/drop` admin command that configures extra item drops for blocks and entities, per
 * world, and switches vanilla drops on or off. `onCommand` checks the permission, then dispatches
 * on the first argument. Each subcommand checks its world, item, block or entity names against the
 * loaded Bukkit worlds and the `Material`/`EntityType` enums before it reads or changes settings
 * through the shared `DropDataManager`. The amount and chance subcommands edit `DropSetting`
 * objects in place and then call `saveData`. The vanilla subcommand calls `saveData` after its
 * setters. The add and remove subcommands only call the manager's add/remove methods.
 * `onTabComplete` suggests words by argument position, sometimes from the drops already configured
 * in the sender's current world.
 */
package veldevik.oreloot.oreLoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.EntityType;
import org.bukkit.generator.WorldInfo;

import veldevik.oreloot.oreLoot.storage.DropDataManager;
import veldevik.oreloot.oreLoot.storage.DropSetting;

/**
 * Acts as both executor and tab completer for the same command. Both paths read the one manager,
 * so suggestions for existing items reflect whatever drops are configured at the moment the player
 * is typing.
 */
public class DropCommand implements CommandExecutor, TabCompleter {

    /**
     * Shared drop store. The amount and chance edits change `DropSetting` objects returned by
     * `getDrops`/`getEntityDrops` and then call `saveData`, so they only take effect if those are
     * the same objects the manager keeps.
     */
    private final DropDataManager manager;

    public DropCommand(DropDataManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission check runs before any argument handling, so even help and reload are
        // refused without it.
        if (!sender.hasPermission("drops.use")) {
            sender.sendMessage("§cYou do not have permission to use this command.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("§cUse §e/drop help §cfor a list of available commands.");
            return true;
        }

        // Only the subcommand word is lower-cased here; each branch normalizes its own arguments,
        // upper-casing material and entity names but keeping world names as typed.
        String sub = args[0].toLowerCase();
        switch (sub) {
            // Needs at least type, target and item. Chance defaults to 100.0 and world to the
            // sender's world. Example: `/drop add block stone diamond` has 4 args, so chance is
            // 100.0 and the world is the player's current one.
            case "add": {
                if (args.length < 4) {
                    sender.sendMessage("§cUsage:");
                    sender.sendMessage("§e/drop add block <block> <item> [chance] <world>");
                    sender.sendMessage("§e/drop add entity <entity> <item> [chance] <world>");
                    return true;
                }
                String type = args[1].toLowerCase();
                // Upper-casing matters because `Material.valueOf` and `EntityType.valueOf` match
                // constant names exactly, so "stone" becomes "STONE" before validation and
                // storage.
                String target = args[2].toUpperCase();
                String item = args[3].toUpperCase();
                // Arguments are positional, so a world can only be given as the sixth word, after
                // an explicit chance. Example: `/drop add block stone diamond 2.5 world_nether`
                // gives chance 2.5 in world_nether.
                double chance = (args.length >= 5) ? parseChance(args[4]) : 100.0;
                // NaN is the marker `parseChance` uses for text it cannot parse, such as "abc".
                // The literal text "NaN" also parses to NaN and is rejected the same way.
                if (Double.isNaN(chance)) {
                    sender.sendMessage("§cInvalid chance: §e" + args[4]);
                    return true;
                }
                // The world name keeps its original case because it is looked up by name through
                // Bukkit, not through an enum.
                String world = (args.length >= 6) ? args[5] : getDefaultWorld(sender);

                // Checks run in the order world, item, then target, and only the first failure is
                // reported before returning.
                if (!isValidWorld(world)) {
                    sender.sendMessage("§cWorld §e" + world + " §cdoes not exist.");
                    return true;
                }
                // Any `Material` constant is accepted as the dropped item, block materials
                // included, since `isValidMaterial` only tests that the name exists.
                if (!isValidMaterial(item)) {
                    sender.sendMessage("§cInvalid item: §e" + item);
                    return true;
                }

                // The arrow-form switch has no fall-through; after it, the `break` below ends the
                // outer `add` case and reaches the final return true.
                switch (type) {
                    case "block" -> {
                        if (!isValidBlock(target)) {
                            sender.sendMessage("§cInvalid block: §e" + target);
                            return true;
                        }
                        // Each add builds a new `DropSetting` with amount 1 and the final flag
                        // false. Whether a second add of the same item for the same target
                        // replaces or appends is decided inside `addDrop`.
                        manager.addDrop(world, target, new DropSetting(item, chance, 1, false));
                        sender.sendMessage("§aBlock drop added: §e" + item + " §7for §e" + target + " §7in §e" + world + " §7with §e" + chance + "% chance");
                    }
                    case "entity" -> {
                        if (!isValidEntity(target)) {
                            sender.sendMessage("§cInvalid entity: §e" + target);
                            return true;
                        }
                        manager.addEntityDrop(world, target, new DropSetting(item, chance, 1, false));
                        sender.sendMessage("§aEntity drop added: §e" + item + " §7for §e" + target + " §7in §e" + world + " §7with §e" + chance + "% chance");
                    }
                    // Any second word other than block or entity lands here, after world and item
                    // have already passed validation.
                    default -> sender.sendMessage("§cUnknown type: §e" + type + "§c. Use §eblock §cor §eentity§c.");
                }
            }
            break;
            // Four shapes share this branch. Block and entity removal need 3 args, while the item
            // forms need 5 because of the extra block/entity word and the item name.
            case "remove": {
                if (args.length < 3) {
                    sender.sendMessage("§cUsage:");
                    sender.sendMessage("§e/drop remove block <block> [world]");
                    sender.sendMessage("§e/drop remove entity <entity> [world]");
                    sender.sendMessage("§e/drop remove item block <block> <item> [world]");
                    sender.sendMessage("§e/drop remove item entity <entity> <item> [world]");
                    return true;
                }

                String subType = args[1].toLowerCase();

                // Removes every drop configured for one block in one world; the world defaults to
                // the sender's world when the fourth word is absent.
                if (subType.equals("block") && args.length >= 3) {
                    String block = args[2].toUpperCase();
                    String targetWorld = args.length >= 4 ? args[3] : getDefaultWorld(sender);
                    // The block and world checks are combined, so the message cannot say which of
                    // the two was wrong.
                    if (!isValidBlock(block) || !isValidWorld(targetWorld)) {
                        sender.sendMessage("§cInvalid block or world.");
                        return true;
                    }
                    manager.removeBlock(targetWorld, block);
                    sender.sendMessage("§cAll drops for block §e" + block + " §cin §e" + targetWorld + " §chave been removed.");
                    return true;
                }
                else if (subType.equals("entity") && args.length >= 3) {
                    String entity = args[2].toUpperCase();
                    String targetWorld = args.length >= 4 ? args[3] : getDefaultWorld(sender);
                    if (!isValidEntity(entity) || !isValidWorld(targetWorld)) {
                        sender.sendMessage("§cInvalid entity or world.");
                        return true;
                    }
                    manager.removeEntity(targetWorld, entity);
                    sender.sendMessage("§cAll drops for entity §e" + entity + " §cin §e" + targetWorld + " §chave been removed.");
                    return true;
                }
                else if (subType.equals("item") && args.length >= 5 && args[2].equalsIgnoreCase("block")) {
                    String block = args[3].toUpperCase();
                    String removeItem = args[4].toUpperCase();
                    String targetWorld = args.length >= 6 ? args[5] : getDefaultWorld(sender);
                    if (!isValidBlock(block) || !isValidWorld(targetWorld)) {
                        sender.sendMessage("§cInvalid block or world.");
                        return true;
                    }
                    List<DropSetting> drops = manager.getDrops(targetWorld, block);
                    // The comparison ignores case, so a stored "diamond" matches the upper-cased
                    // "DIAMOND" typed by the user.
                    boolean found = drops.stream().anyMatch(d -> d.getItem().equalsIgnoreCase(removeItem));
                    if (!found) {
                        sender.sendMessage("§cDrop §e" + removeItem + " §cfor block §e" + block + " §cin §e" + targetWorld + " §cwas not found.");
                        return true;
                    }
                    manager.removeItem(targetWorld, block, removeItem);
                    sender.sendMessage("§cDrop §e" + removeItem + " §cfor block §e" + block + " §cin §e" + targetWorld + " §chas been removed.");
                    return true;
                }
                else if (subType.equals("item") && args.length >= 5 && args[2].equalsIgnoreCase("entity")) {
                    String entity = args[3].toUpperCase();
                    String removeItem = args[4].toUpperCase();
                    String targetWorld = args.length >= 6 ? args[5] : getDefaultWorld(sender);
                    if (!isValidEntity(entity) || !isValidWorld(targetWorld)) {
                        sender.sendMessage("§cInvalid entity or world.");
                        return true;
                    }
                    List<DropSetting> drops = manager.getEntityDrops(targetWorld, entity);
                    boolean found = drops.stream().anyMatch(d -> d.getItem().equalsIgnoreCase(removeItem));
                    if (!found) {
                        sender.sendMessage("§cDrop §e" + removeItem + " §cfor entity §e" + entity + " §cin §e" + targetWorld + " §cwas not found.");
                        return true;
                    }
                    manager.removeEntityItem(targetWorld, entity, removeItem);
                    sender.sendMessage("§cDrop §e" + removeItem + " §cfor entity §e" + entity + " §cin §e" + targetWorld + " §chas been removed.");
                    return true;
                }
                else {
                    sender.sendMessage("§cUnknown remove type or invalid arguments.");
                }
            }
            break;
            // Needs type, target, item and an amount word. "random" turns on the random flag with
            // an amount of 3; a number sets a fixed amount and turns the random flag off.
            case "amount": {
                if (args.length < 5) {
                    sender.sendMessage("§cUsage:");
                    sender.sendMessage("§e/drop amount block <block> <item> <amount|random> <world>");
                    sender.sendMessage("§e/drop amount entity <entity> <item> <amount|random> <world>");
                    return true;
                }
                String type = args[1].toLowerCase();
                String target = args[2].toUpperCase();
                String item = args[3].toUpperCase();
                // Lower-cased so "RANDOM" and "Random" are recognized as the random keyword;
                // numeric text is unaffected.
                String amountArg = args[4].toLowerCase();
                String world = (args.length >= 6) ? args[5] : getDefaultWorld(sender);

                if (!isValidWorld(world)) {
                    sender.sendMessage("§cInvalid world: §e" + world);
                    return true;
                }
                if (!isValidMaterial(item)) {
                    sender.sendMessage("§cInvalid item: §e" + item);
                    return true;
                }

                switch (type) {
                    case "block" -> {
                        if (!isValidBlock(target)) {
                            sender.sendMessage("§cInvalid block: §e" + target);
                            return true;
                        }
                        // The loop edits only the first `DropSetting` whose item matches and then
                        // breaks, so if a list holds the same item twice, only the earlier one
                        // changes.
                        List<DropSetting> drops = manager.getDrops(world, target);
                        boolean found = false;
                        for (DropSetting drop : drops) {
                            if (!drop.getItem().equalsIgnoreCase(item)) continue;
                            found = true;
                            // Random mode stores 3 as the amount, which is why the message reads
                            // 1–3. The list output shows random drops as "1–" followed by
                            // `getMaxAmount()`.
                            if (amountArg.equals("random")) {
                                drop.setRandomAmount(true);
                                drop.setAmount(3);
                                sender.sendMessage("§aDrop §e" + item + " §7for block §e" + target + " §7in §e" + world + " §7is now random (1–3).");
                            } else {
                                try {
                                    // Example: "5" sets a fixed amount of 5, while "2.5" or "five"
                                    // throws `NumberFormatException` and only the error message is
                                    // sent.
                                    int amount = Integer.parseInt(amountArg);
                                    drop.setAmount(amount);
                                    drop.setRandomAmount(false);
                                    sender.sendMessage("§aDrop §e" + item + " §7for block §e" + target + " §7in §e" + world + " §7now gives §e" + amount + " §aitems.");
                                } catch (NumberFormatException e) {
                                    sender.sendMessage("§cInvalid amount: §e" + amountArg);
                                }
                            }
                            // The change was made directly on the `DropSetting`, so this call is
                            // what hands it to storage; without it the edit would not persist.
                            manager.saveData();
                            break;
                        }
                        if (!found) {
                            sender.sendMessage("§cDrop §e" + item + " §cfor block §e" + target + " §cin §e" + world + " §cwas not found.");
                        }
                    }
                    // Same as the block form above, but searches the entity drop lists.
                    case "entity" -> {
                        if (!isValidEntity(target)) {
                            sender.sendMessage("§cInvalid entity: §e" + target);
                            return true;
                        }
                        List<DropSetting> drops = manager.getEntityDrops(world, target);
                        boolean found = false;
                        for (DropSetting drop : drops) {
                            if (!drop.getItem().equalsIgnoreCase(item)) continue;
                            found = true;
                            if (amountArg.equals("random")) {
                                drop.setRandomAmount(true);
                                drop.setAmount(3);
                                sender.sendMessage("§aDrop §e" + item + " §7for entity §e" + target + " §7in §e" + world + " §7is now random (1–3).");
                            } else {
                                try {
                                    int amount = Integer.parseInt(amountArg);
                                    drop.setAmount(amount);
                                    drop.setRandomAmount(false);
                                    sender.sendMessage("§aDrop §e" + item + " §7for entity §e" + target + " §7in §e" + world + " §7now gives §e" + amount + " §aitems.");
                                } catch (NumberFormatException e) {
                                    sender.sendMessage("§cInvalid amount: §e" + amountArg);
                                }
                            }
                            manager.saveData();
                            break;
                        }
                        if (!found) {
                            sender.sendMessage("§cDrop §e" + item + " §cfor entity §e" + target + " §cin §e" + world + " §cwas not found.");
                        }
                    }
                    default -> sender.sendMessage("§cUnknown type: §e" + type + "§c. Use §eblock §cor §eentity§c.");
                }
            }
            break;
            // Needs only the type. The world defaults to the sender's world, and the keyword "all"
            // prints every world.
            case "list": {
                if (args.length < 2) {
                    sender.sendMessage("§cUsage:");
                    sender.sendMessage("§e/drop list block <world|all>");
                    sender.sendMessage("§e/drop list entity <world|all>");
                    return true;
                }

                String type = args[1].toLowerCase();
                // The target keeps its case for the world lookup. "all" is compared ignoring case,
                // so a world actually named "all" or "ALL" is always treated as the keyword.
                String target = args.length >= 3 ? args[2] : getDefaultWorld(sender);

                // The type is checked before the world, so `/drop list foo all` reports the bad
                // type.
                if (!type.equals("block") && !type.equals("entity")) {
                    sender.sendMessage("§cInvalid type: §e" + type + "§c. Use §eblock §cor §eentity§c.");
                    return true;
                }

                if (target.equalsIgnoreCase("all")) {
                    if (type.equals("block")) {
                        // The map nests world name, then block name, then that block's drop list;
                        // this branch walks all three levels.
                        Map<String, Map<String, List<DropSetting>>> allDrops = manager.getDropMap();
                        // Only the outer map is tested for emptiness, so a world entry whose inner
                        // map is empty still prints its World header with nothing beneath it.
                        if (allDrops.isEmpty()) {
                            sender.sendMessage("§7No block drops have been configured.");
                            return true;
                        }

                        sender.sendMessage("§6All configured block drops:");
                        for (Map.Entry<String, Map<String, List<DropSetting>>> worldEntry : allDrops.entrySet()) {
                            String world = worldEntry.getKey();
                            Map<String, List<DropSetting>> blockMap = worldEntry.getValue();

                            sender.sendMessage("§bWorld: §e" + world);
                            for (Map.Entry<String, List<DropSetting>> blockEntry : blockMap.entrySet()) {
                                String block = blockEntry.getKey();
                                List<DropSetting> drops = blockEntry.getValue();

                                sender.sendMessage(" §7Block: §a" + block);
                                for (DropSetting drop : drops) {
                                    // Random drops show a range from 1 to `getMaxAmount()`, for
                                    // example "1–3"; fixed drops show `getAmount()` alone.
                                    String amountText = drop.isRandomAmount()
                                            ? "§7Amount: §e1–" + drop.getMaxAmount()
                                            : "§7Amount: §e" + drop.getAmount();
                                    sender.sendMessage("   §e- " + drop.getItem() + " §7(Chance: §e" + drop.getChance() + "%§7, " + amountText + "§7)");
                                }
                            }
                        }
                    } else { // entity
                        // Same three-level walk as the block branch, over the entity drop map.
                        Map<String, Map<String, List<DropSetting>>> allDrops = manager.getEntityDropMap();
                        if (allDrops.isEmpty()) {
                            sender.sendMessage("§7No entity drops have been configured.");
                            return true;
                        }

                        sender.sendMessage("§6All configured entity drops:");
                        for (Map.Entry<String, Map<String, List<DropSetting>>> worldEntry : allDrops.entrySet()) {
                            String world = worldEntry.getKey();
                            Map<String, List<DropSetting>> entityMap = worldEntry.getValue();

                            sender.sendMessage("§bWorld: §e" + world);
                            for (Map.Entry<String, List<DropSetting>> entityEntry : entityMap.entrySet()) {
                                String entity = entityEntry.getKey();
                                List<DropSetting> drops = entityEntry.getValue();

                                sender.sendMessage(" §7Entity: §a" + entity);
                                for (DropSetting drop : drops) {
                                    String amountText = drop.isRandomAmount()
                                            ? "§7Amount: §e1–" + drop.getMaxAmount()
                                            : "§7Amount: §e" + drop.getAmount();
                                    sender.sendMessage("   §e- " + drop.getItem() + " §7(Chance: §e" + drop.getChance() + "%§7, " + amountText + "§7)");
                                }
                            }
                        }
                    }
                } else {
                    // Handle single world display
                    if (!isValidWorld(target)) {
                        sender.sendMessage("§cWorld §e" + target + " §cdoes not exist.");
                        return true;
                    }

                    // The world is validated first so that a mistyped name reports that the world
                    // does not exist, rather than that no drops are configured.
                    if (type.equals("block")) {
                        // `get` returns null when the world has no entry at all, which is why both
                        // null and empty are treated as "no drops".
                        Map<String, List<DropSetting>> worldDrops = manager.getDropMap().get(target);
                        if (worldDrops == null || worldDrops.isEmpty()) {
                            sender.sendMessage("§7No block drops configured in §e" + target);
                            return true;
                        }

                        sender.sendMessage("§6Configured block drops in §e" + target + "§6:");
                        for (var entry : worldDrops.entrySet()) {
                            String block = entry.getKey();
                            List<DropSetting> drops = entry.getValue();

                            sender.sendMessage("§eBlock: §b" + block);
                            for (DropSetting drop : drops) {
                                String amountText = drop.isRandomAmount()
                                        ? "§7Amount: §e1–" + drop.getMaxAmount()
                                        : "§7Amount: §e" + drop.getAmount();
                                sender.sendMessage("§7 - §a" + drop.getItem() + " §7(Chance: §e" + drop.getChance() + "%§7, " + amountText + "§7)");
                            }
                        }
                    } else { // entity
                        // Same single-world lookup for entities, with the same null-or-empty rule.
                        Map<String, List<DropSetting>> worldDrops = manager.getEntityDropMap().get(target);
                        if (worldDrops == null || worldDrops.isEmpty()) {
                            sender.sendMessage("§7No entity drops configured in §e" + target);
                            return true;
                        }

                        sender.sendMessage("§6Configured entity drops in §e" + target + "§6:");
                        for (var entry : worldDrops.entrySet()) {
                            String entity = entry.getKey();
                            List<DropSetting> drops = entry.getValue();

                            sender.sendMessage("§eEntity: §b" + entity);
                            for (DropSetting drop : drops) {
                                String amountText = drop.isRandomAmount()
                                        ? "§7Amount: §e1–" + drop.getMaxAmount()
                                        : "§7Amount: §e" + drop.getAmount();
                                sender.sendMessage("§7 - §a" + drop.getItem() + " §7(Chance: §e" + drop.getChance() + "%§7, " + amountText + "§7)");
                            }
                        }
                    }
                }
            }
            break;
            // Unlike add, the chance is required here; it is parsed before the world is checked,
            // so a bad chance is reported first.
            case "chance": {
                if (args.length < 5) {
                    sender.sendMessage("§cUsage:");
                    sender.sendMessage("§e/drop chance block <block> <item> <chance> [world]");
                    sender.sendMessage("§e/drop chance entity <entity> <item> <chance> [world]");
                    return true;
                }

                String type = args[1].toLowerCase();
                String target = args[2].toUpperCase();
                String item = args[3].toUpperCase();
                // Example: "12.5" sets 12.5; "abc" yields NaN and the command stops with an error.
                double chance = parseChance(args[4]);
                if (Double.isNaN(chance)) {
                    sender.sendMessage("§cInvalid chance: §e" + args[4]);
                    return true;
                }
                String world = (args.length >= 6) ? args[5] : getDefaultWorld(sender);

                if (!isValidWorld(world)) {
                    sender.sendMessage("§cInvalid world: §e" + world);
                    return true;
                }
                if (!isValidMaterial(item)) {
                    sender.sendMessage("§cInvalid item: §e" + item);
                    return true;
                }

                switch (type) {
                    case "block" -> {
                        if (!isValidBlock(target)) {
                            sender.sendMessage("§cInvalid block: §e" + target);
                            return true;
                        }
                        // Only the first matching item's chance changes, because the loop breaks
                        // after the first hit.
                        List<DropSetting> drops = manager.getDrops(world, target);
                        boolean found = false;
                        for (DropSetting drop : drops) {
                            if (drop.getItem().equalsIgnoreCase(item)) {
                                drop.setChance(chance);
                                found = true;
                                sender.sendMessage("§aDrop chance for §e" + item + " §7at block §e" + target + " §7in §e" + world + " §7set to §e" + chance + "%§a.");
                                break;
                            }
                        }
                        // Returning here skips `saveData`, so nothing is written when no matching
                        // item exists.
                        if (!found) {
                            sender.sendMessage("§cDrop §e" + item + " §cfor block §e" + target + " §cin §e" + world + " §cwas not found.");
                            return true;
                        }
                        // Persists the in-place chance change made on the `DropSetting` above.
                        manager.saveData();
                    }
                    case "entity" -> {
                        if (!isValidEntity(target)) {
                            sender.sendMessage("§cInvalid entity: §e" + target);
                            return true;
                        }
                        // Same first-match edit for entity drops, followed by the same not-found
                        // return and save.
                        List<DropSetting> drops = manager.getEntityDrops(world, target);
                        boolean found = false;
                        for (DropSetting drop : drops) {
                            if (drop.getItem().equalsIgnoreCase(item)) {
                                drop.setChance(chance);
                                found = true;
                                sender.sendMessage("§aDrop chance for §e" + item + " §7at entity §e" + target + " §7in §e" + world + " §7set to §e" + chance + "%§a.");
                                break;
                            }
                        }
                        if (!found) {
                            sender.sendMessage("§cDrop §e" + item + " §cfor entity §e" + target + " §cin §e" + world + " §cwas not found.");
                            return true;
                        }
                        manager.saveData();
                    }
                    default -> sender.sendMessage("§cUnknown type: §e" + type + "§c. Use §eblock §cor §eentity§c.");
                }
            }
            break;
            // The world is required here, with no default, and the target is optional, defaulting
            // to `ALL`. Example: `/drop vanilla off world block` disables vanilla drops for every
            // block type in "world".
            case "vanilla": {
                if (args.length < 4) {
                    sender.sendMessage("§cUsage: /drop vanilla <on|off> <world> <block|entity> [target|all]");
                    return true;
                }

                String mode = args[1].toLowerCase();
                String world = args[2];
                String type = args[3].toLowerCase();
                // Upper-casing means a typed "all" becomes "ALL" and selects the all-targets path
                // below.
                String target = args.length >= 5 ? args[4].toUpperCase() : "ALL";

                if (!isValidWorld(world)) {
                    sender.sendMessage("§cWorld §e" + world + " §cdoes not exist.");
                    return true;
                }

                // The mode is validated after the world, so with both wrong, only the world error
                // is shown.
                if (!mode.equals("on") && !mode.equals("off")) {
                    sender.sendMessage("§cInvalid mode: §e" + mode + "§c. Use §eon §cor §eoff§c.");
                    return true;
                }

                boolean allow = mode.equals("on");

                switch (type) {
                    case "block" -> {
                        // `ALL` is not stored as a wildcard; one `setVanillaDrop` call is made for
                        // each `Material` whose `isBlock()` is true, so each block type gets its
                        // own entry.
                        if (target.equals("ALL")) {
                            for (String b : getBlockTypes()) {
                                manager.setVanillaDrop(world, b, allow);
                            }
                            sender.sendMessage("§aVanilla drops for all blocks in §e" + world + " §7have been " + (allow ? "§2enabled" : "§4disabled"));
                        } else {
                            if (!isValidBlock(target)) {
                                sender.sendMessage("§cInvalid block: §e" + target);
                                return true;
                            }
                            manager.setVanillaDrop(world, target, allow);
                            sender.sendMessage("§aVanilla drops for block §e" + target + " §7in §e" + world + " §7have been " + (allow ? "§2enabled" : "§4disabled"));
                        }
                        // A single save after all the setter calls, whether one target or every
                        // block type was changed.
                        manager.saveData();
                    }
                    case "entity" -> {
                        if (target.equals("ALL")) {
                            // Uses `getEntityTypes`, so `ALL` covers only living types other than
                            // `UNKNOWN`. A single named target is checked with `isValidEntity`,
                            // which does not require a living type.
                            for (String e : getEntityTypes()) {
                                manager.setVanillaEntityDrop(world, e, allow);
                            }
                            sender.sendMessage("§aVanilla drops for all entities in §e" + world + " §7have been " + (allow ? "§2enabled" : "§4disabled"));
                        } else {
                            if (!isValidEntity(target)) {
                                sender.sendMessage("§cInvalid entity: §e" + target);
                                return true;
                            }
                            manager.setVanillaEntityDrop(world, target, allow);
                            sender.sendMessage("§aVanilla drops for entity §e" + target + " §7in §e" + world + " §7have been " + (allow ? "§2enabled" : "§4disabled"));
                        }
                        manager.saveData();
                    }
                    default -> sender.sendMessage("§cUnknown type: §e" + type + "§c. Use §eblock §cor §eentity§c.");
                }
            }
            break;
            // Takes no further arguments; any extra words are ignored and the data is re-read
            // through the manager.
            case "reload": {
                manager.loadData();
                sender.sendMessage("§aConfiguration reloaded.");
            }
            break;
            // Fixed text only; it reads no configuration and validates nothing.
            case "help": {
                sender.sendMessage("§8§lDrop Commands:");
                sender.sendMessage("§7/drop add block <block> <item> [chance] <world> §8– adds a custom block drop");
                sender.sendMessage("§7/drop add entity <entity> <item> [chance] <world> §8– adds a custom entity drop");
                sender.sendMessage("§7/drop remove entity <entity> <world> §8– removes all drops for an entity");
                sender.sendMessage("§7/drop remove block <block> <world> §8– removes all drops for an block");
                sender.sendMessage("§7/drop remove item block <block> <item> <world> §8– removes a specific item drop from a block");
                sender.sendMessage("§7/drop remove item entity <entity> <item> <world> §8– removes a specific item drop from an entity");
                sender.sendMessage("§7/drop amount block <block> <item> <amount|random> <world> §8– sets block drop amount");
                sender.sendMessage("§7/drop amount entity <entity> <item> <amount|random> <world> §8– sets entity drop amount");
                sender.sendMessage("§7/drop vanilla <on/off> <world> block [block|all] §8– toggles vanilla drops for blocks");
                sender.sendMessage("§7/drop vanilla <on/off> <world> entity [entity|all] §8– toggles vanilla drops for entities");
                sender.sendMessage("§7/drop chance block <block> <item> <chance> <world> §8– changes block drop chance");
                sender.sendMessage("§7/drop chance entity <entity> <item> <chance> <world> §8– changes entity drop chance");
                sender.sendMessage("§7/drop list block <world|all> §8– shows all block drops");
                sender.sendMessage("§7/drop list entity <world|all> §8– shows all entity drops");
                sender.sendMessage("§7/drop reload §8– reloads the configuration");
                sender.sendMessage("§7/drop help §8– shows this help menu");
            }
            break;
            default: {
                sender.sendMessage("§cUnknown command. Use §7/drop help §cfor assistance.");
            }
            break;
        }

        // Every branch that ends with `break` arrives here, so success and soft-error paths alike
        // report the command as handled.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Guards against being registered to a different command name, returning no suggestions in
        // that case.
        if (!command.getName().equalsIgnoreCase("drop")) return Collections.emptyList();

        // The first word is completed from a fixed list of subcommand names, filtered by what has
        // been typed so far.
        if (args.length == 1) return filterPrefix(args[0], List.of("add", "remove", "list", "reload", "help", "chance", "amount", "vanilla", "random"));

        // `sub` keeps its typed case; every comparison below uses `equalsIgnoreCase`.
        String sub = args[0];

        // /drop list <block|entity> <world>
        if (args.length == 2 && sub.equalsIgnoreCase("list")) return filterPrefix(args[1], List.of("block", "entity"));
        // The world position for list offers the loaded world names plus the keyword "all",
        // matching what `onCommand` accepts.
        if (args.length == 3 && sub.equalsIgnoreCase("list")) {
            List<String> worlds = new ArrayList<>(getWorldNames());
            worlds.add("all");
            return filterPrefix(args[2], worlds);
        }

        // /drop random <block|entity|all> <world>
        if (args.length == 2 && sub.equalsIgnoreCase("random")) return filterPrefix(args[1], List.of("block", "entity", "all"));
        if (args.length == 3 && sub.equalsIgnoreCase("random")) return filterPrefix(args[2], getWorldNames());

        // /drop add <block|entity> <block/entity> <item> <chance> <world>
        if (args.length == 2 && sub.equalsIgnoreCase("add")) return filterPrefix(args[1], List.of("block", "entity"));
        // Any second word other than "entity" gets block names, so a half-typed or wrong type
        // still shows block types.
        if (args.length == 3 && sub.equalsIgnoreCase("add"))
            return filterPrefix(args[2], args[1].equalsIgnoreCase("entity") ? getEntityTypes() : getBlockTypes());
        // Offers every `Material` name, blocks included, mirroring `isValidMaterial` in
        // `onCommand`.
        if (args.length == 4 && sub.equalsIgnoreCase("add"))
            return filterPrefix(args[3], getAllMaterialTypes());
        // Sample chance values only; the command accepts any number `parseChance` can read.
        if (args.length == 5 && sub.equalsIgnoreCase("add"))
            return filterPrefix(args[4], List.of("0.1", "1.0", "10", "50", "100"));
        if (args.length == 6 && sub.equalsIgnoreCase("add"))
            return filterPrefix(args[5], getWorldNames());

        // /drop amount <block|entity> <block/entity> <item> <amount> <world>
        if (args.length == 2 && sub.equalsIgnoreCase("amount")) return filterPrefix(args[1], List.of("block", "entity"));
        // Targets come from drops already configured in the sender's current world, because the
        // world argument comes later on the line and is not yet known at this position.
        if (args.length == 3 && sub.equalsIgnoreCase("amount"))
            return filterPrefix(args[2],
                    args[1].equalsIgnoreCase("entity") ?
                            manager.getEntityDropMap().getOrDefault(getDefaultWorld(sender), Collections.emptyMap()).keySet().stream().toList() :
                            manager.getDropMap().getOrDefault(getDefaultWorld(sender), Collections.emptyMap()).keySet().stream().toList());
        // Lists the items configured for the chosen target in the sender's world; `distinct`
        // removes repeats when the same item appears twice.
        if (args.length == 4 && sub.equalsIgnoreCase("amount")) {
            String world = getDefaultWorld(sender);
            List<DropSetting> drops = args[1].equalsIgnoreCase("entity") ?
                    manager.getEntityDrops(world, args[2].toUpperCase()) :
                    manager.getDrops(world, args[2].toUpperCase());
            return filterPrefix(args[3], drops.stream().map(DropSetting::getItem).distinct().toList());
        }
        // The amount position offers small fixed numbers and the random keyword.
        if (args.length == 5 && sub.equalsIgnoreCase("amount"))
            return filterPrefix(args[4], List.of("1", "2", "3", "random"));
        if (args.length == 6 && sub.equalsIgnoreCase("amount"))
            return filterPrefix(args[5], getWorldNames());

        // /drop chance <block|entity> <block/entity> <item> <chance> <world>
        if (args.length == 2 && sub.equalsIgnoreCase("chance")) return filterPrefix(args[1], List.of("block", "entity"));
        // Same configured-target lookup as for amount, keyed on the sender's current world.
        if (args.length == 3 && sub.equalsIgnoreCase("chance"))
            return filterPrefix(args[2],
                    args[1].equalsIgnoreCase("entity") ?
                            manager.getEntityDropMap().getOrDefault(getDefaultWorld(sender), Collections.emptyMap()).keySet().stream().toList() :
                            manager.getDropMap().getOrDefault(getDefaultWorld(sender), Collections.emptyMap()).keySet().stream().toList());
        // Same item lookup as for amount, so only items already configured for that target are
        // offered.
        if (args.length == 4 && sub.equalsIgnoreCase("chance")) {
            String world = getDefaultWorld(sender);
            List<DropSetting> drops = args[1].equalsIgnoreCase("entity") ?
                    manager.getEntityDrops(world, args[2].toUpperCase()) :
                    manager.getDrops(world, args[2].toUpperCase());
            return filterPrefix(args[3], drops.stream().map(DropSetting::getItem).distinct().toList());
        }
        if (args.length == 5 && sub.equalsIgnoreCase("chance"))
            return filterPrefix(args[4], List.of("0.1", "1.0", "10", "50", "100"));
        if (args.length == 6 && sub.equalsIgnoreCase("chance"))
            return filterPrefix(args[5], getWorldNames());

        // /drop remove <block|entity|item> ...
        if (args.length == 2 && sub.equalsIgnoreCase("remove")) return filterPrefix(args[1], List.of("block", "item", "entity"));

        // /drop remove block <block> [world]
        if (args.length == 3 && args[1].equalsIgnoreCase("block")) return filterPrefix(args[2], getBlockTypes());
        if (args.length == 4 && args[1].equalsIgnoreCase("block")) return filterPrefix(args[3], getWorldNames());

        // /drop remove entity <entity> [world]
        if (args.length == 3 && args[1].equalsIgnoreCase("entity")) return filterPrefix(args[2], getEntityTypes());
        if (args.length == 4 && args[1].equalsIgnoreCase("entity")) return filterPrefix(args[3], getWorldNames());

        // /drop remove item <block|entity> ...
        if (args.length == 3 && args[1].equalsIgnoreCase("item")) return filterPrefix(args[2], List.of("block", "entity"));
        // The fourth word lists block names or living entity types, depending on the third word.
        if (args.length == 4 && args[1].equalsIgnoreCase("item"))
            return filterPrefix(args[3], args[2].equalsIgnoreCase("entity") ? getEntityTypes() : getBlockTypes());
        // The item position offers only items configured for that target in the sender's current
        // world.
        if (args.length == 5 && args[1].equalsIgnoreCase("item")) {
            String world = getDefaultWorld(sender);
            List<DropSetting> drops = args[2].equalsIgnoreCase("entity") ?
                    manager.getEntityDrops(world, args[3].toUpperCase()) :
                    manager.getDrops(world, args[3].toUpperCase());
            return filterPrefix(args[4], drops.stream().map(DropSetting::getItem).distinct().toList());
        }
        if (args.length == 6 && args[1].equalsIgnoreCase("item"))
            return filterPrefix(args[5], getWorldNames());

        // /drop vanilla <on/off> <world> <block|entity> [target|all]
        Bukkit.getLogger().info("TabComplete: sub=" + sub + " args.length=" + args.length + " args=" + java.util.Arrays.toString(args));
        if (args.length == 2 && sub.equalsIgnoreCase("vanilla"))
            return filterPrefix(args[1], List.of("on", "off"));
        if (args.length == 3 && sub.equalsIgnoreCase("vanilla"))
            return filterPrefix(args[2], getWorldNames());
        if (args.length == 4 && sub.equalsIgnoreCase("vanilla"))
            return filterPrefix(args[3], List.of("block", "entity"));
        // The fifth word offers every block or entity name plus `ALL`. A fourth word other than
        // block or entity drops through to the empty list.
        if (args.length == 5 && sub.equalsIgnoreCase("vanilla")) {
            if (args[3].equalsIgnoreCase("block"))
                return filterPrefix(args[4], getBlockTypesWithAll());
            if (args[3].equalsIgnoreCase("entity"))
                return filterPrefix(args[4], getEntityTypesWithAll());
        }

        return Collections.emptyList();
    }

    /**
     * Builds a new list of every `Material` name whose `isBlock()` is true on each call. It feeds
     * both completion and the vanilla `ALL` loop.
     */
    private List<String> getBlockTypes() {
        return java.util.Arrays.stream(Material.values())
                .filter(Material::isBlock)
                .map(Enum::name)
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * Returns the options unchanged when nothing has been typed. Otherwise it does a
     * case-insensitive prefix match; example: "dia" keeps "DIAMOND" and "DIAMOND_ORE".
     */
    private List<String> filterPrefix(String arg, List<String> options) {
        if (arg == null || arg.isEmpty()) return options;
        return options.stream()
                .filter(opt -> opt.toLowerCase().startsWith(arg.toLowerCase()))
                .toList();
    }

    private List<String> getItemTypes() {
        return java.util.Arrays.stream(Material.values())
                .filter(m -> !m.isBlock())
                .map(Enum::name)
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * `Material.valueOf` is case-sensitive and this method does not upper-case, so callers pass
     * upper-cased names; "DIAMOND" passes but "diamond" would not.
     */
    private boolean isValidMaterial(String name) {
        try {
            Material.valueOf(name);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Upper-cases the name itself, then requires a block material. Example: "stone" is true, while
     * "diamond" is a valid material but an item, so it is false.
     */
    private boolean isValidBlock(String name) {
        try {
            Material mat = Material.valueOf(name.toUpperCase());
            return mat.isBlock();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Every `Material` name with no filtering, used for the item position when adding a drop.
     */
    private List<String> getAllMaterialTypes() {
        return java.util.Arrays.stream(Material.values())
                .map(Enum::name)
                .collect(java.util.stream.Collectors.toList());
    }

    private boolean isValidItem(String name) {
        try {
            Material mat = Material.valueOf(name.toUpperCase());
            return !mat.isBlock(); // allow anything but blocks
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns NaN as a failure marker instead of throwing. `Double.parseDouble` ignores
     * surrounding whitespace and accepts forms like "1e1", which gives 10.0.
     */
    private double parseChance(String input) {
        try {
            return Double.parseDouble(input);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Players default to the world they stand in. Any other sender, such as the console, gets the
     * first world in `Bukkit.getWorlds()`.
     */
    private String getDefaultWorld(CommandSender sender) {
        if (sender instanceof org.bukkit.entity.Player player) {
            return player.getWorld().getName();
        }
        return Bukkit.getWorlds().get(0).getName(); // fallback for console
    }

    /**
     * True only for a world currently loaded under exactly that name.
     */
    private boolean isValidWorld(String worldName) {
        return Bukkit.getWorld(worldName) != null;
    }

    /**
     * Names of the loaded worlds, built fresh on each call for completion.
     */
    private List<String> getWorldNames() {
        return Bukkit.getWorlds().stream()
                .map(WorldInfo::getName)
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * Case-insensitive by upper-casing and rejects `UNKNOWN`. Non-living types also pass here,
     * although `getEntityTypes` does not list them.
     */
    public boolean isValidEntity(String name) {
        try {
            EntityType type = EntityType.valueOf(name.toUpperCase());
            return type != EntityType.UNKNOWN;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Only living entity types other than `UNKNOWN`. It feeds completion and the vanilla `ALL`
     * loop for entities.
     */
    public List<String> getEntityTypes() {
        return java.util.Arrays.stream(EntityType.values())
                .filter(type -> type.isAlive() && type != EntityType.UNKNOWN)
                .map(Enum::name)
                .collect(java.util.stream.Collectors.toList());
    }

    /**
     * Copies into a new `ArrayList` so that "ALL" can be appended at the end of the block names.
     */
    private List<String> getBlockTypesWithAll() {
        List<String> list = new ArrayList<>(getBlockTypes());
        list.add("ALL");
        return list;
    }

    /**
     * Same as above for the living entity types, with "ALL" appended last.
     */
    private List<String> getEntityTypesWithAll() {
        List<String> list = new ArrayList<>(getEntityTypes());
        list.add("ALL");
        return list;
    }

    // Picks a random material that exists as an item
    private String getRandomMaterialName() {
        List<Material> materials = java.util.Arrays.stream(Material.values())
                .filter(Material::isItem)
                .toList();
        return materials.get(
                java.util.concurrent.ThreadLocalRandom.current().nextInt(materials.size())
        ).name();
    }

}
