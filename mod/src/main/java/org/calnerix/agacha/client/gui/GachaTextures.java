/*
 * Defines the fixed texture locations and pixel sizes used by the gacha screens, and turns
 * configured texture strings into class_2960 values. Each constant texture is built by id() in the
 * gachamod namespace under textures/gui/gacha/. The static block then stores each one's toString()
 * against a short key in KEY_BY_IDENTIFIER, so keyFor can map a constant back to that key.
 * resolveConfiguredTexture takes a configured string and a default texture. It returns the default
 * when the string is null, null when the value disables the texture, and otherwise a location
 * whose path comes from normalizePath. All state is static and is filled once, during class
 * initialization.
 */
package org.calnerix.agacha.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;

/**
 * Registro central das texturas da GUI de Gacha.
 * Todas as imagens ficam em textures/gui/gacha/ do namespace padrão.
 */
public final class GachaTextures {
    /**
     * Namespace used by id(), and by configured values that have no colon or have nothing before
     * the colon.
     */
    private static final String DEFAULT_NAMESPACE = "gachamod";
    /**
     * Folder that id() prepends for every constant, and that normalizePath prepends to bare file
     * names; it ends in a slash so a name can be appended directly.
     */
    private static final String DEFAULT_PREFIX = "textures/gui/gacha/";
    /**
     * Maps the toString() of each registered location to its config key. It is declared above the
     * texture constants and the static block, so it already exists when the block calls register
     * during class initialization. A second register for an equal string replaces the earlier key.
     */
    private static final Map<String, String> KEY_BY_IDENTIFIER = new LinkedHashMap<>();

    /**
     * The width and height constants are plain literals matching the size noted beside each
     * texture, so nothing updates them if a PNG is resized; both must be changed by hand.
     */
    public static final class_2960 HUD =
        id("hud"); // 345x207
    public static final int HUD_W = 345;
    public static final int HUD_H = 207;

    public static final class_2960 LAYOUT_MAIN =
        id("layout_main"); // 382x236
    public static final class_2960 LAYOUT_DETAILS_PROMO =
        id("layout_details_promo"); // 382x236
    public static final class_2960 LAYOUT_DETAILS_DESC =
        id("layout_details_desc"); // 382x236
    public static final class_2960 LAYOUT_DETAILS_LIST =
        id("layout_details_list"); // 382x236
    public static final class_2960 LAYOUT_HISTORY =
        id("layout_history"); // 382x236
    /**
     * Shared by all five layout textures above, which all use the same 382x236 size.
     */
    public static final int LAYOUT_W = 382;
    public static final int LAYOUT_H = 236;
    // Offset local real dos conteúdos dentro do PNG (17,11).
    public static final int LAYOUT_CONTENT_OFFSET_X = 17;
    public static final int LAYOUT_CONTENT_OFFSET_Y = 11;

    public static final class_2960 BANNER_SLOT =
        id("banner_slot"); // 185x112
    public static final int BANNER_W = 185;
    public static final int BANNER_H = 112;

    public static final class_2960 MAIN_PANEL =
        id("main_panel"); // 295x114
    public static final int MAIN_PANEL_W = 295;
    public static final int MAIN_PANEL_H = 114;

    // ========== Slots do topo ==========
    public static final class_2960 TOP_SLOT =
        id("top_slot"); // 58x29
    public static final int TOP_SLOT_W = 58;
    public static final int TOP_SLOT_H = 29;

    /**
     * Same 58x29 size as TOP_SLOT, but with its own constants so the two can diverge
     * independently.
     */
    public static final class_2960 SALDO_BOX = id("saldo_box");
    public static final int SALDO_BOX_W = 58;
    public static final int SALDO_BOX_H = 29;

    public static final class_2960 SALDO_BOX2 =
        id("saldo_box2"); // 57x29
    public static final int SALDO_BOX2_W = 57;
    public static final int SALDO_BOX2_H = 29;

    /**
     * ORAR_BTN and ORAR_BTN2 share the single ORAR_BTN_W and ORAR_BTN_H pair below.
     */
    public static final class_2960 ORAR_BTN = id("orar_btn");
    public static final class_2960 ORAR_BTN2 =
        id("orar_btn2"); // 58x29
    public static final int ORAR_BTN_W = 58;
    public static final int ORAR_BTN_H = 29;

