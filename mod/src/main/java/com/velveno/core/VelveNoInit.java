/*
 * On mod initialization, adds the cosmetic item to a registry under the id "cosmetic". It then
 * registers three server-to-client and three client-to-server payload types, each with its codec,
 * so both sides can encode and decode them. This has to finish before any of these payloads is
 * sent.
 */
package com.velveno.core;

import dev.calnerix.acosmeticos.ACosmetics;
import dev.calnerix.acosmeticos.net.payload.BalanceS2CPayload;
import dev.calnerix.acosmeticos.net.payload.CatalogS2CPayload;
import dev.calnerix.acosmeticos.net.payload.EquipC2SPayload;
import dev.calnerix.acosmeticos.net.payload.OpenShopC2SPayload;
import dev.calnerix.acosmeticos.net.payload.OwnershipS2CPayload;
import dev.calnerix.acosmeticos.net.payload.PurchaseC2SPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class VelveNoInit implements ModInitializer {

	@Override
	public void onInitialize() {
		class_2378.method_10230(class_7923.field_41178, ACosmetics.id("cosmetic"), ACosmetics.COSMETIC_ITEM);
		// Catalog, balance and ownership payloads go from server to client; the open-shop,
		// purchase and equip payloads below go from client to server.
		PayloadTypeRegistry.playS2C().register(CatalogS2CPayload.ID, CatalogS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(BalanceS2CPayload.ID, BalanceS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(OwnershipS2CPayload.ID, OwnershipS2CPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(OpenShopC2SPayload.ID, OpenShopC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(PurchaseC2SPayload.ID, PurchaseC2SPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(EquipC2SPayload.ID, EquipC2SPayload.CODEC);
	}
}
