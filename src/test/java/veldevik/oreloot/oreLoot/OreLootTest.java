package veldevik.oreloot.oreLoot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OreLootTest {

    @TempDir
    File folder;

    @Test
    void serverStartsThePluginFromPluginYml() throws Exception {
        Server server = new Server(folder);
        server.dispatchCommand(server.getConsoleSender(), "drop add block STONE DIAMOND 100 world");
        World world = server.getWorld("world");
        server.breakBlock(new Player(world), Material.STONE);

        assertEquals("[DIAMOND x1]", world.getDroppedItems().toString());
        String json = Files.readString(new File(folder, "plugins/OreLoot/oreloot_drops.json").toPath());
        assertTrue(json.contains("\"STONE\"") && json.contains("\"item\": \"DIAMOND\""), json);
    }
}
