/*
 * Enables the plugin by wiring one shared DropDataManager into the drop command and an event
 * listener.
 */
package veldevik.oreloot.oreLoot;

import org.bukkit.plugin.java.JavaPlugin;

import veldevik.oreloot.oreLoot.storage.DropDataManager;

public class OreLoot extends JavaPlugin {

    @Override
    public void onEnable() {
        DropDataManager manager = new DropDataManager(this);
        // Loads before the command and listener are registered, so neither runs until loading
        // returns.
        manager.loadData();

        DropCommand dropCommand = new DropCommand(manager);
        getCommand("drop").setExecutor(dropCommand);
        getCommand("drop").setTabCompleter(dropCommand);

        getServer().getPluginManager().registerEvents(new DropListener(manager), this);
    }
}
