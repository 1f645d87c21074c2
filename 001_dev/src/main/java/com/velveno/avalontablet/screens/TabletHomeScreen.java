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

public class TabletHomeScreen extends class_437 {
    private final String page;
    private final ModConfig configs;
    private static final boolean SHOW_PROFILE_AND_THEMES_TABS = false;
    private static final class_2960 BG_TABLET = AvalonUtils.id("textures/gui/tablet_background.png");
    private static final class_2960 BG_LIST = AvalonUtils.id("textures/gui/tablet_list_background.png");

    private static final int W = 345, H = 207;

    private TabletListWidget leftList, rightList;
    private ModConfig.CommandCategory selectedCategory;
    private ModConfig.CommandItem expandedLoreItem;

    public TabletHomeScreen(String page, ModConfig configs) {
        super(class_2561.method_43473());
        this.page = page;
        this.configs = configs;
    }

    @Override
    protected void method_25426() {
        field_22787.field_1773.method_35768(false);

        int x = (field_22789 - W) / 2;
        int y = (field_22790 - H) / 2;

        class_5250 btnHomeTitle = AvalonUtils.textFormat("screen.avalontablet.tablet.tab_home")
                .method_27694(st -> st.method_10977(class_124.field_1080));
        class_5250 btnProfileTitle = AvalonUtils.textFormat("screen.avalontablet.tablet.tab_profile")
                .method_27694(st -> st.method_10977(class_124.field_1080));
        class_5250 btnThemesTitle = AvalonUtils.textFormat("screen.avalontablet.tablet.tab_themes")
                .method_27694(st -> st.method_10977(class_124.field_1080));

        if (page.equals("home")) {
            btnHomeTitle.method_27694(st -> st.method_10977(class_124.field_1068));
        } else if (page.equals("profile")) {
            btnProfileTitle.method_27694(st -> st.method_10977(class_124.field_1068));
        } else if (page.equals("themes")) {
            btnThemesTitle.method_27694(st -> st.method_10977(class_124.field_1068));
        }

        method_37063(class_4185.method_46430(btnHomeTitle, b -> {
            if (!page.equals("home"))
                class_310.method_1551().method_1507(new TabletHomeScreen("home", configs));
        }).method_46434(x + 20, y + 15, 50, 14).method_46431());

        if (SHOW_PROFILE_AND_THEMES_TABS) {
            method_37063(class_4185.method_46430(btnProfileTitle, b -> {
                if (!page.equals("profile"))
                    class_310.method_1551().method_1507(new TabletHomeScreen("profile", configs));
            }).method_46434(x + 60, y + 15, 45, 14).method_46431());

            method_37063(class_4185.method_46430(btnThemesTitle, b -> {
                if (!page.equals("themes"))
                    class_310.method_1551().method_1507(new TabletHomeScreen("themes", configs));
            }).method_46434(x + 300, y + 15, 45, 14).method_46431());
        }

        if (page.equals("home")) {
            renderHomeView(x, y);
        } else if (page.equals("profile")) {
            renderProfileView();
        } else if (page.equals("themes")) {
            renderThemesView();
        }
    }

    public void renderHomeView(int x, int y) {
        int listWidth = 142;
        int listHeight = 147;
        int listY = y + 39;

        int listLeftX = x + 20;
        int listRightX = x + 175;
        this.leftList = new TabletListWidget(field_22787, listLeftX, listY, listWidth, listHeight);
        this.rightList = new TabletListWidget(field_22787, listRightX, listY, listWidth, listHeight);

        // render left list
        renderLeftList("");

        // Widgets
        method_25429(leftList);
        method_25429(rightList);
    }

    public void renderProfileView() {}
    public void renderThemesView() {}

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        int x = (field_22789 - W) / 2;
        int y = (field_22790 - H) / 2;

        // render whole tablet background
        ctx.method_25290(BG_TABLET, x, y, 0, 0, W, H, W, H);

        int bgListWidth = 150;
        int bgListHeight = 163;
        int bgListY = y + 31;

        int bgListLeftX = x + 20;
        int bgListRightX = x + 175;

        // list box backgrounds
        ctx.method_25290(BG_LIST, bgListLeftX, bgListY, 0, 0, bgListWidth, bgListHeight,
                bgListWidth, bgListHeight);
        ctx.method_25290(BG_LIST, bgListRightX, bgListY, 0, 0, bgListWidth, bgListHeight,
                bgListWidth, bgListHeight);

        // list widgets + scroll bar
        this.leftList.method_25394(ctx, mouseX, mouseY, delta);
        this.leftList.renderCustomScrollbar(ctx);

