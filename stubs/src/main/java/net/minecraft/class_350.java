// Stand-in for Minecraft's EntryListWidget: a scrolling list of rows with the game's row geometry and hit-testing.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 implements class_4069 {
    protected final int field_22741;
    private final List<E> entries = new ArrayList<>();
    private double scrollAmount;
    private int headerHeight;
    private class_364 focused;
    private boolean dragging;

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22741 = itemHeight;
    }

    /** clearEntries */
    protected void method_25339() {
        entries.clear();
        focused = null;
    }

    /** addEntry */
    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public List<E> method_25396() {
        return entries;
    }

    /** setRenderHeader */
    protected void method_25315(boolean renderHeader, int headerHeight) {
        this.headerHeight = renderHeader ? headerHeight : 0;
    }

    /** getRowWidth */
    public int method_25322() {
        return 220;
    }

    /** getRowLeft */
    public int method_25342() {
        return method_46426() + field_22758 / 2 - method_25322() / 2 + 2;
    }

    /** getRowTop */
    protected int method_25337(int index) {
        return method_46427() + 4 - (int) scrollAmount + index * field_22741 + headerHeight;
    }

    /** getRowBottom */
    protected int method_25319(int index) {
        return method_25337(index) + field_22741;
    }

    /** getScrollbarX */
    protected int method_25329() {
        return method_46426() + field_22758 - 6;
    }

    /** getScrollAmount */
    public double method_25341() {
        return scrollAmount;
    }

    /** setScrollAmount */
    public void method_25307(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, method_25331()));
    }

    /** getMaxScroll */
    public int method_25331() {
        return Math.max(0, entries.size() * field_22741 + headerHeight - (field_22759 - 4));
    }

    /** getEntryAtPosition */
    protected E method_25308(double x, double y) {
        int half = method_25322() / 2;
        int center = method_46426() + field_22758 / 2;
        int m = (int) Math.floor(y - method_46427()) - headerHeight + (int) scrollAmount - 4;
        int index = m / field_22741;
        return x < method_25329() && x >= center - half && x <= center + half && index >= 0 && m >= 0
                && index < entries.size() ? entries.get(index) : null;
    }

    /** getSelectedOrNull: the focused entry */
    public E method_25336() {
        @SuppressWarnings("unchecked") E entry = entries.contains(focused) ? (E) focused : null;
        return entry;
    }

    /** getFocused */
    @Override
    public class_364 method_25399() {
        return focused;
    }

    @Override
    public void method_25395(class_364 focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25397() {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    /** drawHeaderAndFooterSeparators */
    protected void method_57715(class_332 context) {
    }

    /** drawMenuListBackground */
    protected void method_57713(class_332 context) {
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The game draws the menu list's background texture here; this stub's version draws
        // nothing.
        method_57713(context);
        context.method_44379(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759);
        for (int i = 0; i < entries.size(); i++) {
            int top = method_25337(i);
            if (method_25319(i) >= method_46427() && top <= method_46427() + field_22759) {
                E entry = entries.get(i);
                boolean hovered = method_25405(mouseX, mouseY) && method_25308(mouseX, mouseY) == entry;
                entry.method_25343(context, i, top, method_25342(), method_25322(), field_22741 - 4, mouseX, mouseY,
                        hovered, delta);
            }
        }
        context.method_44380();
        // Nothing is drawn for the separators, and no scrollbar is drawn at all, unlike the game,
        // which adds one whenever the list can scroll.
        method_57715(context);
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return mouseY >= method_46427() && mouseY <= method_46427() + field_22759 && mouseX >= method_46426()
                && mouseX <= method_46426() + field_22758;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game, a click here never starts a scrollbar drag and never reaches the
        // header: it is handled only when it lands on an entry that accepts it.
        if (!method_25405(mouseX, mouseY)) return false;
        E entry = method_25308(mouseX, mouseY);
        if (entry != null && entry.method_25402(mouseX, mouseY, button)) {
            method_25395(entry);
            method_25398(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return class_4069.super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        method_25307(scrollAmount - verticalAmount * field_22741 / 2.0);
        return true;
    }

    /** EntryListWidget.Entry */
    public interface class_351<E extends class_351<E>> extends class_364 {
        /** render */
        void method_25343(class_332 context, int index, int y, int x, int entryWidth, int entryHeight, int mouseX,
                           int mouseY, boolean hovered, float delta);
    }
}