    public static final class_2960 TIME_BAR = id("time_bar");
    public static final int TIME_BAR_W = 104;
    public static final int TIME_BAR_H = 23;

    // ========== Toggle ==========
    public static final class_2960 BTN_TOGGLE =
        id("btn_toggle"); // 49x13
    /**
     * The active variant has the same 49x13 size, so either state can be drawn at the same spot
     * with the same constants.
     */
    public static final class_2960 BTN_TOGGLE_ACTIVE =
        id("btn_toggle_active"); // 49x13
    public static final int BTN_TOGGLE_W = 49;
    public static final int BTN_TOGGLE_H = 13;

    // Texto: Saldo
    public static final class_2960 LBL_SALDO = id("lbl_saldo");
    public static final class_2960 LBL_SALDO2 = id("lbl_saldo2"); // 49x13
    public static final int LBL_SALDO_W = 49;
    public static final int LBL_SALDO_H = 13;

    /**
     * The hyphen is part of both the file name and the config key registered below.
     */
    public static final class_2960 RETANGULO1_1 = id("retangulo1-1"); // 6x9
    public static final int RETANGULO1_1_W = 6;
    public static final int RETANGULO1_1_H = 9;

    // Caixas 8x8
    public static final class_2960 RETANGULO1 = id("retangulo1");
    public static final int RETANGULO1_W = 8;
    public static final int RETANGULO1_H = 8;

    public static final class_2960 RETANGULO3 = id("retangulo3");
    public static final int RETANGULO3_W = 8;
    public static final int RETANGULO3_H = 8;

    // ========== Textos dos botões de oração ==========
    public static final class_2960 LBL_ORAR1X =
        id("lbl_orar1x"); // 48x11
    public static final int LBL_ORAR1X_W = 48;
    public static final int LBL_ORAR1X_H = 11;

    public static final class_2960 LBL_ORAR10X =
        id("lbl_orar10x"); // 52x11
    public static final int LBL_ORAR10X_W = 52;
    public static final int LBL_ORAR10X_H = 11;

    // ========== Botões de detalhes e histórico ==========
    public static final class_2960 LBL_DETALHES =
        id("lbl_detalhes"); // 54x11
    public static final int LBL_DETALHES_W = 54;
    public static final int LBL_DETALHES_H = 11;

    public static final class_2960 LBL_HISTORICO =
        id("lbl_historico"); // 61x11
    public static final int LBL_HISTORICO_W = 61;
    public static final int LBL_HISTORICO_H = 11;

    // ========== Popup — cabeçalho ==========
    public static final class_2960 POPUP_HEADER =
        id("popup_header"); // 295x19
    public static final int POPUP_HEADER_W = 295;
    public static final int POPUP_HEADER_H = 19;

    public static final class_2960 CLOSE_BTN =
        id("close_btn"); // 8x8
    public static final int CLOSE_BTN_W = 8;
    public static final int CLOSE_BTN_H = 8;

    // ========== Popup — seções por raridade ==========
    public static final class_2960 POPUP_SECTION_5STAR =
        id("popup_section_5star"); // 295x48
    /**
     * Both rarity sections share POPUP_SECTION_W and POPUP_SECTION_H.
     */
    public static final class_2960 POPUP_SECTION_4STAR =
        id("popup_section_4star"); // 295x48
    public static final int POPUP_SECTION_W = 295;
    public static final int POPUP_SECTION_H = 48;

    // ========== Tabela do popup ==========
    public static final class_2960 POPUP_TABLE_HDR =
        id("popup_table_hdr"); // 295x12
    public static final int POPUP_TABLE_HDR_W = 295;
    public static final int POPUP_TABLE_HDR_H = 12;

    public static final class_2960 POPUP_TABLE_ROW =
        id("popup_table_row"); // 295x12
    public static final int POPUP_TABLE_ROW_W = 295;
    public static final int POPUP_TABLE_ROW_H = 12;

    // ========== Grades de itens do popup ==========
    public static final class_2960 POPUP_SLOT =
        id("popup_slot"); // 37x39 cada
    public static final int POPUP_SLOT_W = 37;
    public static final int POPUP_SLOT_H = 39;

    // ========== Estrelas ==========
    public static final class_2960 STARS_5 =
        id("stars_5"); // 49x8
    public static final int STARS_5_W = 49;
    public static final int STARS_5_H = 8;

