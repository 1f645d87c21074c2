package dev.calnerix.acosmeticos;

import dev.emi.trinkets.api.client.TrinketRendererRegistry;
import dev.calnerix.acosmeticos.client.command.ClientCosmeticCommands;
import dev.calnerix.acosmeticos.client.net.ClientNetworking;
import dev.calnerix.acosmeticos.client.render.CosmeticTrinketRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client entry point: registers the {@link CosmeticTrinketRenderer} for the cosmetic item, the client-side
 * networking ({@link ClientNetworking}) that fills {@link dev.calnerix.acosmeticos.client.ClientCosmeticCache},
 * and the client commands that open the shop screen.
 */
@Environment(EnvType.CLIENT)
public final class ACosmeticsClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// The renderer is keyed on the shared COSMETIC_ITEM instance. It only draws stacks of that
		// exact item.
		TrinketRendererRegistry.registerRenderer(ACosmetics.COSMETIC_ITEM, new CosmeticTrinketRenderer());
		// Receivers are set up once here at client start, before any server push is handled.
		ClientNetworking.register();
		ClientCosmeticCommands.register();
	}
}
