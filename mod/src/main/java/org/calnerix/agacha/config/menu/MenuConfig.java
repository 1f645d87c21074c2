/*
 * Holds a menu layout as string-keyed maps of rectangles, labels, texture names, pixel offsets,
 * sizes, scales and extra images, plus the name of the active banner. The full constructor copies
 * each given map into a new insertion-ordered map and wraps it read-only, so later changes to the
 * caller's maps do not reach this object, though the stored values themselves are shared. The
 * lookup methods return a caller-supplied fallback or a fixed neutral value when a key is absent.
 * The nested records clamp or replace out-of-range input in their compact constructors. defaults()
 * builds the stock instance with every built-in key filled in.
 */
package org.calnerix.agacha.config.menu;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MenuConfig {
    /**
     * Never null or blank after construction, and always trimmed.
     */
    private final String activeBanner;
    /**
     * Named rectangles; the key set used by defaults() mixes main-menu and popup elements in one
     * map.
     */
    private final Map<String, Position> positions;
    private final Map<String, String> texts;
    private final Map<String, String> textures;
    private final Map<String, Offset> imageOffsets;
    private final Map<String, Size> imageSizes;
    private final Map<String, Scale> imageScales;
    /**
     * Kept apart from imageScales, so the same key can carry a different factor in each map.
     */
    private final Map<String, Scale> layoutScales;
    /**
     * Each value has already been normalized by the ExtraImage constructor, so its menu field is
     * one of the four accepted names.
     */
    private final Map<String, ExtraImage> extraImages;

    /**
     * Short form for configs that carry only positions; each omitted map ends up empty, not null.
     */
    public MenuConfig(String activeBanner, Map<String, Position> positions) {
        this(activeBanner, positions, null, null, null, null, null, null, null);
    }

    /**
     * Same as the short form, but also keeps labels; textures, offsets, sizes, scales and extra
     * images start empty.
     */
    public MenuConfig(String activeBanner, Map<String, Position> positions, Map<String, String> texts) {
        this(activeBanner, positions, texts, null, null, null, null, null, null);
    }

    public MenuConfig(String activeBanner, Map<String, Position> positions, Map<String, String> texts,
                      Map<String, String> textures, Map<String, Offset> imageOffsets,
                      Map<String, Size> imageSizes, Map<String, Scale> imageScales,
                      Map<String, Scale> layoutScales, Map<String, ExtraImage> extraImages) {
        // For example, null or "   " becomes "default", and " spring " becomes "spring".
        this.activeBanner = activeBanner == null || activeBanner.isBlank() ? "default" : activeBanner.trim();
        // Each map goes through the same three steps: copy into a LinkedHashMap so iteration keeps
        // the caller's order, treat a null argument as empty, then wrap read-only.
        Map<String, Position> copied = new LinkedHashMap<>();
        if (positions != null) copied.putAll(positions);
        // The getters hand out these wrappers, so callers get UnsupportedOperationException if
        // they try to put or remove entries.
        this.positions = Collections.unmodifiableMap(copied);
        Map<String, String> copiedTexts = new LinkedHashMap<>();
        if (texts != null) copiedTexts.putAll(texts);
        this.texts = Collections.unmodifiableMap(copiedTexts);
        Map<String, String> copiedTextures = new LinkedHashMap<>();
        if (textures != null) copiedTextures.putAll(textures);
        this.textures = Collections.unmodifiableMap(copiedTextures);
        Map<String, Offset> copiedOffsets = new LinkedHashMap<>();
        if (imageOffsets != null) copiedOffsets.putAll(imageOffsets);
        this.imageOffsets = Collections.unmodifiableMap(copiedOffsets);
        Map<String, Size> copiedSizes = new LinkedHashMap<>();
        if (imageSizes != null) copiedSizes.putAll(imageSizes);
        this.imageSizes = Collections.unmodifiableMap(copiedSizes);
        Map<String, Scale> copiedScales = new LinkedHashMap<>();
        if (imageScales != null) copiedScales.putAll(imageScales);
        this.imageScales = Collections.unmodifiableMap(copiedScales);
        Map<String, Scale> copiedLayoutScales = new LinkedHashMap<>();
        if (layoutScales != null) copiedLayoutScales.putAll(layoutScales);
        this.layoutScales = Collections.unmodifiableMap(copiedLayoutScales);
        Map<String, ExtraImage> copiedExtras = new LinkedHashMap<>();
        if (extraImages != null) copiedExtras.putAll(extraImages);
        this.extraImages = Collections.unmodifiableMap(copiedExtras);
    }

    public String activeBanner() {
        return activeBanner;
    }

    /**
     * A stored entry always wins over the fallback; the fallback is returned unchanged, even when
     * it is null.
     */
    public Position get(String key, Position fallback) {
        Position position = positions.get(key);
        return position != null ? position : fallback;
    }

    public Map<String, Position> positions() {
        return positions;
    }

    /**
     * Unlike texture(), a blank stored value counts as missing, so an entry of "  " also yields
     * the fallback.
     */
    public String text(String key, String fallback) {
        String value = texts.get(key);
        return value == null || value.isBlank() ? fallback : value;
    }

    public Map<String, String> texts() {
        return texts;
    }

    /**
     * Only a missing key gives the fallback; a stored value that is blank is trimmed and returned
     * as an empty string.
     */
    public String texture(String key, String fallback) {
        String value = textures.get(key);
        if (value == null) {
            return fallback;
        }
        // Surrounding spaces in a stored texture name are dropped, so " hud " resolves to "hud".
        return value.trim();
    }

    public Map<String, String> textures() {
        return textures;
    }

    /**
     * A missing key gives a fresh Offset(0, 0), so callers can add the result to a position
     * without a null check.
     */
    public Offset imageOffset(String key) {
        Offset offset = imageOffsets.get(key);
        return offset == null ? new Offset(0, 0) : offset;
    }

    public Map<String, Offset> imageOffsets() {
        return imageOffsets;
    }

    /**
     * A missing key gives Size(0, 0), not null, so callers must treat a zero size as the case
     * where none was set.
     */
    public Size imageSize(String key) {
        Size size = imageSizes.get(key);
        return size == null ? new Size(0, 0) : size;
    }

    public Map<String, Size> imageSizes() {
        return imageSizes;
    }

    /**
     * A missing key gives Scale(1.0), so multiplying by the result leaves a dimension unchanged.
     */
    public Scale imageScale(String key) {
        Scale scale = imageScales.get(key);
        return scale == null ? new Scale(1.0F) : scale;
    }

    public Map<String, Scale> imageScales() {
        return imageScales;
    }

    /**
     * Same fallback rule as imageScale(), but reads the separate layoutScales map.
     */
    public Scale layoutScale(String key) {
        Scale scale = layoutScales.get(key);
        return scale == null ? new Scale(1.0F) : scale;
    }

    public Map<String, Scale> layoutScales() {
        return layoutScales;
    }

    /**
     * No per-key lookup exists here; callers iterate the read-only map and check each entry's menu
     * field.
     */
    public Map<String, ExtraImage> extraImages() {
        return extraImages;
    }

    /**
     * Builds new maps on every call, so callers get their own instance and nothing is shared
     * between calls. Keys in the position, text and texture maps are set independently, so a key
     * may appear in one map without the others.
     */
    public static MenuConfig defaults() {
        Map<String, Position> map = new LinkedHashMap<>();
        Map<String, String> texts = new LinkedHashMap<>();
        Map<String, String> textures = new LinkedHashMap<>();
        texts.put("season_label", "TEMPORADA");
        texts.put("season_name", "");
        texts.put("season_info", "TEXTO QUE INFORMA AS NOVIDADES DA TEMPORADA");
        texts.put("time_label", "TEMPO RESTANTE");
        texts.put("time_unlimited", "SEM LIMITE");
        texts.put("time_expired", "ENCERRADO");
        texts.put("btn_pull_one", "ORAR 1X");
        texts.put("btn_pull_ten", "ORAR 10X");
        texts.put("btn_details", "DETALHES");
        texts.put("btn_history", "HISTORICO");
        // Popup default texts
        texts.put("tab_promo_label", "ITENS PROMOCIONAIS");
        texts.put("tab_desc_label", "DESCRICAO DETALHADA");
        texts.put("tab_list_label", "LISTA");
        texts.put("drop_rate_label", "PROBABILIDADE DE DROPS:");
        texts.put("promo_level_label", "NVL 1");
        texts.put("details_subtitle", "DETALHES DA ORACAO");
        texts.put("list_subtitle", "LISTA DE ITENS DA ORACAO");
        texts.put("col_type", "TIPO");
        texts.put("col_name", "NOME");
        texts.put("type_item", "ITEM");
        texts.put("type_pokemon", "POKEMON");
        texts.put("rate_t4_prefix", "T4:");
        texts.put("rate_t5_prefix", "| T5+:");
        // History tab default texts
        texts.put("history_subtitle", "HISTORICO DE ORACOES");
        texts.put("history_empty", "NAO HA DADOS");
        texts.put("history_cat_label", "TIPO DE ORACAO");
        texts.put("history_cat_all", "CATEGORIA 1");
        texts.put("history_cat_pokemon", "CATEGORIA 2");
        texts.put("history_cat_item", "CATEGORIA 3");

        // --- Main menu layout (x, y, width, height) ---
        //       x,   y,   w,   h
        map.put("main_panel",        new Position(25,  52, 295, 114));
        map.put("banner",            new Position(134,  54, 185, 112));
        
        // A height of 0 is legal here, because Position only rejects negatives.
        map.put("season_label",      new Position(12,  64, 102,   0));
        map.put("season_name",       new Position(12,  72, 102,   0));
        map.put("season_info",       new Position(28,  93, 102,   0));
        map.put("tempo_label",       new Position(28, 143, 102,   0));
        map.put("tempo_value",       new Position(28, 153, 102,   0));
        map.put("time_bar",          new Position(32,  61, 102,  23));

        map.put("saldo_box",         new Position(270,  18,  58,  13));
        map.put("saldo_box2",        new Position(270,  34,  57,  13));
        map.put("lbl_saldo",         new Position(273,  20,  49,  13));
        map.put("lbl_saldo2",        new Position(273,  36,  49,  13));
        map.put("text_saldo",        new Position(275,  22,   0,   0));
        map.put("text_saldo2",       new Position(275,  38,   0,   0));
        // Paired with the texture entry "retangulo3" below, whose value is "none" rather than its
        // own key.
        map.put("retangulo3",        new Position(0,   0,   8,   8));

        map.put("orar_btn1",         new Position(218, 173, 58,  29));
        map.put("orar_btn2",         new Position(270, 173, 58,  29));
        map.put("lbl_orar1x",        new Position(217, 181, 48,  11));
        map.put("lbl_orar10x",       new Position(269, 181, 52,  11));

        map.put("btn_detalhes",      new Position(19, 182, 49, 13));
        map.put("btn_historico",     new Position(77, 182, 49, 13));
        map.put("lbl_detalhes",      new Position(18, 181, 54, 11));
        map.put("lbl_historico",     new Position(73, 181, 61, 11));

        map.put("banner_select_1",   new Position(192,  20,  58,  29));
        map.put("banner_select_2",   new Position(252,  20,  58,  29));
        map.put("banner_select_3",   new Position(312,  20,  58,  29));
        map.put("banner_page_prev",  new Position(182,  25,   8,  10));
        map.put("banner_page_next",  new Position(372,  25,   8,  10));

        // --- Popup layout (x, y, width, height) ---
        map.put("popup_header",      new Position(25,  46,   295,  19)); 
        map.put("close_btn",         new Position(305,  26,   9,  8)); 

        map.put("popup_hdr_label",   new Position(29,  25,   0,   0));
        map.put("popup_hdr_name",    new Position(91,  25,   0,   0));
        map.put("popup_subtitle",    new Position(29,  43,   0,   0));

        map.put("tab_promo",         new Position(19,  179,  114,  11));
        map.put("tab_desc",          new Position(137,  179,  117,  11));
        map.put("tab_list",          new Position(258,  179,  35,  11));

        map.put("promo5_header",     new Position(30,  43,   0,   0));
        map.put("promo5_stars",      new Position(22,  0,  0,  0));
        map.put("promo5_icons",      new Position(29,  64,   0,   0));
        map.put("promo5_levels",     new Position(34,  89,   0,   0));

        map.put("promo4_header",     new Position(30,  110,   0,   0));
        map.put("promo4_stars",      new Position(24,  0,  0,  0));
        map.put("promo4_icons",      new Position(30,  129,   0,   0));
        map.put("promo4_levels",     new Position(34,  156,   0,   0));

        map.put("text_area",         new Position(25,   79, 295, 100));

        map.put("history_col_hdr",   new Position(25,   79, 295, 12)); 
        map.put("history_area",      new Position(25,   91, 295, 70));
        map.put("history_selector",  new Position(26,   163, 293, 14));
        map.put("history_dots",      new Position(165,  167,   0,   0));
        map.put("history_page_prev", new Position(26,  163, 149,  14));
        map.put("history_page_next", new Position(175,  163, 144,  14));
        map.put("dropdown_cat",      new Position( 85, 179,  68,  11));
        // Área das cartas da revelação (a do painel principal).
        map.put("reveal_grid",       new Position(25,  52, 295, 114));

        
        textures.put("hud", "hud");
        textures.put("banner_slot", "banner_slot");
        textures.put("main_panel", "main_panel");
        
        textures.put("top_slot", "top_slot");
        textures.put("time_bar", "time_bar");
        textures.put("lbl_saldo", "lbl_saldo");
        textures.put("lbl_saldo2", "lbl_saldo2");
        textures.put("retangulo1-1", "retangulo1-1");
        textures.put("retangulo1", "retangulo1");
        
        // Stored as given; texture() returns it like any other name, so any special meaning of
        // "none" has to come from the caller.
        textures.put("retangulo3", "none");
        
        textures.put("lbl_orar1x", "lbl_orar1x");
        textures.put("lbl_orar10x", "lbl_orar10x");
        textures.put("lbl_detalhes", "lbl_detalhes");
        textures.put("lbl_historico", "lbl_historico");

        textures.put("orar_btn", "orar_btn");
        textures.put("orar_btn2", "orar_btn2");
        
        textures.put("popup_header", "popup_header");
        
        textures.put("close_btn", "close_btn");

        textures.put("tab_promo", "tab_promo");
        textures.put("tab_promo_active", "tab_promo_active");
        textures.put("tab_desc", "tab_desc");
        textures.put("tab_desc_active", "tab_desc_active");
        textures.put("tab_list", "tab_list");
        textures.put("tab_list_active", "tab_list_active");

        textures.put("popup_section_5star", "popup_section_5star");
        textures.put("popup_section_4star", "popup_section_4star");
        textures.put("popup_table_hdr", "popup_table_hdr");
        textures.put("popup_table_row", "popup_table_row");
        textures.put("popup_slot", "popup_slot");
        textures.put("stars_5", "stars_5");
        textures.put("stars_4", "stars_4");
        textures.put("text_area", "text_area");
        
        textures.put("list_area", "list_area");
        textures.put("stars_list", "stars_list");
        
        textures.put("history_header", "history_header");
        textures.put("history_area", "history_area");
        textures.put("history_selector", "history_selector");
        textures.put("history_col_hdr", "history_col_hdr");
        textures.put("history_col_hdr2", "history_col_hdr2");
        textures.put("lbl_historico5", "lbl_historico5");
        textures.put("lbl_oracao_type", "lbl_oracao_type");
        textures.put("lbl_oracao_type2", "lbl_oracao_type2");
        
        textures.put("dot", "dot");
        textures.put("dot_active", "dot_active");
        textures.put("dropdown_cat1", "dropdown_cat1");
        textures.put("dropdown_cat1_active", "dropdown_cat1_active");
        textures.put("dropdown_cat2", "dropdown_cat2");
        textures.put("dropdown_cat3", "dropdown_cat3");
        // The five trailing maps are empty, which matches what null would give, so every offset,
        // size and scale lookup falls back to 0, 0 or 1.0.
        return new MenuConfig("default", map, texts, textures, new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>(), new LinkedHashMap<>());
    }

    /**
     * x and y may be negative; only width and height are raised to zero.
     */
    public record Position(int x, int y, int width, int height) {
        public Position {
            // For example, Position(5, 5, -3, 10) is stored as width 0, height 10.
            if (width < 0) width = 0;
            if (height < 0) height = 0;
        }
    }

    /**
     * No clamping: negative shifts are kept as given.
     */
    public record Offset(int x, int y) {
    }

    /**
     * Same rule as Position: negative dimensions become 0, so Size(-4, 7) is stored as (0, 7).
     */
    public record Size(int width, int height) {
        public Size {
            if (width < 0) width = 0;
            if (height < 0) height = 0;
        }
    }

    /**
     * Every stored scale is finite and above zero, so callers can multiply or divide by it safely.
     */
    public record Scale(float value) {
        public Scale {
            // NaN, either infinity, 0 and negative values all become 1.0; Scale(0.5) is kept as
            // 0.5.
            if (!Float.isFinite(value) || value <= 0.0F) value = 1.0F;
        }
    }

    /**
     * Combines a target menu, a texture name, a rectangle and a scale in one value.
     */
    public record ExtraImage(String menu, String texture, int x, int y, int width, int height, float scale) {
        public ExtraImage {
            // Null or blank defaults to "all" before trimming, so trim() never runs on null.
            if (menu == null || menu.isBlank()) menu = "all";
            menu = menu.trim().toLowerCase();
            // Any name other than the four accepted ones falls back to "all"; for example " Main "
            // becomes "main", while "popup" becomes "all".
            if (!"all".equals(menu) && !"main".equals(menu) && !"details".equals(menu) && !"history".equals(menu)) {
                menu = "all";
            }
            // A null texture becomes an empty string, and negative width or height become 0, as in
            // Size. A scale is replaced by 1.0 under the same rule as Scale.
            if (texture == null) texture = "";
            if (width < 0) width = 0;
            if (height < 0) height = 0;
            if (!Float.isFinite(scale) || scale <= 0.0F) scale = 1.0F;
        }
    }
}
