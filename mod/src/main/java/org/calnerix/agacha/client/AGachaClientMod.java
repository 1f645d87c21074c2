/*
 * Client entry point that registers the client networking for menu configuration and for banner
 * lists, then passes AGACHA_MENU together with the AGachaMenuScreen constructor to
 * class_3929.method_17542.
 */
package org.calnerix.agacha.client;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_3929;

import org.calnerix.agacha.client.gui.AGachaMenuScreen;
import org.calnerix.agacha.client.network.AGachaBannerListClientNetworking;
import org.calnerix.agacha.client.network.AGachaMenuConfigClientNetworking;
import org.calnerix.agacha.screen.AGachaScreenHandlers;

public final class AGachaClientMod implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		AGachaMenuConfigClientNetworking.register();
		AGachaBannerListClientNetworking.register();
		class_3929.method_17542(AGachaScreenHandlers.AGACHA_MENU, AGachaMenuScreen::new);
	}
}
