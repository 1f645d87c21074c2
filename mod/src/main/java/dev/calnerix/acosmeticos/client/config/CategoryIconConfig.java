package dev.calnerix.acosmeticos.client.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.calnerix.acosmeticos.ACosmetics;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Mapeia chaves de categoria ({@code "weapon"}, {@code "helmet"}, ...) para o item
 * usado como icone da categoria.
 * Carregado de {@code config/a-cosmeticos/client/category_icons.json}, com os padroes
 * embutidos no jar.
 * <p>
 * Client-side mapping of shop category key -> display item id, read from
 * {@code <configdir>/a-cosmeticos/client/category_icons.json}. The file is created from the bundled default when
 * missing; if it can't be read, built-in defaults are used. Categories not present render as an empty stack.
 */
@Environment(EnvType.CLIENT)
public final class CategoryIconConfig {
    private CategoryIconConfig() {}

    /**
     * Loaded once, when the class is first used. Edits to the file take effect only after a
     * restart.
     */
    private static final Map<String, class_1799> ICONS = load();

    /** Item de icone para a categoria {@code categoryKey}, ou stack vazio se desconhecida. */
    public static class_1799 icon(String categoryKey) {
        // An unknown key gives the shared empty stack constant.
        return ICONS.getOrDefault(categoryKey, class_1799.field_8037);
    }

    /**
     * The default is copied before reading, so a first run reads the copied file. Any failure
     * discards the whole file and uses the built-in defaults. This includes a missing file, a top
     * level that is not an object, or any value that is not a string.
     */
    private static Map<String, class_1799> load() {
        Path file = FabricLoader.getInstance().getConfigDir()
                .resolve("a-cosmeticos").resolve("client").resolve("category_icons.json");
        ensureExists(file);

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            Map<String, class_1799> icons = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                icons.put(entry.getKey(), stackFor(entry.getValue().getAsString()));
            }
            return icons;
        } catch (Exception e) {
            ACosmetics.LOGGER.error("[a-cosmeticos] Falha ao ler category_icons.json, usando padroes embutidos", e);
            return defaults();
        }
    }

    private static class_1799 stackFor(String itemId) {
        // An id that method_12829 cannot parse falls back to class_1802.field_8077 without a
        // registry lookup.
        class_2960 id = class_2960.method_12829(itemId);
        class_1792 item = id != null ? class_7923.field_41178.method_10223(id) : class_1802.field_8077;
        return new class_1799(item);
    }

    /** Copia o JSON padrao do jar para a pasta de config quando o arquivo ainda nao existe. */
    private static void ensureExists(Path file) {
        // An existing file is never overwritten, so user edits survive.
        if (Files.exists(file)) {
            return;
        }
        try (InputStream in = CategoryIconConfig.class
                .getResourceAsStream("/a-cosmeticos/default/client/category_icons.json")) {
            // With no bundled default, nothing is written. The read that follows fails and the
            // built-in defaults are used.
            if (in == null) {
                ACosmetics.LOGGER.warn("[a-cosmeticos] category_icons.json padrao embutido nao encontrado");
                return;
            }
            // The parent folders must exist before copying. A failed copy is only logged, and
            // loading continues.
            Files.createDirectories(file.getParent());
            Files.copy(in, file);
        } catch (IOException e) {
            ACosmetics.LOGGER.error("[a-cosmeticos] Falha ao gravar o category_icons.json padrao", e);
        }
    }

    /**
     * Same keys as CosmeticScreen's CATEGORY_KEYS.
     */
    private static Map<String, class_1799> defaults() {
        Map<String, class_1799> icons = new LinkedHashMap<>();
        icons.put("weapon", new class_1799(class_1802.field_8845));
        icons.put("helmet", new class_1799(class_1802.field_8743));
        icons.put("chest", new class_1799(class_1802.field_8523));
        icons.put("legs", new class_1799(class_1802.field_8396));
        icons.put("boots", new class_1799(class_1802.field_8660));
        return icons;
    }
}
