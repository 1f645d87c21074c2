/*
 * Builds the six-row menu container on a fresh inventory of AGachaMenuLayout.SIZE slots. The
 * player-only check returns true, and the player-and-slot hook returns the empty stack. Both
 * stack-acceptance checks return false, and the hook taking slot, button, action type and player
 * has an empty body.
 */
package org.calnerix.agacha.screen;

import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;

public final class AGachaMenuScreenHandler extends class_1707 {
	public AGachaMenuScreenHandler(int syncId, class_1661 playerInventory) {
		super(AGachaScreenHandlers.AGACHA_MENU, syncId, playerInventory, new class_1277(AGachaMenuLayout.SIZE),
				AGachaMenuLayout.ROWS);
	}

	@Override
	public boolean method_7597(class_1657 player) {
		return true;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		return class_1799.field_8037;
	}

	@Override
	public boolean method_7613(class_1799 stack, class_1735 slot) {
		return false;
	}

	@Override
	public boolean method_7615(class_1735 slot) {
		return false;
	}

	@Override
	public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
	}
}
