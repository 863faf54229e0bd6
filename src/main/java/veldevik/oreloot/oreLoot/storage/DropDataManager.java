/*
 * Keeps per-world drop settings for block types and entity types, plus per-world whitelists of
 * types that also keep their normal drops, in memory and mirrored to one pretty-printed JSON file
 * in the plugin's data folder. loadData replaces the four maps from that file. The add and remove
 * methods change a map and then rewrite the whole file through saveData, while the vanilla setters
 * change memory only. Block keys are upper-cased on every block call, but entity keys and
 * whitelist entries are stored as given.
 */
package veldevik.oreloot.oreLoot.storage;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.java.JavaPlugin;

public class DropDataManager {

    private final File file;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final JavaPlugin plugin;

    /**
     * World name to block name to drop list; entityDropMap below uses the same nesting.
     */
    private final Map<String, Map<String, List<DropSetting>>> dropMap = new HashMap<>();

    /**
     * World name to the set of block names whose vanilla drops are kept; a block with custom drops
     * that is absent from this set has them removed.
     */
    private final Map<String, Set<String>> vanillaDropWhitelist = new HashMap<>();

    private final Map<String, Map<String, List<DropSetting>>> entityDropMap = new HashMap<>();

    private final Map<String, Set<String>> vanillaEntityDropWhitelist = new HashMap<>();

    public DropDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "oreloot_drops.json");
    }

    /**
     * Shape of the JSON file: its four field names are the top-level keys written by saveData and
     * read by loadData.
     */
    private static class DropStorage {
        Map<String, Map<String, List<DropSetting>>> blocks = new HashMap<>();
        Map<String, Map<String, List<DropSetting>>> entities = new HashMap<>();
        Map<String, Set<String>> vanillaBlocks = new HashMap<>();
        Map<String, Set<String>> vanillaEntities = new HashMap<>();
    }


    public void loadData() {
        plugin.getDataFolder().mkdirs();

        // With no file yet, whatever is in memory stays as it is.
        if (!file.exists()) return;

        try (Reader reader = new FileReader(file)) {
            Type type = new TypeToken<DropStorage>() {}.getType();
            DropStorage loaded = gson.fromJson(reader, type);
            // Gson returns null for an empty file, and then the current maps are kept; otherwise
            // all four maps are cleared first so entries missing from the file do not survive a
            // reload.
            if (loaded != null) {
                dropMap.clear();
                entityDropMap.clear();
                vanillaDropWhitelist.clear();
                vanillaEntityDropWhitelist.clear();
                dropMap.putAll(loaded.blocks);
                entityDropMap.putAll(loaded.entities);
                vanillaDropWhitelist.putAll(loaded.vanillaBlocks);
                vanillaEntityDropWhitelist.putAll(loaded.vanillaEntities);
            }

            plugin.getLogger().info("Drop-Daten erfolgreich geladen.");
        } catch (IOException e) {
            plugin.getLogger().warning("Fehler beim Laden der Drop-Daten: " + e.getMessage());
        }
    }

    public void saveData() {
        plugin.getDataFolder().mkdirs(); // stellt sicher, dass der Ordner existiert

        // The storage object holds the live maps themselves, so the file reflects memory at the
        // moment of writing.
        DropStorage storage = new DropStorage();
        storage.blocks = dropMap;
        storage.entities = entityDropMap;
        storage.vanillaBlocks = vanillaDropWhitelist;
        storage.vanillaEntities = vanillaEntityDropWhitelist;

        // FileWriter truncates the file, so each save rewrites all four maps.
        try (Writer writer = new FileWriter(file)) {
            gson.toJson(storage, writer);
            plugin.getLogger().info("Drop-Daten erfolgreich gespeichert.");
        } catch (IOException e) {
            plugin.getLogger().warning("Fehler beim Speichern der Drop-Daten: " + e.getMessage());
        }
    }


    public List<DropSetting> getDrops(String world, String block) {
        block = block.toUpperCase();
        // An unknown world or block yields a fresh empty list that is not stored, so adding to it
        // changes nothing; a stored list is returned as is.
        return dropMap.getOrDefault(world, Collections.emptyMap())
                .getOrDefault(block, new ArrayList<>());
    }


    public void addDrop(String world, String block, DropSetting setting) {
        block = block.toUpperCase();
        dropMap.computeIfAbsent(world, w -> new HashMap<>())
                .computeIfAbsent(block, b -> new ArrayList<>())
                .add(setting);
        saveData();
    }

    public void removeBlock(String world, String block) {
        block = block.toUpperCase();
        Map<String, List<DropSetting>> worldDrops = dropMap.get(world);
        if (worldDrops != null) {
            worldDrops.remove(block);
            saveData();
        }
    }

    public void removeItem(String world, String block, String item) {
        block = block.toUpperCase();
        // getDrops hands back the stored list, so removeIf edits it in place, and put writes the
        // same list back under the upper-cased key.
        List<DropSetting> drops = getDrops(world, block);
        drops.removeIf(d -> d.getItem().equalsIgnoreCase(item));
        dropMap.get(world).put(block, drops);
        saveData();
    }

    public Map<String, Map<String, List<DropSetting>>> getDropMap() {
        return dropMap;
    }

    public void setVanillaDrop(String world, String block, boolean allow) {
        // Does not call saveData, so the whitelist change reaches the file only with the next save
        // triggered by another method.
        vanillaDropWhitelist.computeIfAbsent(world, w -> new HashSet<>());
        if (allow) vanillaDropWhitelist.get(world).add(block);
        else vanillaDropWhitelist.get(world).remove(block);
    }

    public boolean isVanillaDropAllowed(String world, String block) {
        return vanillaDropWhitelist.getOrDefault(world, Set.of()).contains(block);
    }


    // Hinzufügen eines Drops für ein Entity
    public void addEntityDrop(String world, String entity, DropSetting setting) {
        entityDropMap.computeIfAbsent(world, w -> new HashMap<>())
                .computeIfAbsent(entity, e -> new ArrayList<>())
                .add(setting);
        saveData();
    }

    // Holen der Drops für ein Entity
    public List<DropSetting> getEntityDrops(String world, String entity) {
        // Entity names are not upper-cased, so a lookup matches only keys stored in the same case
        // the listener passes, which is the EntityType constant name.
        return entityDropMap.getOrDefault(world, Collections.emptyMap())
                .getOrDefault(entity, new ArrayList<>());
    }

    // Entfernen aller Drops für ein Entity
    public void removeEntity(String world, String entity) {
        Map<String, List<DropSetting>> worldDrops = entityDropMap.get(world);
        if (worldDrops != null) {
            worldDrops.remove(entity);
            saveData();
        }
    }

    public void removeEntityItem(String world, String entity, String item) {
        List<DropSetting> drops = getEntityDrops(world, entity);
        drops.removeIf(d -> d.getItem().equalsIgnoreCase(item));
        entityDropMap.get(world).put(entity, drops);
        saveData();
    }

    public void setVanillaEntityDrop(String world, String entity, boolean allow) {
        vanillaEntityDropWhitelist.computeIfAbsent(world, w -> new HashSet<>());
        if (allow) vanillaEntityDropWhitelist.get(world).add(entity);
        else vanillaEntityDropWhitelist.get(world).remove(entity);
    }

    public boolean isVanillaEntityDropAllowed(String world, String entity) {
        return vanillaEntityDropWhitelist.getOrDefault(world, Set.of()).contains(entity);
    }


    public Map<String, Map<String, List<DropSetting>>> getEntityDropMap() {
        return entityDropMap;
    }

}
