// Stand-in for Minecraft's ScreenHandler: the slots of an open container, with the sync id the server gave it.
// setSlot is the host's side: the server filling a slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    /** syncId */
    public final int field_7763;
    /** slots */
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1703(class_3917<?> type, int syncId) {
        this.field_7763 = syncId;
    }

    /** addSlot */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** getSlot */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** canUse */
    public abstract boolean method_7597(class_1657 player);

    /** quickMove */
    public abstract class_1799 method_7601(class_1657 player, int slot);

    /** canInsertIntoSlot(stack, slot) */
    public boolean method_7613(class_1799 stack, class_1735 slot) {
        return true;
    }

    /** canInsertIntoSlot(slot) */
    public boolean method_7615(class_1735 slot) {
        return true;
    }

    /** onSlotClick: the game moves stacks here; the stand-in does not. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
    }

    // ---- host side ----

    /** The server sets the stack of a slot. */
    public void setSlot(int index, class_1799 stack) {
        method_7611(index).method_7673(stack);
    }
}
