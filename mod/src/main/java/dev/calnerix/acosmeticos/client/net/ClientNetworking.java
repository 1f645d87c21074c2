package dev.calnerix.acosmeticos.client.net;

import dev.calnerix.acosmeticos.client.ClientCosmeticCache;
import dev.calnerix.acosmeticos.client.text.MiniMessageText;
import dev.calnerix.acosmeticos.cosmetic.CosmeticType;
import dev.calnerix.acosmeticos.net.payload.BalanceS2CPayload;
import dev.calnerix.acosmeticos.net.payload.CatalogS2CPayload;
import dev.calnerix.acosmeticos.net.payload.EquipC2SPayload;
import dev.calnerix.acosmeticos.net.payload.OpenShopC2SPayload;
import dev.calnerix.acosmeticos.net.payload.OwnershipS2CPayload;
import dev.calnerix.acosmeticos.net.payload.PurchaseC2SPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Wires the client side of the wire: registers receivers for the three S2C pushes (catalog, balance,
 * ownership) and exposes the {@code request*} helpers that send the C2S packets. The receivers apply updates
 * on the Minecraft client thread so screens can read the cache directly from a render frame.
 */
@Environment(EnvType.CLIENT)
public final class ClientNetworking {

	private ClientNetworking() {
	}

	public static void register() {
		// Each push replaces its part of the cache wholesale. Nothing is merged with earlier
		// state.
		ClientPlayNetworking.registerGlobalReceiver(CatalogS2CPayload.ID, (payload, context) ->
				context.client().execute(() -> ClientCosmeticCache.update(payload)));

		ClientPlayNetworking.registerGlobalReceiver(BalanceS2CPayload.ID, (payload, context) ->
				context.client().execute(() -> ClientCosmeticCache.update(payload)));

		ClientPlayNetworking.registerGlobalReceiver(OwnershipS2CPayload.ID, (payload, context) ->
				context.client().execute(() -> ClientCosmeticCache.update(payload)));

		// Reset cached state when the player disconnects.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			// Drops both the cosmetic cache and the text cache, so nothing from this session is
			// shown on the next connection.
			ClientCosmeticCache.clear();
			MiniMessageText.clear();
		});
	}

	/**
	 * Fire-and-forget send. Any result arrives later through the S2C receivers above.
	 */
	public static void requestOpenShop() {
		ClientPlayNetworking.send(OpenShopC2SPayload.INSTANCE);
	}

	public static void requestPurchase(String cosmeticId) {
		// Nothing is checked against owned() or the balance before sending.
		ClientPlayNetworking.send(new PurchaseC2SPayload(cosmeticId));
	}

	public static void requestEquip(String cosmeticId) {
		ClientPlayNetworking.send(EquipC2SPayload.equip(cosmeticId));
	}

	/**
	 * Unequip is addressed by cosmetic type rather than by id.
	 */
	public static void requestUnequip(CosmeticType type) {
		ClientPlayNetworking.send(EquipC2SPayload.unequip(type));
	}
}
