/*
 * Loads the mod's settings from a JSON file in the Fabric config directory into a tree of
 * immutable records and keeps the result in one static field that callers read through get. load
 * parses the file with Gson's tree parser and maps each section through small helpers that turn
 * missing, null or wrongly typed members into null. normalized then fills every null from the
 * defaults and clamps numbers into range. The normalized result is written back, so the file on
 * disk ends up in the current layout with defaults spelled out. Top-level legacy members are
 * folded into the command section during normalization and then dropped. get returns the built-in
 * defaults until load has run.
 */
package com.calnerix.abottlecap.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.calnerix.abottlecap.ABottleCap;
import com.calnerix.abottlecap.balance.BalanceType;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class BottleCapConfig {
	/**
	 * Pretty printing keeps the rewritten file readable. With Gson's default settings, null record
	 * components are left out of the output, which is how the cleared legacy members disappear
	 * from the saved file.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
			.resolve("a-bottle-cap")
			.resolve("config.json");

	/**
	 * Replaced as a whole by load and never changed in place, so a Data obtained from get stays
	 * the same after a reload.
	 */
	private static Data data = Data.defaults();

	private BottleCapConfig() {
	}

	public static Data get() {
		return data;
	}

	/**
	 * There are four outcomes. A missing file gives defaults written to disk. A readable file is
	 * normalized and rewritten. A read or syntax failure with the file present gives defaults in
	 * memory and leaves the file untouched. A failure with no file tries to write defaults and
	 * logs if that fails too.
	 */
	public static void load() {
		try {
			if (Files.notExists(CONFIG_PATH)) {
				data = Data.defaults();
				save(data);
				return;
			}

			try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
				JsonElement root = JsonParser.parseReader(reader);
				data = fromJson(root).normalized();
			}
			// Rewriting after a successful read fills in members the user left out and removes
			// legacy ones, because normalized sets them to null.
			save(data);
		} catch (IOException | JsonSyntaxException exception) {
			ABottleCap.LOGGER.warn("Could not load A Bottle Cap config", exception);
			data = Data.defaults();
			if (Files.exists(CONFIG_PATH)) return; // the user's file stays for correction
			try {
				save(data);
			} catch (IOException saveException) {
				ABottleCap.LOGGER.warn("Could not save default A Bottle Cap config", saveException);
			}
		}
	}

	private static void save(Data config) throws IOException {
		Files.createDirectories(CONFIG_PATH.getParent());
		try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
			GSON.toJson(config, writer);
		}
	}

	/**
	 * A root that is not an object, such as a bare array or number, yields defaults without
	 * reading any member. Each section helper returns null for an absent or malformed section, and
	 * normalized later swaps those nulls for defaults, so one bad section does not reset the
	 * others.
	 */
	private static Data fromJson(JsonElement root) {
		if (root == null || !root.isJsonObject()) {
			return Data.defaults();
		}

		JsonObject object = root.getAsJsonObject();
		Command command = commandFromJson(object);
		Gui gui = guiFromJson(object);
		Balance balance = balanceFromJson(object);
		Craft craft = craftFromJson(object);
		Consume consume = consumeFromJson(object);
		Admin admin = adminFromJson(object);
		// The last four members are legacy top-level keys, read here so normalized can carry their
		// meaning into the command section.
		Boolean enabled = booleanMember(object, "enabled");
		String commandName = stringMember(object, "commandName");
		List<String> aliases = listOfStringsMember(object, "aliases");
		Boolean clientGuiEnabled = booleanMember(object, "clientGuiEnabled");
		return new Data(command, gui, balance, craft, consume, admin, enabled, commandName, aliases, clientGuiEnabled);
	}

	private static Command commandFromJson(JsonObject object) {
		JsonElement commandElement = object.get("command");
		if (commandElement == null || commandElement.isJsonNull()) {
			return null;
		}
		if (!commandElement.isJsonObject()) {
			return null;
		}

		JsonObject command = commandElement.getAsJsonObject();
		return new Command(
				booleanMember(command, "enabled"),
				booleanMember(command, "aliasTypoBotttlecap"),
				integerMember(command, "adminPermissionLevel")
		);
	}

	private static Gui guiFromJson(JsonObject object) {
		JsonObject gui = objectMember(object, "gui");
		if (gui == null) {
			return null;
		}
		return new Gui(booleanMember(gui, "useClientThumbnails"));
	}

	private static Balance balanceFromJson(JsonObject object) {
		JsonObject balance = objectMember(object, "balance");
		if (balance == null) {
			return null;
		}
		return new Balance(
				longMember(balance, "startingBottleCap"),
				longMember(balance, "startingBottleCapMax"),
				longMember(balance, "startingBottleCapFragments"),
				longMember(balance, "startingBottleCapMaxFragments")
		);
	}

	private static Craft craftFromJson(JsonObject object) {
		JsonObject craft = objectMember(object, "craft");
		if (craft == null) {
			return null;
		}

		// In the legacy layout a flat fragmentsPerBottleCap number stands in for the bottleCap
		// recipe when no bottleCap object exists. For example, fragmentsPerBottleCap set to 5
		// becomes cost 5, and normalization then fills enabled true and output 1. A nested
		// bottleCap object takes precedence over the flat key.
		Recipe bottleCap = recipeFromJson(craft, "bottleCap");
		if (bottleCap == null && craft.has("fragmentsPerBottleCap")) {
			bottleCap = new Recipe(null, integerMember(craft, "fragmentsPerBottleCap"), null);
		}
		return new Craft(
				booleanMember(craft, "enabled"),
				bottleCap,
				recipeFromJson(craft, "bottleCapMax")
		);
	}

	private static Recipe recipeFromJson(JsonObject object, String member) {
		JsonObject recipe = objectMember(object, member);
		if (recipe == null) {
			return null;
		}
		return new Recipe(
				booleanMember(recipe, "enabled"),
				integerMember(recipe, "fragmentsCost"),
				integerMember(recipe, "outputAmount")
		);
	}

	private static Consume consumeFromJson(JsonObject object) {
		JsonObject consume = objectMember(object, "consume");
		if (consume == null) {
			return null;
		}
		return new Consume(booleanMember(consume, "onlyOnRealChange"));
	}

	private static Admin adminFromJson(JsonObject object) {
		JsonObject admin = objectMember(object, "admin");
		if (admin == null) {
			return null;
		}
		return new Admin(integerMember(admin, "permissionLevel"));
	}

	private static JsonObject objectMember(JsonObject object, String member) {
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull() || !element.isJsonObject()) {
			return null;
		}
		return element.getAsJsonObject();
	}

	/**
	 * Gson parses non-boolean primitives from their string form. So a string "true" in any letter
	 * case reads as true, and other strings or numbers read as false rather than null.
	 */
	private static Boolean booleanMember(JsonObject object, String member) {
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
			return null;
		}
		try {
			return element.getAsBoolean();
		} catch (ClassCastException | IllegalStateException exception) {
			return null;
		}
	}

	/**
	 * A string that does not parse as a number throws NumberFormatException and so gives null,
	 * which normalization then treats as absent.
	 */
	private static Integer integerMember(JsonObject object, String member) {
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
			return null;
		}
		try {
			return element.getAsInt();
		} catch (NumberFormatException | ClassCastException | IllegalStateException exception) {
			return null;
		}
	}

	private static Long longMember(JsonObject object, String member) {
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
			return null;
		}
		try {
			return element.getAsLong();
		} catch (NumberFormatException | ClassCastException | IllegalStateException exception) {
			return null;
		}
	}

	private static String stringMember(JsonObject object, String member) {
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
			return null;
		}
		try {
			return element.getAsString();
		} catch (ClassCastException | IllegalStateException exception) {
			return null;
		}
	}

	/**
	 * Entries that are objects, arrays or JSON null are skipped. Numbers and booleans are kept in
	 * their string form, so [1, true] gives "1" and "true". An empty array gives an empty list,
	 * not null.
	 */
	private static List<String> listOfStringsMember(JsonObject object, String member) {
		JsonElement element = object.get(member);
		if (element == null || element.isJsonNull() || !element.isJsonArray()) {
			return null;
		}

		List<String> values = new ArrayList<>();
		element.getAsJsonArray().forEach(value -> {
			if (value != null && value.isJsonPrimitive()) {
				values.add(value.getAsString());
			}
		});
		return values;
	}

	/**
	 * Components stay nullable so the same record can hold raw parsed input as well as the
	 * normalized result. After normalized, command, gui, balance, craft and consume are non-null
	 * and the remaining five components are null.
	 */
	public record Data(
			Command command,
			Gui gui,
			Balance balance,
			Craft craft,
			Consume consume,
			Admin admin,
			Boolean enabled,
			String commandName,
			List<String> aliases,
			Boolean clientGuiEnabled
	) {
		/**
		 * Admin and the legacy components stay null; the admin permission level lives in Command.
		 */
		public static Data defaults() {
			return new Data(Command.defaults(), Gui.defaults(), Balance.defaults(), Craft.defaults(), Consume.defaults(), null, null, null, null, null);
		}

		/**
		 * Order matters: legacy top-level values are applied first, then admin.permissionLevel
		 * overrides whatever level the command section gave. Example: command.adminPermissionLevel
		 * 3 with admin.permissionLevel 9 ends as 4, since Admin.normalized clamps to 0..4.
		 */
		public Data normalized() {
			Command normalizedCommand = command == null ? Command.defaults() : command.normalized();
			// Any one of the three legacy keys triggers the rebuild. A legacy enabled value
			// overrides command.enabled. A legacy aliases list sets the typo alias flag to whether
			// it contains exactly "botttlecap", so aliases ["bottlecap"] or [] turns the flag off.
			// normalizedCommand is already normalized here, so unboxing its fields cannot hit
			// null.
			if (enabled != null || commandName != null || aliases != null) {
				boolean commandEnabled = enabled == null ? normalizedCommand.enabled() : enabled;
				boolean typoAliasEnabled = aliases == null ? normalizedCommand.aliasTypoBotttlecap() : aliases.stream().anyMatch("botttlecap"::equals);
				normalizedCommand = new Command(commandEnabled, typoAliasEnabled, normalizedCommand.adminPermissionLevel());
			}
			if (admin != null) {
				normalizedCommand = new Command(normalizedCommand.enabled(), normalizedCommand.aliasTypoBotttlecap(), admin.normalized().permissionLevel());
			}

			Gui normalizedGui = gui == null ? Gui.defaults() : gui.normalized();
			return new Data(
					normalizedCommand,
					normalizedGui,
					balance == null ? Balance.defaults() : balance.normalized(),
					craft == null ? Craft.defaults() : craft.normalized(),
					consume == null ? Consume.defaults() : consume.normalized(),
					null,
					null,
					null,
					null,
					null
			);
		}

		/**
		 * Needs gui to be non-null, which holds for defaults and for any normalized Data but not
		 * for raw fromJson output.
		 */
		public boolean useClientThumbnails() {
			return gui.useClientThumbnailsValue();
		}
	}

	public record Command(
			Boolean enabled,
			Boolean aliasTypoBotttlecap,
			Integer adminPermissionLevel
	) {
		public static Command defaults() {
			return new Command(true, true, 2);
		}

		public Command normalized() {
			Command defaults = defaults();
			// A missing level means 2, and the result is clamped to 0..4: 7 becomes 4 and -1
			// becomes 0.
			int normalizedPermissionLevel = adminPermissionLevel == null ? defaults.adminPermissionLevel : adminPermissionLevel;
			return new Command(
					enabled == null ? defaults.enabled : enabled,
					aliasTypoBotttlecap == null ? defaults.aliasTypoBotttlecap : aliasTypoBotttlecap,
					Math.max(0, Math.min(4, normalizedPermissionLevel))
			);
		}

		/**
		 * Null counts as false, so these accessors also work on a record that has not been
		 * normalized.
		 */
		public boolean enabledValue() {
			return Boolean.TRUE.equals(enabled);
		}

		public boolean aliasTypoBotttlecapValue() {
			return Boolean.TRUE.equals(aliasTypoBotttlecap);
		}
	}

	public record Gui(Boolean useClientThumbnails) {
		public static Gui defaults() {
			return new Gui(false);
		}

		public Gui normalized() {
			return new Gui(useClientThumbnails == null ? false : useClientThumbnails);
		}

		public boolean useClientThumbnailsValue() {
			return Boolean.TRUE.equals(useClientThumbnails);
		}
	}

	public record Balance(
			Long startingBottleCap,
			Long startingBottleCapMax,
			Long startingBottleCapFragments,
			Long startingBottleCapMaxFragments
	) {
		public static Balance defaults() {
			return new Balance(0L, 0L, 0L, 0L);
		}

		/**
		 * Null or negative starting amounts become 0; for example -10 is stored as 0 and 25 stays
		 * 25.
		 */
		public Balance normalized() {
			return new Balance(
					nonNegative(startingBottleCap),
					nonNegative(startingBottleCapMax),
					nonNegative(startingBottleCapFragments),
					nonNegative(startingBottleCapMaxFragments)
			);
		}
	}

	public record Craft(
			Boolean enabled,
			Recipe bottleCap,
			Recipe bottleCapMax
	) {
		/**
		 * This legacy-shaped constructor uses only the fragment cost. The quantity arguments are
		 * ignored, and bottleCapMax is null until normalized supplies its default.
		 */
		public Craft(Boolean enabled, Integer fragmentsPerBottleCap, Integer defaultQuantity, Integer minQuantity, Integer maxQuantity) {
			this(enabled, new Recipe(null, fragmentsPerBottleCap, null), null);
		}

		public static Craft defaults() {
			return new Craft(true, Recipe.bottleCapDefaults(), Recipe.bottleCapMaxDefaults());
		}

		/**
		 * Each recipe is normalized against its own default, so a partial bottleCapMax object
		 * falls back to 81 fragments and output 1, not the bottleCap values.
		 */
		public Craft normalized() {
			Craft defaults = defaults();
			return new Craft(
					enabled == null ? defaults.enabled : enabled,
					bottleCap == null ? defaults.bottleCap : bottleCap.normalized(defaults.bottleCap),
					bottleCapMax == null ? defaults.bottleCapMax : bottleCapMax.normalized(defaults.bottleCapMax)
			);
		}

		/**
		 * Any output type other than BOTTLE_CAP_MAX, including null, selects the bottleCap recipe.
		 */
		public Recipe recipe(BalanceType outputType) {
			if (outputType == BalanceType.BOTTLE_CAP_MAX) {
				return bottleCapMax;
			}
			return bottleCap;
		}

		/**
		 * Unboxes fragmentsCost, so it needs a normalized Craft. The quantity accessors below
		 * return fixed values whatever the file says.
		 */
		public int fragmentsPerBottleCap() {
			return bottleCap.fragmentsCost();
		}

		public int defaultQuantity() {
			return 1;
		}

		public int minQuantity() {
			return 1;
		}

		public int maxQuantity() {
			return 64;
		}
	}

	public record Recipe(
			Boolean enabled,
			Integer fragmentsCost,
			Integer outputAmount
	) {
		public static Recipe bottleCapDefaults() {
			return new Recipe(true, 9, 1);
		}

		public static Recipe bottleCapMaxDefaults() {
			return new Recipe(true, 81, 1);
		}

		/**
		 * positive keeps values at least 1 and uses the default only when the member was missing
		 * or unreadable. So fragmentsCost 0 or -5 becomes 1, while null becomes 9 for bottleCap or
		 * 81 for bottleCapMax.
		 */
		public Recipe normalized(Recipe defaults) {
			return new Recipe(
					enabled == null ? defaults.enabled : enabled,
					positive(fragmentsCost, defaults.fragmentsCost),
					positive(outputAmount, defaults.outputAmount)
			);
		}

		public boolean enabledValue() {
			return Boolean.TRUE.equals(enabled);
		}
	}

	public record Consume(Boolean onlyOnRealChange) {
		public static Consume defaults() {
			return new Consume(true);
		}

		public Consume normalized() {
			// Missing means true, the same as defaults.
			return new Consume(onlyOnRealChange == null ? true : onlyOnRealChange);
		}

		public boolean onlyOnRealChangeValue() {
			return Boolean.TRUE.equals(onlyOnRealChange);
		}
	}

	public record Admin(Integer permissionLevel) {
		public static Admin defaults() {
			return new Admin(2);
		}

		public Admin normalized() {
			// Uses 2 when the level is missing, the same as Command's default, before clamping
			// into 0..4.
			int normalizedPermissionLevel = permissionLevel == null ? 2 : permissionLevel;
			return new Admin(Math.max(0, Math.min(4, normalizedPermissionLevel)));
		}
	}

	/**
	 * Unlike positive, there is no separate default here: a missing value and a negative one both
	 * end as 0.
	 */
	private static long nonNegative(Long value) {
		return value == null ? 0L : Math.max(0L, value);
	}

	private static int positive(Integer value, int defaultValue) {
		return value == null ? defaultValue : Math.max(1, value);
	}
}
