// Stand-in for Minecraft's ElementListWidget: a list whose rows hold their own child widgets.
package net.minecraft;

import java.util.List;

public abstract class class_4265<E extends class_4265.class_4266<E>> extends class_350<E> {
    public class_4265(class_310 client, int width, int height, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
    }

    /** ElementListWidget.Entry: a row that hands input to its children */
    public abstract static class class_4266<E extends class_4266<E>> extends class_362 implements class_350.class_351<E> {
        /** selectableChildren */
        public abstract List<? extends class_6379> method_37025();
    }
}
