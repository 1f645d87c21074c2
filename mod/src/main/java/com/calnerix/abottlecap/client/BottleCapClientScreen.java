/*
 * A four-step client menu for spending bottle cap balances on a party Pokémon's IVs, built from
 * the OpenBottleCapScreenPayload snapshot the server sends. The view field picks which buttons
 * method_25426 adds and what method_25394 draws: MAIN offers the two balances, PARTY lays out
 * clickable party cards, IV offers a stat grid and MAX_CONFIRM a single confirm. The selection
 * lives in mode, selectedPokemonUuid and selectedStat, and is looked up by UUID in each new
 * payload. State changes end with method_41843, and sendUse posts a UseBottleCapPayload, then
 * returns to MAIN.
 */
package com.calnerix.abottlecap.client;

import com.calnerix.abottlecap.cobblemon.BottleCapIvStat;
import com.calnerix.abottlecap.network.OpenBottleCapScreenPayload;
import com.calnerix.abottlecap.network.UseBottleCapPayload;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Compact Bottle Cap UI.
 */
public final class BottleCapClientScreen extends class_437 {
    /**
     * Party cards are CARD_HEIGHT tall with CARD_GAP between them across and down, so rows start
     * 84 pixels apart.
     */
    private static final int CARD_HEIGHT = 76;
    private static final int CARD_GAP = 8;
    private static final int THUMBNAIL_SIZE = 44;
    /**
     * A stat at this value disables its IV button and does not count toward Bottle Cap Max.
     */
    private static final int MAX_IV = 31;

    private final PokemonThumbnailRenderer thumbnailRenderer = new PokemonThumbnailRenderer();
    /**
     * Latest server snapshot; update replaces it in place, so the open screen keeps its view and
     * selection.
     */
    private OpenBottleCapScreenPayload payload;
    private View view = View.MAIN;
    private UseBottleCapPayload.UseMode mode = UseBottleCapPayload.UseMode.BOTTLE_CAP;
    /**
     * The choice is kept by UUID rather than slot index, so it can be found again after the
     * snapshot is replaced.
     */
    private UUID selectedPokemonUuid;
    private BottleCapIvStat selectedStat;

    public BottleCapClientScreen(OpenBottleCapScreenPayload payload) {
        super(class_2561.method_43470("Bottle Cap"));
        this.payload = payload;
    }

    /**
     * If the selected Pokémon is missing from the new party, the selection is cleared and the view
     * falls back to MAIN, so no later step works on a missing Pokémon. The refresh is skipped
     * while field_22787 is null.
     */
    public void update(OpenBottleCapScreenPayload payload) {
        this.payload = payload;
        if (selectedPokemonUuid != null && selectedPokemon() == null) {
            selectedPokemonUuid = null;
            selectedStat = null;
            view = View.MAIN;
        }
        if (field_22787 != null) {
            this.method_41843();
        }
    }

    /**
     * PARTY reaches the last branch and gets only the back button, because its cards are drawn in
     * renderParty and clicked through method_25402 rather than being widgets.
     */
    @Override
    protected void method_25426() {
        if (view == View.MAIN) {
            initMain();
        } else if (view == View.IV) {
            initIv();
        } else if (view == View.MAX_CONFIRM) {
            initMaxConfirm();
        } else {
            addBackButton();
        }
    }

    /**
     * The order matters: background first, then title and view content, then super so widgets sit
     * above that content, and the tooltip last so it covers everything.
     */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        int top = top();
        context.method_25300(this.field_22793, titleForView(), this.field_22789 / 2, top, 0xFFFFFF);

        if (view == View.MAIN) {
            renderMain(context, top);
        } else if (view == View.PARTY) {
            renderParty(context, mouseX, mouseY, delta, top);
        } else if (view == View.IV) {
            renderIv(context, mouseX, mouseY, delta, top);
        } else if (view == View.MAX_CONFIRM) {
            renderMaxConfirm(context, mouseX, mouseY, delta, top);
        }

        super.method_25394(context, mouseX, mouseY, delta);