        this.rightList.method_25394(ctx, mouseX, mouseY, delta);
        this.rightList.renderCustomScrollbar(ctx);
    }

    public void renderLeftList(String selected) {
        List<TabletListWidget.Item> items = configs.commandCategories().stream()
                .map(cat -> TabletListWidget.Item.button(class_2561.method_43470(cat.label()), () -> onSelectLeft(cat)))
                .toList();
        leftList.setItems(items, selected);
    }

    private void onSelectLeft(ModConfig.CommandCategory cat) {
        this.selectedCategory = cat;
        this.expandedLoreItem = null;
        renderLeftList(cat.label());
        rightList.setItems(buildRightItems(cat), "");
    }

    private List<TabletListWidget.Item> buildRightItems(ModConfig.CommandCategory cat) {
        List<TabletListWidget.Item> rightItems = new ArrayList<>();
        for (ModConfig.CommandItem it : cat.commandItems()) {
            boolean loreExpanded = it.isLore() && it.equals(expandedLoreItem);
            rightItems.add(TabletListWidget.Item.button(
                    class_2561.method_43470(it.label()),
                    () -> onRightClick(it),
                    loreExpanded
            ));
            if (loreExpanded) {
                List<List<class_5481>> loreBlocks = chunkLoreLines(buildLoreLines(it));
                for (int i = 0; i < loreBlocks.size(); i++) {
                    boolean isFirst = i == 0;
                    boolean isLast = i == loreBlocks.size() - 1;
                    rightItems.add(TabletListWidget.Item.loreBlock(loreBlocks.get(i), () -> onRightClick(it), isFirst, isLast));
                }
            }
        }
        return rightItems;
    }

    private static List<List<class_5481>> chunkLoreLines(List<class_5481> lines) {
        List<List<class_5481>> blocks = new ArrayList<>();
        int perEntry = 2;
        for (int i = 0; i < lines.size(); i += perEntry) {
            blocks.add(lines.subList(i, Math.min(i + perEntry, lines.size())));
        }
        return blocks;
    }

    private List<class_5481> buildLoreLines(ModConfig.CommandItem item) {
        if (field_22793 == null) return List.of();
        int maxTextWidth = 118;
        if (maxTextWidth <= 0) return List.of();
        // lore is drawn at 0.8 scale, so wrap against the unscaled width
        int nativeMaxWidth = (int) Math.floor(maxTextWidth / 0.8f);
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

    private List<class_5481> wrapColoredLoreLines(List<String> sourceLines, int maxWidth) {
        List<class_5481> wrapped = new ArrayList<>();
        for (String line : sourceLines) {
            if (line == null || line.isBlank()) {
                wrapped.add(class_2561.method_43473().method_30937());
                continue;
            }

            class_2561 styledLine = parseLoreFormatting(line);
            List<class_5481> lineParts = field_22793.method_1728(styledLine, maxWidth);
            if (lineParts.isEmpty()) {
                wrapped.add(styledLine.method_30937());
            } else {
                wrapped.addAll(lineParts);
            }
        }
        return wrapped;
    }

    private class_2561 parseLoreFormatting(String line) {
        if (line == null || line.isEmpty()) {
            return class_2561.method_43470("").method_10862(baseLoreStyle());
        }

        class_5250 parsed = class_2561.method_43473();
        StringBuilder chunk = new StringBuilder();
        class_2583 currentStyle = baseLoreStyle();

        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if ((c == '&' || c == '§') && i + 1 < line.length()) {
                class_124 code = class_124.method_544(Character.toLowerCase(line.charAt(i + 1)));
                if (code != null) {
                    if (!chunk.isEmpty()) {
                        parsed.method_10852(class_2561.method_43470(chunk.toString()).method_10862(currentStyle));
                        chunk.setLength(0);
                    }
                    currentStyle = applyLoreFormatting(currentStyle, code);
                    i++;
                    continue;
                }
            }
            chunk.append(c);
        }

        if (!chunk.isEmpty()) {
            parsed.method_10852(class_2561.method_43470(chunk.toString()).method_10862(currentStyle));
        }

        if (parsed.getString().isEmpty()) {
            return class_2561.method_43470("").method_10862(currentStyle);
        }

        return parsed;
    }

    private class_2583 applyLoreFormatting(class_2583 currentStyle, class_124 format) {
        if (format == class_124.field_1070) {
            return baseLoreStyle();
        }

        if (format.method_543()) {
            return baseLoreStyle().method_10977(format);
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
        return baseLoreStyle().method_36139(0x768FA4);
    }

    private void onRightClick(ModConfig.CommandItem item) {
        if (item.isLore()) {
            // If the clicked lore item is already open, collapse it; otherwise expand only this one.
            if (item.equals(expandedLoreItem)) {
                expandedLoreItem = null;
            } else {
                expandedLoreItem = item;
            }

            if (selectedCategory != null) {
                rightList.setItems(buildRightItems(selectedCategory), "");
            }
            return;
        }

        if (field_22787 == null || field_22787.field_1724 == null) return;
        String rawCommand = item.command();
        if (rawCommand == null || rawCommand.isBlank()) return;
        String command = rawCommand.startsWith("/") ? rawCommand.substring(1) : rawCommand;
        if (command.isBlank()) return;
        field_22787.field_1724.field_3944.method_45731(command);
    }
}
