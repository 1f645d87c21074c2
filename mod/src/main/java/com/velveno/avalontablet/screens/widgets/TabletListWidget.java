/*
 * Shows a scrolling list of fixed-pitch rows, each either a button row wrapping a ButtonCustom or
 * a lore row showing scaled text. Callers build Item records through the factories and pass them
 * to setItems, which clears the list and rebuilds its entries; the selected label decides which
 * buttons get the enabled or the disabled texture. Neighbouring lore rows flagged first and last
 * join into one bordered panel. The background hooks draw nothing, and the thin scrollbar appears
 * only if the caller invokes renderCustomScrollbar.
 */
package com.velveno.avalontablet.screens.widgets;

import com.velveno.avalontablet.AvalonUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_6379;

import org.jetbrains.annotations.Nullable;

public class TabletListWidget extends class_4265<TabletListWidget.BaseEntry> {

    private static final class_2960 BUTTON_ENABLED = AvalonUtils.id("textures/gui/tablet_list_button_enabled.png");
    private static final class_2960 BUTTON_HOVERED = AvalonUtils.id("textures/gui/tablet_list_button_hover.png");
    private static final class_2960 BUTTON_DISABLED = AvalonUtils.id("textures/gui/tablet_list_button_disabled.png");

    // Dimensions de base du bouton personnalisé
    public static final int BUTTON_WIDTH = 134;
    public static final int BUTTON_HEIGHT = 25;
    public static final int LORE_PANEL_PADDING_X = 8;
    public static final int LORE_LINE_HEIGHT = 10;
    public static final float LORE_TEXT_SCALE = 0.8f;
    public static final int LORE_LINES_PER_ENTRY = 2;

    /** Padding from entry top to first lore line. */
    public static final int LORE_TEXT_TOP_PADDING = 4;
    /** Px between lore line origins before scale. */
    public static final int LORE_TEXT_LINE_PITCH = 10;
    /**
     * Two pixels taller than BUTTON_HEIGHT; with the 4-pixel offset a button row applies, 25-pixel
     * buttons leave small gaps between rows. Lore panels also use this value as their height, so
     * stacked lore rows touch.
     */
    public static final int ROW_PITCH = 27;

    public TabletListWidget(class_310 client, int x, int y, int width, int height) {
        // The parent receives only y, and x is set through the next call.
        super(client, width, height, y, ROW_PITCH);
        this.method_48229(x, y);
        this.method_25315(false, 0);
    }

    /**
     * Left empty so this hook draws nothing, leaving only the entries drawn.
     */
    @Override
    protected void method_57715(class_332 drawContext) {
    }

    @Override
    protected void method_57713(class_332 drawContext) {
    }

    /**
     * An item with non-null loreLines becomes a LoreEntry; any other becomes a ButtonEntry. With
     * selectedLabel "Maps", a "Maps" button gets the enabled texture and a "Quests" button the
     * disabled one; an empty selectedLabel makes every button enabled. The disabled look is only a
     * texture, so its click still runs. selectedLabel must not be null, because isEmpty is called
     * on it.
     */
    public void setItems(List<Item> items, String selectedLabel) {
        this.method_25339();
        for (Item item : items) {
            if (item.loreLines() != null) {
                this.method_25321(new LoreEntry(item.loreLines(), item.onClick(), item.loreFirst(), item.loreLast()));
            } else {
                class_2960 background = BUTTON_ENABLED;
                if (!selectedLabel.isEmpty() && !selectedLabel.equals(item.label().getString())) {
                    background = BUTTON_DISABLED;
                }

                this.method_25321(new ButtonEntry(item.label(), background, BUTTON_HOVERED, item.rotateArrowDown(), item.onClick()));
            }
        }
    }

    /**
     * Both row-position overrides subtract the same 8 pixels, so the two values stay consistent
     * for every index.
     */
    @Override
    protected int method_25337(int index) {
        return super.method_25337(index) - 8;
    }

    @Override
    protected int method_25319(int index) {
        return super.method_25319(index) - 8;
    }

    @Override
    public int method_25322() {
        return this.field_22758 - 10;
    }

    @Override
    protected int method_25329() {
        return Integer.MAX_VALUE;
    }

    /**
     * Returns early when there is nothing to scroll, which also prevents division by zero below.
     * The handle shrinks in proportion to how much of the content fits: with a 100-pixel track and
     * 100 of extra scroll the handle is 100*100/200 = 50 pixels, never below 16. At a scroll of 50
     * it sits at y + 50*(100-50)/100 = y + 25. The bar lies 4 pixels in from the right edge.
     */
    public void renderCustomScrollbar(class_332 drawContext) {
        if (this.method_25331() <= 0) return;

        int scrollbarWidth = 2;
        int x = this.method_25342() + this.field_22758 - scrollbarWidth - 4;
        int y = this.method_46427();
        int trackHeight = this.field_22759;
        int totalHeight = trackHeight + this.method_25331();
        int handleHeight = Math.max((int)((float)trackHeight * trackHeight / totalHeight), 16);
        int handleY = y + (int)this.method_25341() * (trackHeight - handleHeight) / this.method_25331();

        // Desenha a barra (trilha)
        drawContext.method_25294(x, y, x + scrollbarWidth, y + trackHeight, 0xFF1A2E3D);
        // Drawn after the track so the handle covers it.
        drawContext.method_25294(x, handleY, x + scrollbarWidth, handleY + handleHeight, 0xFF768FA4);
    }

    @Nullable
    @Override
    public class_364 method_25399(){
        // Answers with the inherited method_25336 result, which may be null.
        return super.method_25336();
    }

