package com.velveno.avalontablet.screens;

import com.velveno.avalontablet.AvalonUtils;
import com.velveno.avalontablet.config.ModConfig;
import com.velveno.avalontablet.screens.widgets.TabletListWidget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

/**
 * Tablet screen whose page is fixed when it is built. Switching pages opens a new instance rather
 * than changing this one, so any category or lore selection starts over.
 */
public class TabletHomeScreen extends class_437 {
    private final String page;
    private final ModConfig configs;
    private static final boolean SHOW_PROFILE_AND_THEMES_TABS = false;
    private static final class_2960 BG_TABLET = AvalonUtils.id("textures/gui/tablet_background.png");
    private static final class_2960 BG_LIST = AvalonUtils.id("textures/gui/tablet_list_background.png");

    //Width and Height of the tablet
    private static final int W = 345;
    private static final int H = 207;

    //Left and right lists
    private TabletListWidget leftList;
    private TabletListWidget rightList;

    //Current selected tab on the left side to track which one the person clicked
    private ModConfig.CommandCategory selectedCategory;
    //Current selected lore item whose body is shown on the right side
    private ModConfig.CommandItem expandedLoreItem;

    public TabletHomeScreen(String page, ModConfig configs) {
        //Will create a screen with no title
        super(class_2561.method_43473());
        this.page = page;
        this.configs = configs;
    }

    @Override
    protected void method_25426() {
        // This is set to false here and back to true in method_25432, so the two calls must stay
        // paired. If init runs again it writes the same value.
        field_22787.field_1773.method_35768(false);
        //The top left coordinate of the image. Needed to make the tablet centered on the screen
        int x = (field_22789 - W) / 2;
        int y = (field_22790 - H) / 2;

        //Titles for the tablet page toggle buttons, gray by default
        class_5250 btnHomeTitle = AvalonUtils.textFormat("screen.avalontablet.tablet.tab_home").method_27694(st -> st.method_10977(class_124.field_1080));
        class_5250 btnProfileTitle = AvalonUtils.textFormat("screen.avalontablet.tablet.tab_profile").method_27694(st -> st.method_10977(class_124.field_1080));
        class_5250 btnThemesTitle = AvalonUtils.textFormat("screen.avalontablet.tablet.tab_themes").method_27694(st -> st.method_10977(class_124.field_1080));

        //Highlights the title of whichever tablet page we're looking at
        if (this.page.equals("home")) {
            btnHomeTitle.method_27694(st -> st.method_10977(class_124.field_1068));
        } else {
            if (this.page.equals("profile")) {
                btnProfileTitle.method_27694(st -> st.method_10977(class_124.field_1068));
            } else if (this.page.equals("themes")) {
                btnThemesTitle.method_27694(st -> st.method_10977(class_124.field_1068));
            }
        }

        //Creating the page toggle buttons in the top left
        //NOTE: class_4185 is the ButtonWidget | x : the X position in pixels (top left) | y : the Y position in pixels (top left) | width : button width in pixels | height : button height in pixels
        method_37063(
            class_4185.method_46430(btnHomeTitle, b -> {
                // Clicking the tab of the page already shown does nothing. The other tabs replace
                // this screen with a fresh one.
                if (!this.page.equals("home")) {
                    class_310.method_1551().method_1507(new TabletHomeScreen("home", this.configs));
                }
            }).method_46434(x + 20, y + 15, 50, 14).method_46431()
        );

        // While this constant is false, only the Home tab button is added.
        if (SHOW_PROFILE_AND_THEMES_TABS) {
            method_37063(
                class_4185.method_46430(btnProfileTitle, b -> {
                    if (!page.equals("profile")) {
                        class_310.method_1551().method_1507(new TabletHomeScreen("profile", configs));
                    }
                }).method_46434(x + 76, y + 15, 55, 14).method_46431()
            );

            method_37063(
                class_4185.method_46430(btnThemesTitle, b -> {
                    if (!page.equals("themes")) {
                        class_310.method_1551().method_1507(new TabletHomeScreen("themes", configs));
                    }
                }).method_46434(x + 137, y + 15, 50, 14).method_46431()
            );
        }

        //Renders the current page shown
        if (this.page.equals("home")) {
            renderHomeView(x, y);
        } else {
            if (this.page.equals("profile")) {
                renderProfileView();
            } else if (this.page.equals("themes")) {
                renderThemesView();
            }
        }
    }