    public static final class_2960 STARS_4 =
        id("stars_4"); // 39x8
    public static final int STARS_4_W = 39;
    public static final int STARS_4_H = 8;

    // ========== Área de texto ==========
    public static final class_2960 TEXT_AREA =
        id("text_area"); // 295x114
    public static final int TEXT_AREA_W = 295;
    public static final int TEXT_AREA_H = 114;

    public static final class_2960 LIST_AREA =
        id("list_area"); // 295x99
    public static final int LIST_AREA_W = 295;
    public static final int LIST_AREA_H = 99;

    /**
     * A separate texture from STARS_5, although both are noted as 49x8.
     */
    public static final class_2960 STARS_LIST =
        id("stars_list"); // 49x8
    public static final int STARS_LIST_W = 49;
    public static final int STARS_LIST_H = 8;

    // ========== Navegação por abas (details) ==========
    public static final class_2960 TAB_PROMO =
        id("tab_promo"); // 114x11
    public static final class_2960 TAB_PROMO_ACTIVE =
        id("tab_promo_active"); // 114x11
    public static final int TAB_PROMO_W = 114;
    public static final int TAB_PROMO_H = 11;

    public static final class_2960 TAB_DESC =
        id("tab_desc"); // 117x11
    public static final class_2960 TAB_DESC_ACTIVE =
        id("tab_desc_active"); // 117x11
    public static final int TAB_DESC_W = 117;
    public static final int TAB_DESC_H = 11;

    public static final class_2960 TAB_LIST =
        id("tab_list"); // 35x11
    public static final class_2960 TAB_LIST_ACTIVE =
        id("tab_list_active"); // 35x11
    public static final int TAB_LIST_W = 35;
    public static final int TAB_LIST_H = 11;

    // ========== Histórico ==========
    public static final class_2960 HISTORY_HEADER =
        id("history_header"); // 295x19
    public static final int HISTORY_HEADER_W = 295;
    public static final int HISTORY_HEADER_H = 19;

    // Área de listagem do histórico
    public static final class_2960 HISTORY_AREA =
        id("history_area"); // 295x101
    public static final int HISTORY_AREA_W = 295;
    public static final int HISTORY_AREA_H = 101;

    public static final class_2960 HISTORY_SELECTOR =
        id("history_selector"); // 293x17
    public static final int HISTORY_SELECTOR_W = 293;
    public static final int HISTORY_SELECTOR_H = 17;

    public static final class_2960 HISTORY_COL_HDR =
        id("history_col_hdr"); // 295x12
    public static final int HISTORY_COL_HDR_W = 295;
    public static final int HISTORY_COL_HDR_H = 12;

    public static final class_2960 HISTORY_COL_HDR2 =
        id("history_col_hdr2"); // 295x12
    public static final int HISTORY_COL_HDR2_W = 295;
    public static final int HISTORY_COL_HDR2_H = 12;

    // ========== Paginação dos slots de popup ==========
    public static final class_2960 DOT =
        id("dot"); // 6x6
    public static final class_2960 DOT_ACTIVE =
        id("dot_active"); // 6x6
    public static final int DOT_W = 6;
    public static final int DOT_H = 6;

    public static final class_2960 LBL_ORACAO_TYPE =
        id("lbl_oracao_type"); // 89x11
    public static final int LBL_ORACAO_TYPE_W = 89;
    public static final int LBL_ORACAO_TYPE_H = 11;

    public static final class_2960 LBL_ORACAO_TYPE2 =
        id("lbl_oracao_type2"); // 81x6
    public static final int LBL_ORACAO_TYPE2_W = 81;
    public static final int LBL_ORACAO_TYPE2_H = 6;

    public static final class_2960 LBL_HISTORICO5 =
        id("lbl_historico5"); // 89x11
    public static final int LBL_HISTORICO5_W = 89;
    public static final int LBL_HISTORICO5_H = 11;

    // ========== Filtro do selector de histórico ==========
    public static final class_2960 DROPDOWN_CAT1 =
        id("dropdown_cat1");
    /**
     * All four dropdown textures share the single height DROPDOWN_H.
     */
    public static final class_2960 DROPDOWN_CAT1_ACTIVE =
        id("dropdown_cat1_active");
    public static final class_2960 DROPDOWN_CAT2 =
        id("dropdown_cat2");
    public static final class_2960 DROPDOWN_CAT3 =
        id("dropdown_cat3");
    public static final int DROPDOWN_H = 9;

