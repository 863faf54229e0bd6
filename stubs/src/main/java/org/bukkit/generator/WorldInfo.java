// Stand-in for the Bukkit API (stubs/).
package org.bukkit.generator;

public interface WorldInfo {

    String getName();
}
