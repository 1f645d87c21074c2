package dev.calnerix.acosmeticos.client.command;

import dev.calnerix.acosmeticos.client.screen.CosmeticScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Registers the client-side {@code /cosmetics} command and its {@code /cosmetics shop} alias. Running it only
 * marks the shop screen as pending; the screen is opened on a later client tick once no other screen is showing.
 */
@Environment(EnvType.CLIENT)
public final class ClientCosmeticCommands {

	private ClientCosmeticCommands() {
	}

	/**
	 * Set by the command and consumed by the tick handler. Volatile so the tick sees the write.
	 */
	private static volatile boolean pendingOpen;

	public static void register() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The flag is cleared before the screen opens, so each request opens at most one shop.
			if (pendingOpen && client.field_1755 == null) {
				pendingOpen = false;
				client.method_1507(new CosmeticScreen());
			}
		});

		ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) ->
				dispatcher.register(ClientCommandManager.literal("cosmetics")
						.executes(context -> open())
						.then(ClientCommandManager.literal("shop")
								.executes(context -> open()))));
	}

	private static int open() {
		// Returns 1 as the command success count. Running it several times before the next tick
		// still opens a single screen.
		pendingOpen = true;
		return 1;
	}
}
