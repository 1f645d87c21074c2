/*
 * Holds the mod's shared constants: its id, a logger, a String-valued registry entry and the
 * single carrier item instance. Loading the class registers COSMETIC_ID under the mod's namespace,
 * so the first access to any field here performs that registration.
 */
package dev.calnerix.acosmeticos;

import com.mojang.serialization.Codec;

import dev.calnerix.acosmeticos.cosmetic.CosmeticTrinketItem;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ACosmetics {

	public static final String MOD_ID = "a-cosmeticos";

	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Built with Codec.STRING plus a second codec, so the String value can be encoded by both.
	 */
	public static final class_9331<String> COSMETIC_ID = class_2378.method_10230(
			class_7923.field_49658,
			id("cosmetic_id"),
			class_9331.<String>method_57873()
					.method_57881(Codec.STRING)
					.method_57882(class_9135.field_48554)
					.method_57880());

	/** The carrier item for trinket cosmetics; drawn by {@code CosmeticTrinketRenderer} on the client. */
	public static final CosmeticTrinketItem COSMETIC_ITEM = new CosmeticTrinketItem(new class_1792.class_1793().method_7889(1));

	private ACosmetics() {
	}

	/**
	 * Pairs MOD_ID as namespace with the given path, so id("cosmetic_id") names
	 * a-cosmeticos:cosmetic_id.
	 */
	public static class_2960 id(String path) {
		return class_2960.method_60655(MOD_ID, path);
	}
}