    /**
     * Common supertype so button rows and lore rows share one list.
     */
    public static abstract class BaseEntry extends class_4265.class_4266<BaseEntry> {}

    public static class LoreEntry extends BaseEntry {
        private final List<class_5481> lines;
        private final Runnable onClick;
        private final boolean isFirst;
        private final boolean isLast;

        public LoreEntry(List<class_5481> lines, Runnable onClick, boolean isFirst, boolean isLast) {
            this.lines = lines;
            this.onClick = onClick;
            this.isFirst = isFirst;
            this.isLast = isLast;
        }

        @Override
        public void method_25343(class_332 drawContext, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
            // Lore entries of one block stack into a single panel; the top of the
            // first entry and the bottom of the last entry are inset by 1px.
            int panelLeft = x;
            int panelTop = y;
            int panelRight = panelLeft + BUTTON_WIDTH;
            // Uses ROW_PITCH rather than entryHeight so the bottom of one lore row meets the top
            // of the next.
            int panelBottom = y + ROW_PITCH;
            int contentTopInset = isFirst ? panelTop + 1 : panelTop;
            int contentBottomInset = isLast ? panelBottom - 1 : panelBottom;

            // Panel fill and side borders; top and bottom borders close the block.
            drawContext.method_25294(panelLeft, contentTopInset, panelRight, contentBottomInset, 0xFF223443);
            int sideTop = isFirst ? panelTop + 1 : panelTop;
            int sideBottom = isLast ? panelBottom - 1 : panelBottom;
            drawContext.method_25294(panelLeft, sideTop, panelLeft + 1, sideBottom, 0xFF192733);
            drawContext.method_25294(panelRight - 1, sideTop, panelRight, sideBottom, 0xFF192733);
            if (isFirst) {
                drawContext.method_25294(panelLeft + 1, panelTop, panelRight - 1, panelTop + 1, 0xFF192733);
                // A lighter 1-pixel highlight just under the top border of the first row.
                drawContext.method_25294(panelLeft + 1, panelTop + 1, panelRight - 1, panelTop + 2, 0xFF3E5D75);
            }
            if (isLast) {
                drawContext.method_25294(panelLeft + 1, panelBottom - 1, panelRight - 1, panelBottom, 0xFF192733);
            }

            class_327 font = class_310.method_1551().field_1772;
            for (int i = 0; i < lines.size(); i++) {
                // Line i starts at y + 4 + 10i, so the second line sits at y + 14. Translating
                // before scaling to 0.8 shrinks the glyphs about each line's origin without moving
                // that origin. The push and pop around each line keep the scale from building up.
                int textY = y + LORE_TEXT_TOP_PADDING + i * LORE_TEXT_LINE_PITCH;
                class_4587 matrices = drawContext.method_51448();
                matrices.method_22903();
                matrices.method_46416(panelLeft + LORE_PANEL_PADDING_X, textY, 0.0f);
                matrices.method_22905(LORE_TEXT_SCALE, LORE_TEXT_SCALE, 1.0f);
                drawContext.method_51430(font, lines.get(i), 0, 0, 0xFFFFFF, true);
                matrices.method_22909();
            }
        }

        /**
         * Consumes every click, even when no callback is set.
         */
        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            if (onClick != null) {
                onClick.run();
            }
            return true;
        }

        /**
         * No child elements, so the row has no focus or narration parts of its own.
         */
        @Override
        public List<? extends class_364> method_25396() {
            return List.of();
        }

        @Override
        public List<? extends class_6379> method_37025() {
            return List.of();
        }
    }

    /**
     * Wraps a single button built at (0, 0) and moved into place every frame.
     */
    public static class ButtonEntry extends BaseEntry {
        private final ButtonCustom button;

        public ButtonEntry(class_2561 label, class_2960 background, class_2960 backgroundHovered, boolean rotateArrowDown, Runnable onClick) {
            // The pressed-button argument is ignored, and a null callback is skipped.
            this.button = new ButtonCustom(0, 0, BUTTON_WIDTH, BUTTON_HEIGHT, label, background, backgroundHovered, rotateArrowDown, b -> {
                if (onClick != null) onClick.run();
            });
        }

        @Override
        public void method_25343(class_332 drawContext, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
            // The button is placed at the row's x and 4 pixels below its top before each draw, so
            // it follows scrolling.
            int by = y + 4;
            this.button.method_46421(x);
            this.button.method_46419(by);
            this.button.method_25394(drawContext, mouseX, mouseY, delta);
        }

        @Override
        public List<? extends class_364> method_25396() {
            // Listing the button as a child passes the list's input events on to it.
            return List.of(button);
        }

        @Override
        public List<? extends class_6379> method_37025() {
            return List.of(button);
        }
    }

    /**
     * A null loreLines marks a button item, which is the rule setItems uses to tell the two kinds
     * apart. loreFirst and loreLast set which borders a lore row closes.
     */
    public record Item(
        class_2561 label,
        Runnable onClick,
        boolean rotateArrowDown,
        List<class_5481> loreLines,
        boolean loreFirst,
        boolean loreLast
    ) {
        public static Item button(class_2561 label, Runnable onClick) {
            return new Item(label, onClick, false, null, false, false);
        }

        public static Item button(class_2561 label, Runnable onClick, boolean rotateArrowDown) {
            return new Item(label, onClick, rotateArrowDown, null, false, false);
        }

        public static Item loreBlock(List<class_5481> lines, Runnable onClick, boolean isFirst, boolean isLast) {
            // The label is never read for lore items, since setItems builds LoreEntry from the
            // lines, callback and flags alone.
            return new Item(class_2561.method_43473(), onClick, false, lines, isFirst, isLast);
        }
    }
}
