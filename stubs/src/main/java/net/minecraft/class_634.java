// Stand-in for Minecraft's ClientPlayNetworkHandler: the connection to the stand-in server; commands are recorded.
package net.minecraft;

import net.fabricmc.fabric.api.client.networking.v1.PacketSender;

import java.util.ArrayList;
import java.util.List;

public class class_634 implements PacketSender {
    private final List<String> commands = new ArrayList<>();

    /** sendChatCommand: the command without its leading slash */
    public void method_45731(String command) {
        commands.add(command);
    }

    /** Commands sent so far, for the host. */
    public List<String> sentCommands() {
        return commands;
    }
}