    /**
     * The lists sit inside the 150x163 boxes drawn in render. They use the same left offsets (20
     * and 175), start 8px lower, and are 8px narrower and 16px shorter.
     */
    public void renderHomeView(int x, int y) {
        int listWidth = 142;
        int listHeight = 147;
        int listY = y + 39;
        int listLeftX = x + 20;
        int listRightX = x + 175;

        //Controls for Left List
        this.leftList = new TabletListWidget(this.field_22787, listLeftX, listY, listWidth, listHeight);

        //Controls for Right List
        this.rightList = new TabletListWidget(this.field_22787, listRightX, listY, listWidth, listHeight);

        // render left list
        //Populates the data for the left list
        renderLeftList("");

        // Widgets
        //Registers the lists for input; they are drawn manually in render
        this.method_25429(leftList);
        this.method_25429(rightList);
    }

    //Profile page, currently empty
    public void renderProfileView() {

    }

    //Render for theme page
    public void renderThemesView() {

    }

    //Runs every frame.
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        //Pulls up the screen dimensions and figuring out where we're at on the screen
        int x = (this.field_22789 - W) / 2;
        int y = (this.field_22790 - H) / 2;

        //class_332 allows you to render things on your screen as overlays.
        //Renders the tablet background. It's the black part of the Image.
        // render whole tablet background
        ctx.method_25290(BG_TABLET, x, y, 0.0F, 0.0F, W, H, W, H);

        //Left and Right list positioning and rendering. Runs two times because there are two lists
        int bgListWidth = 150;
        int bgListHeight = 163;
        int bgListY = y + 31;
        int bgListLeftX = x + 20;
        int bgListRightX = x + 175;
        // list box backgrounds
        ctx.method_25290(BG_LIST, bgListLeftX, bgListY, 0.0F, 0.0F, bgListWidth, bgListHeight, bgListWidth, bgListHeight);
        ctx.method_25290(BG_LIST, bgListRightX, bgListY, 0.0F, 0.0F, bgListWidth, bgListHeight, bgListWidth, bgListHeight);

