package org.calnerix.agacha.client.gui;

import com.cobblemon.mod.common.item.PokemonItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_465;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.calnerix.agacha.client.config.ClientMenuConfigStore;
import org.calnerix.agacha.client.config.DynamicBannerTexture;
import org.calnerix.agacha.config.menu.MenuConfig;
import org.calnerix.agacha.screen.AGachaMenuLayout;
import org.calnerix.agacha.screen.AGachaMenuScreenHandler;

public final class AGachaMenuScreen extends class_465<AGachaMenuScreenHandler> {

    // ─────────────────────────────────────────────────────────────────────────
    // Estado
    // ─────────────────────────────────────────────────────────────────────────

    private enum Popup { NONE, DETAILS, HISTORY }
    private Popup popup = Popup.NONE;

    /** Aba aberta ao entrar no popup Detalhes: 0=promo, 1=descrição, 2=lista */
    private static final int DEFAULT_DETAILS_TAB = 1;
    private int detailsTab   = 0;

    /** Página atual do histórico (0-based). */
    private int historyPage  = 0;

    /**
     * Filtro de categoria do histórico: 0=Tudo, 1=Pokémon, 2=Itens.
     * Alterado pelo dropdown no rodapé do popup de histórico.
     */
    private int historyCategory = 0;

    /** Máximo de itens por página do histórico. */
    private static final int HISTORY_PAGE_SIZE = 7;

    /** Origem do layout canônico. */
    private int layoutX;                    // Posição X do painel principal na tela
    private int layoutY;                    // Posição Y do painel principal na tela
    private int hudX;                       // Posição X base do conteúdo
    private int hudY;                       // Posição Y base do conteúdo

    /** Config carregada; recarregada em init() e a cada frame. */
    private MenuConfig cfg = MenuConfig.defaults();

    // ─────────────────────────────────────────────────────────────────────────
    // Fonte customizada
    // ─────────────────────────────────────────────────────────────────────────

    private static final class_2960 GUI_FONT =
            class_2960.method_60655("calnerix", "avfont");

    /** Escala padrao compartilhada por todos os textos da GUI. */
    private static final float TEXT_SCALE = 0.94f;

    /** Menor escala aceita ao encolher um texto para caber em um campo. */
    private static final float MIN_FIT_SCALE_FACTOR = 0.60f;

    /** Fatores sucessivos tentados quando um wrap estoura max_lines. */
    private static final float[] WRAP_SHRINK_STEPS = {0.85f, 0.72f, 0.60f};

    /**
     * Linhas maximas de um wrap sem limite explicito (height<=0).
     */
    private static final int DEFAULT_WRAP_MAX_LINES = 5;

    /**
     * Ajuste fixo aplicado ao rotulo do VALOR de saldo para compensar a borda
     * direita dele (PNG), que empurra o texto para a esquerda. Positivo afasta
     * o texto do gold bar. Estatico no codigo (nao e parametro exposto ao
     * usuario). Afeta apenas o valor de saldo.
     */
    private static final int VALUE_TEXT_OFFSET_X = 1;

    /** Desloca o bloco do historico para cima sem alterar o config base. */
    private static final int HISTORY_CONTENT_OFFSET_Y = -20;

    /** Ajustes finos do popup de historico, somados aos offsets do config. */
    private static final int HISTORY_TITLE_OFFSET_X = -1;
    private static final int HISTORY_TITLE_OFFSET_Y = 0;
    private static final int HISTORY_SUBTITLE_OFFSET_Y = 0;

    /** Texturas de botoes que fecham o popup e voltam a tela principal. */
    private static final Set<String> BACK_TO_MAIN_TEXTURE_KEYS = Set.of(
            "avalon_2_camada_5",
            "avalon_3_camada_7",
            "avalon_4_camada_6",
            "avalon_5_camada_8"
    );

    // ─────────────────────────────────────────────────────────────────────────
    // Coordenadas FIXAS do popup LISTA
    // ─────────────────────────────────────────────────────────────────────────
    private static final MenuConfig.Position LIST_SUBTITLE_POS =
            new MenuConfig.Position(29, 43, 0, 0);
    private static final MenuConfig.Position LIST_PROBABILITY_POS =
            new MenuConfig.Position(29, 60, 0, 0);
    // Os rotulos da lista ficam um pouco menores que a escala padrao.
    private static final float LIST_PROBABILITY_SCALE = 0.84375f;
    // Ajustes finos dos star icons da probabilidade.
    // Eles somam na posicao calculada: x anda para direita/esquerda, y para cima/baixo.
    private static final MenuConfig.Position LIST_PROBABILITY_STARS_POS =
            new MenuConfig.Position(0, 0, 0, 0);
    // Escala dos star icons da probabilidade.
    private static final float LIST_STARS_ICON_SCALE = 0.84375f;

    // Ajustes principais da tabela e do conteudo da lista.
    private static final MenuConfig.Position LIST_TABLE_HDR_POS =
            new MenuConfig.Position(25, 85, 295, 12);
    private static final MenuConfig.Position LIST_AREA_POS =
            new MenuConfig.Position(25, 97, 295, 80);

    // Offsets do cabecalho da tabela. Positivo X: direita / Positivo Y: baixo.
    private static final MenuConfig.Position LIST_HDR_TYPE1_OFFSET =
            new MenuConfig.Position(18, -10, 0, 0);
    private static final MenuConfig.Position LIST_HDR_NAME1_OFFSET =
            new MenuConfig.Position(42, -10, 0, 0);
    private static final MenuConfig.Position LIST_HDR_TYPE2_OFFSET =
            new MenuConfig.Position(18, -10, 0, 0);
    private static final MenuConfig.Position LIST_HDR_NAME2_OFFSET =
            new MenuConfig.Position(42, -10, 0, 0);

    // Offsets principais do conteudo. Estes valores entram em todas as linhas.
    private static final MenuConfig.Position LIST_TYPE1_OFFSET =
            new MenuConfig.Position(6, -8, 0, 0);
    private static final MenuConfig.Position LIST_NAME1_OFFSET =
            new MenuConfig.Position(14, -8, 0, 0);
    private static final MenuConfig.Position LIST_TYPE2_OFFSET =
            new MenuConfig.Position(6, -8, 0, 0);
    private static final MenuConfig.Position LIST_NAME2_OFFSET =
            new MenuConfig.Position(14, -8, 0, 0);

    // Reducao fixa do conteudo da lista, independente do layout_scale global.
    private static final float LIST_CONTENT_TEXT_SCALE = 0.80f;

    // Ajuste por linha. Linha 1 = primeira linha de cada coluna.
    private static final MenuConfig.Position[] LIST_ROW_TYPE_OFFSETS =
            new MenuConfig.Position[] {
            new MenuConfig.Position(0, 4, 0, 0),   // linha 1
            new MenuConfig.Position(0, 9, 0, 0),   // linha 2
            new MenuConfig.Position(0, 14, 0, 0),   // linha 3
            new MenuConfig.Position(0, 19, 0, 0),   // linha 4
            new MenuConfig.Position(0, 22, 0, 0),   // linha 5
            new MenuConfig.Position(0, 24, 0, 0),   // linha 6
    };

