package com.velveno.avalontablet.screens.widgets;

import com.velveno.avalontablet.AvalonUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4265;
import net.minecraft.class_6379;

import org.jetbrains.annotations.Nullable;

public class TabletListWidget extends class_4265<TabletListWidget.BaseEntry> {

    private static final class_2960 BUTTON_ENABLED = AvalonUtils.id("textures/gui/tablet_list_button_enabled.png");
    private static final class_2960 BUTTON_HOVERED = AvalonUtils.id("textures/gui/tablet_list_button_hover.png");
    private static final class_2960 BUTTON_DISABLED = AvalonUtils.id("textures/gui/tablet_list_button_disabled.png");
    
    // Dimensions de base du bouton personnalisé
    public static final int BUTTON_WIDTH = 134;
    public static final int BUTTON_HEIGHT = 25;

    public TabletListWidget(class_310 mc, int left, int top, int width, int height) {
        super(mc, width, height, top, 27); 
        
        this.method_48229(left, top);
        this.method_25315(false, 0); 
    }

    @Override
    protected void method_57715(class_332 ctx) {
    }

    @Override
    protected void method_57713(class_332 context) {
    }

    public void setItems(List<Item> items, String active) {
        this.method_25339();
        for (Item it : items) {
            class_2960 bg = BUTTON_ENABLED;
            if (!active.isEmpty() && !active.equals(it.label().getString())) {
                bg = BUTTON_DISABLED;
            }
            this.method_25321(new ButtonEntry(it.label(), bg, BUTTON_HOVERED, it.rotateArrowDown(), it.onClick()));
        }
    }

    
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

    public void renderCustomScrollbar(class_332 ctx) {
        if (method_25331() <= 0) return;

        int barWidth = 2;
        int barX = method_25342() + field_22758 - barWidth - 4;
        int barY = method_46427();
        int barH = field_22759;
        int listHeight = field_22759;
        int contentHeight = listHeight + method_25331();
        
        int thumbH = Math.max((int) ((float) barH * barH / contentHeight), 16);
        int thumbY = (int) method_25341() * (barH - thumbH) / method_25331() + barY;

        ctx.method_25294(barX, barY, barX + barWidth, barY + barH, 0xFF1A2E3D);
        ctx.method_25294(barX, thumbY, barX + barWidth, thumbY + thumbH, 0xFF768FA4);
    }

    @Nullable
    @Override
    public class_364 method_25399() {
        return super.method_25336();
    }

    public record Item(class_2561 label, Runnable onClick, boolean rotateArrowDown) {
        public static Item button(class_2561 label, Runnable onClick) {
            return new Item(label, onClick, false);
        }

        public static Item button(class_2561 label, Runnable onClick, boolean rotateArrowDown) {
            return new Item(label, onClick, rotateArrowDown);
        }
    }

    public static abstract class BaseEntry extends class_4265.class_4266<BaseEntry> {
    }

    public static class ButtonEntry extends BaseEntry {
        private final ButtonCustom button;

        public ButtonEntry(class_2561 label, class_2960 bg, class_2960 bgHover, boolean rotateArrowDown, Runnable onClick) {
            this.button = new ButtonCustom(
                0, 0,
                BUTTON_WIDTH, BUTTON_HEIGHT,
                label,
                bg,
                bgHover,
                rotateArrowDown,
                b -> { if (onClick != null) onClick.run(); }
            );
        }

        @Override
        public void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight, int mouseX, int mouseY, boolean hovered, float delta) {
            int btnY = y + 4;
            button.method_46421(x);
            button.method_46419(btnY);
            button.method_25394(ctx, mouseX, mouseY, delta);
        }

        @Override public List<? extends class_364> method_25396() { return List.of(button); }
        @Override public List<? extends class_6379> method_37025() { return List.of(button); }
    }
}