        //Draws everything needed from the TabletListWidget
        // list widgets + scroll bar
        this.leftList.method_25394(ctx, mouseX, mouseY, delta);
        this.leftList.renderCustomScrollbar(ctx);
        this.rightList.method_25394(ctx, mouseX, mouseY, delta);
        this.rightList.renderCustomScrollbar(ctx);
    }

    /**
     * The selected label is matched against each button's plain label string, and "" highlights
     * nothing. Two categories with the same label would both be highlighted.
     */
    public void renderLeftList(String selected)
    {
        //Builds a button for each command category
        List<TabletListWidget.Item> items = configs.commandCategories().stream().map(cat -> TabletListWidget.Item.button(class_2561.method_43470(cat.label()), () -> onSelectLeft(cat))).toList();
        //Replaces the left list's items, marking the selected one
        this.leftList.setItems(items, selected);
    }

    /**
     * Choosing a category closes any open lore item and highlights only this category. It refills
     * the right side with nothing highlighted.
     */
    private void onSelectLeft(ModConfig.CommandCategory cat) {
        this.selectedCategory = cat;
        this.expandedLoreItem = null;
        //Marks the chosen category and fills the right side with its items
        renderLeftList(cat.label());
        this.rightList.setItems(buildRightItems(cat), "");
    }

    /**
     * One button per command item. Under the expanded lore item (at most one, matched with
     * equals), its lore is split into entries of LORE_LINES_PER_ENTRY lines. For example, 5
     * wrapped lines give blocks of 2, 2 and 1: the first has isFirst, the third has isLast, and a
     * single block has both.
     */
    private List<TabletListWidget.Item> buildRightItems(ModConfig.CommandCategory cat) {
        List<TabletListWidget.Item> rightItems = new ArrayList<>();
        for (ModConfig.CommandItem it : cat.commandItems()) {
            boolean loreExpanded = it.isLore() && it.equals(this.expandedLoreItem);
            rightItems.add(
                TabletListWidget.Item.button(class_2561.method_43470(it.label()), () -> onRightClick(it), loreExpanded)
            );
            if (loreExpanded) {
                List<List<class_5481>> loreBlocks = chunkLoreLines(buildLoreLines(it));
                for (int i = 0; i < loreBlocks.size(); i++) {
                    boolean isFirst = i == 0;
                    boolean isLast = i == loreBlocks.size() - 1;
                    // Clicking the lore text goes through onRightClick too, so it collapses the
                    // item.
                    rightItems.add(TabletListWidget.Item.loreBlock(loreBlocks.get(i), () -> onRightClick(it), isFirst, isLast));
                }
            }
        }
        return rightItems;
    }

    /**
     * Splits lines into views of at most perEntry lines. With 5 lines and perEntry 2, that is
     * [0,2), [2,4) and [4,5). An empty list gives no blocks. The views share the list passed in.
     */
    private static List<List<class_5481>> chunkLoreLines(List<class_5481> lines) {
        List<List<class_5481>> blocks = new ArrayList<>();
        int perEntry = TabletListWidget.LORE_LINES_PER_ENTRY;
        for (int i = 0; i < lines.size(); i += perEntry) {
            blocks.add(lines.subList(i, Math.min(i + perEntry, lines.size())));
        }
        return blocks;
    }

    private List<class_5481> buildLoreLines(ModConfig.CommandItem item) {
        // With no field_22793 there are no lines, so the lore button is shown with no body.
        if (field_22793 == null) return List.of();
        int maxTextWidth = 118;
        if (maxTextWidth <= 0) return List.of();
        // lore is drawn at 0.8 scale, so wrap against the unscaled width
        int nativeMaxWidth = (int) Math.floor(maxTextWidth / TabletListWidget.LORE_TEXT_SCALE);
        // An empty lore list shows the translated placeholder in the subtle style instead of
        // nothing.
        return item.lore().isEmpty()
                ? field_22793.method_1728(
                class_2561.method_43471("screen.avalontablet.tablet.lore_empty").method_10862(subtleLoreStyle()),
                nativeMaxWidth)
                : wrapColoredLoreLines(item.lore(), nativeMaxWidth);
    }

    @Override
    public void method_25432() {
        field_22787.field_1773.method_35768(true);
        super.method_25432();
    }

    /**
     * Each source line is wrapped on its own, so the line breaks in the config are kept. A null or
     * blank line becomes one empty row.
     */
    private List<class_5481> wrapColoredLoreLines(List<String> sourceLines, int maxWidth) {
        List<class_5481> wrapped = new ArrayList<>();

        for (String line : sourceLines) {
            if (line == null || line.isBlank()) {
                wrapped.add(class_2561.method_43473().method_30937());
                continue;
            }

            class_2561 styledLine = this.parseLoreFormatting(line);
            List<class_5481> lineParts = this.field_22793.method_1728(styledLine, maxWidth);

            // If wrapping gives no parts, the unwrapped line is kept so the source line still
            // takes one row.
            if (lineParts.isEmpty()) {
                wrapped.add(styledLine.method_30937());
                continue;
            }

            wrapped.addAll(lineParts);
        }

        return wrapped;
    }

    //Turns '&' or '\u00A7' formatting codes into styled text
    private class_2561 parseLoreFormatting(String line) {
        // Rules: the code character is read case-insensitively. A marker followed by an unknown
        // character, or a marker at the end of the line, stays as literal text. Text between codes
        // is collected and added with the style in force.
        if (line == null || line.isEmpty()) {
            return class_2561.method_43470("").method_10862(this.baseLoreStyle());
        }

        class_5250 parsed = class_2561.method_43473();
        StringBuilder chunk = new StringBuilder();
        class_2583 currentStyle = this.baseLoreStyle();

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if ((c == '&' || c == '\u00A7') && i + 1 < line.length()) {
                class_124 code = class_124.method_544(Character.toLowerCase(line.charAt(i + 1)));
                if (code != null) {
                    if (chunk.length() > 0) {
                        parsed.method_10852(class_2561.method_43470(chunk.toString()).method_10862(currentStyle));
                        chunk.setLength(0);
                    }

                    // Skips the code character so it is not added as text.
                    currentStyle = this.applyLoreFormatting(currentStyle, code);
                    i++;
                    continue;
                }
            }

            chunk.append(c);
        }

        if (chunk.length() > 0) {
            parsed.method_10852(class_2561.method_43470(chunk.toString()).method_10862(currentStyle));
        }

        // A line made only of codes gives empty text that carries the last style.
        if (parsed.getString().isEmpty()) {
            return class_2561.method_43470("").method_10862(currentStyle);
        }

        return parsed;
    }

    /**
     * field_1070 returns to the base style. Codes that pass method_543 start over from the base
     * style plus that code, dropping decorations set earlier. The five listed codes add to the
     * current style, and any other code leaves it unchanged.
     */
    private class_2583 applyLoreFormatting(class_2583 currentStyle, class_124 format) {
        if (format == class_124.field_1070) {
            return this.baseLoreStyle();
        }

        if (format.method_543()) {
            return this.baseLoreStyle().method_10977(format);
        }

        return switch (format) {
            case field_1067 -> currentStyle.method_10982(true);
            case field_1056 -> currentStyle.method_10978(true);
            case field_1073 -> currentStyle.method_30938(true);
            case field_1055 -> currentStyle.method_36140(true);
            case field_1051 -> currentStyle.method_36141(true);
            default -> currentStyle;
        };
    }

    private class_2583 baseLoreStyle() {
        return class_2583.field_24360.method_27704(AvalonUtils.FONT).method_36139(0x93A5B4).method_10978(false);
    }

    private class_2583 subtleLoreStyle() {
        return this.baseLoreStyle().method_36139(0x768FA4);
    }

    /**
     * Lore items only toggle their body. Any other item sends its command.
     */
    private void onRightClick(ModConfig.CommandItem item) {
        if (item.isLore()) {
            // If the clicked lore item is already open, collapse it; otherwise expand only this one.
            if (item.equals(this.expandedLoreItem)) {
                this.expandedLoreItem = null;
            } else {
                this.expandedLoreItem = item;
            }

            // With no category chosen the toggle state still changes, but the right list is not
            // rebuilt.
            if (this.selectedCategory != null) {
                this.rightList.setItems(this.buildRightItems(this.selectedCategory), "");
            }

            return;
        }

        // With no client or player, the command is dropped.
        if (field_22787 == null || field_22787.field_1724 == null) {
            return;
        }

        String rawCommand = item.command();
        if (rawCommand == null || rawCommand.isBlank()) {
            return;
        }

        // Only one leading '/' is stripped. "/spawn" and "spawn" send the same command, "//x"
        // sends "/x", and a lone "/" becomes blank and is not sent.
        String command = rawCommand.startsWith("/") ? rawCommand.substring(1) : rawCommand;
        if (!command.isBlank()) {
            field_22787.field_1724.field_3944.method_45731(command);
        }
    }
}