    private static final MenuConfig.Position[] LIST_ROW_NAME_OFFSETS =
            new MenuConfig.Position[] {
            new MenuConfig.Position(8, 4, 0, 0),   // linha 1
            new MenuConfig.Position(8, 9, 0, 0),   // linha 2
            new MenuConfig.Position(8, 14, 0, 0),   // linha 3
            new MenuConfig.Position(8, 19, 0, 0),   // linha 4
            new MenuConfig.Position(6, 22, 0, 0),   // linha 5
            new MenuConfig.Position(6, 24, 0, 0),   // linha 6
    };

    // ─────────────────────────────────────────────────────────────────────────
    // Construtor & init
    // ─────────────────────────────────────────────────────────────────────────

    public AGachaMenuScreen(AGachaMenuScreenHandler handler, class_1661 inv, class_2561 title) {
        super(handler, inv, title);
        this.field_2792 = 382;
        this.field_2779 = 236;
        // Os campos de layout sao inicializados em init(), quando field_22789/field_22790 ja estao definidos.
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.cfg   = ClientMenuConfigStore.snapshot();
        this.layoutX      = (field_22789 - 382) / 2;
        this.layoutY      = (field_22790 - 236) / 2;
        this.hudX = layoutX + 17;
        this.hudY = layoutY + 11;
    }

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        method_25420(ctx, mx, my, delta);
        method_2389(ctx, delta, mx, my);
        method_2380(ctx, mx, my);
    }

    /** Slots nao sao desenhados; a tela usa o proprio layout. */
    protected void method_2385(class_332 ctx, class_1735 slot) {
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Render principal
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void method_2389(class_332 ctx, float delta, int mx, int my) {
        this.cfg = ClientMenuConfigStore.snapshot();
        drawFullLayout(ctx);

        switch (popup) {
            case NONE    -> renderMainScreen(ctx, mx, my);
            case DETAILS -> renderDetailsPopup(ctx, mx, my);
            case HISTORY -> renderHistoryPopup(ctx, mx, my);
        }
    }

    /** Desenha o PNG canonico do estado atual como fundo total. */
    private void drawFullLayout(class_332 ctx) {
        class_2960 layout = currentLayoutTexture();
        ctx.method_25290(layout, layoutX, layoutY, 0, 0,
                382, 236,
                382, 236);
    }

    /** Retorna a textura canonica conforme o popup/aba ativa. */
    private class_2960 currentLayoutTexture() {
        return switch (popup) {
            case NONE    -> GachaTextures.LAYOUT_MAIN;
            case DETAILS -> switch (detailsTab) {
                case 0   -> GachaTextures.LAYOUT_DETAILS_PROMO;
                case 1   -> GachaTextures.LAYOUT_DETAILS_DESC;
                case 2   -> GachaTextures.LAYOUT_DETAILS_LIST;
                default  -> GachaTextures.LAYOUT_DETAILS_DESC;
            };
            case HISTORY -> GachaTextures.LAYOUT_HISTORY;
        };
    }

    // ─────────────────────────────────────────────────────────────────────────
    // MAIN
    // ─────────────────────────────────────────────────────────────────────────

    /** Render do menu principal sem desenhar fundo (o fundo é feito pelo layout). */
    private void renderMainScreen(class_332 ctx, int mx, int my) {
        renderBannerThumbnail(ctx);
        renderDynamicBanner(ctx);
        renderBannerSelector(ctx);

        String seasonName = compactBannerName(slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 0));
        seasonName = configuredSeasonName(seasonName);

        drawCenteredTextAt(ctx, "season_label", cfg.text("season_label", "TEMPORADA"), 0xFFCCCCCC);
        drawCenteredTextAt(ctx, "season_name", seasonName, 0xFF00FFFF);
        drawWrappedAt(ctx, "season_info",
                cfg.text("season_info", "TEXTO QUE INFORMA AS NOVIDADES DA TEMPORADA"),
                0xFFCCCCCC);

        String balance = compactCurrency(slotLore(AGachaMenuLayout.SUMMARY_BALANCE_SLOT, 0));
        String balanceSecondary =
                compactCurrency(slotLore(AGachaMenuLayout.SUMMARY_BALANCE_SECONDARY_SLOT, 0));
        drawValueLabelAt(ctx, "text_saldo", balance, 0xFFFFFFFF);
        drawValueLabelAt(ctx, "text_saldo2", balanceSecondary, 0xFFFFFFFF);

        drawWrappedAt(ctx, "tempo_label", cfg.text("time_label", "TEMPO RESTANTE"), 0xFFAAAAAA);
        drawWrappedAt(ctx, "tempo_value", getTimeRemaining(), 0xFFFFAA00);

        drawCenteredTextAt(ctx, "lbl_orar1x", cfg.text("btn_pull_one", "ORAR 1X"), 0xFFEAFBFF);
        drawCenteredTextAt(ctx, "lbl_orar10x", cfg.text("btn_pull_ten", "ORAR 10X"), 0xFFEAFBFF);
        drawCenteredTextAt(ctx, "lbl_detalhes", cfg.text("btn_details", "DETALHES"), 0xFFEAFBFF);
        drawCenteredTextAt(ctx, "lbl_historico", cfg.text("btn_history", "HISTÓRICO"), 0xFFEAFBFF);

        renderExtraImages(ctx, "main");
    }

    /** Renderiza o banner ativo em miniatura dentro do slot de banner (x=24, y=20, 60x30). */
    private void renderBannerThumbnail(class_332 ctx) {
        class_2960 thumbnail = DynamicBannerTexture.getSmall(activeBannerId());
        int x = hudX + 24;
        int y = hudY + 20;
        int w = 60;
        int h = 30;
        drawBannerTexture(ctx, thumbnail, x, y, w, h, 58, 29);
        ctx.method_49601(x, y, w, h, 0xFFFFD700);
    }

    /** Renderiza o banner dinâmico acima do summary_panel.
     *  Posição e tamanho lidos do config. */
    private void renderDynamicBanner(class_332 ctx) {
        MenuConfig.Position p = pos("banner");
        int w = p.width() > 0 ? p.width() : 185;
        int h = p.height() > 0 ? p.height() : 112;
        class_2960 banner = DynamicBannerTexture.get(activeBannerId());
        drawBannerTexture(ctx, banner,
                hudX + p.x(), hudY + p.y(),
                w, h,
                185, 112);
    }

    private String activeBannerId() {
        return slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 2);
    }

    /** Renderiza as miniaturas dos banners disponíveis.
     *  Cada miniatura fica na sua posição configurada (banner_select_1/2/3).
     *  Os indicadores banner_page_prev/next são desenhados como contornos. */
    private void renderBannerSelector(class_332 ctx) {
        int[] slots = {
                AGachaMenuLayout.BANNER_SELECT_SLOT_1,
                AGachaMenuLayout.BANNER_SELECT_SLOT_2,
                AGachaMenuLayout.BANNER_SELECT_SLOT_3
        };
        String[] posKeys = {"banner_select_1", "banner_select_2", "banner_select_3"};

        int availableBanners = 0;
        for (int slot : slots) {
            String bannerId = slotLore(slot, 0);
            if (bannerId != null && !bannerId.isBlank()) {
                availableBanners++;
            }
        }
        if (availableBanners <= 1) {
            return;
        }

        String activeId = activeBannerId();
        for (int i = 0; i < slots.length; i++) {
            String bannerId = slotLore(slots[i], 0);
            if (bannerId == null || bannerId.isBlank()) continue;

            MenuConfig.Position p = pos(posKeys[i]);
            int x = hudX + p.x();
            int y = hudY + p.y();
            int w = p.width()  > 0 ? p.width()  : 58;
            int h = p.height() > 0 ? p.height() : 29;

            class_2960 thumbnail = DynamicBannerTexture.getSmall(bannerId);
            drawBannerTexture(ctx, thumbnail, x, y, w, h, 58, 29);

            if (bannerId.equals(activeId)) {
                ctx.method_49601(x, y, w, h, 0xFFFFD700);
            }
        }

        drawBannerPagingIndicator(ctx, "banner_page_prev");
        drawBannerPagingIndicator(ctx, "banner_page_next");
    }

    private void drawBannerPagingIndicator(class_332 ctx, String key) {
        MenuConfig.Position p = pos(key);
        int x = hudX + p.x();
        int y = hudY + p.y();
        int w = p.width() > 0 ? p.width() : 8;
        int h = p.height() > 0 ? p.height() : 10;
        ctx.method_49601(x, y, w, h, 0xFFCCCCCC);
    }

    private void drawBannerTexture(class_332 ctx, class_2960 banner, int x, int y, int w, int h, int nativeW, int nativeH) {
        if (banner == null) return;
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0);
        matrices.method_22905((float) w / nativeW, (float) h / nativeH, 1f);
        ctx.method_25290(banner, 0, 0, 0, 0, nativeW, nativeH, nativeW, nativeH);
        matrices.method_22909();
    }

    private String configuredSeasonName(String fallback) {
        return cfg.text("season_name", fallback);
    }

    private String compactBannerName(String text) {
        String value = text == null ? "" : text.trim();
        if (value.regionMatches(true, 0, "Auto: ", 0, 6)) {
            value = value.substring(6).trim();
        }
        if (value.regionMatches(true, 0, "Banner ", 0, 7)) {
            value = value.substring(7).trim();
        }

        int suffix = value.indexOf(" (");
        if (suffix > 0) {
            value = value.substring(0, suffix).trim();
        }
        if (value.length() > 14) {
            value = value.substring(0, 14).trim();
        }
        return value.toUpperCase(Locale.ROOT);
    }

    private String compactCurrency(String text) {
        String value = text == null ? "" : text.trim();
        if (value.startsWith("$")) {
            value = value.substring(1).trim();
        }
        int separator = value.indexOf(' ');
        if (separator > 0) {
            value = value.substring(0, separator).trim();
        }
        return value;
    }

    /**
     * Encurta um nome ate caber em maxWidthPx usando a largura REAL medida em
     * pixels escalados (textWidthPx), nao em contagem de caracteres. Assim a
     * regra vale para qualquer fonte/largura de fonte. Recorta letra a letra
     * e anexa "...". Se nem "..." couber, devolve so "...".
     */
    private String truncateName(String text, int maxWidthPx) {
        String value = text == null ? "" : text.trim();
        if (value.isEmpty() || maxWidthPx <= 0 || textWidthPx(value) <= maxWidthPx) {
            return value;
        }
        String ellipsis = "...";
        int budget = maxWidthPx - textWidthPx(ellipsis);
        if (budget <= 0) {
            return ellipsis;
        }
        int cut = value.length();
        while (cut > 0 && textWidthPx(value.substring(0, cut)) > budget) {
            cut--;
        }
        String truncated = value.substring(0, cut).trim();
        return truncated.isEmpty() ? ellipsis : truncated + ellipsis;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // DETALHES POPUP
    // ─────────────────────────────────────────────────────────────────────────

    private void renderDetailsPopup(class_332 ctx, int mx, int my) {
        // Nome da temporada no cabeçalho do popup
        String seasonName = configuredSeasonName(compactBannerName(slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 0)));
        drawLabelAt(ctx, "popup_hdr_label", cfg.text("season_label", "TEMPORADA"), 0xFFCCCCCC);
        drawLabelAt(ctx, "popup_hdr_name",  seasonName, 0xFF00FFFF);

        // Nomes das abas
        drawCenteredTextAt(ctx, "tab_promo",
                cfg.text("tab_promo_label", "ITENS PROMOCIONAIS"),
                0xFFEAFBFF, -7, 2);
        drawCenteredTextAt(ctx, "tab_desc",
                cfg.text("tab_desc_label", "DESCRIÇÃO DETALHADA"),
                0xFFEAFBFF, -6, 2);
        drawCenteredTextAt(ctx, "tab_list",
                cfg.text("tab_list_label", "LISTA"),
                0xFFEAFBFF, -3, 2);

        switch (detailsTab) {
            case 0 -> renderTabPromo(ctx);
            case 1 -> renderTabDesc(ctx);
            case 2 -> renderTabList(ctx);
        }

        renderExtraImages(ctx, "details");
    }

    // ── Aba 0: Itens Promocionais ────────────────────────────────────────────

    private void renderTabPromo(class_332 ctx) {
        String t5 = displayTier5PlusProbability();
        drawProbabilityHeader(ctx, pos("promo5_header"), pos("promo5_stars"), t5,
                GachaTextures.STARS_5, 49, 8);
        drawPromoSlots(ctx, pos("promo5_icons"), pos("promo5_levels"), 0);

        String t4 = displayTier4Probability();
        drawProbabilityHeader(ctx, pos("promo4_header"), pos("promo4_stars"), t4,
                GachaTextures.STARS_4, 39, 8);
        drawPromoSlots(ctx, pos("promo4_icons"), pos("promo4_levels"), 3);
    }

    /** Desenha o rotulo de probabilidade e as estrelas usando posicao relativa. */
    private void drawProbabilityHeader(class_332 ctx, MenuConfig.Position headerPos,
                                        MenuConfig.Position starsOffset, String prob,
                                        class_2960 stars, int starsW, int starsH) {
        String label = dropRateLabel(prob);
        int labelX = hudX + headerPos.x();
        int labelY = hudY + headerPos.y();
        drawLabel(ctx, label, labelX, labelY, 0xFFCCCCCC);
        int textWidth = textWidthPx(label);
        // Desenha as estrelas após o texto + espaçamento, usando offset ajustável.
        tex(ctx, stars,
                labelX + textWidth + 4 + starsOffset.x(),
                labelY + starsOffset.y(),
                starsW, starsH);
    }

    private String dropRateLabel(String prob) {
        return cfg.text("drop_rate_label", "PROBABILIDADE DE DROPS:") + " " + prob;
    }

    /**
     * Renderiza os ícones + rótulos de nível dos 3 itens promo.
     * contentOffset: 0 = posições 0-2 (promo5), 3 = posições 3-5 (promo4).
     * Os offsets posX/Y são somados ao layout grid base.
     */
    private void drawPromoSlots(class_332 ctx,
                                 MenuConfig.Position iconsPos,
                                 MenuConfig.Position levelsPos,
                                 int contentOffset) {
        for (int i = 0; i < 3; i++) {
            int sx = hudX + iconsPos.x()  + i * 40;
            int sy = hudY + iconsPos.y();
            int lx = hudX + levelsPos.x() + i * 40;
            int ly = hudY + levelsPos.y();

            drawPromoItem(ctx, AGachaMenuLayout.CONTENT_SLOTS.get(contentOffset + i), sx + 10, sy + 6);
            drawLabel(ctx, cfg.text("promo_level_label", "NVL 1"), lx, ly, 0xFFAAAAAA);
        }
    }

    // ── Aba 1: Texto Descritivo ──────────────────────────────────────────────

    private void renderTabDesc(class_332 ctx) {
        drawLabelAt(ctx, "popup_subtitle",
                cfg.text("details_subtitle", "DETALHES DA ORAÇÃO"),
                0xFFCCCCCC);

        MenuConfig.Position p = pos("text_area");
        String desc  = slotLore(AGachaMenuLayout.STATUS_SLOT, 0);
        String desc2 = slotLore(AGachaMenuLayout.INFO_LAST_DETAIL_SLOT, 0);

        drawWrapped(ctx, "text_area", desc,  hudX + p.x() + 5, hudY + p.y() + 5,  285, 0xFFCCCCCC, 6);
        drawWrapped(ctx, "text_area", desc2, hudX + p.x() + 5, hudY + p.y() + 65, 285, 0xFF00FFFF, 3);

    }

    // ── Aba 2: Lista ─────────────────────────────────────────────────────────

    /**
     * Renderiza a lista em 2 colunas tabulares (TIPO | NOME).
     * Posições pares de CONTENT_SLOTS vão para a coluna esquerda, ímpares para a direita;
     * cada coluna mostra no máximo height/rowH linhas.
     */
    private void renderTabList(class_332 ctx) {
        drawLabel(ctx, cfg.text("list_subtitle", "LISTA DE ITENS DA ORAÇÃO"),
                hudX + LIST_SUBTITLE_POS.x(),
                hudY + LIST_SUBTITLE_POS.y(),
                0xFFCCCCCC);
        String probability = displayListProbability();
        String probabilityLabel = dropRateLabel(probability);
        MenuConfig.Position probPos = LIST_PROBABILITY_POS;
        MenuConfig.Position probStars = LIST_PROBABILITY_STARS_POS;
        int probabilityLabelX = hudX + probPos.x();
        int probabilityLabelY = hudY + probPos.y();
        drawLabel(ctx, probabilityLabel, probabilityLabelX, probabilityLabelY, 0xFFCCCCCC,
                LIST_PROBABILITY_SCALE);
        float probabilityScale = Math.max(0.01f, TEXT_SCALE * LIST_PROBABILITY_SCALE);
        int probabilityTextWidth = Math.round(field_22793.method_27525(guiText(probabilityLabel)) * probabilityScale);
        texScaled(ctx, GachaTextures.STARS_LIST,
                probabilityLabelX + probabilityTextWidth + 4 + probStars.x(),
                probabilityLabelY + probStars.y(),
                49, 8, LIST_STARS_ICON_SCALE);

        final MenuConfig.Position hdr = LIST_TABLE_HDR_POS;
        final MenuConfig.Position area = LIST_AREA_POS;

        // Espaço horizontal entre TIPO e NOME em cada metade (px). Direita é calculado a partir de esquerda.
        final int margin = 5;
        final int nomeGap = 4;
        final int typeColW = Math.max(textWidthPx(typeItemLabel()), textWidthPx(typePokemonLabel()));
        final int baseLeftTipo = margin;
        final int baseLeftNome = baseLeftTipo + typeColW + nomeGap;
        // Coluna direita com a mesma estrutura interna da esquerda (tipo -> nome).
        final int baseRightTipo = (area.width() / 2) + margin;
        final int baseRightNome = baseRightTipo + typeColW + nomeGap;

        MenuConfig.Position hdrType1Off = LIST_HDR_TYPE1_OFFSET;
        MenuConfig.Position hdrName1Off = LIST_HDR_NAME1_OFFSET;
        MenuConfig.Position hdrType2Off = LIST_HDR_TYPE2_OFFSET;
        MenuConfig.Position hdrName2Off = LIST_HDR_NAME2_OFFSET;

        // Cabeçalho: TIPO e NOME fixos em linha única.
        // Offset padrão de cada coluna é a origem do texto subido para dar espaço às linhas.
        String colType = colTypeLabel();
        String colName = colNameLabel();
        drawLabel(ctx, colType, hudX + hdr.x() + baseLeftTipo + hdrType1Off.x(), hudY + hdr.y() + 2 + hdrType1Off.y(), 0xFF888888);
        drawLabel(ctx, colName, hudX + hdr.x() + baseLeftNome + hdrName1Off.x(), hudY + hdr.y() + 2 + hdrName1Off.y(), 0xFF888888);
        drawLabel(ctx, colType, hudX + hdr.x() + baseRightTipo + hdrType2Off.x(), hudY + hdr.y() + 2 + hdrType2Off.y(), 0xFF888888);
        drawLabel(ctx, colName, hudX + hdr.x() + baseRightNome + hdrName2Off.x(), hudY + hdr.y() + 2 + hdrName2Off.y(), 0xFF888888);

        // Conteúdo: offsets principais e por linha vêm de constantes no topo desta classe.
        MenuConfig.Position type1Off = LIST_TYPE1_OFFSET;
        MenuConfig.Position name1Off = LIST_NAME1_OFFSET;
        MenuConfig.Position type2Off = LIST_TYPE2_OFFSET;
        MenuConfig.Position name2Off = LIST_NAME2_OFFSET;

        // Esquerda mantêm espaçamento original sem deslocamento automático.
        int leftTipoOff = baseLeftTipo + type1Off.x();
        int leftNomeOff = baseLeftNome + name1Off.x();
        // Direita deslocada pelos offsets da coluna 2.
        int rightTipoOff = baseRightTipo + type2Off.x();
        int rightNomeOff = baseRightNome + name2Off.x();

        // Largura útil de cada coluna NOME — calculada aqui para truncar pela largura REAL em pixels.
        int leftNomeMaxWidth = Math.max(0, rightTipoOff - leftNomeOff - nomeGap);
        int rightNomeMaxWidth = Math.max(0, area.width() - rightNomeOff - margin);

        // Altura fixa por linha base; o campo height serve para limitar o numero de linhas visiveis.
        int rowH = 12;
        int maxRowsPerColumn = Math.max(0, area.height() / rowH);
        int leftRow = 0;
        int rightRow = 0;
        for (int i = 0; i < AGachaMenuLayout.CONTENT_SLOTS.size(); i++) {
            if (leftRow >= maxRowsPerColumn && rightRow >= maxRowsPerColumn) break;
            int slotIdx = AGachaMenuLayout.CONTENT_SLOTS.get(i);
            String name = slotName(slotIdx);
            if (name == null || name.isBlank()) continue;
            String type = slotTypeLabel(slotIdx);

            // slots pares = coluna esquerda, ímpares = coluna direita
            if (i % 2 == 0) {
                if (leftRow >= maxRowsPerColumn) continue;
                // Coluna esquerda
                MenuConfig.Position typeRowOff = LIST_ROW_TYPE_OFFSETS[leftRow];
                MenuConfig.Position nameRowOff = LIST_ROW_NAME_OFFSETS[leftRow];
                int baseRy = hudY + area.y() + 2 + leftRow * rowH;
                drawLabel(ctx, type,
                        hudX + area.x() + leftTipoOff + typeRowOff.x(),
                        baseRy + typeRowOff.y() + type1Off.y(),
                        0xFF00FFFF, LIST_CONTENT_TEXT_SCALE);
                drawLabel(ctx, truncateName(name, leftNomeMaxWidth),
                        hudX + area.x() + leftNomeOff + nameRowOff.x(),
                        baseRy + nameRowOff.y() + name1Off.y(),
                        0xFFCCCCCC, LIST_CONTENT_TEXT_SCALE);
                leftRow++;
            } else {
                if (rightRow >= maxRowsPerColumn) continue;
                // Coluna direita
                MenuConfig.Position typeRowOff = LIST_ROW_TYPE_OFFSETS[rightRow];
                MenuConfig.Position nameRowOff = LIST_ROW_NAME_OFFSETS[rightRow];
                int baseRy = hudY + area.y() + 2 + rightRow * rowH;
                drawLabel(ctx, type,
                        hudX + area.x() + rightTipoOff + typeRowOff.x(),
                        baseRy + typeRowOff.y() + type2Off.y(),
                        0xFF00FFFF, LIST_CONTENT_TEXT_SCALE);
                drawLabel(ctx, truncateName(name, rightNomeMaxWidth),
                        hudX + area.x() + rightNomeOff + nameRowOff.x(),
                        baseRy + nameRowOff.y() + name2Off.y(),
                        0xFFCCCCCC, LIST_CONTENT_TEXT_SCALE);
                rightRow++;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HISTÓRICO POPUP
    // ─────────────────────────────────────────────────────────────────────────

    private void renderHistoryPopup(class_332 ctx, int mx, int my) {
        String seasonName = configuredSeasonName(compactBannerName(slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 0)));

        drawLabelAtOffset(ctx, "popup_hdr_label", cfg.text("season_label", "TEMPORADA"),
                0xFFCCCCCC, HISTORY_TITLE_OFFSET_X, HISTORY_TITLE_OFFSET_Y);
        drawLabelAtOffset(ctx, "popup_hdr_name", seasonName,
                0xFF00FFFF, HISTORY_TITLE_OFFSET_X, HISTORY_TITLE_OFFSET_Y);

        drawLabelAtOffsetY(ctx, "popup_subtitle",
                cfg.text("history_subtitle", "HISTÓRICO DE ORAÇÕES"),
                0xFFCCCCCC, HISTORY_SUBTITLE_OFFSET_Y);

        // ── Cabeçalho tabular "TIPO" / "NOME" ──────────────────────────────
        MenuConfig.Position hdr = pos("history_col_hdr");
        drawLabel(ctx, colTypeLabel(), hudX + hdr.x() + 57,  hudY + hdr.y() - 20 + 2, 0xFF888888);
        drawLabel(ctx, colNameLabel(), hudX + hdr.x() + 204, hudY + hdr.y() - 20 + 2, 0xFF888888);

        // ── Linhas de dados ─────────────────────────────────────────────────
        // Altura fixa por linha de 12px, independente do width/height
        // do bloco no config (que só definem onde o bloco começa).
        MenuConfig.Position area = pos("history_area");
        List<Integer> historySlots = filteredHistorySlots();
        int totalPages = totalHistoryPages();
        if (historyPage >= totalPages) historyPage = totalPages - 1;
        int rowH = 12;
        int start = historyPage * HISTORY_PAGE_SIZE;
        int drawn = 0;
        for (int i = start; i < historySlots.size() && drawn < HISTORY_PAGE_SIZE; i++) {
            int slotIdx = historySlots.get(i);
            String name = slotName(slotIdx);
            int ry = hudY + area.y() - 20 + 3 + drawn * rowH;
            if (ry + rowH > hudY + area.y() - 20 + 101) break;
            // Rótulo de Pokémon recuado 8px em relação ao de item
            final int typeX = hudX + hdr.x() + 57 + (isPokemonSlot(slotIdx) ? -8 : 0);
            drawLabel(ctx, slotTypeLabel(slotIdx), typeX, ry, 0xFF00FFFF);
            drawLabel(ctx, name, hudX + hdr.x() + 162, ry, 0xFFCCCCCC);
            drawn++;
        }

        if (drawn == 0) {
            String emptyMessage = cfg.text("history_empty", "NÃO HÁ DADOS");
            float scale = TEXT_SCALE;
            int rawAreaWidth = Math.round(295 / scale);
            int textWidth = field_22793.method_27525(guiText(emptyMessage));
            int emptyX = hudX + area.x() + Math.max(0, (rawAreaWidth - textWidth) / 2);
            int emptyRowY = hudY + area.y() - 20 + 13;
            drawLabel(ctx, emptyMessage, emptyX, emptyRowY + 2, 0xFFCCCCCC);
        }

        // ── Dropdown de categoria (rodapé) ──────────────────────────────────
        renderCategoryDropdown(ctx);

        renderExtraImages(ctx, "history");
    }

    /** Renderiza o dropdown de filtro de categoria no rodapé do histórico. */
    private void renderCategoryDropdown(class_332 ctx) {
        MenuConfig.Position dd = pos("dropdown_cat");
        String[] categories = historyCategoryLabels();
        int selected = Math.max(0, Math.min(categories.length - 1, historyCategory));
        drawCenteredTextAt(ctx, "dropdown_cat", categories[selected], 0xFFEAFBFF, 22, 1);
        for (int i = 0; i < categories.length; i++) {
            drawLabel(ctx, categories[i], hudX + dd.x() + 28, hudY + dd.y() + 13 + (i * 9), 0xFFEAFBFF);
        }

        drawLabel(ctx, cfg.text("history_cat_label", "TIPO DE ORAÇÃO"),
                hudX + dd.x() - 64, hudY + dd.y() + 3, 0xFFCCCCCC);
    }

    private String[] historyCategoryLabels() {
        return new String[] {
                cfg.text("history_cat_all", "CATEGORIA 1"),
                cfg.text("history_cat_pokemon", "CATEGORIA 2"),
                cfg.text("history_cat_item", "CATEGORIA 3")
        };
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Mouse
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        if (popup == Popup.NONE) {
            return handleMainClick(mx, my) || super.method_25402(mx, my, btn);
        }
        if (popup == Popup.DETAILS) {
            if (!handleDetailsClick(mx, my)) {
                // Clique fora de qualquer zona interativa não fecha o popup.
                // Usar botão X para sair.
            }
            return true; // sempre consome para evitar vazamento ao slot da inventário
        }
        if (popup == Popup.HISTORY) {
            if (!handleHistoryClick(mx, my)) {
                // Clique fora das zonas interativas: não fecha popup histórico.
                // Usar botão X para fechar.
            }
            return true; // sempre consome
        }
        return super.method_25402(mx, my, btn);
    }

    private boolean handleMainClick(double mx, double my) {
        if (hoverPos(mx, my, "orar_btn1")) {
            clickSlot(AGachaMenuLayout.ACTION_PULL_ONE_SLOT);   return true; }
        if (hoverPos(mx, my, "orar_btn2")) {
            clickSlot(AGachaMenuLayout.ACTION_PULL_TEN_SLOT);   return true; }
        if (hoverPos(mx, my, "btn_detalhes")) {
            popup = Popup.DETAILS;
            detailsTab = DEFAULT_DETAILS_TAB;
            clickSlot(AGachaMenuLayout.TAB_PULLS_SLOT);
            return true; }
        if (hoverPos(mx, my, "btn_historico")) {
            popup = Popup.HISTORY;
            historyPage = 0;
            clickSlot(AGachaMenuLayout.TAB_HISTORY_SLOT);
            return true; }
        if (hoverPos(mx, my, "banner_select_1")) {
            clickSlot(AGachaMenuLayout.BANNER_SELECT_SLOT_1);   return true; }
        if (hoverPos(mx, my, "banner_select_2")) {
            clickSlot(AGachaMenuLayout.BANNER_SELECT_SLOT_2);   return true; }
        if (hoverPos(mx, my, "banner_select_3")) {
            clickSlot(AGachaMenuLayout.BANNER_SELECT_SLOT_3);   return true; }
        if (hoverPos(mx, my, "banner_page_prev")) {
            clickSlot(AGachaMenuLayout.BANNER_PAGE_PREV_SLOT);  return true; }
        if (hoverPos(mx, my, "banner_page_next")) {
            clickSlot(AGachaMenuLayout.BANNER_PAGE_NEXT_SLOT);  return true; }
        return false;
    }

    private boolean handleDetailsClick(double mx, double my) {
        if (isConfiguredBackToMainClick(mx, my, "details")) {
            popup = Popup.NONE; return true;
        }
        if (hoverPos(mx, my, "close_btn"))   { popup = Popup.NONE;       return true; }
        if (hoverPos(mx, my, "tab_promo"))    { detailsTab = 0;           return true; }
        if (hoverPos(mx, my, "tab_desc"))     { detailsTab = 1;           return true; }
        if (hoverPos(mx, my, "tab_list"))     { detailsTab = 2;           return true; }
        return false;
    }

    private boolean handleHistoryClick(double mx, double my) {
        if (isConfiguredBackToMainClick(mx, my, "history")) {
            popup = Popup.NONE; return true;
        }
        if (hoverPos(mx, my, "close_btn")) { popup = Popup.NONE;  return true; }
        if (hoverPos(mx, my, "history_page_prev")) {
            if (historyPage > 0) historyPage--;
            return true; }
        if (hoverPos(mx, my, "history_page_next")) {
            if (historyPage < totalHistoryPages() - 1) historyPage++;
            return true; }

        // Dropdown de categoria — itens empilhados, hit-test por linha.
        MenuConfig.Position dd = pos("dropdown_cat");
        String[] categoryLabels = historyCategoryLabels();
        for (int i = 0; i < categoryLabels.length; i++) {
            int rowX = hudX + dd.x() + 28;
            int rowW = textWidthPx(categoryLabels[i]);
            if (isHover(mx, my, rowX, hudY + dd.y() + 13 + (i * 9), rowW, 9)) {
                if (historyCategory != i) {
                    historyCategory = i;
                    historyPage     = 0;
                }
                return true;
            }
        }

        return false;
    }

    private boolean isConfiguredBackToMainClick(double mx, double my, String currentMenu) {
        for (String key : cfg.textures().keySet()) {
            if (key == null || key.isBlank()) {
                continue;
            }
            if (isBackToMainTexture(cfg.texture(key, key)) && hoverPos(mx, my, key)) {
                return true;
            }
        }

        for (MenuConfig.ExtraImage extra : cfg.extraImages().values()) {
            if (extra == null || extra.width() <= 0 || extra.height() <= 0) {
                continue;
            }
            String targetMenu = extra.menu();
            if ("all".equals(targetMenu) || targetMenu.equalsIgnoreCase(currentMenu)) {
                if (!isBackToMainTexture(extra.texture())) {
                    continue;
                }

                int x = hudX + extra.x();
                int y = hudY + extra.y();
                int w = extra.width();
                int h = extra.height();

                float scale = extra.scale();
                if (scale != 1f) {
                    int scaledW = Math.max(1, Math.round(w * scale));
                    int scaledH = Math.max(1, Math.round(h * scale));
                    x -= (scaledW - w) / 2;
                    y -= (scaledH - h) / 2;
                    w = scaledW;
                    h = scaledH;
                }

                if (isHover(mx, my, x, y, w, h)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isBackToMainTexture(String configuredTexture) {
        if (configuredTexture == null || configuredTexture.isBlank()) {
            return false;
        }
        return BACK_TO_MAIN_TEXTURE_KEYS.contains(normalizeTextureToken(configuredTexture));
    }

    private static String normalizeTextureToken(String configuredTexture) {
        String value = configuredTexture.trim().toLowerCase(Locale.ROOT);
        int colon = value.indexOf(':');
        if (colon >= 0 && colon + 1 < value.length()) {
            value = value.substring(colon + 1);
        }
        int slash = value.lastIndexOf('/');
        if (slash >= 0 && slash + 1 < value.length()) {
            value = value.substring(slash + 1);
        }
        if (value.endsWith(".png")) {
            value = value.substring(0, value.length() - 4);
        }
        return value;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers de posição (lêem do config com fallback para defaults)
    // ─────────────────────────────────────────────────────────────────────────

    /** Retorna a posição configurada para uma chave, com fallback para os defaults. */
    private MenuConfig.Position pos(String key) {
        return cfg.get(key, MenuConfig.defaults().get(key, new MenuConfig.Position(0, 0, 0, 0)));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers de render (posição relativa ao hudX/hudY do painel)
    // posX/posY são absolutos dentro do PNG — somados ao origin do painel na tela
    // ─────────────────────────────────────────────────────────────────────────

    /** Desenha texto na posição configurada para a chave (posX/posY relativos ao PNG). */
    private void drawLabelAt(class_332 ctx, String key, String text, int color) {
        MenuConfig.Position p = pos(key);
        drawLabel(ctx, key, text, hudX + p.x(), hudY + p.y(), color);
    }

    /** Desenha texto na posição configurada com ajuste fino no eixo Y. */
    private void drawLabelAtOffsetY(class_332 ctx, String key, String text, int color, int offsetY) {
        drawLabelAtOffset(ctx, key, text, color, 0, offsetY);
    }

    /** Desenha texto na posição configurada com ajuste fino nos dois eixos. */
    private void drawLabelAtOffset(class_332 ctx, String key, String text, int color,
                                   int offsetX, int offsetY) {
        MenuConfig.Position p = pos(key);
        drawLabel(ctx, key, text, hudX + p.x() + offsetX, hudY + p.y() + offsetY, color);
    }

    /** Desenha o texto de saldo deslocado VALUE_TEXT_OFFSET_X px para alinhar com o gold bar. */
    private void drawValueLabelAt(class_332 ctx, String key, String text, int color) {
        MenuConfig.Position p = pos(key);
        // Compensa a borda direita (PNG) do valor de saldo: empurra o texto para a direita
        // VALUE_TEXT_OFFSET_X px. Constante fixa do codigo, afeta so saldo. Positivo afasta do gold bar.
        drawLabel(ctx, key, text, hudX + p.x() + VALUE_TEXT_OFFSET_X, hudY + p.y(), color);
    }

    /** Desenha texto centralizado dentro do retângulo definido por posX/posY/posW. */
    private void drawCenteredTextAt(class_332 ctx, String key, String text, int color) {
        drawCenteredTextAt(ctx, key, text, color, 0, 0);
    }

    private void drawCenteredTextAt(class_332 ctx, String key, String text, int color,
                                    int offsetX, int offsetY) {
        if (text == null || text.isBlank()) return;
        MenuConfig.Position p = pos(key);
        float baseScale = Math.max(0.01f, TEXT_SCALE * cfg.layoutScale(key).value());
        float scale     = fitScale(text, baseScale, p.width());
        int   textW     = Math.round(field_22793.method_27525(guiText(text)) * scale);
        int   drawX     = hudX + p.x() + offsetX + Math.max(0, (p.width() - textW) / 2);
        int   drawY     = hudY + p.y() + offsetY + Math.max(0, (p.height() - Math.round(9 * scale)) / 2);
        drawScaledText(ctx, guiText(text), drawX, drawY, color, scale);
    }

    /**
     * Reduz o fator de escala ate o texto caber em maxWidthPx. Nunca escala
     * abaixo de MIN_FIT_SCALE_FACTOR do base.
     */
    private float fitScale(String text, float baseScale, int maxWidthPx) {
        if (maxWidthPx <= 0 || text == null || text.isBlank()) {
            return baseScale;
        }
        int measured = Math.round(field_22793.method_27525(guiText(text)) * baseScale);
        if (measured <= maxWidthPx) {
            return baseScale;
        }
        return Math.max(baseScale * MIN_FIT_SCALE_FACTOR, baseScale * maxWidthPx / measured);
    }

    /** Atalho: isHover usando posição+tamanho do config. */
    private boolean hoverPos(double mx, double my, String key) {
        MenuConfig.Position p = pos(key);
        return isHover(mx, my, hudX + p.x(), hudY + p.y(), p.width(), p.height());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI utils
    // ─────────────────────────────────────────────────────────────────────────

    private void clickSlot(int slotIndex) {
        if (field_22787 == null || field_22787.field_1761 == null || field_22787.field_1724 == null)
            return;
        field_22787.field_1761.method_2906(
                ((AGachaMenuScreenHandler) this.field_2797).field_7763,
                slotIndex, 0, class_1713.field_7790, field_22787.field_1724);
    }

    /** Desenha o item de um slot promo em (x,y); Pokémon são escalados 1.5x e centralizados. */
    private void drawPromoItem(class_332 ctx, int slotIndex, int x, int y) {
        if (slotIndex < 0 || slotIndex >= 54) return;
        class_1799 stack = ((AGachaMenuScreenHandler) this.field_2797).method_7611(slotIndex).method_7677();
        if (stack.method_7960()) return;
        if (isPokemonStack(stack)) {
            drawScaledPromoItem(ctx, stack, x, y, 1.50f);
        } else {
            ctx.method_51427(stack, x, y);
        }
    }

    private void drawScaledPromoItem(class_332 ctx, class_1799 stack, int x, int y, float scale) {
        int scaledSize = Math.max(1, Math.round(16 * scale));
        int drawX = x - (scaledSize - 16) / 2;
        int drawY = y - (scaledSize - 16) / 2;
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(drawX, drawY, 0);
        matrices.method_22905(scale, scale, 1f);
        ctx.method_51427(stack, 0, 0);
        matrices.method_22909();
    }

    private String slotLore(int slotIndex, int lineIndex) {
        if (slotIndex < 0 || slotIndex >= 54) return "";
        class_1799 stack = ((AGachaMenuScreenHandler) this.field_2797).method_7611(slotIndex).method_7677();
        class_9290 lore  = stack.method_57825(
                class_9334.field_49632, class_9290.field_49340);
        List<class_2561> lines = lore.comp_2400();
        return lineIndex < lines.size() ? lines.get(lineIndex).getString() : "";
    }

    private String slotName(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= 54) return "";
        class_1799 stack = ((AGachaMenuScreenHandler) this.field_2797).method_7611(slotIndex).method_7677();
        if (stack.method_7960()) return "";
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return name != null ? name.getString() : "";
    }

    private boolean isPokemonSlot(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= 54) return false;
        class_1799 stack = ((AGachaMenuScreenHandler) this.field_2797).method_7611(slotIndex).method_7677();
        return isPokemonStack(stack);
    }

    private String slotTypeLabel(int slotIndex) {
        return isPokemonSlot(slotIndex) ? typePokemonLabel() : typeItemLabel();
    }

    private String typeItemLabel() {
        return cfg.text("type_item", "ITEM");
    }

    private String typePokemonLabel() {
        return cfg.text("type_pokemon", "POKÉMON");
    }

    private String colTypeLabel() {
        return cfg.text("col_type", "TIPO");
    }

    private String colNameLabel() {
        return cfg.text("col_name", "NOME");
    }

    private boolean isPokemonStack(class_1799 stack) {
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof PokemonItem;
    }

    private List<Integer> filteredHistorySlots() {
        List<Integer> result = new ArrayList<>();
        for (int slotIdx : AGachaMenuLayout.CONTENT_SLOTS) {
            class_1799 stack = ((AGachaMenuScreenHandler) this.field_2797).method_7611(slotIdx).method_7677();
            if (stack.method_7960() || stack.method_31574(class_1802.field_8077)) continue;
            String name = slotName(slotIdx);
            if (name == null || name.isBlank()) continue;
            if (matchesHistoryCategory(slotIdx)) result.add(slotIdx);
        }
        return result;
    }

    private boolean matchesHistoryCategory(int slotIdx) {
        if (historyCategory == 0) return true;
        boolean pokemon = isPokemonSlot(slotIdx);
        return historyCategory == 1 ? pokemon : !pokemon;
    }

    private int totalHistoryPages() {
        int count = filteredHistorySlots().size();
        return Math.max(1, (count + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE);
    }

    private String getTimeRemaining() {
        String value = slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 1);
        if (value == null || value.isBlank()) {
            return cfg.text("time_unlimited", "SEM LIMITE");
        }
        if ("0M".equalsIgnoreCase(value.trim())) {
            return cfg.text("time_expired", "ENCERRADO");
        }
        return value;
    }

    private String displayTier4Probability() {
        String tier4Rate = slotLore(AGachaMenuLayout.INFO_PITY_RARE_SLOT, 0);
        return tier4Rate == null || tier4Rate.isBlank() ? "0.00%" : tier4Rate;
    }

    private String displayTier5PlusProbability() {
        String tier5PlusRate = slotLore(AGachaMenuLayout.INFO_PITY_SUPER_SLOT, 0);
        return tier5PlusRate == null || tier5PlusRate.isBlank() ? "0.00%" : tier5PlusRate;
    }

    private String displayListProbability() {
        String detailedRates = slotLore(AGachaMenuLayout.INFO_PITY_SUPER_SLOT, 1);
        if (detailedRates == null || detailedRates.isBlank()) {
            return cfg.text("rate_t4_prefix", "T4:") + " " + displayTier4Probability()
                    + " " + cfg.text("rate_t5_prefix", "| T5+:") + " "
                    + displayTier5PlusProbability();
        }
        return detailedRates;
    }

    /**
     * Textura com tamanho explícito em pixels, escalada pelo image scale
     * configurado para a chave da textura (1.0 sem chave).
     */
    private void tex(class_332 ctx, class_2960 id, int x, int y, int w, int h) {
        String key = GachaTextures.keyFor(id);
        float scale = key != null ? cfg.imageScale(key).value() : 1.0f;
        texScaled(ctx, id, x, y, w, h, scale);
    }

    private void texScaled(class_332 ctx, class_2960 id, int x, int y, int w, int h, float scale) {
        String key = GachaTextures.keyFor(id);
        class_2960 texture = resolveTexture(id, key);
        if (texture == null) return;

        if (key != null) {
            MenuConfig.Offset offset = cfg.imageOffset(key);
            x += offset.x();
            y += offset.y();
            MenuConfig.Size size = cfg.imageSize(key);
            if (size.width() > 0) w = size.width();
            if (size.height() > 0) h = size.height();
        }

        if (scale != 1f) {
            int scaledW = Math.max(1, Math.round(w * scale));
            int scaledH = Math.max(1, Math.round(h * scale));
            x -= (scaledW - w) / 2;
            y -= (scaledH - h) / 2;
            w = scaledW;
            h = scaledH;
        }
        ctx.method_25290(texture, x, y, 0, 0, w, h, w, h);
    }

    private class_2960 resolveTexture(class_2960 fallback, String key) {
        if (key == null) return fallback;
        String configured = cfg.texture(key, key);
        return GachaTextures.resolveConfiguredTexture(configured, fallback);
    }

    private void renderExtraImages(class_332 ctx, String menu) {
        for (MenuConfig.ExtraImage extra : cfg.extraImages().values()) {
            if (extra == null) continue;
            String targetMenu = extra.menu();
            if (!"all".equals(targetMenu) && !targetMenu.equalsIgnoreCase(menu)) continue;
            if (extra.width() <= 0 || extra.height() <= 0) continue;

            class_2960 id = GachaTextures.resolveConfiguredTexture(extra.texture(), null);
            if (id == null) continue;

            int x = hudX + extra.x();
            int y = hudY + extra.y();
            int w = extra.width();
            int h = extra.height();
            float scale = extra.scale();
            if (scale != 1f) {
                int scaledW = Math.max(1, Math.round(w * scale));
                int scaledH = Math.max(1, Math.round(h * scale));
                x -= (scaledW - w) / 2;
                y -= (scaledH - h) / 2;
                w = scaledW;
                h = scaledH;
            }
            ctx.method_25290(id, x, y, 0, 0, w, h, w, h);
        }
    }

    /** Texto a 0.94 de escala. Aplica sempre a fonte customizada avfont. */
    private void drawLabel(class_332 ctx, String text, int x, int y, int color) {
        drawLabel(ctx, null, text, x, y, color);
    }

    /**
     * Texto a 0.94 de escala padrao, modulada pelo layout_scale por chave de
     * texto (texts.layout_scale). Se a escala final estourar posX+posW (campo
     * informado), reduz o fator abaixo da escala padrao ate caber, truncando
     * APENAS no render. key=null -> escala padrao
     * (ver drawLabel(ctx,text,x,y,color)).
     */
    private void drawLabel(class_332 ctx, String key, String text, int x, int y, int color) {
        if (text == null || text.isBlank()) return;
        float scale = key == null ? TEXT_SCALE : Math.max(0.01f, TEXT_SCALE * cfg.layoutScale(key).value());
        if (key != null) {
            scale = fitScale(text, scale, pos(key).width());
        }
        drawScaledText(ctx, guiText(text), x, y, color, scale);
    }

    /**
     * Sobrecarga EXPLICITA para labels que passam escala por chamada
     * sem chave layout_scale. GARANTE escala PADRAO
     * TEXT_SCALE x multiplicador do chamador, independente do layout_scale
     * configurado por peca.
     * Layout/posicao nao mudam: x/y vem do chamador. Fonte avfont, sem truncamento.
     */
    private void drawLabel(class_332 ctx, String text, int x, int y, int color, float scaleMultiplier) {
        if (text == null || text.isBlank()) return;
        float scale = Math.max(0.01f, TEXT_SCALE * scaleMultiplier);
        drawScaledText(ctx, guiText(text), x, y, color, scale);
    }

    /**
     * Texto quebrado em linhas a 0.94 de escala. Aplica wrap pela largura real
     * em px: a largura escalada desconta o encolhimento. Se o resultado
     * estourar maxLines, encolhe a escala em passos ate caber; no minimo
     * trunca visualmente (config intacto). maxLines<=0 -> sem limite de linhas.
     */
    private void drawWrapped(class_332 ctx, String key, String text, int x, int y, int width, int color) {
        drawWrapped(ctx, key, text, x, y, width, color, 0);
    }

    private void drawWrapped(class_332 ctx, String key, String text, int x, int y, int width, int color, int maxLines) {
        if (text == null || text.isBlank()) return;
        float baseScale = key == null ? TEXT_SCALE : Math.max(0.01f, TEXT_SCALE * cfg.layoutScale(key).value());
        class_2561 styled = guiText(text);

        float scale = baseScale;
        List<class_5481> lines = wrapAt(styled, width, scale);
        if (maxLines > 0 && lines.size() > maxLines) {
            for (float factor : WRAP_SHRINK_STEPS) {
                float candidateScale = baseScale * factor;
                List<class_5481> candidate = wrapAt(styled, width, candidateScale);
                if (candidate.size() <= maxLines) {
                    scale = candidateScale;
                    lines = candidate;
                    break;
                }
                scale = candidateScale;
                lines = candidate;
            }
        }

        int lineH = Math.max(1, Math.round((field_22793.field_2000 + 2) * scale));
        int limit = maxLines > 0 ? Math.min(lines.size(), maxLines) : lines.size();
        for (int i = 0; i < limit; i++) {
            drawScaledText(ctx, lines.get(i), x, y + (i * lineH), color, scale);
        }
    }

    /** Quebra respeitando a largura REAL considerando a escala aplicada. */
    private List<class_5481> wrapAt(class_2561 styled, int width, float scale) {
        int scaledWidth = Math.max(1, Math.round(width / Math.max(0.01f, scale)));
        return field_22793.method_1728(styled, scaledWidth);
    }

    /** Texto quebrado em linhas na posição/largura do config, escala por chave. Altura limite = height/linha, teto padrao sem height. */
    private void drawWrappedAt(class_332 ctx, String key, String text, int color) {
        MenuConfig.Position p = pos(key);
        drawWrapped(ctx, key, text, hudX + p.x(), hudY + p.y(), p.width(), color,
                wrapMaxLines(key, p));
    }

    /** Limite de linhas do wrap: quantas cabem em height (por linha escalada), teto padrao sem height. */
    private int wrapMaxLines(String key, MenuConfig.Position p) {
        float scale = Math.max(0.01f, TEXT_SCALE * cfg.layoutScale(key).value());
        int lineH = Math.max(1, Math.round((field_22793.field_2000 + 2) * scale));
        if (p.height() > 0) {
            return Math.max(1, p.height() / lineH);
        }
        return DEFAULT_WRAP_MAX_LINES;
    }

    /** Aplica a fonte avfont para todos os textos desta GUI. */
    private static class_2561 guiText(String text) {
        return class_2561.method_43470(text).method_27694(style -> style.method_27704(GUI_FONT));
    }

    /** Largura em pixels com a escala padrao aplicada. */
    private int textWidthPx(String text) {
        return Math.round(field_22793.method_27525(guiText(text)) * TEXT_SCALE);
    }

    private void drawScaledText(class_332 ctx, class_2561 text, int x, int y, int color, float scale) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0);
        matrices.method_22905(scale, scale, 1f);
        ctx.method_51439(field_22793, text, 0, 0, color, true);
        matrices.method_22909();
    }

    private void drawScaledText(class_332 ctx, class_5481 text, int x, int y, int color, float scale) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 0);
        matrices.method_22905(scale, scale, 1f);
        ctx.method_51430(field_22793, text, 0, 0, color, true);
        matrices.method_22909();
    }

    private static boolean isHover(double mx, double my, int rx, int ry, int rw, int rh) {
        if (rw <= 0 || rh <= 0) return false;
        return mx >= rx && mx < rx + rw && my >= ry && my < ry + rh;
    }

    @Override
    protected void method_2388(class_332 ctx, int mx, int my) {
        // Desativa a renderização do título padrão do Minecraft
    }


}
