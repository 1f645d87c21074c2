/*
 * Runs the cosmetics shop screen as one hand-drawn panel. Each frame it pulls the client catalog
 * cache, filters it to the chosen category, and draws the category squares, a scrollable
 * five-column grid, a preview of the selected entry and the balance. Init turns the
 * texture-relative constants into absolute positions, and every draw and hit-test method reads
 * those positions. Clicks and scrolling are resolved by manual half-open rectangle tests rather
 * than widgets. The selection is an index into the filtered list and is cleared whenever that list
 * is rebuilt.
 */
package dev.calnerix.acosmeticos.client.screen;

import dev.calnerix.acosmeticos.ACosmetics;
import dev.calnerix.acosmeticos.client.ClientCosmeticCache;
import dev.calnerix.acosmeticos.client.CosmeticStacks;
import dev.calnerix.acosmeticos.client.config.CategoryIconConfig;
import dev.calnerix.acosmeticos.client.net.ClientNetworking;
import dev.calnerix.acosmeticos.client.screen.widget.PlayerPreviewWidget;
import dev.calnerix.acosmeticos.client.text.MiniMessageText;
import dev.calnerix.acosmeticos.cosmetic.CosmeticCategory;
import dev.calnerix.acosmeticos.net.payload.CatalogEntry;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * The cosmetics shop screen. Pixel layout, hit testing and rendering are driven by the layout
 * constants below, all relative to the background texture's origin.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticScreen extends class_437 {

    private static final class_2960 TEXTURE = ACosmetics.id("textures/gui/cosmetics.png");
    private static final class_2960 GRAY_TILE = ACosmetics.id("textures/gui/slot_gray.png");
    private static final class_2960 GREEN_TILE = ACosmetics.id("textures/gui/slot_green.png");
    private static final class_2960 RED_TILE = ACosmetics.id("textures/gui/slot_red.png");

    /** Background texture size (382x236). */
    private static final int TEXTURE_W = 382;
    private static final int TEXTURE_H = 236;

    /** Number of category squares; order matches {@link CosmeticCategory#values()} ordinals. */
    private static final int CATEGORY_COUNT = 5;
    /** Icon and label keys for the five categories, in order. */
    private static final String[] CATEGORY_KEYS = {"weapon", "helmet", "chest", "legs", "boots"};

    // ===== Layout metrics (pixel offsets from backdrop origin), grouped by region =====
    private static final int CATEGORY_X = 45, CATEGORY_Y0 = 35, CATEGORY_PITCH = 20, CATEGORY_SIZE = 18;
    private static final float CATEGORY_ICON_SCALE = 0.7f; // extra shrink on the category icon
    private static final int CATEGORY_SELECT_SIZE = 12;    // size of the selection/hover border box inside the square
    /**
     * The band is 150 px wide, exactly five 30 px columns. It is 170 px tall, so five full rows
     * show plus two thirds of a sixth, and more than that needs scrolling.
     */
    private static final int GRID_X = 70, GRID_Y = 31, GRID_W = 150, GRID_H = 170;
    /**
     * A 28 px slot in a 30 px cell leaves a 1 px margin on each side. The 16 px icon sits
     * (28-16)/2 = 6 px inside the slot.
     */
    private static final int GRID_COLS = 5, CELL_W = 30, CELL_H = 30, SLOT_SIZE = 28, ICON_SIZE = 16;
    private static final int PREVIEW_X1 = 236, PREVIEW_Y1 = 52, PREVIEW_X2 = 332, PREVIEW_Y2 = 178;
    private static final int BUY_X1 = 234, BUY_Y1 = 183, BUY_X2 = 284, BUY_Y2 = 202;
    private static final int CANCEL_X1 = 288, CANCEL_Y1 = 183, CANCEL_X2 = 338, CANCEL_Y2 = 202;
    private static final int BALANCE_RIGHT = 334, BALANCE_Y = 32;

    /**
     * Init can run more than once on the same instance, so this flag keeps the shop request to one
     * per screen object.
     */
    private boolean requested;
    private int bgX, bgY;
    private int categoryX, categoryY0, categoryPitch, selectedCategory;
    /**
     * scroll is the grid's vertical pixel offset, kept within 0..max(0, contentHeight - 170).
     * contentHeight is the number of rows times 30.
     */
    private int gridX, gridY, scroll, contentHeight;
    /**
     * -1 means nothing is selected. Any other value indexes visible, not catalog, so it is only
     * meaningful for the current category filter.
     */
    private int selectedSlot = -1;
    private List<CatalogEntry> catalog = List.of();
    private List<CatalogEntry> visible = List.of();
    /**
     * Holds the last list object seen from the cache; refreshCatalog compares by identity.
     */
    private List<CatalogEntry> lastCatalogRef;
    private int buyX1, buyY1, buyX2, buyY2, cancelX1, cancelY1, cancelX2, cancelY2;
    private PlayerPreviewWidget preview;

    public CosmeticScreen() {
        super(class_2561.method_43471("screen.a-cosmeticos.title"));
    }

    @Override
    protected void method_25426() {
        if (!this.requested) {
            this.requested = true;
            ClientNetworking.requestOpenShop();
        }
        // The backdrop is centered, e.g. width 854 gives (854-382)/2 = 236. On a screen narrower
        // than 382 the offset goes negative and the panel overhangs the left edge.
        this.bgX = (this.field_22789 - TEXTURE_W) / 2;
        this.bgY = (this.field_22790 - TEXTURE_H) / 2;
        this.categoryX = this.bgX + CATEGORY_X;
        this.categoryY0 = this.bgY + CATEGORY_Y0;
        this.categoryPitch = CATEGORY_PITCH;
        this.gridX = this.bgX + GRID_X;
        this.gridY = this.bgY + GRID_Y;
        // The preview is rebuilt on every init so its corners follow the newly centered backdrop.
        this.preview = new PlayerPreviewWidget(this.bgX + PREVIEW_X1, this.bgY + PREVIEW_Y1, this.bgX + PREVIEW_X2, this.bgY + PREVIEW_Y2);
        this.buyX1 = this.bgX + BUY_X1;
        this.buyY1 = this.bgY + BUY_Y1;
        this.buyX2 = this.bgX + BUY_X2;
        this.buyY2 = this.bgY + BUY_Y2;
        this.cancelX1 = this.bgX + CANCEL_X1;
        this.cancelY1 = this.bgY + CANCEL_Y1;
        this.cancelX2 = this.bgX + CANCEL_X2;
        this.cancelY2 = this.bgY + CANCEL_Y2;
    }

    private void clampScroll() {
        // The range is 0..max(0, contentHeight - 170): e.g. 240 px of content allows 0..70, and
        // content that fits pins scroll to 0.
        this.scroll = class_3532.method_15340(this.scroll, 0, Math.max(0, this.contentHeight - GRID_H));
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25420(context, mouseX, mouseY, delta);
        // The whole texture is drawn at 1:1 size, so the layout constants map straight to screen
        // pixels.
        context.method_25290(TEXTURE, this.bgX, this.bgY, 0.0F, 0.0F, TEXTURE_W, TEXTURE_H, TEXTURE_W, TEXTURE_H);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Runs before any drawing so a catalog that arrives while the screen is open shows up in
        // the same frame.
        refreshCatalog();
        super.method_25394(context, mouseX, mouseY, delta); // buttons etc. (none added — we use manual hit tests)
        renderCategories(context, mouseX, mouseY);
        renderGrid(context, mouseX, mouseY);
        this.preview.render(context, mouseX, mouseY, selectedEntry(), this.field_22793);

        class_2561 balance = class_2561.method_43469("screen.a-cosmeticos.balance_value",
                ClientCosmeticCache.defaultBalance(), ClientCosmeticCache.defaultCurrency());
        // Right-aligned: x is the right edge minus the text width, so a longer balance grows to
        // the left.
        context.method_27535(this.field_22793, balance, this.bgX + BALANCE_RIGHT - this.field_22793.method_27525(balance), this.bgY + BALANCE_Y, 0xFFFFE070);

        int hoveredCategory = hoveredCategory(mouseX, mouseY);
        int hoveredSlot = hoveredSlot(mouseX, mouseY);
        // The category tooltip is checked first; a slot tooltip only shows when no category square
        // is hovered.
        if (hoveredCategory >= 0) {
            context.method_51434(this.field_22793, List.of(categoryLabel(hoveredCategory)), mouseX, mouseY);
        } else if (hoveredSlot >= 0) {
            // Locked offers show a tooltip just like unlocked ones — only click-selection is gated.
            class_2561 name = MiniMessageText.parse(this.visible.get(hoveredSlot).displayName());
            context.method_51434(this.field_22793, List.of(name), mouseX, mouseY);
        }
    }

    private void refreshCatalog() {
        List<CatalogEntry> latest = ClientCosmeticCache.catalog();
        // Only a different list object from the cache triggers a refilter. Refiltering also clears
        // the selection and resets scroll, so unchanged data keeps the user's state.
        if (latest == this.lastCatalogRef) {
            return;
        }
        this.lastCatalogRef = latest;
        this.catalog = latest;
        applyCategoryFilter();
    }

    private void applyCategoryFilter() {
        // selectedCategory is used as an ordinal; it is only ever set from hoveredCategory, so it
        // stays within 0..4.
        CosmeticCategory category = CosmeticCategory.values()[this.selectedCategory];
        this.visible = this.catalog.stream().filter(entry -> entry.category() == category).toList();
        // Rows are rounded up, e.g. 7 entries give (7+4)/5 = 2 rows and 60 px of content, so
        // drawScrollbar stays hidden.
        int rows = this.visible.isEmpty() ? 0 : (this.visible.size() + GRID_COLS - 1) / GRID_COLS;
        this.contentHeight = rows * CELL_H;
        // Cleared because the old index would point into a different list; this keeps
        // selectedEntry in range.
        this.selectedSlot = -1;
        this.scroll = 0;
        clampScroll();
    }

    /**
     * The five category squares: a 1px inline border on the selected one and a faint hover border
     * on the rest.
     */
    private void renderCategories(class_332 context, int mouseX, int mouseY) {
        int hovered = hoveredCategory(mouseX, mouseY);
        // (18-12)/2 = 3 px inset on each side, so the 12 px border box sits centered in the 18 px
        // square.
        final int selectInset = (CATEGORY_SIZE - CATEGORY_SELECT_SIZE) / 2; // border box offset to fit inside the square
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            int y = categorySquareY(i);
            boolean selected = i == this.selectedCategory;
            // Category icon, centered on the square and scaled down — drawn at (-8,-8) relative
            // to that origin so the 16px item sits centered.
            class_4587 matrices = context.method_51448();
            matrices.method_22903();
            matrices.method_46416(this.categoryX + CATEGORY_SIZE / 2.0F, y + CATEGORY_SIZE / 2.0F, 0.0F);
            // The scale of 0.7 turns the 16 px icon into about 11 px, fitting within the 12 px
            // selection box.
            matrices.method_22905(CATEGORY_ICON_SCALE, CATEGORY_ICON_SCALE, 1.0F);
            context.method_51427(CategoryIconConfig.icon(CATEGORY_KEYS[i]), -ICON_SIZE / 2, -ICON_SIZE / 2);
            matrices.method_22909();
            if (selected) {
                context.method_49601(this.categoryX + selectInset, y + selectInset, CATEGORY_SELECT_SIZE, CATEGORY_SELECT_SIZE, 0xFFFFFFFF);
            } else if (i == hovered) {
                context.method_49601(this.categoryX + selectInset, y + selectInset, CATEGORY_SELECT_SIZE, CATEGORY_SELECT_SIZE, 0xFFC0C0C0);
            }
        }
    }

    private void renderGrid(class_332 context, int mouseX, int mouseY) {
        // Clips everything drawn up to the matching disable, so partly scrolled rows are cut at
        // the band edges. The disable must come before the scrollbar so the bar is not clipped.
        context.method_44379(this.gridX, this.gridY, this.gridX + GRID_W, this.gridY + GRID_H);
        if (this.visible.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43471("screen.a-cosmeticos.empty"),
                    this.gridX + GRID_W / 2, this.gridY + GRID_H / 2 - 4, 0xFF808080);
        } else {
            int hovered = hoveredSlot(mouseX, mouseY);
            for (int i = 0; i < this.visible.size(); i++) {
                int x = slotX(i);
                int y = slotY(i);
                // Skips rows wholly above or below the band; rows only partly inside are still
                // drawn and left to the clip.
                if (y + SLOT_SIZE < this.gridY || y > this.gridY + GRID_H) {
                    continue;
                }
                // Locked offers are drawn in the red frame state; selection is green.
                context.method_25290(tileTexture(i), x, y, 0.0F, 0.0F, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE, SLOT_SIZE);
                context.method_51427(CosmeticStacks.forCatalog(this.visible.get(i)), x + (SLOT_SIZE - ICON_SIZE) / 2, y + (SLOT_SIZE - ICON_SIZE) / 2);
                if (i == this.selectedSlot) {
                    context.method_49601(x, y, SLOT_SIZE, SLOT_SIZE, 0xFFFFFFFF);
                } else if (i == hovered && !isLocked(i)) {
                    context.method_49601(x, y, SLOT_SIZE, SLOT_SIZE, 0xFFC0C0C0);
                }
            }
        }
        context.method_44380();
        drawScrollbar(context);
    }

    /** Thin scrollbar on the grid's right edge, drawn only when the content overflows. */
    private void drawScrollbar(class_332 context) {
        int maxScroll = Math.max(0, this.contentHeight - GRID_H);
        if (maxScroll <= 0) {
            return;
        }
        int trackX = this.gridX + GRID_W - 2;
        // The bar length is proportional to the visible share, with a 12 px minimum, e.g. 240 px
        // of content gives 170*170/240 = 120 px.
        int barH = Math.max(12, GRID_H * GRID_H / this.contentHeight);
        // With 240 px of content, maxScroll is 70, so scroll 35 puts the bar (170-120)*35/70 = 25
        // px below the grid top.
        int barY = this.gridY + (GRID_H - barH) * this.scroll / maxScroll;
        context.method_25294(trackX, this.gridY, trackX + 2, this.gridY + GRID_H, 0xFF000000);
        context.method_25294(trackX, barY, trackX + 2, barY + barH, 0xFFA0A0A0);
    }

    // ===== Geometry / hit testing =====

    private int categorySquareY(int index) {
        // Each square is centered in its 20 px pitch, e.g. index 2 lands at categoryY0 + 40 + 1.
        // The 2 px gaps between squares hit no category.
        return this.categoryY0 + index * this.categoryPitch + (this.categoryPitch - CATEGORY_SIZE) / 2;
    }

    private int hoveredCategory(int mouseX, int mouseY) {
        // The column check runs first, so the loop only runs when the mouse is in the 18 px wide
        // strip.
        if (mouseX < this.categoryX || mouseX >= this.categoryX + CATEGORY_SIZE) {
            return -1;
        }
        for (int i = 0; i < CATEGORY_COUNT; i++) {
            int y = categorySquareY(i);
            if (mouseY >= y && mouseY < y + CATEGORY_SIZE) {
                return i;
            }
        }
        return -1;
    }

    /** Localized category name, used for the hover tooltip. */
    private class_2561 categoryLabel(int index) {
        return class_2561.method_43471("screen.a-cosmeticos.category." + CATEGORY_KEYS[index]);
    }

    /** The selected cosmetic of the current category, or null. */
    private CatalogEntry selectedEntry() {
        // Safe to index because selectedSlot is only set from a hovered index of the current
        // visible list and is cleared whenever that list is rebuilt.
        return this.selectedSlot >= 0 ? this.visible.get(this.selectedSlot) : null;
    }

    private boolean isLocked(int index) {
        return this.visible.get(index).locked();
    }

    /** State-switching frame: green when selected, red for locked offers, else gray. */
    private class_2960 tileTexture(int index) {
        if (index == this.selectedSlot) {
            return GREEN_TILE;
        }
        return isLocked(index) ? RED_TILE : GRAY_TILE;
    }

    private int slotX(int index) {
        // E.g. index 7 is column 2, row 1, so its slot sits at gridX + 61 and gridY + 31 - scroll.
        int col = index % GRID_COLS;
        return this.gridX + col * CELL_W + (CELL_W - SLOT_SIZE) / 2;
    }

    private int slotY(int index) {
        int row = index / GRID_COLS;
        return this.gridY + row * CELL_H + (CELL_H - SLOT_SIZE) / 2 - this.scroll;
    }

    private int hoveredSlot(int mouseX, int mouseY) {
        // Slots scrolled out under the clipped area still have coordinates, so this band check
        // keeps them from being hovered or clicked.
        if (mouseX < this.gridX || mouseX >= this.gridX + GRID_W || mouseY < this.gridY || mouseY >= this.gridY + GRID_H) {
            return -1; // outside the scissor band anyway, so no cell can be under it
        }
        for (int i = 0; i < this.visible.size(); i++) {
            int x = slotX(i);
            int y = slotY(i);
            if (mouseX >= x && mouseX < x + SLOT_SIZE && mouseY >= y && mouseY < y + SLOT_SIZE) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Checks run in a fixed order: super, categories, cancel, buy, then slots. The first match
        // consumes the click.
        if (super.method_25402(mouseX, mouseY, button)) {
            return true; // buttons / focused widgets first
        }
        int category = hoveredCategory((int) mouseX, (int) mouseY);
        if (category >= 0) {
            // Clicking the already selected category does not refilter, so the selection and
            // scroll are kept.
            if (category != this.selectedCategory) {
                this.selectedCategory = category;
                applyCategoryFilter();
            }
            return true;
        }
        if (mouseX >= this.cancelX1 && mouseX < this.cancelX2 && mouseY >= this.cancelY1 && mouseY < this.cancelY2) {
            method_25419(); // vanilla close behavior
            return true;
        }
        if (mouseX >= this.buyX1 && mouseX < this.buyX2 && mouseY >= this.buyY1 && mouseY < this.buyY2) {
            CatalogEntry selected = selectedEntry();
            if (selected != null) {
                // Only the id is sent, and no balance check happens here. A locked entry can never
                // be the selection because locked slots are not selectable.
                ClientNetworking.requestPurchase(selected.id());
            }
            return true; // the click is consumed, with or without a selection
        }
        int slot = hoveredSlot((int) mouseX, (int) mouseY);
        if (slot >= 0) {
            // Clicks on locked offers are consumed but never change the selection.
            if (!isLocked(slot)) {
                // Clicking the selected slot again clears the selection; clicking any other
                // unlocked slot moves it there.
                this.selectedSlot = this.selectedSlot == slot ? -1 : slot;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (mouseX >= this.gridX && mouseX < this.gridX + GRID_W && mouseY >= this.gridY && mouseY < this.gridY + GRID_H) {
            // One wheel step of 1.0 scrolls 30 px, one row, and positive amounts move toward the
            // top. Fractional amounts are truncated, e.g. 0.5 gives 15 px, with the same clamp as
            // clampScroll.
            this.scroll = class_3532.method_15340(this.scroll - (int) (verticalAmount * CELL_H), 0, Math.max(0, this.contentHeight - GRID_H));
            return true;
        }
        // Scrolling outside the grid band is left to the default handling.
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25421() {
        return false; // never pause the game
    }
}
