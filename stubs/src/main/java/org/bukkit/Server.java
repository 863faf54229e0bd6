// Stand-in for a Minecraft (Bukkit) server, not the real one: it loads the plug-in that plugin.yml names, keeps its
// commands and listeners, and reads console lines: drop …, break <world> <BLOCK>, kill <world> <ENTITY> [ITEM …], tab <line>, stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final Logger logger = Logger.getLogger("Server");
    private final List<World> worlds = List.of(new World("world"), new World("world_nether"), new World("world_the_end"));
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** Starts the server in {@code folder}: plugin.yml → main class → onEnable, with plugins/&lt;name&gt;/ as its data folder. */
    public Server(File folder) throws Exception {
        Bukkit.setServer(this);
        Map<String, Object> description;
        // Reads plugin.yml from the classpath and loads that single plug-in; a Bukkit server reads
        // plugin.yml from each jar in its plugins folder and rejects one lacking a version entry,
        // which is not checked here.
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<?, ?> declared = (Map<?, ?>) description.getOrDefault("commands", Map.of());
        for (Object name : declared.keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        String name = description.get("name").toString();
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString()).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
    }

    public Logger getLogger() {
        return logger;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The completions for the last word of {@code line}; a line ending in a space completes an empty word. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^\\s*/?", "").split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        return command == null || words.length < 2 ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player breaks a block of {@code type} in its world; the block drops itself unless a listener turned drops off. */
    public BlockBreakEvent breakBlock(Player player, Material type) {
        BlockBreakEvent event = new BlockBreakEvent(new Block(player.getWorld(), type));
        pluginManager.callEvent(event);
        // The vanilla drop is only printed, never added to the world's dropped items, and it is
        // the broken block itself; in Minecraft, stone drops cobblestone instead.
        if (event.isDropItems() && type.isItem()) {
            System.out.println("Vanilla drop: " + new ItemStack(type, 1) + " in " + player.getWorld().getName());
        }
        return event;
    }

    /** An entity of {@code type} dies in {@code world} with {@code drops} as its vanilla drops. */
    public EntityDeathEvent kill(World world, EntityType type, List<ItemStack> drops) {
        EntityDeathEvent event = new EntityDeathEvent(new Entity(world, type), new ArrayList<>(drops));
        pluginManager.callEvent(event);
        // Drops left in the event are only printed, never spawned into the world, so
        // World.getDroppedItems holds just what the plug-in dropped.
        for (ItemStack item : event.getDrops()) {
            System.out.println("Vanilla drop: " + item + " in " + world.getName());
        }
        return event;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "break" -> server.breakBlock(new Player(server.world(words[1])), Material.valueOf(words[2].toUpperCase()));
                    case "kill" -> server.kill(server.world(words[1]), EntityType.valueOf(words[2].toUpperCase()),
                            Arrays.stream(words, 3, words.length).map(w -> new ItemStack(Material.valueOf(w.toUpperCase()), 1)).toList());
                    case "tab" -> System.out.println(String.join(", ", server.tabComplete(server.console, line.replaceFirst("^\\s*tab\\s", ""))));
                    default -> server.dispatchCommand(server.console, line);
                }
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
    }

    private World world(String name) {
        World world = getWorld(name);
        if (world == null) throw new IllegalArgumentException("unknown world " + name);
        return world;
    }
}
