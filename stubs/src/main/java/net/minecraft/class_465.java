// Stand-in for Minecraft's HandledScreen: a container screen centred on its background size; it draws the
// background, the slots' items, the title and the hovered slot's tooltip, and a click on a slot is sent to the
// server as a slot click through the interaction manager.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_465<T extends class_1703> extends class_437 {
    /** backgroundWidth */
    protected int field_2792 = 176;
    /** backgroundHeight */
    protected int field_2779 = 166;
    /** x */
    protected int field_2776;
    /** y */
    protected int field_2800;
    /** handler */
    protected final T field_2797;
    /** focusedSlot */
    protected class_1735 field_2787;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    /** render: background, slots, foreground, tooltip of the hovered slot */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        method_2389(context, delta, mouseX, mouseY);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_46416(field_2776, field_2800, 0);
        field_2787 = null;
        for (class_1735 slot : field_2797.field_7761) {
            method_2385(context, slot);
            if (isPointOverSlot(slot, mouseX, mouseY)) field_2787 = slot;
        }
        method_2388(context, mouseX, mouseY);
        matrices.method_22909();
        method_2380(context, mouseX, mouseY);
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** drawSlot: the slot's item */
    protected void method_2385(class_332 context, class_1735 slot) {
        context.method_51427(slot.method_7677(), slot.field_7873, slot.field_7872);
    }

    /** drawForeground: the title */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, 8, 6, 0xFF404040, false);
    }

    /** drawMouseoverTooltip: name and lore of the focused slot's stack */
    protected void method_2380(class_332 context, int x, int y) {
        if (field_2787 == null || !field_2787.method_7681()) return;
        class_1799 stack = field_2787.method_7677();
        List<class_2561> lines = new ArrayList<>();
        class_2561 name = stack.method_57824(class_9334.field_49631);
        if (name != null) lines.add(name);
        lines.addAll(stack.method_57825(class_9334.field_49632, class_9290.field_49340).comp_2400());
        context.method_51434(field_22793, lines, x, y);
    }

    /** mouseClicked: children first, then a click on the slot under the mouse goes to the server */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        for (class_1735 slot : field_2797.field_7761) {
            if (isPointOverSlot(slot, mouseX, mouseY)) {
                if (field_22787.field_1724 != null) {
                    field_22787.field_1761.method_2906(field_2797.field_7763, slot.field_7874, button,
                            class_1713.field_7790, field_22787.field_1724);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isPointOverSlot(class_1735 slot, double mouseX, double mouseY) {
        double x = mouseX - field_2776;
        double y = mouseY - field_2800;
        return x >= slot.field_7873 - 1 && x < slot.field_7873 + 17 && y >= slot.field_7872 - 1 && y < slot.field_7872 + 17;
    }
}
