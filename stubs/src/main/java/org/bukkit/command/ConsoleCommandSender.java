// Stand-in for the Bukkit API (stubs/): the server console has every permission and prints what it is sent.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class ConsoleCommandSender implements CommandSender {

    private final List<String> messages = new ArrayList<>();

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        String text = message.replaceAll("§.", "");
        messages.add(text);
        System.out.println(text);
    }

    public List<String> getMessages() {
        return messages;
    }
}
