/*
 * Carries a bottle-cap balance, its maximum and a list of party slots in one payload, which CODEC
 * encodes and decodes through write and read. write emits the two balances, then the slot count,
 * then each slot through writePartySlot, which in turn emits two IV maps through writeIvs. read
 * walks the same sequence with the matching readers, so any field that is added or reordered on
 * one side must be mirrored on the other. Both records normalize nulls in their constructors, so
 * instances built locally and decoded ones hold the same kind of values.
 */
package com.calnerix.abottlecap.network;

import com.calnerix.abottlecap.cobblemon.BottleCapIvStat;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenBottleCapScreenPayload(long bottleCapBalance,
                                         long bottleCapMaxBalance,
                                         List<PartySlot> party) implements class_8710 {
	/**
	 * Identifier in the a_bottle_cap namespace that method_56479 returns for every instance of
	 * this payload.
	 */
	public static final class_8710.class_9154<OpenBottleCapScreenPayload> ID = new class_8710.class_9154(class_2960.method_60655("a_bottle_cap", "open_bottle_cap_screen"));
	public static final class_9139<class_9129, OpenBottleCapScreenPayload> CODEC = class_9139.method_56437(
		(buf, payload) -> write(buf, payload),
		buf -> read(buf)
	);

	public OpenBottleCapScreenPayload {
		// A null party becomes an empty list, and List.copyOf makes an unmodifiable copy, so later
		// edits to the caller's list are not seen here; it also rejects null slots.
		party = party == null ? List.of() : List.copyOf(party);
	}

	public class_8710.class_9154<OpenBottleCapScreenPayload> method_56479() {
		return ID;
	}

	private static void write(class_9129 buf, OpenBottleCapScreenPayload payload) {
		buf.method_10791(payload.bottleCapBalance);
		buf.method_10791(payload.bottleCapMaxBalance);
		// The count comes before the slots so read knows how many to decode; an empty party writes
		// only a count of 0.
		buf.method_10804(payload.party.size());

		for (PartySlot slot : payload.party) {
			writePartySlot(buf, slot);
		}
	}

	private static OpenBottleCapScreenPayload read(class_9129 buf) {
		long bottleCapBalance = buf.method_10792();
		long bottleCapMaxBalance = buf.method_10792();
		int count = buf.method_10816();
		List<PartySlot> party = new ArrayList<>(count);

		for (int index = 0; index < count; index++) {
			party.add(readPartySlot(buf));
		}

		return new OpenBottleCapScreenPayload(bottleCapBalance, bottleCapMaxBalance, party);
	}

	private static void writePartySlot(class_9129 buf, PartySlot slot) {
		buf.method_10804(slot.slot());
		// A presence flag comes before the UUID so an empty slot with a null UUID survives the
		// round trip; readPartySlot checks the same flag before reading one, and hasPokemon tests
		// the result.
		buf.method_52964(slot.pokemonUuid() != null);

		if (slot.pokemonUuid() != null) {
			buf.method_10797(slot.pokemonUuid());
		}

		// Null names are sent as empty strings; the number passed here must match the one
		// readPartySlot passes for the same field.
		buf.method_10788(safeString(slot.displayName()), 128);
		buf.method_10788(safeString(slot.species()), 128);
		buf.method_10804(slot.level());
		buf.method_52964(slot.shiny());
		buf.method_10804(slot.aspects().size());

		for (String aspect : slot.aspects()) {
			buf.method_10788(safeString(aspect), 64);
		}

		// Effective IVs are written before natural IVs, and readPartySlot reads them back in that
		// same order.
		writeIvs(buf, slot.effectiveIvs());
		writeIvs(buf, slot.naturalIvs());
	}

	private static PartySlot readPartySlot(class_9129 buf) {
		int slot = buf.method_10816();
		UUID pokemonUuid = buf.readBoolean() ? buf.method_10790() : null;
		String displayName = buf.method_10800(128);
		String species = buf.method_10800(128);
		int level = buf.method_10816();
		boolean shiny = buf.readBoolean();
		int aspectCount = buf.method_10816();
		List<String> aspects = new ArrayList<>(aspectCount);

		for (int index = 0; index < aspectCount; index++) {
			aspects.add(buf.method_10800(64));
		}

		EnumMap<BottleCapIvStat, Integer> effectiveIvs = readIvs(buf);
		EnumMap<BottleCapIvStat, Integer> naturalIvs = readIvs(buf);
		return new PartySlot(slot, pokemonUuid, displayName, species, level, shiny, aspects, effectiveIvs, naturalIvs);
	}

	private static void writeIvs(class_9129 buf, EnumMap<BottleCapIvStat, Integer> ivs) {
		// Writes one value per BottleCapIvStat in declaration order, with 0 for any stat missing
		// from the map; a map holding one stat still emits a value for every constant, so readIvs
		// always returns a full map.
		for (BottleCapIvStat stat : BottleCapIvStat.values()) {
			buf.method_10804(ivs.getOrDefault(stat, 0));
		}
	}

	private static EnumMap<BottleCapIvStat, Integer> readIvs(class_9129 buf) {
		EnumMap<BottleCapIvStat, Integer> ivs = new EnumMap<>(BottleCapIvStat.class);

		for (BottleCapIvStat stat : BottleCapIvStat.values()) {
			ivs.put(stat, buf.method_10816());
		}

		return ivs;
	}

	private static String safeString(String value) {
		return value == null ? "" : value;
	}

	public record PartySlot(int slot,
	                        UUID pokemonUuid,
	                        String displayName,
	                        String species,
	                        int level,
	                        boolean shiny,
	                        List<String> aspects,
	                        EnumMap<BottleCapIvStat, Integer> effectiveIvs,
	                        EnumMap<BottleCapIvStat, Integer> naturalIvs) {
		public PartySlot {
			displayName = OpenBottleCapScreenPayload.safeString(displayName);
			species = OpenBottleCapScreenPayload.safeString(species);
			aspects = aspects == null ? List.of() : List.copyOf(aspects);
			// copyIvs puts the entries into a fresh EnumMap, so the record does not share the
			// caller's map, and a null map becomes an empty one.
			effectiveIvs = copyIvs(effectiveIvs);
			naturalIvs = copyIvs(naturalIvs);
		}

		public boolean hasPokemon() {
			return this.pokemonUuid != null;
		}

		private static EnumMap<BottleCapIvStat, Integer> copyIvs(EnumMap<BottleCapIvStat, Integer> source) {
			EnumMap<BottleCapIvStat, Integer> copy = new EnumMap<>(BottleCapIvStat.class);
			if (source != null) {
				copy.putAll(source);
			}
			return copy;
		}
	}
}