    // ========== Molduras das cartas da revelação (por tier) ==========
    public static final class_2960 TIER_FRAME_1 =
        id("tier_frame_1"); // 100x174
    /**
     * The five frames are numbered by tier from 1 to 5 and are all noted as 100x174.
     */
    public static final class_2960 TIER_FRAME_2 =
        id("tier_frame_2"); // 100x174
    public static final class_2960 TIER_FRAME_3 =
        id("tier_frame_3"); // 100x174
    public static final class_2960 TIER_FRAME_4 =
        id("tier_frame_4"); // 100x174
    public static final class_2960 TIER_FRAME_5 =
        id("tier_frame_5"); // 100x174

    static {
        // Chaves configuráveis; valores no formato namespace:caminho/arquivo.png
        register("hud", HUD);
        // Each key equals the name passed to id() for that constant, so keyFor(LAYOUT_MAIN)
        // returns "layout_main". Every texture constant declared above is registered in this
        // block.
        register("layout_main", LAYOUT_MAIN);
        register("layout_details_promo", LAYOUT_DETAILS_PROMO);
        register("layout_details_desc", LAYOUT_DETAILS_DESC);
        register("layout_details_list", LAYOUT_DETAILS_LIST);
        register("layout_history", LAYOUT_HISTORY);
        register("banner_slot", BANNER_SLOT);
        register("main_panel", MAIN_PANEL);
        register("top_slot", TOP_SLOT);
        register("saldo_box", SALDO_BOX);
        register("saldo_box2", SALDO_BOX2);
        register("orar_btn", ORAR_BTN);
        register("orar_btn2", ORAR_BTN2);
        register("time_bar", TIME_BAR);
        register("btn_toggle", BTN_TOGGLE);
        register("btn_toggle_active", BTN_TOGGLE_ACTIVE);
        register("lbl_saldo", LBL_SALDO);
        register("lbl_saldo2", LBL_SALDO2);
        register("retangulo1-1", RETANGULO1_1);
        register("retangulo1", RETANGULO1);
        register("retangulo3", RETANGULO3);
        register("lbl_orar1x", LBL_ORAR1X);
        register("lbl_orar10x", LBL_ORAR10X);
        register("lbl_detalhes", LBL_DETALHES);
        register("lbl_historico", LBL_HISTORICO);
        register("popup_header", POPUP_HEADER);
        register("close_btn", CLOSE_BTN);
        register("popup_section_5star", POPUP_SECTION_5STAR);
        register("popup_section_4star", POPUP_SECTION_4STAR);
        register("popup_table_hdr", POPUP_TABLE_HDR);
        register("popup_table_row", POPUP_TABLE_ROW);
        register("popup_slot", POPUP_SLOT);
        register("stars_5", STARS_5);
        register("stars_4", STARS_4);
        register("text_area", TEXT_AREA);
        register("list_area", LIST_AREA);
        register("stars_list", STARS_LIST);
        register("tab_promo", TAB_PROMO);
        register("tab_promo_active", TAB_PROMO_ACTIVE);
        register("tab_desc", TAB_DESC);
        register("tab_desc_active", TAB_DESC_ACTIVE);
        register("tab_list", TAB_LIST);
        register("tab_list_active", TAB_LIST_ACTIVE);
        register("history_header", HISTORY_HEADER);
        register("history_area", HISTORY_AREA);
        register("history_selector", HISTORY_SELECTOR);
        register("history_col_hdr", HISTORY_COL_HDR);
        register("history_col_hdr2", HISTORY_COL_HDR2);
        register("dot", DOT);
        register("dot_active", DOT_ACTIVE);
        register("lbl_oracao_type", LBL_ORACAO_TYPE);
        register("lbl_oracao_type2", LBL_ORACAO_TYPE2);
        register("lbl_historico5", LBL_HISTORICO5);
        register("dropdown_cat1", DROPDOWN_CAT1);
        register("dropdown_cat1_active", DROPDOWN_CAT1_ACTIVE);
        register("dropdown_cat2", DROPDOWN_CAT2);
        register("dropdown_cat3", DROPDOWN_CAT3);
        register("tier_frame_1", TIER_FRAME_1);
        register("tier_frame_2", TIER_FRAME_2);
        register("tier_frame_3", TIER_FRAME_3);
        register("tier_frame_4", TIER_FRAME_4);
        register("tier_frame_5", TIER_FRAME_5);
    }

