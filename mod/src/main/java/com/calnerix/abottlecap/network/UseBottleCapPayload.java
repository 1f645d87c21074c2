/*
 * Carries a request to use a bottle cap on one Pokemon, identified by UUID, in one of two modes
 * with an optional IV stat. CODEC pairs write and read, which send the UUID and the stat each as a
 * presence flag followed by the value.
 */
package com.calnerix.abottlecap.network;

import com.calnerix.abottlecap.cobblemon.BottleCapIvStat;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record UseBottleCapPayload(UUID pokemonUuid, UseBottleCapPayload.UseMode mode, BottleCapIvStat stat) implements class_8710 {
	public static final class_8710.class_9154<UseBottleCapPayload> ID = new class_8710.class_9154(class_2960.method_60655("a_bottle_cap", "use_bottle_cap"));
	public static final class_9139<class_9129, UseBottleCapPayload> CODEC = class_9139.method_56437(
		(buf, payload) -> write(buf, payload),
		buf -> read(buf)
	);

	public UseBottleCapPayload {
		// BOTTLE_CAP_MAX discards any stat, so such a payload is always written with the stat flag
		// false and read back with a null stat, whatever the caller passed.
		if (mode == UseBottleCapPayload.UseMode.BOTTLE_CAP_MAX) {
			stat = null;
		}
	}

	public class_8710.class_9154<UseBottleCapPayload> method_56479() {
		return ID;
	}

	private static void write(class_9129 buf, UseBottleCapPayload payload) {
		buf.method_52964(payload.pokemonUuid() != null);
		if (payload.pokemonUuid() != null) {
			buf.method_10797(payload.pokemonUuid());
		}
		// The mode has no presence flag and sits between the two optional fields, so read takes
		// the value right after the UUID as the mode.
		buf.method_10817(payload.mode());
		buf.method_52964(payload.stat() != null);
		if (payload.stat() != null) {
			buf.method_10817(payload.stat());
		}
	}

	private static UseBottleCapPayload read(class_9129 buf) {
		UUID pokemonUuid = buf.readBoolean() ? buf.method_10790() : null;
		UseMode mode = buf.method_10818(UseMode.class);
		BottleCapIvStat stat = buf.readBoolean() ? buf.method_10818(BottleCapIvStat.class) : null;
		return new UseBottleCapPayload(pokemonUuid, mode, stat);
	}

	public static enum UseMode {
		BOTTLE_CAP,
		BOTTLE_CAP_MAX;
	}
}
