// Stand-in for Minecraft's Slot: one stack of an inventory, shown at a position of the container screen.
package net.minecraft;

public class class_1735 {
    private final class_1263 inventory;
    private final int index;
    /** id: the slot's number in its screen handler */
    public int field_7874;
    /** x */
    public final int field_7873;
    /** y */
    public final int field_7872;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    /** getStack */
    public class_1799 method_7677() {
        return inventory.method_5438(index);
    }

    /** setStack */
    public void method_7673(class_1799 stack) {
        inventory.method_5447(index, stack);
    }

    /** hasStack */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }
}
