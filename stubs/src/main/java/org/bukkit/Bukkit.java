// Stand-in for the Bukkit API (stubs/): only the members OreLoot calls, served by the stand-in Server.
package org.bukkit;

import java.util.List;
import java.util.logging.Logger;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
