// Stand-in for the Bukkit API (stubs/): a player has only the permissions it is given and keeps what it is sent.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {

    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();

    public Player(World world, String... permissions) {
        super(world, EntityType.PLAYER);
        this.permissions = Set.of(permissions);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message.replaceAll("§.", ""));
    }

    public List<String> getMessages() {
        return messages;
    }
}
