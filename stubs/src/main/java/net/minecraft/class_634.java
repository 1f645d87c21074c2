// Stand-in for Minecraft's ClientPlayNetworkHandler: the connection to the stand-in server; commands are recorded.
package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.PacketSender;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_634 implements PacketSender {
    private final List<String> commands = new ArrayList<>();
    private final Map<String, class_640> playerList = new LinkedHashMap<>();

    /** sendChatCommand: the command without its leading slash */
    public void method_45731(String command) {
        commands.add(command);
    }

    /** getPlayerListEntry(name): the tab-list entry of a player by name, or null */
    public class_640 method_2874(String name) {
        return playerList.get(name);
    }

    /** The server's tab list by player name, for the host to fill. */
    public Map<String, class_640> playerList() {
        return playerList;
    }

    /** Commands sent so far, for the host. */
    public List<String> sentCommands() {
        return commands;
    }
}
