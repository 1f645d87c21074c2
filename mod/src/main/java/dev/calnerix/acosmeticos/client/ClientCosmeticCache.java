/*
 * Keeps the latest catalog, balances, ownership and equipped state pushed by the server in static
 * fields that the update overloads replace whole and the static getters read. clear() restores the
 * starting defaults so nothing from one connection carries into the next.
 */
package dev.calnerix.acosmeticos.client;

import dev.calnerix.acosmeticos.net.payload.BalanceS2CPayload;
import dev.calnerix.acosmeticos.net.payload.CatalogEntry;
import dev.calnerix.acosmeticos.net.payload.CatalogS2CPayload;
import dev.calnerix.acosmeticos.net.payload.OwnershipS2CPayload;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-side mirror of the player's shop state, replaced whenever the server pushes a
 * {@code CatalogS2CPayload}, {@code BalanceS2CPayload} or {@code OwnershipS2CPayload}.
 */
@Environment(EnvType.CLIENT)
public final class ClientCosmeticCache {

	private ClientCosmeticCache() {
	}

	/**
	 * Volatile so a reference swapped by update is seen by any reading thread; this class
	 * reassigns the fields and never mutates them in place.
	 */
	private static volatile List<CatalogEntry> catalog = List.of();
	private static volatile String defaultCurrency = "credits";
	private static volatile Map<String, Long> balances = Map.of();
	private static volatile Set<String> owned = Set.of();
	private static volatile Map<String, String> equipped = Map.of();

	public static void update(CatalogS2CPayload payload) {
		catalog = payload.entries();
	}

	public static void update(BalanceS2CPayload payload) {
		defaultCurrency = payload.defaultCurrency();
		balances = payload.balances();
	}

	public static void update(OwnershipS2CPayload payload) {
		// Set.copyOf takes a fixed snapshot of the owned ids, merging duplicates, and throws on a
		// null element.
		owned = Set.copyOf(payload.owned());
		equipped = payload.equipped();
	}

	public static void clear() {
		catalog = List.of();
		defaultCurrency = "credits";
		balances = Map.of();
		owned = Set.of();
		equipped = Map.of();
	}

	public static List<CatalogEntry> catalog() {
		return catalog;
	}

	public static String defaultCurrency() {
		return defaultCurrency;
	}

	/**
	 * A currency missing from the last balance push reads as 0; before any BalanceS2CPayload
	 * arrives, every balance is 0.
	 */
	public static long balance(String currency) {
		return balances.getOrDefault(currency, 0L);
	}

	/** Convenience: the default currency's balance. */
	public static long defaultBalance() {
		return balances.getOrDefault(defaultCurrency, 0L);
	}

	public static Set<String> owned() {
		return owned;
	}

	public static boolean owns(String id) {
		return owned.contains(id);
	}

	public static Map<String, String> equipped() {
		return equipped;
	}
}