        List<class_2561> tooltip = tooltipAt(mouseX, mouseY);
        if (!tooltip.isEmpty()) {
            context.method_51434(this.field_22793, tooltip, mouseX, mouseY);
        }
    }

    /**
     * super runs first so widget clicks win. In PARTY view a left click on a card with a Pokémon
     * stores its UUID and moves to IV or MAX_CONFIRM by mode; a click on an empty card is still
     * consumed but changes nothing.
     */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) {
            return true;
        }

        if (view == View.PARTY && button == 0) {
            for (int index = 0; index < payload.party().size(); index++) {
                OpenBottleCapScreenPayload.PartySlot slot = payload.party().get(index);
                Rect rect = partyRect(index);
                if (rect.contains(mouseX, mouseY)) {
                    if (slot.hasPokemon()) {
                        selectedPokemonUuid = slot.pokemonUuid();
                        selectedStat = null;
                        view = mode == UseBottleCapPayload.UseMode.BOTTLE_CAP ? View.IV : View.MAX_CONFIRM;
                        this.method_41843();
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Both buttons show the current balance from the payload and share a width capped at 190,
     * narrowed to leave 24 pixels each side on small screens; each calls openParty with its own
     * mode.
     */
    private void initMain() {
        int buttonWidth = Math.min(190, this.field_22789 - 48);
        int x = this.field_22789 / 2 - buttonWidth / 2;
        int y = top() + 42;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Bottle Cap: " + payload.bottleCapBalance()), button -> openParty(UseBottleCapPayload.UseMode.BOTTLE_CAP))
                .method_46434(x, y, buttonWidth, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Bottle Cap Max: " + payload.bottleCapMaxBalance()), button -> openParty(UseBottleCapPayload.UseMode.BOTTLE_CAP_MAX))
                .method_46434(x, y + 28, buttonWidth, 20)
                .method_46431());
    }

    /**
     * Stats go two per row: index % 2 picks the column and index / 2 the row, so index 3 lands in
     * the right column of the second row, 24 pixels below the first. The 104-wide columns with an
     * 8-pixel gap are centred on the screen.
     */
    private void initIv() {
        addBackButton();
        OpenBottleCapScreenPayload.PartySlot slot = selectedPokemon();
        int buttonWidth = 104;
        int x = this.field_22789 / 2 - buttonWidth - 4;
        int y = top() + 96;

        BottleCapIvStat[] stats = BottleCapIvStat.values();
        for (int index = 0; index < stats.length; index++) {
            BottleCapIvStat stat = stats[index];
            int buttonX = x + (index % 2) * (buttonWidth + 8);
            int buttonY = y + (index / 2) * 24;
            class_4185 statButton = class_4185.method_46430(class_2561.method_43470(statLabel(stat)), button -> selectStat(stat))
                    .method_46434(buttonX, buttonY, buttonWidth, 20)
                    .method_46431();
            // field_22763 is true only while that IV is below 31; a stat missing from effectiveIvs
            // counts as 0 and stays selectable.
            statButton.field_22763 = slot != null && slot.effectiveIvs().getOrDefault(stat, 0) < MAX_IV;
            this.method_37063(statButton);
        }

        class_4185 confirm = class_4185.method_46430(class_2561.method_43470("Confirmar"), button -> sendUse())
                .method_46434(this.field_22789 / 2 - 54, y + 82, 108, 20)
                .method_46431();
        // Confirm needs both a Pokémon still in the party and a chosen stat.
        confirm.field_22763 = slot != null && selectedStat != null;
        this.method_37063(confirm);
    }

    private void initMaxConfirm() {
        addBackButton();
        OpenBottleCapScreenPayload.PartySlot slot = selectedPokemon();
        class_4185 confirm = class_4185.method_46430(class_2561.method_43470("Confirmar Bottle Cap Max"), button -> sendUse())
                .method_46434(this.field_22789 / 2 - 84, top() + 142, 168, 20)
                .method_46431();
        // Bottle Cap Max has no stat choice, so this flag depends only on at least one IV being
        // below 31.
        confirm.field_22763 = slot != null && canImproveAny(slot);
        this.method_37063(confirm);
    }

    /**
     * Placed 178 pixels left of centre, but never closer than 12 pixels to the left edge.
     */
    private void addBackButton() {
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Voltar"), button -> goBack())
                .method_46434(Math.max(12, this.field_22789 / 2 - 178), top() + 2, 58, 20)
                .method_46431());
    }

    private void renderMain(class_332 context, int top) {
        String line = "Escolha o tipo de treino";
        context.method_25300(this.field_22793, line, this.field_22789 / 2, top + 24, 0xD8DEE9);
    }

    /**
     * Cards use the same start as partyRect(index), so clicks and tooltips hit the rectangles that
     * are drawn. The selected colour overrides the hover colour; it shows after goBack returns
     * from IV, because goBack keeps selectedPokemonUuid.
     */
    private void renderParty(class_332 context, int mouseX, int mouseY, float delta, int top) {
        int startY = top + 32;
        for (int index = 0; index < payload.party().size(); index++) {
            OpenBottleCapScreenPayload.PartySlot slot = payload.party().get(index);
            Rect rect = partyRect(index, startY);
            boolean hovered = rect.contains(mouseX, mouseY);
            boolean selected = slot.pokemonUuid() != null && slot.pokemonUuid().equals(selectedPokemonUuid);
            int background = hovered ? 0xAA263241 : 0x9920272F;
            if (selected) {
                background = 0xAA2F4538;
            }

            context.method_25294(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, background);
            context.method_49601(rect.x, rect.y, rect.width, rect.height, selected ? 0xFF79C98C : 0x805B6572);
            thumbnailRenderer.render(context, slot, rect.x + 8, rect.y + 16, THUMBNAIL_SIZE, delta);
            drawPartyText(context, slot, rect.x + 60, rect.y + 12, rect.width - 68);
        }
    }

    private void renderIv(class_332 context, int mouseX, int mouseY, float delta, int top) {
        OpenBottleCapScreenPayload.PartySlot slot = selectedPokemon();
        renderSelectedPokemon(context, slot, mouseX, mouseY, delta, top + 32);
        if (selectedStat != null) {
            context.method_25300(this.field_22793, "IV: " + statLabel(selectedStat), this.field_22789 / 2, top + 174, 0x9FE6A0);
        }
    }

    private void renderMaxConfirm(class_332 context, int mouseX, int mouseY, float delta, int top) {
        OpenBottleCapScreenPayload.PartySlot slot = selectedPokemon();
        renderSelectedPokemon(context, slot, mouseX, mouseY, delta, top + 44);
        // The text and its colour switch to a red warning when no IV can be raised, matching the
        // confirm button's flag.
        String line = slot != null && canImproveAny(slot) ? "Aplicar em todos os IVs abaixo de 31" : "Todos os IVs j\u00e1 est\u00e3o no m\u00e1ximo";
        context.method_25300(this.field_22793, line, this.field_22789 / 2, top + 122, slot != null && canImproveAny(slot) ? 0xD8DEE9 : 0xFF7777);
    }

    /**
     * Draws a 58-pixel-high panel at most 276 wide; a null slot, meaning the UUID is no longer in
     * the payload, shows an unavailable message instead of the Pokémon.
     */
    private void renderSelectedPokemon(class_332 context, OpenBottleCapScreenPayload.PartySlot slot, int mouseX, int mouseY, float delta, int y) {
        int panelWidth = Math.min(276, this.field_22789 - 32);
        int x = this.field_22789 / 2 - panelWidth / 2;
        context.method_25294(x, y, x + panelWidth, y + 58, 0x9920272F);
        context.method_49601(x, y, panelWidth, 58, 0x805B6572);
        if (slot == null) {
            context.method_25300(this.field_22793, "Pok\u00e9mon indispon\u00edvel", this.field_22789 / 2, y + 24, 0xFF7777);
            return;
        }

        thumbnailRenderer.render(context, slot, x + 8, y + 7, THUMBNAIL_SIZE, delta);
        drawPartyText(context, slot, x + 62, y + 10, panelWidth - 70);
    }

    private void drawPartyText(class_332 context, OpenBottleCapScreenPayload.PartySlot slot, int x, int y, int maxWidth) {
        if (!slot.hasPokemon()) {
            context.method_25303(this.field_22793, "Slot " + (slot.slot() + 1) + " vazio", x, y + 16, 0x8B949E);
            return;
        }

        String name = trim(slot.displayName(), maxWidth);
        String species = speciesLine(slot);
        String detail = detailLine(slot);
        String secondLine = species.isEmpty() ? detail : species;
        String fourthLine = species.isEmpty() ? "" : detail;
        String ivs = trim(ivSummary(slot.effectiveIvs()), maxWidth);

        context.method_25303(this.field_22793, name, x, y, slot.shiny() ? 0xF0D27A : 0x9FE6A0);
        context.method_25303(this.field_22793, trim(secondLine, maxWidth), x, y + 13, species.isEmpty() ? detailColor(slot) : 0x8B949E);
        context.method_25303(this.field_22793, ivs, x, y + 26, 0xB8C0CC);
        if (!fourthLine.isEmpty()) {
            context.method_25303(this.field_22793, trim(fourthLine, maxWidth), x, y + 39, detailColor(slot));
        }
    }

    /**
     * Only party cards have tooltips; the first card whose rectangle holds the mouse decides,
     * using the same geometry as renderParty.
     */
    private List<class_2561> tooltipAt(int mouseX, int mouseY) {
        if (view != View.PARTY) {
            return List.of();
        }

        for (int index = 0; index < payload.party().size(); index++) {
            OpenBottleCapScreenPayload.PartySlot slot = payload.party().get(index);
            if (partyRect(index).contains(mouseX, mouseY)) {
                return tooltip(slot);
            }
        }
        return List.of();
    }

    /**
     * An empty slot gives a single line. Otherwise the species line is added only when it is not
     * blank, and the Shiny line only for shiny Pokémon.
     */
    private List<class_2561> tooltip(OpenBottleCapScreenPayload.PartySlot slot) {
        if (!slot.hasPokemon()) {
            return List.of(class_2561.method_43470("Slot " + (slot.slot() + 1) + " vazio").method_27692(class_124.field_1063));
        }

        List<class_2561> tooltip = new ArrayList<>();
        tooltip.add(class_2561.method_43470(slot.displayName()).method_27692(slot.shiny() ? class_124.field_1054 : class_124.field_1060));
        tooltip.add(class_2561.method_43470("Slot: " + (slot.slot() + 1)).method_27692(class_124.field_1080));
        if (!slot.species().isBlank()) {
            tooltip.add(class_2561.method_43470("Esp\u00e9cie: " + slot.species()).method_27692(class_124.field_1080));
        }
        tooltip.add(class_2561.method_43470("Level: " + slot.level()).method_27692(class_124.field_1080));
        tooltip.add(class_2561.method_43470("IVs: " + ivSummary(slot.effectiveIvs())).method_27692(class_124.field_1068));
        if (slot.shiny()) {
            tooltip.add(class_2561.method_43470("Shiny").method_27692(class_124.field_1054));
        }
        return tooltip;
    }

    /**
     * A new pass clears any earlier pick, so a stat chosen in a previous run is not reused.
     */
    private void openParty(UseBottleCapPayload.UseMode mode) {
        this.mode = mode;
        this.view = View.PARTY;
        this.selectedPokemonUuid = null;
        this.selectedStat = null;
        this.method_41843();
    }

    private void selectStat(BottleCapIvStat stat) {
        this.selectedStat = stat;
        this.method_41843();
    }

    /**
     * From PARTY it goes to MAIN; from IV or MAX_CONFIRM it goes back to PARTY. The stat is
     * cleared but the Pokémon UUID is kept, which is why that card stays highlighted.
     */
    private void goBack() {
        if (view == View.PARTY) {
            view = View.MAIN;
        } else {
            view = View.PARTY;
        }
        selectedStat = null;
        this.method_41843();
    }

    /**
     * Checks again before sending: no Pokémon, a Bottle Cap use without a stat, or a channel that
     * cannot send UseBottleCapPayload leads to method_25419 instead. A stat is sent only for
     * BOTTLE_CAP, and Bottle Cap Max sends null. Afterwards the screen returns to MAIN with
     * nothing selected.
     */
    private void sendUse() {
        OpenBottleCapScreenPayload.PartySlot slot = selectedPokemon();
        if (slot == null || (mode == UseBottleCapPayload.UseMode.BOTTLE_CAP && selectedStat == null)
                || !ClientPlayNetworking.canSend(UseBottleCapPayload.ID)) {
            this.method_25419();
            return;
        }

        ClientPlayNetworking.send(new UseBottleCapPayload(
                slot.pokemonUuid(),
                mode,
                mode == UseBottleCapPayload.UseMode.BOTTLE_CAP ? selectedStat : null
        ));
        this.view = View.MAIN;
        this.selectedPokemonUuid = null;
        this.selectedStat = null;
        this.method_41843();
    }

    /**
     * Linear search of the current snapshot by UUID. It returns null both when nothing is selected
     * and when the Pokémon has left the party, and callers treat the two alike.
     */
    private OpenBottleCapScreenPayload.PartySlot selectedPokemon() {
        if (selectedPokemonUuid == null) {
            return null;
        }
        for (OpenBottleCapScreenPayload.PartySlot slot : payload.party()) {
            if (selectedPokemonUuid.equals(slot.pokemonUuid())) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Returns true at the first stat below 31. Missing entries count as 0, so a slot with an empty
     * IV map counts as improvable.
     */
    private boolean canImproveAny(OpenBottleCapScreenPayload.PartySlot slot) {
        for (BottleCapIvStat stat : BottleCapIvStat.values()) {
            if (slot.effectiveIvs().getOrDefault(stat, 0) < MAX_IV) {
                return true;
            }
        }
        return false;
    }

    private String titleForView() {
        return switch (view) {
            case MAIN -> "Bottle Cap";
            case PARTY -> mode == UseBottleCapPayload.UseMode.BOTTLE_CAP ? "Escolha o Pok\u00e9mon" : "Escolha o Pok\u00e9mon";
            case IV -> "Escolha o IV";
            case MAX_CONFIRM -> "Confirmar Bottle Cap Max";
        };
    }

    private Rect partyRect(int index) {
        return partyRect(index, top() + 32);
    }

    /**
     * At most 360 pixels of width are split into columns() cards. With field_22789 at 400 there
     * are three columns: available is 360, card width (360 - 16) / 3 = 114 and left is 20. Index 4
     * is row 1, column 1, so x = 20 + 122 = 142 and y = startY + 84.
     */
    private Rect partyRect(int index, int startY) {
        int columns = columns();
        int available = Math.min(this.field_22789 - 32, 360);
        int cardWidth = (available - (columns - 1) * CARD_GAP) / columns;
        int left = this.field_22789 / 2 - available / 2;
        int row = index / columns;
        int column = index % columns;

        return new Rect(left + column * (cardWidth + CARD_GAP), startY + row * (CARD_HEIGHT + CARD_GAP), cardWidth, CARD_HEIGHT);
    }

    /**
     * Widths below 290 give one column, below 390 two, otherwise three.
     */
    private int columns() {
        if (this.field_22789 < 290) {
            return 1;
        }
        return this.field_22789 < 390 ? 2 : 3;
    }

    /**
     * Places content 108 pixels above the vertical centre, but never above 18; with field_22790 at
     * 200 that is max(18, -8) = 18.
     */
    private int top() {
        return Math.max(18, this.field_22790 / 2 - 108);
    }

    /**
     * Text wider than width is cut to width minus the width of "..." and given the ellipsis. The
     * 10-pixel floor keeps a few characters on very narrow cards, so the result can then be wider
     * than width.
     */
    private String trim(String value, int width) {
        if (this.field_22793.method_1727(value) <= width) {
            return value;
        }
        return this.field_22793.method_27523(value, Math.max(10, width - this.field_22793.method_1727("..."))) + "...";
    }

    /**
     * Lists all six stats in a fixed order and shows 0 for any stat missing from the map.
     */
    private static String ivSummary(EnumMap<BottleCapIvStat, Integer> ivs) {
        return "HP " + ivs.getOrDefault(BottleCapIvStat.HP, 0)
                + " / Atk " + ivs.getOrDefault(BottleCapIvStat.ATTACK, 0)
                + " / Def " + ivs.getOrDefault(BottleCapIvStat.DEFENCE, 0)
                + " / SpA " + ivs.getOrDefault(BottleCapIvStat.SPECIAL_ATTACK, 0)
                + " / SpD " + ivs.getOrDefault(BottleCapIvStat.SPECIAL_DEFENCE, 0)
                + " / Spe " + ivs.getOrDefault(BottleCapIvStat.SPEED, 0);
    }

    private static String speciesLine(OpenBottleCapScreenPayload.PartySlot slot) {
        return slot.species().isBlank() ? "" : "Esp\u00e9cie: " + slot.species();
    }

    private static String detailLine(OpenBottleCapScreenPayload.PartySlot slot) {
        return slot.shiny() ? "Shiny / Lv. " + slot.level() : "Lv. " + slot.level();
    }

    private static int detailColor(OpenBottleCapScreenPayload.PartySlot slot) {
        return slot.shiny() ? 0xF0D27A : 0xD8DEE9;
    }

    /**
     * This switch expression has no default, so it must name every BottleCapIvStat constant, and a
     * new stat will not compile until it gets a label here.
     */
    private static String statLabel(BottleCapIvStat stat) {
        return switch (stat) {
            case HP -> "HP";
            case ATTACK -> "Attack";
            case DEFENCE -> "Defence";
            case SPECIAL_ATTACK -> "Special Attack";
            case SPECIAL_DEFENCE -> "Special Defence";
            case SPEED -> "Speed";
        };
    }

    /**
     * Bounds are half-open: the right and bottom edges are outside, so neighbouring cards never
     * both claim one point.
     */
    private record Rect(int x, int y, int width, int height) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }
    }

    private enum View {
        MAIN,
        PARTY,
        IV,
        MAX_CONFIRM
    }
}
