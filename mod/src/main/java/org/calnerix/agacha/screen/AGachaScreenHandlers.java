/*
 * Builds the menu's handler type from the AGachaMenuScreenHandler constructor and passes it, with
 * namespace "gachadev" and path "agacha_menu", to a static registry call during class
 * initialization. register() has an empty body, so calling it only triggers that initialization.
 */
package org.calnerix.agacha.screen;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7923;

public final class AGachaScreenHandlers {
	public static final class_3917<AGachaMenuScreenHandler> AGACHA_MENU = class_2378.method_10230(
			class_7923.field_41187,
			class_2960.method_60655("gachadev", "agacha_menu"),
			new class_3917<>(AGachaMenuScreenHandler::new, class_7701.field_40182));

	private AGachaScreenHandlers() {
	}

	public static void register() {
	}
}
