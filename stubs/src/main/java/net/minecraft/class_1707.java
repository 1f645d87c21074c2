// Stand-in for Minecraft's GenericContainerScreenHandler: rows of nine slots of an inventory, laid out as the chest
// screen shows them (18 px apart from (8, 18)). The player's own inventory slots are not added here; canUse and
// quickMove are left to the handler that extends it.
package net.minecraft;

public abstract class class_1707 extends class_1703 {
    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                method_7621(new class_1735(inventory, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
    }
}