    /**
     * Looks up by toString() rather than by object identity, so an equal location built elsewhere,
     * for example by resolveConfiguredTexture, finds the same key. Null, and any location that was
     * never registered, give null.
     */
    public static String keyFor(class_2960 id) {
        if (id == null) return null;
        return KEY_BY_IDENTIFIER.get(id.toString());
    }

    /**
     * Callers must handle three outcomes. A null configuredValue gives fallback; a disabling value
     * gives null, meaning no texture; a value that class_2960.method_60655 rejects with
     * IllegalArgumentException also gives fallback. For example, "banner" becomes namespace
     * gachamod with path textures/gui/gacha/banner.png.
     */
    public static class_2960 resolveConfiguredTexture(String configuredValue, class_2960 fallback) {
        if (configuredValue == null) return fallback;
        // Trimming first means a value like "  off " is still recognised as disabling, and
        // surrounding spaces never reach the namespace or the path.
        String value = configuredValue.trim();
        // Valores vazios ou de desativação removem a textura
        if (value.isEmpty()
            || value.equalsIgnoreCase("none")
            || value.equalsIgnoreCase("off")
            || value.equalsIgnoreCase("false")
            || value.equalsIgnoreCase("null")) {
            // Returns null rather than fallback, so an explicitly empty or disabling value turns
            // the texture off, while a null value keeps the default.
            return null;
        }

        try {
            if (value.contains(":")) {
                // The limit of 2 splits only at the first colon. For example,
                // "minecraft:textures/block/stone" gives namespace "minecraft" and the path
                // textures/block/stone.png; anything after a second colon stays in the path.
                String[] split = value.split(":", 2);
                // A value like ":hud" has an empty namespace, falls back to gachamod, and resolves
                // to textures/gui/gacha/hud.png.
                String namespace = split[0].trim().isEmpty() ? DEFAULT_NAMESPACE : split[0].trim();
                // A value like "ns:" leaves an empty path, which normalizePath turns into
                // textures/gui/gacha/missing.png.
                String path = normalizePath(split[1]);
                return class_2960.method_60655(namespace, path);
            }

            // With no colon, the whole value is treated as a path in the default namespace.
            return class_2960.method_60655(DEFAULT_NAMESPACE, normalizePath(value));
        } catch (IllegalArgumentException ignored) {
            // A malformed value does not propagate an exception; the screen keeps the default
            // texture instead.
            return fallback;
        }
    }

    private static void register(String key, class_2960 id) {
        // Null or blank keys and null locations are skipped without any error.
        if (key == null || key.isBlank() || id == null) return;
        KEY_BY_IDENTIFIER.put(id.toString(), key);
    }

    /**
     * Traced examples: "foo" becomes textures/gui/gacha/foo.png; "/icons/a" becomes icons/a.png;
     * "textures/x" becomes textures/x.png. Only bare names get the gacha folder.
     */
    private static String normalizePath(String rawPath) {
        String path = rawPath == null ? "" : rawPath.trim();
        // Removes only one leading slash, so "//a" keeps a slash at its start.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        // This check runs after the slash is removed, so "/" alone also maps to missing.png under
        // the default prefix.
        if (path.isEmpty()) {
            return DEFAULT_PREFIX + "missing.png";
        }
        // The extension is appended before the prefix checks, so every returned path ends in
        // ".png".
        if (!path.endsWith(".png")) {
            path = path + ".png";
        }
        // A path already rooted at textures/ is kept unchanged, never nested under the gacha
        // folder.
        if (path.startsWith("textures/")) {
            return path;
        }
        // Any path containing a slash is taken relative to the namespace root, not to
        // DEFAULT_PREFIX.
        if (!path.contains("/")) {
            return DEFAULT_PREFIX + path;
        }
        return path;
    }

    /**
     * Bypasses normalizePath and expects the name without an extension. id("dot") gives gachamod
     * with textures/gui/gacha/dot.png, the same location that resolveConfiguredTexture builds from
     * the string "dot".
     */
    private static class_2960 id(String name) {
        return class_2960.method_60655(DEFAULT_NAMESPACE, DEFAULT_PREFIX + name + ".png");
    }

    /**
     * The class holds only static members, so it is never instantiated.
     */
    private GachaTextures() {}
}
