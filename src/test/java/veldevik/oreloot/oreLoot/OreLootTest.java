package veldevik.oreloot.oreLoot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreLootTest {

    @TempDir
    File folder;

    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
    }

    /** Runs a command line as the console and returns the messages it was sent, colour codes stripped. */
    private String console(String line) {
        List<String> messages = server.getConsoleSender().getMessages();
        int from = messages.size();
        server.dispatchCommand(server.getConsoleSender(), line);
        return String.join("\n", messages.subList(from, messages.size()));
    }

    /** A player breaks a block there: what the plug-in dropped, then whether the vanilla drop stays on. */
    private String breakBlock(String worldName, Material type) {
        World world = server.getWorld(worldName);
        world.getDroppedItems().clear();
        BlockBreakEvent event = server.breakBlock(new Player(world), type);
        return world.getDroppedItems() + " vanilla:" + event.isDropItems();
    }

    @Test
    void serverStartsThePluginFromPluginYml() throws Exception {
        console("drop add block STONE DIAMOND 100 world");

        assertEquals("[DIAMOND x1] vanilla:false", breakBlock("world", Material.STONE));
        String json = Files.readString(new File(folder, "plugins/OreLoot/oreloot_drops.json").toPath());
        assertTrue(json.contains("\"STONE\"") && json.contains("\"item\": \"DIAMOND\""), json);
    }

    @Test
    void listShowsTheRangeOfARandomAmountEveryTime() {
        console("drop add block STONE DIAMOND 100 world");
        console("drop add entity ZOMBIE BONE 100 world");
        console("drop amount block STONE DIAMOND random world");
        console("drop amount entity ZOMBIE BONE random world");

        for (int i = 0; i < 20; i++) {
            for (String list : List.of("block world", "block all", "entity world", "entity all")) {
                assertTrue(console("drop list " + list).contains("Amount: 1–3)"), list);
            }
        }
    }
}
