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

/**
 * AGacha menu.
 *
 * <p>O servidor entrega a informação dinâmica pelas <b>lore lines</b> dos
 * slots-sinal (ver {@code AGachaMenuLayout}); este screen interpreta esses
 * dados e desenha o layout correto. Posições, textos e texturas vêm da
 * customização do menu ({@link MenuConfig}).
 *
 * <ul>
 *   <li>painel único com troca de imagem de fundo: MAIN / DETAILS(aba
 *       promocionais | descrição | lista) / HISTORY;</li>
 *   <li>layout de REVELA: quando o slot-sinal indica recompensas, o screen
 *       entra no overlay REVEAL e dispara a ação de refresh ao fechar.</li>
 * </ul>
 */
public final class AGachaMenuScreen extends class_465<AGachaMenuScreenHandler> {

    // ─────────────────────────────────────────────────────────────────────────
    // Estado
    // ─────────────────────────────────────────────────────────────────────────

    /** Popup aberto sobre o layout principal. */
    private enum Popup { NONE, DETAILS, HISTORY, REVEAL }
    private Popup popup = Popup.NONE;
    /** Aba aberta ao entrar no popup Detalhes: 0=promo, 1=descrição, 2=lista */
    private static final int DEFAULT_DETAILS_TAB = 1;
    /** 0 = aba PROMO, 1 = aba DESC, 2 = aba LIST. */
    private int detailsTab = 0;
    /** Página atual do histórico (0-based). */
    private int historyPage = 0;
    /**
     * Filtro de categoria do histórico: 0=Tudo, 1=Pokémon, 2=Itens.
     * Alterado pelo dropdown no rodapé do popup de histórico.
     */
    /** 0 = todas, 1 = só pokémon, 2 = só itens. */
    private int historyCategory = 0;
    /** Máximo de itens por página do histórico. */
    /** Linhas por página do HISTORY. */
    private static final int HISTORY_PAGE_SIZE = 7;

    /**
     * Sinaliza que REVEAL foi fechado enquanto o sinal do servidor ainda está
     * presente, para não reabrir o overlay com as mesmas recompensas. Reseta
     * quando o servidor zera o sinal.
     */
    private boolean revealAcknowledged = false;

    /** Origem do layout canônico. */
    private int layoutX;                    // Posição X do painel principal na tela
    private int layoutY;                    // Posição Y do painel principal na tela
    /** layoutX/Y + base do HUD. */
    private int hudX;                       // Posição X base do conteúdo
    private int hudY;                       // Posição Y base do conteúdo

    /** Config carregada; recarregada em init() e a cada frame. */
    /** Customização do menu — copiada da cache a cada abertura e a cada frame. */
    private MenuConfig cfg = MenuConfig.defaults();

    // ─────────────────────────────────────────────────────────────────────────
    // Fonte customizada
    // ─────────────────────────────────────────────────────────────────────────

    /** Fonte dedicada do menu. */
    private static final class_2960 GUI_FONT =
        class_2960.method_60655("calnerix", "avfont");
    /** Escala padrao compartilhada por todos os textos da GUI. */
    /** Escala fixa de todo texto do menu: ~94% do tamanho nativo da fonte. */
    private static final float TEXT_SCALE = 0.94f;
    /** Menor escala aceita ao encolher um texto para caber em um campo. */
    /** Piso do encolhimento automático: nenhum texto desce abaixo de 60% da sua escala. */
    private static final float MIN_FIT_SCALE_FACTOR = 0.60f;
    /** Fatores sucessivos tentados quando um wrap estoura max_lines. */
    /**
     * Degraus sucessivos de encolhimento relativos à escala-base, aplicados em
     * sequência pelo drawWrapped quando o texto envolvido ainda estoura o
     * limite de linhas. Ordem decrescente, terminando em
     * {@link #MIN_FIT_SCALE_FACTOR}.
     */
    private static final float[] WRAP_SHRINK_STEPS = { 0.85f, 0.72f, MIN_FIT_SCALE_FACTOR };
    /**
     * Linhas maximas de um wrap sem limite explicito (height<=0).
     */
    /** Linhas máximas de wrap quando a posição não declara altura. */
    private static final int DEFAULT_WRAP_MAX_LINES = 5;

    // Compensações (px) aplicadas na posição final dos labels.
    /**
     * Ajuste fixo aplicado ao rotulo do VALOR de saldo para compensar a borda
     * direita dele (PNG), que empurra o texto para a esquerda. Positivo afasta
     * o texto do gold bar. Estatico no codigo (nao e parametro exposto ao
     * usuario). Afeta apenas o valor de saldo.
     */
    /** Empurrão horizontal aplicado nos valores de saldo. */
    private static final int VALUE_TEXT_OFFSET_X = 1;
    /** Desloca o bloco do historico para cima sem alterar o config base. */
    /** Empurrão vertical no bloco do histórico (headers e linhas). */
    private static final int HISTORY_CONTENT_OFFSET_Y = -20;
    /** Ajustes finos do popup de historico, somados aos offsets do config. */
    /**
     * Empurrão horizontal aplicado no "TEMPORADA" + nome do banner do header
     * (negativo = move pra esquerda).
     */
    private static final int HISTORY_TITLE_OFFSET_X = -1;
    /** Empurrão vertical aplicado no "TEMPORADA" + nome do banner. */
    private static final int HISTORY_TITLE_OFFSET_Y = 0;
    /** Empurrão vertical aplicado no subtitle "HISTÓRICO DE ORAÇÕES". */
    private static final int HISTORY_SUBTITLE_OFFSET_Y = 0;
    /** Texturas de botoes que fecham o popup e voltam a tela principal. */
    /** Texturas de layout que carregam o botão VOLTAR PARA O MENU. */
    private static final Set<String> BACK_TO_MAIN_TEXTURE_KEYS = Set.of(
        "avalon_2_camada_5", "avalon_3_camada_7", "avalon_4_camada_6", "avalon_5_camada_8");

    /** Cores usadas pelos textos do menu. */
    private static final int COLOR_SUBTLE = 0xFFCCCCCC;
    private static final int COLOR_CYAN = 0xFF00FFFF;
    private static final int COLOR_MUTED = 0xFFAAAAAA;

    // ─────────────────────────────────────────────────────────────────────────
    // Coordenadas FIXAS do popup LISTA
    // ─────────────────────────────────────────────────────────────────────────
    // ─── Posições do layout LIST ─────
    private static final MenuConfig.Position LIST_SUBTITLE_POS = new MenuConfig.Position(29, 43, 0, 0);
    private static final MenuConfig.Position LIST_PROBABILITY_POS = new MenuConfig.Position(29, 60, 0, 0);
    // Os rotulos da lista ficam um pouco menores que a escala padrao.
    /** Escala do label DROP RATE na tela LIST do menu. */
    private static final float LIST_PROBABILITY_SCALE = 0.84375f;
    // Ajustes finos dos star icons da probabilidade.
    // Eles somam na posicao calculada: x anda para direita/esquerda, y para cima/baixo.
    /** Aplica offsets x/y ao sprite de estrelas em LIST. */
    private static final MenuConfig.Position LIST_PROBABILITY_STARS_POS = new MenuConfig.Position(0, 0, 0, 0);
    // Escala dos star icons da probabilidade.
    /** Escala do sprite de estrelas em LIST. */
    private static final float LIST_STARS_ICON_SCALE = 0.84375f;

    // Ajustes principais da tabela e do conteudo da lista.
    private static final MenuConfig.Position LIST_TABLE_HDR_POS = new MenuConfig.Position(25, 85, 295, 12);
    private static final MenuConfig.Position LIST_AREA_POS = new MenuConfig.Position(25, 97, 295, 80);

    // Offsets do cabecalho da tabela. Positivo X: direita / Positivo Y: baixo.
    /** Desloca o header "TIPO" (coluna esquerda) relativo ao texto padrão. */
    private static final MenuConfig.Position LIST_HDR_TYPE1_OFFSET = new MenuConfig.Position(18, -10, 0, 0);
    /** Desloca o header "NOME" (coluna esquerda). */
    private static final MenuConfig.Position LIST_HDR_NAME1_OFFSET = new MenuConfig.Position(42, -10, 0, 0);
    /** Desloca o header "TIPO" (coluna direita). */
    private static final MenuConfig.Position LIST_HDR_TYPE2_OFFSET = new MenuConfig.Position(18, -10, 0, 0);
    /** Desloca o header "NOME" (coluna direita). */
    private static final MenuConfig.Position LIST_HDR_NAME2_OFFSET = new MenuConfig.Position(42, -10, 0, 0);

    // Offsets principais do conteudo. Estes valores entram em todas as linhas.
    /** Desloca a coluna TIPO (coluna esquerda). */
    private static final MenuConfig.Position LIST_TYPE1_OFFSET = new MenuConfig.Position(6, -8, 0, 0);
    /** Desloca a coluna NOME (coluna esquerda). */
    private static final MenuConfig.Position LIST_NAME1_OFFSET = new MenuConfig.Position(14, -8, 0, 0);
    /** Desloca a coluna TIPO (coluna direita). */
    private static final MenuConfig.Position LIST_TYPE2_OFFSET = new MenuConfig.Position(6, -8, 0, 0);
    /** Desloca a coluna NOME (coluna direita). */
    private static final MenuConfig.Position LIST_NAME2_OFFSET = new MenuConfig.Position(14, -8, 0, 0);

    // Reducao fixa do conteudo da lista, independente do layout_scale global.
    /** Escala do conteúdo de TIPO/NOME em LIST. */
    private static final float LIST_CONTENT_TEXT_SCALE = 0.80f;

    // Ajuste por linha. Linha 1 = primeira linha de cada coluna.
    /** Tabela granular: desloca TIPO da linha 1..6 (ambas as colunas). */
    private static final MenuConfig.Position[] LIST_ROW_TYPE_OFFSETS = {
        new MenuConfig.Position(0, 4, 0, 0),   // linha 1
        new MenuConfig.Position(0, 9, 0, 0),   // linha 2
        new MenuConfig.Position(0, 14, 0, 0),   // linha 3
        new MenuConfig.Position(0, 19, 0, 0),   // linha 4
        new MenuConfig.Position(0, 22, 0, 0),   // linha 5
        new MenuConfig.Position(0, 24, 0, 0),   // linha 6
    };

