/*
 * Tests the OreLoot plug-in end to end through the stub Server, which loads the plug-in from
 * plugin.yml as soon as it is constructed. Each test sends /drop lines as the console or as a
 * Player, then breaks blocks or kills entities, and compares the results as text. That text is the
 * console replies sent since the command, the items the world recorded as dropped, and whether
 * vanilla drops were left on. Drops are saved to plugins/OreLoot/oreloot_drops.json under a
 * per-test temp folder, so a second Server built on that same folder shows what survives a
 * restart.
 */
package veldevik.oreloot.oreLoot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreLootTest {

    /**
     * JUnit gives each test a fresh empty folder, so no saved drops carry over and the plug-in
     * starts with none configured.
     */
    @TempDir
    File folder;

    /**
     * Reassigned mid-test when a test restarts the server on the same folder.
     */
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Constructing the Server also enables the plug-in, so commands and listeners are live
        // when this returns.
        server = new Server(folder);
    }

    /** Runs a command line as the console and returns the messages it was sent, colour codes stripped. */
    private String console(String line) {
        // This is the console's live message list, so its size before dispatch marks where this
        // command's replies begin; with 3 old messages and 2 new ones the result joins subList(3,
        // 5).
        List<String> messages = server.getConsoleSender().getMessages();
        int from = messages.size();
        server.dispatchCommand(server.getConsoleSender(), line);
        return String.join("\n", messages.subList(from, messages.size()));
    }

    /** A player breaks a block there: what the plug-in dropped, then whether the vanilla drop stays on. */
    private String breakBlock(String worldName, Material type) {
        World world = server.getWorld(worldName);
        // Clearing first makes the result show only this break's drops; otherwise repeated breaks
        // in a loop would pile up in the world's list.
        world.getDroppedItems().clear();
        BlockBreakEvent event = server.breakBlock(new Player(world), type);
        // For example "[DIAMOND x1] vanilla:false" means the plug-in dropped one diamond and
        // turned the block's own drop off.
        return world.getDroppedItems() + " vanilla:" + event.isDropItems();
    }

    /** An entity dies in world with those vanilla drops: what the plug-in dropped, then the vanilla drops left. */
    private String kill(EntityType type, Material... vanilla) {
        World world = server.getWorld("world");
        world.getDroppedItems().clear();
        // Each vanilla material becomes one item; "vanilla:[]" in the result means the plug-in
        // emptied the event's drop list.
        EntityDeathEvent event = server.kill(world, type, Arrays.stream(vanilla).map(m -> new ItemStack(m, 1)).toList());
        return world.getDroppedItems() + " vanilla:" + event.getDrops();
    }

    @Test
    void serverStartsThePluginFromPluginYml() throws Exception {
        // Chance and world are given here explicitly; later tests rely on the defaults of 100 and
        // the sender's world.
        console("drop add block STONE DIAMOND 100 world");

        assertEquals("[DIAMOND x1] vanilla:false", breakBlock("world", Material.STONE));
        // The add alone must already have written the file, keyed by block name with an "item"
        // entry per drop.
        String json = Files.readString(new File(folder, "plugins/OreLoot/oreloot_drops.json").toPath());
        assertTrue(json.contains("\"STONE\"") && json.contains("\"item\": \"DIAMOND\""), json);
    }

    @Test
    void listShowsTheRangeOfARandomAmountEveryTime() {
        console("drop add block STONE DIAMOND 100 world");
        console("drop add entity ZOMBIE BONE 100 world");
        console("drop amount block STONE DIAMOND random world");
        console("drop amount entity ZOMBIE BONE random world");

        // Each of the 80 listings must show the range text "1–3)"; a listing that printed a single
        // rolled value such as "Amount: 2)" would fail.
        for (int i = 0; i < 20; i++) {
            for (String list : List.of("block world", "block all", "entity world", "entity all")) {
                assertTrue(console("drop list " + list).contains("Amount: 1–3)"), list);
            }
        }
    }

    @Test
    void addGivesABlockItsDropInOneWorld() {
        // Lower-case names are accepted and echoed upper-case, and the chance is printed as a
        // decimal percentage.
        assertEquals("Block drop added: DIAMOND for STONE in world_nether with 100.0% chance", console("drop add block stone diamond 100 world_nether"));
        assertEquals("Entity drop added: BONE for ZOMBIE in world with 50.0% chance", console("drop add entity ZOMBIE BONE 50 world"));

        // Drops are per world: "world" has none for STONE, so nothing extra drops and the vanilla
        // drop stays on.
        assertEquals("[] vanilla:true", breakBlock("world", Material.STONE));
        assertEquals("[DIAMOND x1] vanilla:false", breakBlock("world_nether", Material.STONE));
    }

    @Test
    void addRejectsWhatDoesNotExistAndChangesNothing() {
        assertEquals("World nowhere does not exist.", console("drop add block STONE DIAMOND 100 nowhere"));
        assertEquals("Invalid item: RUBY", console("drop add block STONE RUBY"));
        assertEquals("Invalid block: DIAMOND", console("drop add block DIAMOND STONE"));
        assertEquals("Invalid entity: DRAGON", console("drop add entity DRAGON BONE"));
        assertEquals("Invalid entity: UNKNOWN", console("drop add entity UNKNOWN BONE"));
        assertEquals("Unknown type: chest. Use block or entity.", console("drop add chest STONE DIAMOND"));
        assertTrue(console("drop add block STONE").startsWith("Usage:"));
        // Arguments are positional, so a world name in the chance slot is rejected as a chance
        // rather than read as a world.
        assertEquals("Invalid chance: world_nether", console("drop add block STONE DIAMOND world_nether"));

        // No file exists afterwards, so none of the rejected commands saved anything.
        assertFalse(new File(folder, "plugins/OreLoot/oreloot_drops.json").exists());
    }

    @Test
    void addDefaultsToFullChanceInTheSendersWorld() {
        // The player holds drops.use and stands in world_nether; with no world given the drop goes
        // to the sender's world, while the console, having none, gets "world".
        Player player = new Player(server.getWorld("world_nether"), "drops.use");
        server.dispatchCommand(player, "drop add block STONE DIAMOND");

        assertEquals(List.of("Block drop added: DIAMOND for STONE in world_nether with 100.0% chance"), player.getMessages());
        assertEquals("Block drop added: EMERALD for STONE in world with 100.0% chance", console("drop add block STONE EMERALD"));
    }

    @Test
    void removeDeletesAllDropsOfABlockOrEntity() {
        console("drop add block STONE DIAMOND");
        console("drop add block STONE EMERALD");
        console("drop add entity ZOMBIE BONE");

        assertEquals("All drops for block STONE in world have been removed.", console("drop remove block STONE world"));
        assertEquals("All drops for entity ZOMBIE in world have been removed.", console("drop remove entity ZOMBIE"));
        // An unknown world gives this single generic message rather than naming the world.
        assertEquals("Invalid block or world.", console("drop remove block STONE nowhere"));
        // With every drop of STONE removed, the block's own drop comes back on.
        assertEquals("[] vanilla:true", breakBlock("world", Material.STONE));
        assertEquals("[] vanilla:[ROTTEN_FLESH x1]", kill(EntityType.ZOMBIE, Material.ROTTEN_FLESH));
    }

    @Test
    void removeItemKeepsTheOtherItems() {
        console("drop add block STONE DIAMOND");
        console("drop add block STONE EMERALD");
        console("drop add entity ZOMBIE BONE");
        console("drop add entity ZOMBIE COAL");

        // The item name matches regardless of case, and the world may be left out.
        assertEquals("Drop DIAMOND for block STONE in world has been removed.", console("drop remove item block STONE diamond world"));
        assertEquals("Drop GOLD_INGOT for block STONE in world was not found.", console("drop remove item block STONE GOLD_INGOT"));
        assertEquals("Drop BONE for entity ZOMBIE in world has been removed.", console("drop remove item entity ZOMBIE BONE"));
        assertEquals("[EMERALD x1] vanilla:false", breakBlock("world", Material.STONE));
        // ZOMBIE still has COAL, so its vanilla rotten flesh is still cleared.
        assertEquals("[COAL x1] vanilla:[]", kill(EntityType.ZOMBIE, Material.ROTTEN_FLESH));
    }

    @Test
    void amountSetsAFixedOrARandomAmount() {
        console("drop add block STONE DIAMOND");
        console("drop add entity ZOMBIE BONE");

        assertEquals("Drop DIAMOND for block STONE in world now gives 5 items.", console("drop amount block STONE DIAMOND 5"));
        assertEquals("[DIAMOND x5] vanilla:false", breakBlock("world", Material.STONE));
        console("drop amount entity ZOMBIE BONE 2");
        // kill with no vanilla materials passes an empty list, hence "vanilla:[]".
        assertEquals("[BONE x2] vanilla:[]", kill(EntityType.ZOMBIE));
        assertEquals("Invalid amount: lots", console("drop amount block STONE DIAMOND lots"));
        assertEquals("Drop DIAMOND for block STONE in world is now random (1–3).", console("drop amount block STONE DIAMOND random"));
        Set<String> seen = new TreeSet<>();
        // Sixty breaks must produce every amount from 1 to 3 and no other; if the three were
        // equally likely, the chance that one is never seen is about 3·(2/3)^60, under 1e-10.
        for (int i = 0; i < 60; i++) {
            seen.add(breakBlock("world", Material.STONE));
        }
        assertEquals(Set.of("[DIAMOND x1] vanilla:false", "[DIAMOND x2] vanilla:false", "[DIAMOND x3] vanilla:false"), seen);
    }

    @Test
    void chanceZeroNeverDropsAndHundredAlwaysDrops() {
        console("drop add block STONE DIAMOND 100");
        console("drop add block STONE EMERALD 100");
        console("drop add entity ZOMBIE BONE 100");

        assertEquals("Drop chance for DIAMOND at block STONE in world set to 0.0%.", console("drop chance block STONE DIAMOND 0"));
        console("drop chance entity ZOMBIE BONE 0");
        // Changing the chance of an item not configured for the block reports it as not found
        // instead of adding it.
        assertEquals("Drop COAL for block STONE in world was not found.", console("drop chance block STONE COAL 5"));
        assertEquals("Invalid chance: lots", console("drop chance block STONE DIAMOND lots"));
        // DIAMOND at 0% never drops while EMERALD at 100% always does, and STONE keeps its vanilla
        // drop off because it still has drops configured.
        for (int i = 0; i < 20; i++) {
            assertEquals("[EMERALD x1] vanilla:false", breakBlock("world", Material.STONE));
            assertEquals("[] vanilla:[]", kill(EntityType.ZOMBIE));
        }
    }

    @Test
    void listShowsTheDropsOfOneWorldOrOfAll() {
        console("drop add block STONE DIAMOND 25 world");
        console("drop add block DIRT STICK 100 world_nether");

        // One world gives a header line, then a line per block with its items indented beneath,
        // showing chance and amount.
        assertEquals("Configured block drops in world:\nBlock: STONE\n - DIAMOND (Chance: 25.0%, Amount: 1)", console("drop list block world"));
        String all = console("drop list block all");
        // The "all" listing nests world, then block, then item; only the nether part is checked
        // exactly, because the order of worlds is not fixed here.
        assertTrue(all.contains("World: world_nether\n Block: DIRT\n   - STICK (Chance: 100.0%, Amount: 1)") && all.contains("STONE"), all);
        // The empty messages differ: "all" reports nothing configured anywhere, while a single
        // world is named.
        assertEquals("No entity drops have been configured.", console("drop list entity all"));
        assertEquals("No entity drops configured in world_the_end", console("drop list entity world_the_end"));
        assertEquals("World nowhere does not exist.", console("drop list block nowhere"));
    }

    @Test
    void vanillaSwitchesTheGamesOwnDropsOfABlockOrEntity() {
        console("drop add block STONE DIAMOND");
        console("drop add entity ZOMBIE BONE");

        // The arguments run mode, world, kind, then a block name or "all"; plug-in drops keep
        // coming whichever way vanilla is set.
        assertEquals("Vanilla drops for block STONE in world have been enabled", console("drop vanilla on world block stone"));
        assertEquals("[DIAMOND x1] vanilla:true", breakBlock("world", Material.STONE));
        assertEquals("Vanilla drops for all blocks in world have been disabled", console("drop vanilla off world block all"));
        assertEquals("[DIAMOND x1] vanilla:false", breakBlock("world", Material.STONE));
        // Leaving out the block name turns STONE back on after "all" had turned it off.
        console("drop vanilla on world block");
        assertEquals("[DIAMOND x1] vanilla:true", breakBlock("world", Material.STONE));
        console("drop vanilla on world entity ZOMBIE");
        // With vanilla on for ZOMBIE, its rotten flesh stays alongside the plug-in's bone.
        assertEquals("[BONE x1] vanilla:[ROTTEN_FLESH x1]", kill(EntityType.ZOMBIE, Material.ROTTEN_FLESH));
        assertEquals("Invalid mode: maybe. Use on or off.", console("drop vanilla maybe world block"));
    }

    @Test
    void reloadReadsTheFileAgain() throws Exception {
        console("drop add block STONE DIAMOND");
        Path file = folder.toPath().resolve("plugins/OreLoot/oreloot_drops.json");
        // Copies the saved file with DIAMOND replaced, then lets the next add overwrite the file,
        // then writes the copy back, so the file loses the nether DIRT drop that memory still
        // holds.
        String json = Files.readString(file).replace("DIAMOND", "EMERALD");
        console("drop add block DIRT STICK 100 world_nether");
        Files.writeString(file, json);

        assertEquals("Configuration reloaded.", console("drop reload"));
        // After reload, memory matches the file: STONE gives EMERALD and the DIRT drop in
        // world_nether is gone.
        assertEquals("[EMERALD x1] vanilla:false", breakBlock("world", Material.STONE));
        assertEquals("[] vanilla:true", breakBlock("world_nether", Material.DIRT));
    }

    @Test
    void dropsSavedInOneStartAreThereAfterTheNext() throws Exception {
        console("drop add entity ZOMBIE BONE");
        console("drop amount entity ZOMBIE BONE 2");
        console("drop vanilla on world entity ZOMBIE");

        // A second Server on the same folder loads the saved file, so amount 2 and the ZOMBIE
        // vanilla setting must both survive.
        server = new Server(folder);
        assertEquals("[BONE x2] vanilla:[ROTTEN_FLESH x1]", kill(EntityType.ZOMBIE, Material.ROTTEN_FLESH));
    }

    @Test
    void commandAnswersHelpAndUnknownAndRefusesWithoutPermission() {
        assertEquals("Use /drop help for a list of available commands.", console("drop"));
        String help = console("drop help");
        assertTrue(help.startsWith("Drop Commands:") && help.contains("/drop reload – reloads the configuration"), help);
        // Any sub-command that is not known gets this reply rather than a usage line.
        assertEquals("Unknown command. Use /drop help for assistance.", console("drop frobnicate"));

        // This player has no permissions, so the command is refused and STONE keeps its vanilla
        // drop.
        Player player = new Player(server.getWorld("world"));
        server.dispatchCommand(player, "drop add block STONE DIAMOND");
        assertEquals(List.of("You do not have permission to use this command."), player.getMessages());
        assertEquals("[] vanilla:true", breakBlock("world", Material.STONE));
    }

    @Test
    void tabCompletesSubCommandsWorldsBlocksAndConfiguredItems() {
        console("drop add block STONE DIAMOND");
        ConsoleCommandSender sender = server.getConsoleSender();

        // Sub-commands are filtered by the typed prefix, here "a", giving add then amount.
        assertEquals(List.of("add", "amount"), server.tabComplete(sender, "drop a"));
        // A trailing space completes an empty word, offering every world followed by "all".
        assertEquals(List.of("world", "world_nether", "world_the_end", "all"), server.tabComplete(sender, "drop list block "));
        // Only block materials are offered: DIAMOND is an item but not a block, so only
        // DIAMOND_ORE matches "DIA".
        assertEquals(List.of("DIAMOND_ORE"), server.tabComplete(sender, "drop add block DIA"));
        // Item completion offers only items configured for that block, not every material.
        assertEquals(List.of("DIAMOND"), server.tabComplete(sender, "drop amount block STONE "));
        // Both the lower-case block name and the prefix "d" still match STONE's DIAMOND.
        assertEquals(List.of("DIAMOND"), server.tabComplete(sender, "drop chance block stone d"));
    }

    @Test
    void breakingABlockDropsEachOfItsItemsInsteadOfTheVanillaDrop() {
        console("drop add block STONE DIAMOND");
        console("drop add block STONE EMERALD");

        // Both items of STONE drop, in the order they were added, while DIRT, having no drops,
        // keeps its vanilla drop.
        assertEquals("[DIAMOND x1, EMERALD x1] vanilla:false", breakBlock("world", Material.STONE));
        assertEquals("[] vanilla:true", breakBlock("world", Material.DIRT));
    }

    @Test
    void anEntityDeathDropsItsItemsAndClearsTheVanillaDrops() {
        console("drop add entity ZOMBIE BONE");
        console("drop add entity ZOMBIE EMERALD");

        assertEquals("[BONE x1, EMERALD x1] vanilla:[]", kill(EntityType.ZOMBIE, Material.ROTTEN_FLESH));
        // SKELETON has nothing configured, so its vanilla bone stays and nothing extra drops.
        assertEquals("[] vanilla:[BONE x1]", kill(EntityType.SKELETON, Material.BONE));
    }
}
