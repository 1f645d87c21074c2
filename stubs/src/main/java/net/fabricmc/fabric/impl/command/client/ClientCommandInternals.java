// Stand-in for Fabric API's ClientCommandInternals: when the server's command tree arrives (on join) a new client
// dispatcher is handed to the registration listeners; a command the player sends is run by it when it knows the
// command, and otherwise left for the server, as Fabric's hook on sendChatCommand does.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_7157;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClientCommandInternals {
    private static final Logger LOGGER = LoggerFactory.getLogger("ClientCommands");
    private static CommandDispatcher<FabricClientCommandSource> activeDispatcher;

    private ClientCommandInternals() {}

    public static CommandDispatcher<FabricClientCommandSource> getActiveDispatcher() {
        return activeDispatcher;
    }

    /** The command tree arrived: a fresh dispatcher filled by the registration listeners. */
    public static void onCommandTree() {
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() {});
        activeDispatcher = dispatcher;
    }

    /** Runs a command (without its slash) if it is a client command; false when it is for the server. */
    public static boolean executeCommand(String command) {
        if (activeDispatcher == null) return false;
        try {
            activeDispatcher.execute(command, new FabricClientCommandSource() {});
            return true;
        } catch (CommandSyntaxException e) {
            LOGGER.debug("Not a client command, sent to the server: {}", e.getMessage());
            return false;
        }
    }
}