    /** Tabela granular: desloca NOME da linha 1..6 (ambas as colunas). */
    private static final MenuConfig.Position[] LIST_ROW_NAME_OFFSETS = {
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

    public AGachaMenuScreen(
        AGachaMenuScreenHandler handler,
        class_1661 inventory,
        class_2561 title
    ) {
        super(handler, inventory, title);
        // Tamanho = imagem de fundo dos layouts (382x236); os labels são
        // posicionados relativos a hudX/hudY.
        this.field_2792 = 382;
        this.field_2779 = 236;
        // Os campos de layout sao inicializados em init(), quando field_22789/field_22790 ja estao definidos.
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // The snapshot is taken again on every frame in method_2389, so this copy only serves work
        // done before the first frame.
        this.cfg = ClientMenuConfigStore.snapshot();

        // Integer centring: with field_22789 = 427, layoutX = (427 - 382) / 2 = 22, and an odd
        // leftover pixel goes to the right side. A screen narrower than 382 gives a negative
        // origin.
        this.layoutX = (this.field_22789 - this.field_2792) / 2;
        this.layoutY = (this.field_22790 - this.field_2779) / 2;
        // Base do HUD dentro da imagem de fundo.
        this.hudX = this.layoutX + 17;
        // hudX/hudY are the origin every configured position is added to, so the +17/+11 shift
        // moves all labels, hit boxes and extra images together.
        this.hudY = this.layoutY + 11;
    }

    @Override
    public void method_25394(
        class_332 context,
        int mouseX,
        int mouseY,
        float deltaTicks
    ) {
        this.method_25420(context, mouseX, mouseY, deltaTicks);
        this.method_2389(context, deltaTicks, mouseX, mouseY);
        this.method_2380(context, mouseX, mouseY);
    }

    /** Slots nao sao desenhados; a tela usa o proprio layout. */
    @Override
    protected void method_2385(class_332 context, class_1735 slot) {
        // Slots do handler são invisíveis (sinais) — não os desenhamos.
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Render principal
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void method_2389(
        class_332 context,
        float deltaTicks,
        int mouseX,
        int mouseY
    ) {
        // The config is re-read each frame, so config changes reach a menu that is already open.
        this.cfg = ClientMenuConfigStore.snapshot();
        // The signal is checked before the background and the popup switch, so a reveal that
        // arrives this frame is drawn in this same frame.
        this.checkForRevealSignal();
        this.drawFullLayout(context);

        switch (this.popup) {
            case NONE -> this.renderMainScreen(context, mouseX, mouseY);
            case DETAILS -> this.renderDetailsPopup(context, mouseX, mouseY);
            case HISTORY -> this.renderHistoryPopup(context, mouseX, mouseY);
            case REVEAL -> {
                // A tela principal é desenhada em 4 faixas que contornam a
                // área das cartas, deixando essa janela livre para elas.
                int[] hole = this.revealBounds();
                // If REVEAL stays open after the count drops to 0, revealBounds returns null and
                // the main screen is drawn whole with no cards over it.
                if (hole != null) {
                    this.renderMainScreenClipped(
                        context, mouseX, mouseY, hole[0], hole[1], hole[2], hole[3]);
                } else {
                    this.renderMainScreen(context, mouseX, mouseY);
                }
                // Cards are drawn after the main screen strips so they sit above them.
                this.renderRevealPopup(context, mouseX, mouseY);
            }
        }
    }

    /** Detecta o sinal de REVEAL no slot-sinal e abre o overlay de revelação. */
    private void checkForRevealSignal() {
        // The marker must be this exact item and the count line must parse to at least 1. Either
        // one alone does not open the reveal.
        class_1799 marker = this.field_2797.method_7611(AGachaMenuLayout.REVEAL_SIGNAL_SLOT).method_7677();
        boolean markerPresent = marker.method_31574(class_1802.field_8137) && this.revealCount() > 0;

        if (!markerPresent) {
            // O servidor zerou o sinal. Zera a trava para que o próximo giro
            // possa revelar de novo.
            this.revealAcknowledged = false;
            return;
        }

        // The overlay only opens from the main screen. With DETAILS or HISTORY open, the signal
        // waits until that popup closes. After a dismissal the latch keeps it shut until the
        // server clears the signal.
        if (!this.revealAcknowledged && this.popup == Popup.NONE) {
            this.popup = Popup.REVEAL;
        }
    }

    // ─── Full-screen layout image ─

    /** Desenha o PNG canonico do estado atual como fundo total. */
    /** Desenha a imagem de layout atual em tamanho nativo (382x236). */
    private void drawFullLayout(class_332 context) {
        class_2960 layout = this.currentLayoutTexture();
        // Drawn at native size from u/v 0, so each layout texture is drawn as a full 382x236
        // image.
        context.method_25290(
            layout,
            this.layoutX, this.layoutY,
            0f, 0f,
            382, 236,
            382, 236
        );
    }

    /** Retorna a textura canonica conforme o popup/aba ativa. */
    private class_2960 currentLayoutTexture() {
        return switch (this.popup) {
            case NONE -> GachaTextures.LAYOUT_MAIN;
            // Tab values outside 0..2 fall back to the description background, the same as the
            // default tab.
            case DETAILS -> switch (this.detailsTab) {
                case 0 -> GachaTextures.LAYOUT_DETAILS_PROMO;
                case 1 -> GachaTextures.LAYOUT_DETAILS_DESC;
                case 2 -> GachaTextures.LAYOUT_DETAILS_LIST;
                default -> GachaTextures.LAYOUT_DETAILS_DESC;
            };
            case HISTORY -> GachaTextures.LAYOUT_HISTORY;
            // Durante a REVELA o pano de fundo é o próprio layout principal.
            case REVEAL -> GachaTextures.LAYOUT_MAIN;
        };
    }

    // ─────────────────────────────────────────────────────────────────────────
    // MAIN
    // ─────────────────────────────────────────────────────────────────────────
    // ─── MAIN screen ───────────────────────────────────────

    /** Render do menu principal sem desenhar fundo (o fundo é feito pelo layout). */
    private void renderMainScreen(class_332 context, int mouseX, int mouseY) {
        // Visuais dinâmicos (banner e thumbs) desenham DEBAIXO dos labels
        // abaixo, garantindo que os textos fiquem sempre visíveis.
        this.renderMainScreenVisuals(context);

        String season = this.compactBannerName(this.slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 0));
        season = this.configuredSeasonName(season);

        this.drawCenteredTextAt(context, "season_label", this.cfg.text("season_label", "TEMPORADA"), COLOR_SUBTLE);
        this.drawCenteredTextAt(context, "season_name", season, COLOR_CYAN);
        this.drawWrappedAt(context, "season_info",
            this.cfg.text("season_info", "TEXTO QUE INFORMA AS NOVIDADES DA TEMPORADA"), COLOR_SUBTLE);

        // SALDO/SALDO2 vêm via lore do servidor: só o número aparece no HUD.
        String saldo = this.compactCurrency(this.slotLore(AGachaMenuLayout.SUMMARY_BALANCE_SLOT, 0));
        String saldo2 = this.compactCurrency(this.slotLore(AGachaMenuLayout.SUMMARY_BALANCE_SECONDARY_SLOT, 0));
        this.drawValueLabelAt(context, "text_saldo", saldo, 0xFFFFFFFF);
        this.drawValueLabelAt(context, "text_saldo2", saldo2, 0xFFFFFFFF);
        this.drawWrappedAt(context, "tempo_label", this.cfg.text("time_label", "TEMPO RESTANTE"), COLOR_MUTED);
        this.drawWrappedAt(context, "tempo_value", this.getTimeRemaining(), 0xFFFFAA00);

        this.drawCenteredTextAt(context, "lbl_orar1x", this.cfg.text("btn_pull_one", "ORAR 1X"), 0xFFEAFBFF);
        this.drawCenteredTextAt(context, "lbl_orar10x", this.cfg.text("btn_pull_ten", "ORAR 10X"), 0xFFEAFBFF);
        this.drawCenteredTextAt(context, "lbl_detalhes", this.cfg.text("btn_details", "DETALHES"), 0xFFEAFBFF);
        this.drawCenteredTextAt(context, "lbl_historico", this.cfg.text("btn_history", "HISTÓRICO"), 0xFFEAFBFF);
        this.renderExtraImages(context, "main");
    }

    /**
     * Camada DINÂMICA do menu principal — desenhada SOBRE a imagem base, mas
     * SOB toda a camada de labels: thumbnail do banner ativo, banner e
     * seleção de banners.
     */
    private void renderMainScreenVisuals(class_332 context) {
        this.renderBannerThumbnail(context);
        this.renderDynamicBanner(context);
        this.renderBannerSelector(context);
    }

    /**
     * Desenha a tela principal em 4 faixas que contornam o buraco
     * {@code [x1,y1,x2,y2]} (coords de tela): topo, base, esquerda e direita.
     * Cada faixa passa por um scissor próprio.
     */
    private void renderMainScreenClipped(
        class_332 context, int mouseX, int mouseY,
        int x1, int y1, int x2, int y2
    ) {
        // Top and bottom strips span the full panel width. Left and right strips only cover
        // y1..y2, so no area is drawn twice.
        int l = this.layoutX, t = this.layoutY;
        int r = this.layoutX + this.field_2792, b = this.layoutY + this.field_2779;
        this.renderMainScreenStrip(context, mouseX, mouseY, l, t, r, y1); // topo
        this.renderMainScreenStrip(context, mouseX, mouseY, l, y2, r, b); // base
        this.renderMainScreenStrip(context, mouseX, mouseY, l, y1, x1, y2); // esquerda
        this.renderMainScreenStrip(context, mouseX, mouseY, x2, y1, r, y2); // direita
    }

    /** Uma faixa recortada (no-op se a faixa ficou vazia/invertida). */
    private void renderMainScreenStrip(
        class_332 context, int mouseX, int mouseY,
        int x1, int y1, int x2, int y2
    ) {
        // A hole that touches or passes a panel edge leaves a strip with no area. That strip is
        // skipped rather than opened as a scissor.
        if (x2 <= x1 || y2 <= y1) {
            return;
        }
        context.method_44379(x1, y1, x2, y2);
        this.renderMainScreen(context, mouseX, mouseY);
        // Each scissor is closed before the next strip opens its own.
        context.method_44380();
    }

    /** Renderiza o banner ativo em miniatura dentro do slot de banner (x=24, y=20, 60x30). */
    /** Thumbnail (58x29) do banner ativo num quadro 60x30 com borda. */
    private void renderBannerThumbnail(class_332 context) {
        class_2960 thumbnail = DynamicBannerTexture.getSmall(this.activeBannerId());
        int x = this.hudX + 24;
        int y = this.hudY + 20;
        int w = 60;
        int h = 30;

        // The 58x29 source is stretched into the 60x30 frame, about 1.03x each way. The gold
        // outline is drawn afterwards on the same rectangle.
        this.drawBannerTexture(context, thumbnail,
            x, y,
            w, h,
            58, 29);
        context.method_49601(x, y, w, h, 0xFFFFD700);
    }

    /** Renderiza o banner dinâmico acima do summary_panel.
     *  Posição e tamanho lidos do config. */
    /** Quadro do banner (posição/dimensão da chave "banner") + textura dinâmica. */
    private void renderDynamicBanner(class_332 context) {
        MenuConfig.Position p = this.pos("banner");
        // A width or height of 0 in the config falls back to the native 185x112, so the banner is
        // then drawn unscaled.
        int w = p.width() > 0 ? p.width() : 185;
        int h = p.height() > 0 ? p.height() : 112;
        class_2960 banner = DynamicBannerTexture.get(this.activeBannerId());
        this.drawBannerTexture(context, banner, this.hudX + p.x(), this.hudY + p.y(), w, h, 185, 112);
    }

    /** ID do banner ativo, enviado pelo servidor via slot SUMMARY_BANNER_SLOT linha 2. */
    private String activeBannerId() {
        return this.slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 2);
    }

    /** Renderiza as miniaturas dos banners disponíveis.
     * Thumbs do banner selector (até 3 banners visíveis). O seletor e os
     * indicadores de paging só aparecem quando há mais de um banner.
     *  Cada miniatura fica na sua posição configurada (banner_select_1/2/3).
     *  Os indicadores banner_page_prev/next são desenhados como contornos. */
    private void renderBannerSelector(class_332 context) {
        int[] slots = {
            AGachaMenuLayout.BANNER_SELECT_SLOT_1,
            AGachaMenuLayout.BANNER_SELECT_SLOT_2,
            AGachaMenuLayout.BANNER_SELECT_SLOT_3
        };
        String[] posKeys = { "banner_select_1", "banner_select_2", "banner_select_3" };
        // Banners are counted first so the thumbs and paging outlines stay hidden when there is
        // one banner or none.
        int availableBanners = 0;
        for (int slot : slots) {
            String bannerId = this.slotLore(slot, 0);
            if (bannerId != null && !bannerId.isBlank()) {
                availableBanners++;
            }
        }
        if (availableBanners <= 1) {
            return;
        }
        String activeId = this.activeBannerId();
        for (int i = 0; i < slots.length; i++) {
            String bannerId = this.slotLore(slots[i], 0);
            // An empty slot leaves a gap, because each thumb keeps its own configured position
            // instead of moving up.
            if (bannerId == null || bannerId.isBlank()) {
                continue;
            }
            MenuConfig.Position p = this.pos(posKeys[i]);
            int x = this.hudX + p.x();
            int y = this.hudY + p.y();
            int w = p.width() > 0 ? p.width() : 58;
            int h = p.height() > 0 ? p.height() : 29;
            class_2960 thumbnail = DynamicBannerTexture.getSmall(bannerId);
            this.drawBannerTexture(context, thumbnail, x, y, w, h, 58, 29);
            if (bannerId.equals(activeId)) {
                context.method_49601(x, y, w, h, 0xFFFFD700);
            }
        }
        // The paging outlines are only drawn while the selector is shown. Their click areas in
        // handleMainClick are tested in every case.
        this.drawBannerPagingIndicator(context, "banner_page_prev");
        this.drawBannerPagingIndicator(context, "banner_page_next");
    }

    private void drawBannerPagingIndicator(class_332 context, String key) {
        MenuConfig.Position p = this.pos(key);
        int x = this.hudX + p.x();
        int y = this.hudY + p.y();
        // Paging outlines default to 8x10 when the config gives no size.
        int w = p.width() > 0 ? p.width() : 8;
        int h = p.height() > 0 ? p.height() : 10;
        context.method_49601(x, y, w, h, 0xFFCCCCCC);
    }

    private void drawBannerTexture(
        class_332 context,
        class_2960 banner,
        int x, int y,
        int w, int h,
        int nativeW, int nativeH
    ) {
        // A missing texture draws nothing, leaving the layout background visible.
        if (banner == null) {
            return;
        }
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) x, (float) y, 0.0f);
        // Each axis is scaled on its own, so aspect ratio is not kept. For example, 185x112 drawn
        // into 200x100 gives 1.081 by 0.893.
        matrices.method_22905((float) w / (float) nativeW, (float) h / (float) nativeH, 1.0f);
        context.method_25290(banner, 0, 0, 0f, 0f, nativeW, nativeH, nativeW, nativeH);
        matrices.method_22909();
    }

    /** Nome da temporada mostrado no menu; o texto "season_name" do preset tem prioridade. */
    private String configuredSeasonName(String fallback) {
        // A season_name text in the config overrides the server name, even when the server sends
        // one.
        return this.cfg.text("season_name", fallback);
    }

    /**
     * Encurta o nome da temporada para caber no painel: tira os prefixos
     * "Auto: " e "Banner ", o sufixo entre parênteses, capa o tamanho em 14
     * caracteres e passa para maiúsculas.
     */
    private String compactBannerName(String text) {
        // Example: "Auto: Banner Summer Festival (2x)" becomes "Summer Festival", is cut to 14
        // chars as "Summer Festiva", then becomes "SUMMER FESTIVA". The prefixes are only removed
        // in this order, so "Banner Auto: X" loses just "Banner ".
        String value = text == null ? "" : text.trim();
        if (value.regionMatches(true, 0, "Auto: ", 0, 6)) {
            value = value.substring(6).trim();
        }
        if (value.regionMatches(true, 0, "Banner ", 0, 7)) {
            value = value.substring(7).trim();
        }
        int suffix = value.indexOf(" (");
        // Only text from the first " (" onward is dropped. A later parenthesis stays if the first
        // one was removed.
        if (suffix > 0) {
            value = value.substring(0, suffix).trim();
        }
        if (value.length() > 14) {
            value = value.substring(0, 14).trim();
        }
        // Locale.ROOT keeps upper-casing identical whatever the client locale is.
        return value.toUpperCase(Locale.ROOT);
    }

    /**
     * Recebe a moeda via lore do servidor e extrai apenas o número para caber
     * no HUD: tira um prefixo "$" e corta no primeiro espaço.
     */
    private String compactCurrency(String text) {
        // Example: "$ 1,250 coins" becomes "1,250". Text with no space is returned whole, and null
        // or blank gives "".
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
     * Trunca {@code text} pra caber em {@code maxWidthPx} (medido na fonte padrão
     * escalada do menu). Quando passa do limite, recolhe caractere a caractere do
     * fim e concatena "..." até caber. Usa o campo {@link #field_22793} e a escala
     * {@link #TEXT_SCALE} — mesmas grandezas usadas no {@code drawLabel}.
     *
     * Encurta um nome ate caber em maxWidthPx usando a largura REAL medida em
     * pixels escalados (textWidthPx), nao em contagem de caracteres. Assim a
     * regra vale para qualquer fonte/largura de fonte. Recorta letra a letra
     * e anexa "...". Se nem "..." couber, devolve so "...".
     */
    private String truncateName(String text, int maxWidthPx) {
        String value = text == null ? "" : text.trim();
        // A zero or negative width means no limit, and the text comes back untruncated.
        if (value.isEmpty() || maxWidthPx <= 0) {
            return value;
        }
        if (this.textWidthPx(value) <= maxWidthPx) {
            return value;
        }
        String ellipsis = "...";
        // Example: maxWidthPx 60 with "..." measuring 8 px leaves a 52 px budget for the kept
        // prefix.
        int budget = maxWidthPx - this.textWidthPx(ellipsis);
        if (budget <= 0) {
            return ellipsis;
        }
        int cut = value.length();
        // Each step re-measures the whole prefix, so a long name costs one measurement per removed
        // character.
        while (cut > 0 && this.textWidthPx(value.substring(0, cut)) > budget) {
            cut--;
        }
        String truncated = value.substring(0, cut).trim();
        // If nothing but spaces fits in the budget, "..." alone is returned.
        return truncated.isEmpty() ? ellipsis : truncated + ellipsis;
    }

    // ─────────────────────────────────────────────────────────────────────────
    // DETALHES POPUP
    // ─────────────────────────────────────────────────────────────────────────
    // ─── DETAILS popup ─────

    private void renderDetailsPopup(
        class_332 context,
        int mouseX, int mouseY
    ) {
        // Nome da temporada no cabeçalho do popup
        String season = this.configuredSeasonName(
            this.compactBannerName(this.slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 0)));

        this.drawLabelAt(context, "popup_hdr_label", this.cfg.text("season_label", "TEMPORADA"), COLOR_SUBTLE);
        this.drawLabelAt(context, "popup_hdr_name", season, COLOR_CYAN);
        // Nomes das abas
        this.drawCenteredTextAt(context, "tab_promo", this.cfg.text("tab_promo_label", "ITENS PROMOCIONAIS"), 0xFFEAFBFF, -7, 2);
        this.drawCenteredTextAt(context, "tab_desc", this.cfg.text("tab_desc_label", "DESCRIÇÃO DETALHADA"), 0xFFEAFBFF, -6, 2);
        this.drawCenteredTextAt(context, "tab_list", this.cfg.text("tab_list_label", "LISTA"), 0xFFEAFBFF, -3, 2);

        // Only tabs 0..2 draw content. Any other value draws just the header, tab names and extra
        // images.
        switch (this.detailsTab) {
            case 0 -> this.renderTabPromo(context);
            case 1 -> this.renderTabDesc(context);
            case 2 -> this.renderTabList(context);
        }
        this.renderExtraImages(context, "details");
    }

    // ── Aba 0: Itens Promocionais ────────────────────────────────────────────

    private void renderTabPromo(class_332 context) {
        // As probabilidades vêm do servidor pelas lores dos slots de pity;
        // "0.00%" enquanto o dado não chega.
        String total5 = this.displayTier5PlusProbability();

        // Tier 5 uses the 49x8 five-star sprite and tier 4 the 39x8 four-star one. tex draws them
        // at that size unless the config sets another.
        this.drawProbabilityHeader(context, this.pos("promo5_header"), this.pos("promo5_stars"), total5,
            GachaTextures.STARS_5, 49, 8);
        // promo5 reads content positions 0..2 and promo4 reads positions 3..5, through the
        // contentOffset argument.
        this.drawPromoSlots(context, this.pos("promo5_icons"), this.pos("promo5_levels"), 0);

        String total4 = this.displayTier4Probability();
        this.drawProbabilityHeader(context, this.pos("promo4_header"), this.pos("promo4_stars"), total4,
            GachaTextures.STARS_4, 39, 8);
        this.drawPromoSlots(context, this.pos("promo4_icons"), this.pos("promo4_levels"), 3);
    }

    /** Desenha o rotulo de probabilidade e as estrelas usando posicao relativa. */
    /** Label "PROBABILIDADE DE DROPS: <pct>" seguido do sprite de estrelas. */
    private void drawProbabilityHeader(
        class_332 context, MenuConfig.Position headerPos, MenuConfig.Position starsOffset, String probability,
        class_2960 stars, int starsW, int starsH
    ) {
        String label = this.dropRateLabel(probability);
        int labelX = this.hudX + headerPos.x();
        int labelY = this.hudY + headerPos.y();
        this.drawLabel(context, label, labelX, labelY, COLOR_SUBTLE);
        // The stars follow the label's measured width at TEXT_SCALE plus a 4 px gap, so a longer
        // percentage pushes them right.
        int textWidth = this.textWidthPx(label);
        // Desenha as estrelas após o texto + espaçamento, usando offset ajustável.
        this.tex(context, stars, labelX + textWidth + 4 + starsOffset.x(), labelY + starsOffset.y(), starsW, starsH);
    }

    /** Monta "<label> <pct>" para o header de probabilidade (mesma forma da tela LIST). */
    private String dropRateLabel(String probability) {
        return this.cfg.text("drop_rate_label", "PROBABILIDADE DE DROPS:") + " " + probability;
    }

    /**
     * Renderiza os ícones + rótulos de nível dos 3 itens promo.
     * contentOffset: 0 = posições 0-2 (promo5), 3 = posições 3-5 (promo4).
     * Os offsets posX/Y são somados ao layout grid base.
     */
    /** 3 itens promovidos + label de nível abaixo de cada. */
    private void drawPromoSlots(
        class_332 context, MenuConfig.Position iconsPos, MenuConfig.Position levelsPos, int contentOffset
    ) {
        for (int i = 0; i < 3; i++) {
            // Items are spaced 40 px apart. Each one is drawn 10 px right and 6 px down from its
            // icon position.
            int sx = this.hudX + iconsPos.x() + i * 40;
            int sy = this.hudY + iconsPos.y();
            int lx = this.hudX + levelsPos.x() + i * 40;
            int ly = this.hudY + levelsPos.y();
            this.drawPromoItem(context, AGachaMenuLayout.CONTENT_SLOTS.get(contentOffset + i), sx + 10, sy + 6);
            // Every promo item shows the same level text. It is taken from the config, not from
            // the slot.
            this.drawLabel(context, this.cfg.text("promo_level_label", "NVL 1"), lx, ly, COLOR_MUTED);
        }
    }

    // ── Aba 1: Texto Descritivo ──────────────────────────────────────────────

    private void renderTabDesc(class_332 context) {
        this.drawLabelAt(context, "popup_subtitle", this.cfg.text("details_subtitle", "DETALHES DA ORAÇÃO"), COLOR_SUBTLE);
        // Both boxes take their scale from text_area but use a fixed 285 px width and 5 px insets,
        // so only the x/y of text_area moves them. The second box starts 60 px below the first.
        MenuConfig.Position p = this.pos("text_area");
        // Descrição principal (STATUS_SLOT) e detalhe extra (INFO_LAST_DETAIL_SLOT),
        // ambos pela primeira linha de lore.
        String desc = this.slotLore(AGachaMenuLayout.STATUS_SLOT, 0);
        String desc2 = this.slotLore(AGachaMenuLayout.INFO_LAST_DETAIL_SLOT, 0);
        // Primeira caixa: máx. 6 linhas.
        this.drawWrapped(context, "text_area", desc, this.hudX + p.x() + 5, this.hudY + p.y() + 5, 285, COLOR_SUBTLE, 6);
        // Segunda caixa: ciano, máx. 3 linhas.
        this.drawWrapped(context, "text_area", desc2, this.hudX + p.x() + 5, this.hudY + p.y() + 65, 285, COLOR_CYAN, 3);
    }

    // ── Aba 2: Lista ─────────────────────────────────────────────────────────

    /**
     * Renderiza a lista em 2 colunas tabulares (TIPO | NOME).
     * Posições pares de CONTENT_SLOTS vão para a coluna esquerda, ímpares para a direita;
     * cada coluna mostra no máximo height/rowH linhas.
     */
    private void renderTabList(class_332 renderer) {
        this.drawLabel(renderer, this.cfg.text("list_subtitle", "LISTA DE ITENS DA ORAÇÃO"),
            this.hudX + LIST_SUBTITLE_POS.x(), this.hudY + LIST_SUBTITLE_POS.y(), COLOR_SUBTLE);

        String probability = this.displayListProbability();
        String probabilityLabel = this.dropRateLabel(probability);
        MenuConfig.Position probPos = LIST_PROBABILITY_POS;
        MenuConfig.Position probStars = LIST_PROBABILITY_STARS_POS;
        int probabilityLabelX = this.hudX + probPos.x();
        int probabilityLabelY = this.hudY + probPos.y();
        this.drawLabel(renderer, probabilityLabel, probabilityLabelX, probabilityLabelY, COLOR_SUBTLE, LIST_PROBABILITY_SCALE);
        // The star position uses the label width at the reduced LIST scale, so the stars sit 4 px
        // after the smaller text.
        float probabilityScale = Math.max(0.01f, TEXT_SCALE * LIST_PROBABILITY_SCALE);
        int probabilityTextWidth = Math.round(this.field_22793.method_27525(guiText(probabilityLabel)) * probabilityScale);
        this.texScaled(
            renderer, GachaTextures.STARS_LIST,
            probabilityLabelX + probabilityTextWidth + 4 + probStars.x(),
            probabilityLabelY + probStars.y(),
            49, 8, LIST_STARS_ICON_SCALE);

        // Cabeçalho da tabela em 2 colunas, lado a lado.
        MenuConfig.Position hdr = LIST_TABLE_HDR_POS;
        MenuConfig.Position area = LIST_AREA_POS;
        // Layout (área x:25 y:97 w:295 h:80, hdr x:25 y:85 w:295 h:12):
        // - Margem interna de 5px entre borda e TIPO
        // - Gap de 4px entre TIPO e NOME
        // - Coluna direita começa no meio da área
        // - 12px por linha; rows alinhadas (col esq + col dir na mesma linha)
        // Espaço horizontal entre TIPO e NOME em cada metade (px). Direita é calculado a partir de esquerda.
        final int margin = 5;
        final int nomeGap = 4;
        // Largura do bloco TIPO = max dos dois rótulos de tipo, para headers e
        // células ficarem alinhados verticalmente.
        int typeColW = Math.max(this.textWidthPx(this.typeItemLabel()), this.textWidthPx(this.typePokemonLabel()));
        // Coluna esquerda: TIPO em margin, NOME em margin + typeColW + gap.
        int baseLeftTipo = margin;
        // Example: if the wider type label measures 30 px, NAME starts at 5 + 30 + 4 = 39 px in
        // each column.
        int baseLeftNome = baseLeftTipo + typeColW + nomeGap;
        // Coluna direita: nasce logo à direita do ponto central.
        // Coluna direita com a mesma estrutura interna da esquerda (tipo -> nome).
        int baseRightTipo = area.width() / 2 + margin;
        // With area width 295, the right TYPE column starts at 295 / 2 + 5 = 152 px, and its NAME
        // at 152 + 30 + 4 = 186 px for the same 30 px type width.
        int baseRightNome = baseRightTipo + typeColW + nomeGap;

        // Header TIPO/NOME ancorado nas bases das colunas com offset fixo.
        final MenuConfig.Position hdrType1Off = LIST_HDR_TYPE1_OFFSET;
        final MenuConfig.Position hdrName1Off = LIST_HDR_NAME1_OFFSET;
        final MenuConfig.Position hdrType2Off = LIST_HDR_TYPE2_OFFSET;
        final MenuConfig.Position hdrName2Off = LIST_HDR_NAME2_OFFSET;
        // Cabeçalho: TIPO e NOME fixos em linha única.
        // Offset padrão de cada coluna é a origem do texto subido para dar espaço às linhas.
        String colType = this.colTypeLabel();
        String colName = this.colNameLabel();
        // Header text starts 2 px below hdr.y(). The -10 Y offsets lift it above that line.
        this.drawLabel(renderer, colType, this.hudX + hdr.x() + baseLeftTipo + hdrType1Off.x(), this.hudY + hdr.y() + 2 + hdrType1Off.y(), 0xFF888888);
        this.drawLabel(renderer, colName, this.hudX + hdr.x() + baseLeftNome + hdrName1Off.x(), this.hudY + hdr.y() + 2 + hdrName1Off.y(), 0xFF888888);
        this.drawLabel(renderer, colType, this.hudX + hdr.x() + baseRightTipo + hdrType2Off.x(), this.hudY + hdr.y() + 2 + hdrType2Off.y(), 0xFF888888);
        this.drawLabel(renderer, colName, this.hudX + hdr.x() + baseRightNome + hdrName2Off.x(), this.hudY + hdr.y() + 2 + hdrName2Off.y(), 0xFF888888);

        // Conteúdo (TIPO/NOME de cada row) fica num eixo independente,
        // separado do título das colunas.
        // Conteúdo: offsets principais e por linha vêm de constantes no topo desta classe.
        final MenuConfig.Position type1Off = LIST_TYPE1_OFFSET;
        final MenuConfig.Position name1Off = LIST_NAME1_OFFSET;
        final MenuConfig.Position type2Off = LIST_TYPE2_OFFSET;
        final MenuConfig.Position name2Off = LIST_NAME2_OFFSET;
        // Esquerda mantêm espaçamento original sem deslocamento automático.
        int leftTipoOff = baseLeftTipo + type1Off.x();
        int leftNomeOff = baseLeftNome + name1Off.x();
        // Direita deslocada pelos offsets da coluna 2.
        int rightTipoOff = baseRightTipo + type2Off.x();
        int rightNomeOff = baseRightNome + name2Off.x();
        // Nomes não podem invadir a coluna seguinte nem a borda direita.
        // Largura útil de cada coluna NOME — calculada aqui para truncar pela largura REAL em pixels.
        int leftNomeMaxWidth = Math.max(0, rightTipoOff - leftNomeOff - nomeGap);
        // With the example widths, left names run from 39 + 14 = 53 up to the right TYPE at 152 +
        // 6 = 158, less the 4 px gap, giving 101 px. Right names get 295 - (186 + 14) - 5 = 90 px.
        // Max(0, ..) turns a negative width into 0, which truncateName treats as no limit.
        int rightNomeMaxWidth = Math.max(0, area.width() - rightNomeOff - margin);

        // Linhas das 2 colunas, alinhadas (col esq row N + col dir row N na mesma y).
        // Cap = quantidade de rows que cabem na área (80 / 12 = 6).
        // Altura fixa por linha base; o campo height serve para limitar o numero de linhas visiveis.
        final int rowH = 12;
        // 80 / 12 = 6 rows per column. This count indexes LIST_ROW_TYPE_OFFSETS and
        // LIST_ROW_NAME_OFFSETS, which hold six entries each.
        final int maxRowsPerColumn = Math.max(0, area.height() / rowH);
        int leftRow = 0;
        int rightRow = 0;
        // The loop ends once both columns are full, not after a fixed number of slots.
        for (int i = 0; i < AGachaMenuLayout.CONTENT_SLOTS.size() && (leftRow < maxRowsPerColumn || rightRow < maxRowsPerColumn); i++) {
            int slotIdx = AGachaMenuLayout.CONTENT_SLOTS.get(i);
            String name = this.slotName(slotIdx);
            // A slot with no name is skipped without using a row. Its index still decides its
            // column, so a column can fill from later slots.
            if (name == null || name.isBlank()) continue;
            String type = this.slotTypeLabel(slotIdx);
            // slots pares = coluna esquerda, ímpares = coluna direita
            if (i % 2 == 0) {
                // Once the left column is full, further even entries are dropped while the right
                // column can still fill.
                if (leftRow >= maxRowsPerColumn) continue;
                // Coluna esquerda
                final MenuConfig.Position typeRowOff = LIST_ROW_TYPE_OFFSETS[leftRow];
                final MenuConfig.Position nameRowOff = LIST_ROW_NAME_OFFSETS[leftRow];
                // Rows are 12 px apart before the per-row offsets. Those add 4, 9, 14, 19, 22 and
                // 24 px, so the actual spacing is 17, 17, 17, 15 and 14 px from top to bottom.
                int baseRy = this.hudY + area.y() + 2 + leftRow * rowH;
                this.drawLabel(renderer, type,
                    this.hudX + area.x() + leftTipoOff + typeRowOff.x(), baseRy + typeRowOff.y() + type1Off.y(), COLOR_CYAN, LIST_CONTENT_TEXT_SCALE);
                this.drawLabel(renderer, this.truncateName(name, leftNomeMaxWidth),
                    this.hudX + area.x() + leftNomeOff + nameRowOff.x(), baseRy + nameRowOff.y() + name1Off.y(), COLOR_SUBTLE, LIST_CONTENT_TEXT_SCALE);
                leftRow++;
            } else {
                if (rightRow >= maxRowsPerColumn) continue;
                // Coluna direita
                final MenuConfig.Position typeRowOff = LIST_ROW_TYPE_OFFSETS[rightRow];
                final MenuConfig.Position nameRowOff = LIST_ROW_NAME_OFFSETS[rightRow];
                int baseRy = this.hudY + area.y() + 2 + rightRow * rowH;
                this.drawLabel(renderer, type,
                    this.hudX + area.x() + rightTipoOff + typeRowOff.x(), baseRy + typeRowOff.y() + type2Off.y(), COLOR_CYAN, LIST_CONTENT_TEXT_SCALE);
                this.drawLabel(renderer, this.truncateName(name, rightNomeMaxWidth),
                    this.hudX + area.x() + rightNomeOff + nameRowOff.x(), baseRy + nameRowOff.y() + name2Off.y(), COLOR_SUBTLE, LIST_CONTENT_TEXT_SCALE);
                rightRow++;
            }
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // HISTÓRICO POPUP
    // ─────────────────────────────────────────────────────────────────────────
    // ─── HISTORY popup ─────────────────────────

    private void renderHistoryPopup(
        class_332 context,
        int mouseX, int mouseY
    ) {
        String season = this.configuredSeasonName(
            this.compactBannerName(this.slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 0)));

        // "TEMPORADA" + nome do banner, com HISTORY_TITLE_OFFSET_X aplicado.
        this.drawLabelAtOffset(context, "popup_hdr_label", this.cfg.text("season_label", "TEMPORADA"), COLOR_SUBTLE, HISTORY_TITLE_OFFSET_X, HISTORY_TITLE_OFFSET_Y);
        this.drawLabelAtOffset(context, "popup_hdr_name", season, COLOR_CYAN, HISTORY_TITLE_OFFSET_X, HISTORY_TITLE_OFFSET_Y);
        // Subtítulo aplica só o empurrão vertical.
        this.drawLabelAtOffsetY(context, "popup_subtitle", this.cfg.text("history_subtitle", "HISTÓRICO DE ORAÇÕES"), COLOR_SUBTLE, HISTORY_SUBTITLE_OFFSET_Y);

        // ── Cabeçalho tabular "TIPO" / "NOME" ──────────────────────────────
        // Headers de coluna "TIPO / NOME".
        MenuConfig.Position hdr = this.pos("history_col_hdr");
        // The +57 and +204 x offsets are fixed here. The rows below use +57 for types (+49 for
        // Pokémon) and +162 for names.
        this.drawLabel(context, this.colTypeLabel(), this.hudX + hdr.x() + 57,  this.hudY + hdr.y() + HISTORY_CONTENT_OFFSET_Y + 2, 0xFF888888);
        this.drawLabel(context, this.colNameLabel(), this.hudX + hdr.x() + 204, this.hudY + hdr.y() + HISTORY_CONTENT_OFFSET_Y + 2, 0xFF888888);

        // ── Linhas de dados ─────────────────────────────────────────────────
        // Linhas do grid (filtradas pela categoria do dropdown).
        MenuConfig.Position area = this.pos("history_area");
        List<Integer> historySlots = this.filteredHistorySlots();
        int totalPages = this.totalHistoryPages();
        // The page is clamped here because a category change or a shorter list can leave it past
        // the last page. totalPages is at least 1, so the page never goes below 0.
        if (this.historyPage >= totalPages) {
            this.historyPage = totalPages - 1;
        }

        // Altura fixa por linha de 12px, independente do width/height
        // do bloco no config (que só definem onde o bloco começa).
        final int rowH = 12;
        // Example: page 2 starts at entry 14 and draws at most entries 14..20.
        int start = this.historyPage * HISTORY_PAGE_SIZE;
        int drawn = 0;
        for (int i = start; i < historySlots.size() && drawn < HISTORY_PAGE_SIZE; i++) {
            int slotIdx = historySlots.get(i);
            String name = this.slotName(slotIdx);
            // With a 3 px top margin and 12 px rows, 8 rows fit in the 101 px window. That makes
            // HISTORY_PAGE_SIZE (7) the limit on a page.
            int ry = this.hudY + area.y() + HISTORY_CONTENT_OFFSET_Y + 3 + drawn * rowH;
            // Linha que ultrapassaria a base da área visível não é desenhada.
            if (ry + rowH > this.hudY + area.y() + HISTORY_CONTENT_OFFSET_Y + 101) {
                break;
            }

            // Coluna TIPO (Pokémon deslocado 8px para a esquerda).
            // Rótulo de Pokémon recuado 8px em relação ao de item
            int typeX = this.hudX + hdr.x() + 57 + (this.isPokemonSlot(slotIdx) ? -8 : 0);
            this.drawLabel(context, this.slotTypeLabel(slotIdx), typeX, ry, COLOR_CYAN);
            this.drawLabel(context, name, this.hudX + hdr.x() + 162, ry, COLOR_SUBTLE);
            drawn++;
        }

        // Nothing drawn on the current page means, after the clamp, that the filtered list is
        // empty.
        if (drawn == 0) {
            String emptyMessage = this.cfg.text("history_empty", "NÃO HÁ DADOS");
            float scale = TEXT_SCALE;
            // The 295 px area width is divided by the text scale, 295 / 0.94 = 314, so it can be
            // compared with the unscaled text width.
            int rawAreaWidth = Math.round(295 / scale);
            int textWidth = this.field_22793.method_27525(guiText(emptyMessage));
            int emptyX = this.hudX + area.x() + Math.max(0, (rawAreaWidth - textWidth) / 2);
            int emptyRowY = this.hudY + area.y() + HISTORY_CONTENT_OFFSET_Y + 3 + 10;
            this.drawLabel(context, emptyMessage, emptyX, emptyRowY + 2, COLOR_SUBTLE);
        }

        // ── Dropdown de categoria (rodapé) ──────────────────────────────────
        this.renderCategoryDropdown(context);
        this.renderExtraImages(context, "history");
    }

    /** Renderiza o dropdown de filtro de categoria no rodapé do histórico. */
    /** Dropdown de categoria do HISTORY: selecionada, opções e rótulo. */
    private void renderCategoryDropdown(class_332 context) {
        MenuConfig.Position dd = this.pos("dropdown_cat");
        String[] categories = this.historyCategoryLabels();
        // Clamping keeps an out-of-range historyCategory from indexing past the labels.
        int selected = Math.max(0, Math.min(categories.length - 1, this.historyCategory));
        this.drawCenteredTextAt(context, "dropdown_cat", categories[selected], 0xFFEAFBFF, 22, 1);
        for (int i = 0; i < categories.length; i++) {
            // Options sit 13 px below the dropdown top and 9 px apart. handleHistoryClick
            // hit-tests with the same 28/13/9 values, so both places must change together.
            this.drawLabel(context, categories[i], this.hudX + dd.x() + 28, this.hudY + dd.y() + 13 + i * 9, 0xFFEAFBFF);
        }
        this.drawLabel(context, this.cfg.text("history_cat_label", "TIPO DE ORAÇÃO"), this.hudX + dd.x() - 64, this.hudY + dd.y() + 3, COLOR_SUBTLE);
    }

    private String[] historyCategoryLabels() {
        // The array order is the historyCategory index: 0 all, 1 Pokémon, 2 items, as
        // matchesHistoryCategory reads it.
        return new String[] {
            this.cfg.text("history_cat_all", "CATEGORIA 1"),
            this.cfg.text("history_cat_pokemon", "CATEGORIA 2"),
            this.cfg.text("history_cat_item", "CATEGORIA 3")
        };
    }

    /* ─── REVEAL overlay — posicionamento das cartas ───────────────────── */

    /** Tamanho nativo de uma carta. */
    private static final int CARD_W = 65;
    private static final int CARD_H = 125;

    /**
     * Grade de uma revelação: escala uniforme da carta e a origem (top-left,
     * coords de tela) da grade já centralizada no {@code reveal_grid} —
     * horizontal e verticalmente.
     */
    private record RevealLayout(
        int columns, int rows, int gapX, int gapY,
        float scale, int cardW, int cardH, int originX, int originY
    ) {
        /**
         * Example: 5 columns of 65 px with 6 px gaps give 5 * 65 + 4 * 6 = 349 px.
         */
        int gridPixelW() { return this.columns * this.cardW + (this.columns - 1) * this.gapX; }
        int gridPixelH() { return this.rows * this.cardH + (this.rows - 1) * this.gapY; }
    }

    private RevealLayout computeRevealLayout(int count) {
        MenuConfig.Position grid = this.pos("reveal_grid");
        // Uma carta: 1 coluna; mais de uma: 5 colunas.
        int columns = count <= 1 ? 1 : 5;
        // Ceiling division: 7 cards in 5 columns give (7 + 4) / 5 = 2 rows. A count of 0 still
        // yields 1 row.
        int rows = Math.max(1, (count + columns - 1) / columns);
        final int gapX = 6;
        final int gapY = 8;

        // Escala que cabe no retângulo (nunca acima de 1), com ganho de 1,5x.
        float scaleW = (float) (grid.width() - (columns - 1) * gapX) / (columns * CARD_W);
        float scaleH = (float) (grid.height() - (rows - 1) * gapY) / (rows * CARD_H);
        // The fit is capped at 1 before the 1.5 gain, so cards end up at most 1.5x native, about
        // 98x188. Example: a 300 px wide grid with 5 columns gives (300 - 24) / 325 = 0.849, times
        // 1.5 = 1.27.
        float scale = Math.min(1.0f, Math.min(scaleW, scaleH)) * 1.5f;
        int cardW = Math.round(CARD_W * scale);
        int cardH = Math.round(CARD_H * scale);

        // Only card sizes are scaled. The 6/8 px gaps stay fixed.
        int gridPixelW = columns * cardW + (columns - 1) * gapX;
        int gridPixelH = rows * cardH + (rows - 1) * gapY;
        // Centring uses the rounded card sizes, so the hole from revealBounds matches the drawn
        // cards exactly.
        int originX = this.hudX + grid.x() + (grid.width() - gridPixelW) / 2;
        int originY = this.hudY + grid.y() + (grid.height() - gridPixelH) / 2;
        return new RevealLayout(columns, rows, gapX, gapY, scale, cardW, cardH, originX, originY);
    }

    private void renderRevealPopup(class_332 context, int mouseX, int mouseY) {

        int count = this.revealCount();
        if (count <= 0) {
            return;
        }
        RevealLayout layout = this.computeRevealLayout(count);
        for (int i = 0; i < count; i++) {
            // Cards take the first count content slots in order. revealCount caps count at
            // CONTENT_SLOTS.size(), so get(i) stays in range.
            int slotIndex = AGachaMenuLayout.CONTENT_SLOTS.get(i);
            int col = i % layout.columns();
            int row = i / layout.columns();
            int cardX = layout.originX() + col * (layout.cardW() + layout.gapX());
            int cardY = layout.originY() + row * (layout.cardH() + layout.gapY());
            this.renderRewardCard(context, slotIndex, cardX, cardY, layout.scale());
        }
    }

    /**
     * Retângulo (x1,y1,x2,y2, coords de tela) onde as cartas ficam — o
     * "buraco" deixado pela {@link #renderMainScreenClipped}. {@code null}
     * com 0 cartas.
     */
    private int[] revealBounds() {
        // This computes the same layout as renderRevealPopup for the same count, so the clip hole
        // and the cards agree.
        int count = this.revealCount();
        if (count <= 0) {
            return null;
        }
        RevealLayout layout = this.computeRevealLayout(count);
        return new int[] {
            layout.originX(), layout.originY(),
            layout.originX() + layout.gridPixelW(),
            layout.originY() + layout.gridPixelH()
        };
    }

    /**
     * Quantas cartas o servidor avisou (lore do slot-sinal de REVEAL),
     * limitado à quantidade de slots de conteúdo.
     */
    private int revealCount() {
        // Example: lore "12" with 10 content slots gives 10. "-4" and "abc" give 0.
        return Math.min(AGachaMenuLayout.CONTENT_SLOTS.size(), parsePositiveInt(this.slotLore(AGachaMenuLayout.REVEAL_SIGNAL_SLOT, 0), 0));
    }

    /** Moldura do tier + item + estrelas, tudo escalado por {@code scale}. */
    private void renderRewardCard(class_332 context, int slotIndex, int x, int y, float scale) {
        // An empty slot leaves a blank cell, and the other cards keep their grid positions.
        class_1799 stack = this.field_2797.method_7611(slotIndex).method_7677();
        if (stack.method_7960()) {
            return;
        }
        int tierNumber = this.revealTierNumber(slotIndex);
        // Any tier other than 1..4 uses the tier 5 frame. revealTierNumber already limits the
        // value to 1..5.
        class_2960 frame = switch (tierNumber) {
            case 1 -> GachaTextures.TIER_FRAME_1;
            case 2 -> GachaTextures.TIER_FRAME_2;
            case 3 -> GachaTextures.TIER_FRAME_3;
            case 4 -> GachaTextures.TIER_FRAME_4;
            default -> GachaTextures.TIER_FRAME_5;
        };

        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) x, (float) y, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);

        // Moldura em tamanho nativo (65x125).
        this.texRegion(context, frame, 0, 0, CARD_W, CARD_H, 17, 34, 100, 174);

        // Item na parte superior da moldura.
        int iconX = 25; int iconY = 10;
        // Pokémon are drawn at 1.5x inside the already scaled card. Other items get the card scale
        // only.
        if (this.isPokemonStack(stack)) {
            this.drawScaledPromoItem(context, stack, iconX, iconY, 1.5f);
        } else {
            context.method_51427(stack, iconX, iconY);
        }
        // Star centre 33 is the middle of the 65 px card, rounded up.
        int starsCenterX = 33; int starsY = 110;
        this.drawTierStars(context, starsCenterX, starsY, tierNumber);
        matrices.method_22909();
    }

    /** Tier da recompensa lido da lore do slot, limitado a 1..5 (1 se inválido). */
    private int revealTierNumber(int slotIndex) {
        // Examples: "0" gives 1, "9" gives 5, and missing or non-numeric lore gives 1.
        return Math.max(1, Math.min(5, parsePositiveInt(this.slotLore(slotIndex, 0), 1)));
    }

    /**
     * Parte esquerda do sprite de 5 estrelas (49x8), recortada na proporção
     * do tier e centrada em {@code centerX}.
     */
    private void drawTierStars(class_332 context, int centerX, int y, int tierNumber) {
        int n = Math.max(0, Math.min(5, tierNumber));
        // Example: tier 3 gives round(49 * 0.6) = 29 px of the sprite, drawn from centerX - 14.
        // Tier 5 shows all 49 px.
        int regionWidth = Math.round(49 * (n / 5.0f));
        int x = centerX - regionWidth / 2;
        this.texRegion(context, GachaTextures.STARS_5, x, y, regionWidth, 8, 0, 0, 49, 8);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Mouse
    // ─────────────────────────────────────────────────────────────────────────
    /* ─── Clicks ─────────────────────────────────────────────────────── */

    /** Com um popup aberto, todo clique é consumido pelo popup. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // On the main screen the layout buttons are tested first. Only a click outside them is
        // passed to super.method_25402.
        if (this.popup == Popup.NONE) {
            return this.handleMainClick(mouseX, mouseY) || super.method_25402(mouseX, mouseY, button);
        }
        if (this.popup == Popup.DETAILS) {
            // Clique fora de qualquer zona interativa não fecha o popup.
            // Usar botão X para sair.
            if (!this.handleDetailsClick(mouseX, mouseY)) { /* consome o clique */ }
            return true; // sempre consome para evitar vazamento ao slot da inventário
        }
        if (this.popup == Popup.HISTORY) {
            // Clique fora das zonas interativas: não fecha popup histórico.
            // Usar botão X para fechar.
            if (!this.handleHistoryClick(mouseX, mouseY)) { /* consome o clique */ }
            return true; // sempre consome
        }
        // A click anywhere closes REVEAL, not just one on a card.
        if (this.popup == Popup.REVEAL) {
            if (!this.handleRevealClick(mouseX, mouseY)) { /* consome o clique */ }
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private boolean handleMainClick(double mouseX, double mouseY) {
        // Buttons are tested in this order, so where configured areas overlap the first match
        // wins.
        if (this.hoverPos(mouseX, mouseY, "orar_btn1")) {
            this.clickSlot(AGachaMenuLayout.ACTION_PULL_ONE_SLOT);
            return true;
        }
        if (this.hoverPos(mouseX, mouseY, "orar_btn2")) {
            this.clickSlot(AGachaMenuLayout.ACTION_PULL_TEN_SLOT);
            return true;
        }
        if (this.hoverPos(mouseX, mouseY, "btn_detalhes")) {
            // Ao abrir DETALHES: volta para a aba de descrição e pede
            // TAB_PULLS ao servidor.
            this.popup = Popup.DETAILS;
            // Opening always resets to DEFAULT_DETAILS_TAB, so the tab last viewed is not kept.
            this.detailsTab = DEFAULT_DETAILS_TAB;
            // The request is sent after the popup state changes. The server answers through slot
            // contents, which are read on later frames.
            this.clickSlot(AGachaMenuLayout.TAB_PULLS_SLOT);
            return true;
        }
        if (this.hoverPos(mouseX, mouseY, "btn_historico")) {
            this.popup = Popup.HISTORY;
            // The page resets on open, but historyCategory is kept between openings.
            this.historyPage = 0;
            this.clickSlot(AGachaMenuLayout.TAB_HISTORY_SLOT);
            return true;
        }
        // Seleção de banner (até 3 thumbs visíveis) e paginação.
        if (this.hoverPos(mouseX, mouseY, "banner_select_1")) { this.clickSlot(AGachaMenuLayout.BANNER_SELECT_SLOT_1); return true; }
        if (this.hoverPos(mouseX, mouseY, "banner_select_2")) { this.clickSlot(AGachaMenuLayout.BANNER_SELECT_SLOT_2); return true; }
        if (this.hoverPos(mouseX, mouseY, "banner_select_3")) { this.clickSlot(AGachaMenuLayout.BANNER_SELECT_SLOT_3); return true; }
        if (this.hoverPos(mouseX, mouseY, "banner_page_prev")) { this.clickSlot(AGachaMenuLayout.BANNER_PAGE_PREV_SLOT); return true; }
        if (this.hoverPos(mouseX, mouseY, "banner_page_next")) { this.clickSlot(AGachaMenuLayout.BANNER_PAGE_NEXT_SLOT); return true; }
        return false;
    }

    private boolean handleDetailsClick(double mouseX, double mouseY) {
        // Back-to-menu images are checked before close_btn and the tabs, so they win where areas
        // overlap.
        if (this.isConfiguredBackToMainClick(mouseX, mouseY, "details")) {
            this.popup = Popup.NONE; return true;
        }
        if (this.hoverPos(mouseX, mouseY, "close_btn")) { this.popup = Popup.NONE; return true; }
        if (this.hoverPos(mouseX, mouseY, "tab_promo")) { this.detailsTab = 0; return true; }
        if (this.hoverPos(mouseX, mouseY, "tab_desc")) { this.detailsTab = 1; return true; }
        if (this.hoverPos(mouseX, mouseY, "tab_list")) { this.detailsTab = 2; return true; }
        return false;
    }

    private boolean handleHistoryClick(double mouseX, double mouseY) {
        if (this.isConfiguredBackToMainClick(mouseX, mouseY, "history")) {
            this.popup = Popup.NONE; return true;
        }
        if (this.hoverPos(mouseX, mouseY, "close_btn")) { this.popup = Popup.NONE; return true; }
        if (this.hoverPos(mouseX, mouseY, "history_page_prev")) {
            if (this.historyPage > 0) this.historyPage--;
            return true;
        }
        if (this.hoverPos(mouseX, mouseY, "history_page_next")) {
            // The page count is recomputed from the current filter on each click.
            if (this.historyPage < this.totalHistoryPages() - 1) this.historyPage++;
            return true;
        }
        // Dropdown de categoria — itens empilhados, hit-test por linha.
        MenuConfig.Position dd = this.pos("dropdown_cat");
        String[] categoryLabels = this.historyCategoryLabels();
        for (int i = 0; i < categoryLabels.length; i++) {
            int rowX = this.hudX + dd.x() + 28;
            // The hit area is as wide as the label at TEXT_SCALE and 9 px tall, matching the rows
            // drawn in renderCategoryDropdown.
            int rowW = this.textWidthPx(categoryLabels[i]);
            if (isHover(mouseX, mouseY, rowX, this.hudY + dd.y() + 13 + i * 9, rowW, 9)) {
                // Clicking the current category keeps the page. Choosing another one returns to
                // page 0.
                if (this.historyCategory != i) {
                    this.historyCategory = i;
                    this.historyPage = 0;
                }
                return true;
            }
        }
        return false;
    }

    private boolean handleRevealClick(double mouseX, double mouseY) {
        // Fecha a revelação e pede refresh ao servidor.
        this.popup = Popup.NONE;
        // The latch is set before the refresh click, so checkForRevealSignal does not reopen the
        // overlay while the old signal is still in the slot.
        this.revealAcknowledged = true;
        this.clickSlot(AGachaMenuLayout.ACTION_REFRESH_SLOT);
        return true;
    }

    /** Interpreta botões voltar em textura configurada ou imagem extra. */
    private boolean isConfiguredBackToMainClick(double mouseX, double mouseY, String currentMenu) {
        // A texture key whose configured texture (or the key itself when unset) names a
        // back-to-menu image becomes clickable through that key's position entry.
        for (String key : cfg.textures().keySet()) {
            if (key == null || key.isBlank()) {
                continue;
            }
            if (isBackToMainTexture(cfg.texture(key, key))
                && this.hoverPos(mouseX, mouseY, key)) {
                return true;
            }
        }
        // Extra images are filtered by menu the same way renderExtraImages filters them.
        for (MenuConfig.ExtraImage extra : cfg.extraImages().values()) {
            if (extra == null || extra.width() <= 0 || extra.height() <= 0) {
                continue;
            }
            String targetMenu = extra.menu();
            if (!"all".equals(targetMenu) && !targetMenu.equalsIgnoreCase(currentMenu)) {
                continue;
            }
            if (!isBackToMainTexture(extra.texture())) {
                continue;
            }
            int x = this.hudX + extra.x();
            int y = this.hudY + extra.y();
            int w = extra.width();
            int h = extra.height();
            float scale = extra.scale();
            // The hit box is scaled around its centre with the same arithmetic as
            // renderExtraImages, so clicks line up with the drawn image. Keep the two in step.
            if (scale != 1.0f) {
                int scaledW = Math.max(1, Math.round(w * scale));
                int scaledH = Math.max(1, Math.round(h * scale));
                x -= (scaledW - w) / 2;
                y -= (scaledH - h) / 2;
                w = scaledW;
                h = scaledH;
            }
            if (isHover(mouseX, mouseY, x, y, w, h)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBackToMainTexture(String configuredTexture) {
        if (configuredTexture == null || configuredTexture.isBlank()) {
            return false;
        }
        // Entries in BACK_TO_MAIN_TEXTURE_KEYS are compared after normalizing, so they must be
        // lowercase bare names with no namespace, folder or ".png".
        return BACK_TO_MAIN_TEXTURE_KEYS.contains(normalizeTextureToken(configuredTexture));
    }

    private static String normalizeTextureToken(String configuredTexture) {
        // Example: "Calnerix:textures/gui/avalon_2_camada_5.png" becomes "avalon_2_camada_5". A
        // trailing colon or slash is left in place, so such a value never matches.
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
    /* ─── Helpers ────────────────────────────────────────────────────── */

    /** Retorna a posição configurada para uma chave, com fallback para os defaults. */
    /** Posição do preset, com fallback aos defaults. */
    private MenuConfig.Position pos(String key) {
        // Lookup order is the preset entry, then the built-in default for the key, then a zero
        // rectangle. A zero rectangle draws at hudX/hudY and never gets hover.
        return this.cfg.get(key, MenuConfig.defaults().get(key, new MenuConfig.Position(0, 0, 0, 0)));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers de render (posição relativa ao hudX/hudY do painel)
    // posX/posY são absolutos dentro do PNG — somados ao origin do painel na tela
    // ─────────────────────────────────────────────────────────────────────────

    /** Desenha texto na posição configurada para a chave (posX/posY relativos ao PNG). */
    /** Desenha label na posição da chave, com a escala individual dela. */
    private void drawLabelAt(class_332 context, String key, String text, int color) {
        MenuConfig.Position p = this.pos(key);
        // Passing the key makes drawLabel apply the key's layout_scale and shrink the text to the
        // key's width.
        this.drawLabel(context, key, text, this.hudX + p.x(), this.hudY + p.y(), color);
    }

    /** Desenha texto na posição configurada com ajuste fino no eixo Y. */
    /** Desenha label na posição da chave com deslocamento vertical. */
    private void drawLabelAtOffsetY(class_332 context, String key, String text, int color, int offsetY) {
        this.drawLabelAtOffset(context, key, text, color, 0, offsetY);
    }

    /** Desenha texto na posição configurada com ajuste fino nos dois eixos. */
    /** Desenha label na posição da chave com deslocamento horizontal e vertical. */
    private void drawLabelAtOffset(class_332 context, String key, String text, int color, int offsetX, int offsetY) {
        MenuConfig.Position p = this.pos(key);
        this.drawLabel(context, key, text, this.hudX + p.x() + offsetX, this.hudY + p.y() + offsetY, color);
    }

    /** Desenha o texto de saldo deslocado VALUE_TEXT_OFFSET_X px para alinhar com o gold bar. */
    /** Variante usada pelos valores de saldo. */
    private void drawValueLabelAt(class_332 context, String key, String text, int color) {
        MenuConfig.Position p = this.pos(key);
        // Compensa a borda direita (PNG) do valor de saldo: empurra o texto para a direita
        // VALUE_TEXT_OFFSET_X px. Constante fixa do codigo, afeta so saldo. Positivo afasta do gold bar.
        this.drawLabel(context, key, text, this.hudX + p.x() + VALUE_TEXT_OFFSET_X, this.hudY + p.y(), color);
    }

    /** Desenha texto centralizado dentro do retângulo definido por posX/posY/posW. */
    /** Centraliza texto nos limites da chave. */
    private void drawCenteredTextAt(class_332 context, String key, String text, int color) {
        this.drawCenteredTextAt(context, key, text, color, 0, 0);
    }

    /**
     * Centraliza um texto curto dentro dos limites da entrada {@code key} do
     * layout atual.
     *
     * <p>A centralização vertical usa a altura da fonte escalada.</p>
     */
    private void drawCenteredTextAt(class_332 context, String key, String text, int color, int offsetX, int offsetY) {
        if (text == null || text.isBlank()) {
            return;
        }
        MenuConfig.Position p = this.pos(key);
        // The scale is TEXT_SCALE times the key's layout_scale, then reduced by fitScale to fit
        // p.width().
        float scale = this.fitScale(text, Math.max(0.01f, TEXT_SCALE * this.cfg.layoutScale(key).value()), p.width());
        int textWidth = Math.round(this.field_22793.method_27525(guiText(text)) * scale);
        // Example: an 80 px box with 50 px of text starts 15 px in. Max(0, ..) makes text wider
        // than the box start at its left edge instead of spilling left.
        int drawX = this.hudX + p.x() + offsetX + Math.max(0, (p.width() - textWidth) / 2);
        // 9.0f is the unscaled text height used for vertical centring. At 0.94 that is 8 px, so a
        // 20 px box gives a 6 px top offset.
        int drawY = this.hudY + p.y() + offsetY + Math.max(0, (p.height() - Math.round(9.0f * scale)) / 2);
        this.drawScaledText(context, guiText(text), drawX, drawY, color, scale);
    }

    /**
     * Escolhe a maior escala até {@code baseScale} cuja largura ainda cabe em
     * {@code maxWidthPx}. Nunca desce abaixo de {@link #MIN_FIT_SCALE_FACTOR}
     * da base. Quando a base já cabe, retorna a base intocada.
     * Reduz o fator de escala ate o texto caber em maxWidthPx. Nunca escala
     * abaixo de MIN_FIT_SCALE_FACTOR do base.
     */
    private float fitScale(String text, float baseScale, int maxWidthPx) {
        if (maxWidthPx <= 0 || text == null || text.isBlank()) {
            return baseScale;
        }
        int measured = Math.round(this.field_22793.method_27525(guiText(text)) * baseScale);
        if (measured <= maxWidthPx) {
            return baseScale;
        }
        // Example: base 0.94 and raw width 100 measure 94 px. An 80 px box gives 0.94 * 80 / 94 =
        // 0.80. The floor is 0.94 * 0.6 = 0.564, and text still too wide at that scale overflows
        // the box.
        return Math.max(baseScale * MIN_FIT_SCALE_FACTOR, baseScale * maxWidthPx / measured);
    }

    /** Atalho: isHover usando posição+tamanho do config. */
    /** Hover usa os mesmos offsets aplicados pelo layout final. */
    private boolean hoverPos(double mouseX, double mouseY, String key) {
        MenuConfig.Position p = this.pos(key);
        // Uses the same hudX/hudY origin as the drawing helpers, so hit boxes move with the drawn
        // labels.
        return isHover(mouseX, mouseY, this.hudX + p.x(), this.hudY + p.y(), p.width(), p.height());
    }

    // ─────────────────────────────────────────────────────────────────────────
    // GUI utils
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Clique de botão: envia um clique PICKUP no slot-botão. O servidor
     * executa a ação correspondente.
     */
    private void clickSlot(int slotIndex) {
        // Does nothing unless field_22787 and both of its fields used below are set.
        if (this.field_22787 == null || this.field_22787.field_1761 == null || this.field_22787.field_1724 == null) {
            return;
        }
        // Only the slot index differs between buttons. Button 0 and the action type are the same
        // for every call.
        this.field_22787.field_1761.method_2906(
            this.field_2797.field_7763, slotIndex, 0, class_1713.field_7790, this.field_22787.field_1724);
    }

    /** Desenha o item de um slot promo em (x,y); Pokémon são escalados 1.5x e centralizados. */
    /** Item de um slot; pokémon é desenhado ampliado. */
    private void drawPromoItem(class_332 context, int slotIndex, int x, int y) {
        // Indexes outside 0..53 draw nothing, the same bound the other slot helpers use.
        if (slotIndex < 0 || slotIndex >= 54) {
            return;
        }
        class_1799 stack = this.field_2797.method_7611(slotIndex).method_7677();
        if (stack.method_7960()) {
            return;
        }
        if (this.isPokemonStack(stack)) {
            this.drawScaledPromoItem(context, stack, x, y, 1.5f);
            return;
        }
        context.method_51427(stack, x, y);
    }

    private void drawScaledPromoItem(class_332 context, class_1799 stack, int x, int y, float scale) {
        // Example: scale 1.5 gives 24 px, and the origin moves back (24 - 16) / 2 = 4 px so the
        // item stays centred on the 16 px spot.
        int scaledSize = Math.max(1, Math.round(16.0f * scale));
        int drawX = x - (scaledSize - 16) / 2;
        int drawY = y - (scaledSize - 16) / 2;
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) drawX, (float) drawY, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);
        context.method_51427(stack, 0, 0);
        matrices.method_22909();
    }

    /** Lê uma lore line de um slot-sinal ("" se ausente). */
    private String slotLore(int slotIndex, int lineIndex) {
        // An out-of-range slot or line gives "" instead of an exception, so callers only need to
        // test isBlank.
        if (slotIndex < 0 || slotIndex >= 54) {
            return "";
        }
        class_1799 stack = this.field_2797.method_7611(slotIndex).method_7677();
        class_9290 lore = stack.method_57825(
            class_9334.field_49632,
            class_9290.field_49340
        );
        List<class_2561> lines = lore.comp_2400();
        return lineIndex < lines.size()
            ? lines.get(lineIndex).getString()
            : "";
    }

    /** Nome personalizado do item do slot ("" se ausente). */
    private String slotName(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= 54) {
            return "";
        }
        class_1799 stack = this.field_2797.method_7611(slotIndex).method_7677();
        if (stack.method_7960()) {
            return "";
        }
        // Only the custom name component is read. An item without one gives "", which the list and
        // history treat as absent.
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return name != null ? name.getString() : "";
    }

    private boolean isPokemonSlot(int slotIndex) {
        if (slotIndex < 0 || slotIndex >= 54) {
            return false;
        }
        return this.isPokemonStack(this.field_2797.method_7611(slotIndex).method_7677());
    }

    /** Rótulo de tipo do slot: pokémon ou item. */
    private String slotTypeLabel(int slotIndex) {
        return this.isPokemonSlot(slotIndex) ? this.typePokemonLabel() : this.typeItemLabel();
    }

    private String typeItemLabel() {
        return this.cfg.text("type_item", "ITEM");
    }

    private String typePokemonLabel() {
        return this.cfg.text("type_pokemon", "POKÉMON");
    }

    private String colTypeLabel() {
        return this.cfg.text("col_type", "TIPO");
    }

    private String colNameLabel() {
        return this.cfg.text("col_name", "NOME");
    }

    private boolean isPokemonStack(class_1799 stack) {
        // Null and empty stacks count as not Pokémon, so they get the item label.
        return stack != null && !stack.method_7960()
            && stack.method_7909() instanceof PokemonItem;
    }

    /**
     * Slots de conteúdo filtrados pela categoria ativa (dropdown do HISTORY).
     * Ignora slots vazios, o item marcador e itens sem nome.
     */
    private List<Integer> filteredHistorySlots() {
        List<Integer> slots = new ArrayList<>();
        for (int slotIdx : AGachaMenuLayout.CONTENT_SLOTS) {
            // Empty slots and the field_8077 item are dropped before the name and category checks.
            class_1799 stack = this.field_2797.method_7611(slotIdx).method_7677();
            // Slot vazio sai fora ANTES da checagem de categoria.
            if (stack.method_7960() || stack.method_31574(class_1802.field_8077)) {
                continue;
            }
            String name = this.slotName(slotIdx);
            if (name == null || name.isBlank()) {
                continue;
            }
            if (this.matchesHistoryCategory(slotIdx)) {
                slots.add(slotIdx);
            }
        }
        return slots;
    }

    /**
     * Filtro do HISTORY: 0 = todos; 1 = pokémon; 2 = itens. A detecção usa o
     * tipo do item do slot ({@link PokemonItem}).
     */
    private boolean matchesHistoryCategory(int slotIdx) {
        if (this.historyCategory == 0) {
            return true;
        }
        boolean pokemon = this.isPokemonSlot(slotIdx);
        // Any category other than 0 or 1 keeps only non-Pokémon entries.
        return this.historyCategory == 1 ? pokemon : !pokemon;
    }

    private int totalHistoryPages() {
        int count = this.filteredHistorySlots().size();
        // Ceiling division with a floor of 1: 0 entries give 1 page, 7 give 1, 8 give 2.
        return Math.max(1, (count + HISTORY_PAGE_SIZE - 1) / HISTORY_PAGE_SIZE);
    }

    /** "TEMPO RESTANTE" enviado pelo servidor (SUMMARY_BANNER_SLOT, lore linha 1). */
    private String getTimeRemaining() {
        // "0M" → "ENCERRADO"; vazio → "SEM LIMITE".
        String value = this.slotLore(AGachaMenuLayout.SUMMARY_BANNER_SLOT, 1);
        if (value == null || value.isBlank()) {
            return this.cfg.text("time_unlimited", "SEM LIMITE");
        }
        // The "0M" test ignores case and surrounding spaces. Other values are shown exactly as
        // sent.
        if ("0M".equalsIgnoreCase(value.trim())) {
            return this.cfg.text("time_expired", "ENCERRADO");
        }
        return value;
    }

    /**
     * Probabilidade de drop ⭐4 (promo4) — enviada pelo servidor via
     * INFO_PITY_RARE_SLOT lore linha 0. Fallback "0.00%".
     */
    private String displayTier4Probability() {
        String tier4 = this.slotLore(AGachaMenuLayout.INFO_PITY_RARE_SLOT, 0);
        if (tier4 != null && !tier4.isBlank()) {
            return tier4;
        }
        return "0.00%";
    }

    /**
     * Probabilidade de drop ⭐5 (promo5) — enviada pelo servidor via
     * INFO_PITY_SUPER_SLOT lore linha 0. Fallback "0.00%".
     */
    private String displayTier5PlusProbability() {
        String tier5Plus = this.slotLore(AGachaMenuLayout.INFO_PITY_SUPER_SLOT, 0);
        if (tier5Plus != null && !tier5Plus.isBlank()) {
            return tier5Plus;
        }
        return "0.00%";
    }

    /**
     * Probabilidade composta da tela LIST: texto detalhado do servidor ou,
     * na falta dele, "T4: <pct> | T5+: <pct>".
     */
    private String displayListProbability() {
        String detailed = this.slotLore(AGachaMenuLayout.INFO_PITY_SUPER_SLOT, 1);
        if (detailed != null && !detailed.isBlank()) {
            return detailed;
        }
        // Example fallback: "T4: 5.00% | T5+: 0.60%". The "|" belongs to the default
        // rate_t5_prefix and is not added here.
        return this.cfg.text("rate_t4_prefix", "T4:") + " " + this.displayTier4Probability()
            + " " + this.cfg.text("rate_t5_prefix", "| T5+:") + " " + this.displayTier5PlusProbability();
    }

    /* ─── Renderers de apoio ─────────────────────────────────────────── */

    /**
     * Textura com tamanho explícito em pixels, escalada pelo image scale
     * configurado para a chave da textura (1.0 sem chave).
     */
    /** Sprite no retângulo {@code w x h}, com a escala configurada para a textura. */
    private void tex(class_332 context, class_2960 id, int x, int y, int w, int h) {
        String key = GachaTextures.keyFor(id);
        // Textures with no key in GachaTextures draw at scale 1.
        float scale = key != null ? this.cfg.imageScale(key).value() : 1.0f;
        this.texScaled(context, id, x, y, w, h, scale);
    }

    /** Sprite com escala individual, centrada no retângulo original. */
    private void texScaled(class_332 context, class_2960 id, int x, int y, int w, int h, float scale) {
        String key = GachaTextures.keyFor(id);
        class_2960 texture = this.resolveTexture(id, key);
        if (texture == null) {
            return;
        }
        // The config offset and size are applied before scaling, so scaling centres on the
        // configured rectangle.
        if (key != null) {
            MenuConfig.Offset offset = this.cfg.imageOffset(key);
            x += offset.x();
            y += offset.y();
            MenuConfig.Size size = this.cfg.imageSize(key);
            if (size.width() > 0) w = size.width();
            if (size.height() > 0) h = size.height();
        }
        // Example: 49 px at 0.84375 gives 41 px, and x moves right by 4 so the sprite shrinks
        // around its centre.
        if (scale != 1.0f) {
            int scaledW = Math.max(1, Math.round(w * scale));
            int scaledH = Math.max(1, Math.round(h * scale));
            x -= (scaledW - w) / 2;
            y -= (scaledH - h) / 2;
            w = scaledW;
            h = scaledH;
        }
        context.method_25290(
            texture,
            x, y,
            0f, 0f,
            w, h,
            w, h
        );
    }

    /** Sprite recortado sem esticar a área original. */
    private void texRegion(
        class_332 context,
        class_2960 id,
        int x, int y,
        int regionWidth, int regionHeight,
        int u, int v,
        int textureWidth, int textureHeight
    ) {
        // A zero-size region, such as tier 0 stars, draws nothing.
        if (regionWidth <= 0 || regionHeight <= 0) {
            return;
        }
        String key = GachaTextures.keyFor(id);
        class_2960 texture = this.resolveTexture(id, key);
        if (texture == null) {
            return;
        }
        // The region is copied 1:1 from (u, v) of a texture of the given full size. Nothing is
        // stretched.
        context.method_25290(
            texture,
            x, y,
            (float) u, (float) v,
            regionWidth, regionHeight,
            textureWidth, textureHeight
        );
    }

    private class_2960 resolveTexture(class_2960 fallback, String key) {
        if (key == null) {
            return fallback; // sem chave: usa a textura original
        }
        // Sem path explícito, usa a própria chave como id de textura.
        String configured = this.cfg.texture(key, key);
        return GachaTextures.resolveConfiguredTexture(configured, fallback);
    }

    /** Imagens extras configuráveis do menu. */
    private void renderExtraImages(class_332 context, String menu) {
        for (MenuConfig.ExtraImage extra : this.cfg.extraImages().values()) {
            if (extra == null) continue;
            String targetMenu = extra.menu();
            // An extra image shows on the menu it names ("main", "details", "history", matched
            // ignoring case) or on every menu when the value is exactly "all".
            if (!"all".equals(targetMenu) && !targetMenu.equalsIgnoreCase(menu)) continue;
            if (extra.width() <= 0 || extra.height() <= 0) continue;
            class_2960 id = GachaTextures.resolveConfiguredTexture(extra.texture(), null);
            // Extras whose texture cannot be resolved are skipped, with no fallback image.
            if (id == null) continue;
            int x = this.hudX + extra.x();
            int y = this.hudY + extra.y();
            int w = extra.width();
            int h = extra.height();
            float scale = extra.scale();
            if (scale != 1.0f) {
                int scaledW = Math.max(1, Math.round(w * scale));
                int scaledH = Math.max(1, Math.round(h * scale));
                x -= (scaledW - w) / 2;
                y -= (scaledH - h) / 2;
                w = scaledW;
                h = scaledH;
            }
            context.method_25290(id, x, y, 0f, 0f, w, h, w, h);
        }
    }

    /** Texto a 0.94 de escala. Aplica sempre a fonte customizada avfont. */
    /** Desenha label sem escala configurada. */
    private void drawLabel(class_332 context, String text, int x, int y, int color) {
        this.drawLabel(context, null, text, x, y, color);
    }

    /**
     * Texto a 0.94 de escala padrao, modulada pelo layout_scale por chave de
     * texto (texts.layout_scale). Se a escala final estourar posX+posW (campo
     * informado), reduz o fator abaixo da escala padrao ate caber, truncando
     * APENAS no render. key=null -> escala padrao
     * (ver drawLabel(ctx,text,x,y,color)).
     */
    /** Aplica a escala configurada pela chave quando a chamada tem identidade. */
    private void drawLabel(class_332 context, String key, String text, int x, int y, int color) {
        if (text == null || text.isBlank()) {
            return;
        }
        // Without a key the text is drawn at TEXT_SCALE and never shrunk, however wide it is.
        float scale = key == null ? TEXT_SCALE : Math.max(0.01f, TEXT_SCALE * this.cfg.layoutScale(key).value());
        if (key != null) {
            scale = this.fitScale(text, scale, this.pos(key).width());
        }
        this.drawScaledText(context, guiText(text), x, y, color, scale);
    }

    /**
     * Sobrecarga EXPLICITA para labels que passam escala por chamada
     * sem chave layout_scale. GARANTE escala PADRAO
     * TEXT_SCALE x multiplicador do chamador, independente do layout_scale
     * configurado por peca.
     * Layout/posicao nao mudam: x/y vem do chamador. Fonte avfont, sem truncamento.
     */
    /** Label com multiplicador explícito sobre {@link #TEXT_SCALE}. */
    private void drawLabel(class_332 context, String text, int x, int y, int color, float scaleMultiplier) {
        if (text == null || text.isBlank()) {
            return;
        }
        // This overload ignores layout_scale and width fitting. Only the caller's multiplier
        // applies.
        float scale = Math.max(0.01f, TEXT_SCALE * scaleMultiplier);
        this.drawScaledText(context, guiText(text), x, y, color, scale);
    }

    /**
     * Texto quebrado em linhas a 0.94 de escala. Aplica wrap pela largura real
     * em px: a largura escalada desconta o encolhimento. Se o resultado
     * estourar maxLines, encolhe a escala em passos ate caber; no minimo
     * trunca visualmente (config intacto). maxLines<=0 -> sem limite de linhas.
     */
    /** Texto envolvido sem limite de linhas. */
    private void drawWrapped(class_332 context, String key, String text, int x, int y, int maxWidth, int color) {
        this.drawWrapped(context, key, text, x, y, maxWidth, color, 0);
    }

    /**
     * Desenha o texto envolvido com 3 fases:
     * <ol>
     *   <li><b>Pré-wrap</b>: escala efetiva = base × escala da chave.</li>
     *   <li><b>Auto-shrink</b>: se o total de linhas estourar {@code maxLines},
     *       tenta as escalas de {@link #WRAP_SHRINK_STEPS} até caber,
     *       reenvolvendo em cada tentativa.</li>
     *   <li><b>Truncar</b>: se mesmo no menor fator ainda não cabe, desenha
     *       só as primeiras {@code maxLines} linhas.</li>
     * </ol>
     *
     * <p>{@code maxLines} 0 desabilita auto-shrink e truncamento.</p>
     */
    private void drawWrapped(class_332 context, String key, String text, int x, int y, int maxWidth, int color, int maxLines) {
        if (text == null || text.isBlank()) {
            return;
        }
        float baseScale = key == null ? TEXT_SCALE : Math.max(0.01f, TEXT_SCALE * this.cfg.layoutScale(key).value());
        class_2561 styled = guiText(text);
        float scale = baseScale;
        List<class_5481> lines = this.wrapAt(styled, maxWidth, scale);

        // Fase 2: auto-shrink quando estouraria maxLines.
        if (maxLines > 0 && lines.size() > maxLines) {
            // Steps are tried in order and the first one that fits is kept. If none fits, the last
            // step (0.60 of base) is kept and phase 3 cuts the extra lines.
            for (float factor : WRAP_SHRINK_STEPS) {
                float candidateScale = baseScale * factor;
                List<class_5481> candidate = this.wrapAt(styled, maxWidth, candidateScale);
                if (candidate.size() <= maxLines) {
                    scale = candidateScale;
                    lines = candidate;
                    break;
                }
                // Ainda estourou — guarda esta tentativa pra usar se for o último step.
                scale = candidateScale;
                lines = candidate;
            }
        }

        // Line spacing follows the scale chosen after shrinking, so shrunk text also packs its
        // lines closer.
        int lineH = Math.max(1, Math.round((this.field_22793.field_2000 + 2) * scale));
        // Fase 3: trunca para respeitar maxLines.
        int limit = maxLines > 0 ? Math.min(lines.size(), maxLines) : lines.size();
        for (int i = 0; i < limit; i++) {
            this.drawScaledText(context, lines.get(i), x, y + i * lineH, color, scale);
        }
    }

    /** Quebra respeitando a largura REAL considerando a escala aplicada. */
    /** Envolve o texto numa largura convertida para a escala dada. */
    private List<class_5481> wrapAt(class_2561 styled, int maxWidth, float scale) {
        // Wrapping works in unscaled units: 285 px at 0.94 gives round(285 / 0.94) = 303.
        int scaledWidth = Math.max(1, Math.round(maxWidth / Math.max(0.01f, scale)));
        return this.field_22793.method_1728(styled, scaledWidth);
    }

    /** Texto quebrado em linhas na posição/largura do config, escala por chave. Altura limite = height/linha, teto padrao sem height. */
    /** Wrap na posição, largura e altura da chave. */
    private void drawWrappedAt(class_332 context, String key, String text, int color) {
        MenuConfig.Position p = this.pos(key);
        this.drawWrapped(context, key, text, this.hudX + p.x(), this.hudY + p.y(), p.width(), color, this.wrapMaxLines(key, p));
    }

    /** Limite de linhas do wrap: quantas cabem em height (por linha escalada), teto padrao sem height. */
    /** Quantas linhas cabem na altura; sem altura usa {@link #DEFAULT_WRAP_MAX_LINES}. */
    private int wrapMaxLines(String key, MenuConfig.Position p) {
        float scale = Math.max(0.01f, TEXT_SCALE * this.cfg.layoutScale(key).value());
        int lineH = Math.max(1, Math.round((this.field_22793.field_2000 + 2) * scale));
        if (p.height() > 0) {
            // Example: a scaled line of 10 px and a height of 45 allow 4 lines. A height below one
            // line still allows 1.
            return Math.max(1, p.height() / lineH);
        }
        return DEFAULT_WRAP_MAX_LINES;
    }

    /** Aplica a fonte avfont para todos os textos desta GUI. */
    /** Texto com a fonte dedicada do menu. */
    private static class_2561 guiText(String text) {
        // Every measured and drawn text goes through this, so width checks use the same font as
        // drawing.
        return class_2561.method_43470(text).method_27694(style -> style.method_27704(GUI_FONT));
    }

    /** Largura em pixels com a escala padrao aplicada. */
    private int textWidthPx(String text) {
        // The width is measured at TEXT_SCALE only. Labels drawn with a key's layout_scale or a
        // list multiplier end up at a different width.
        return Math.round(this.field_22793.method_27525(guiText(text)) * TEXT_SCALE);
    }

    /** Texto escalado via matrix stack. */
    private void drawScaledText(class_332 context, class_2561 text, int x, int y, int color, float scale) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) x, (float) y, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);
        context.method_51439(this.field_22793, text, 0, 0, color, true);
        matrices.method_22909();
    }

    /** Variante para linhas já envolvidas pelo wrap. */
    private void drawScaledText(class_332 context, class_5481 text, int x, int y, int color, float scale) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416((float) x, (float) y, 0.0f);
        matrices.method_22905(scale, scale, 1.0f);
        context.method_51430(this.field_22793, text, 0, 0, color, true);
        matrices.method_22909();
    }

    private static int parsePositiveInt(String text, int fallback) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        try {
            // Negative numbers become 0 rather than the fallback. Only text that is not an integer
            // uses the fallback.
            return Math.max(0, Integer.parseInt(text.trim()));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /** Ponto dentro do retângulo; retângulos sem área nunca recebem hover. */
    private static boolean isHover(double mouseX, double mouseY, int rx, int ry, int rw, int rh) {
        // Left and top edges count as inside, while right and bottom edges count as outside.
        if (rw <= 0 || rh <= 0) return false;
        return mouseX >= rx && mouseX < rx + rw && mouseY >= ry && mouseY < ry + rh;
    }

    // Desativa a renderização do título padrão do Minecraft
    @Override
    protected void method_2388(
        class_332 context,
        int mouseX,
        int mouseY
    ) {}
}
