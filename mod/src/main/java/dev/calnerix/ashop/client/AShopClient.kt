/*
 * Sets up the shop's client side at game start. It registers the payload types when the "ashop"
 * mod is not loaded, adds a key binding (default Y) checked at the end of every client tick, and
 * draws the hotbar icon on the HUD. Each receiver hands its payload to ClientShopState inside
 * client().execute, so all state changes run on the client thread. On join a hello with the
 * protocol version is sent only if the server can receive it, and on disconnect the state is
 * cleared and the head texture released.
 */
package dev.calnerix.ashop.client

import dev.calnerix.ashop.client.ui.PlayerHeadTexture
import dev.calnerix.ashop.client.ui.ShopHotbarIcon
import dev.calnerix.ashop.protocol.AShopPayloads
import dev.calnerix.ashop.protocol.ChargePayload
import dev.calnerix.ashop.protocol.DocumentRequiredPayload
import dev.calnerix.ashop.protocol.DocumentResultPayload
import dev.calnerix.ashop.protocol.HelloPayload
import dev.calnerix.ashop.protocol.NoticePayload
import dev.calnerix.ashop.protocol.NoticeSeverity
import dev.calnerix.ashop.protocol.ShopPayload
import dev.calnerix.ashop.protocol.StatusPayload
import dev.calnerix.ashop.protocol.TopDonatorSkinPayload
import java.util.Locale
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_304
import net.minecraft.class_310
import net.minecraft.class_3675
import org.lwjgl.glfw.GLFW

class AShopClient : ClientModInitializer {
    override fun onInitializeClient() {
        // When the server-side mod is loaded it registers the payload types itself;
        // otherwise register them here.
        if (!FabricLoader.getInstance().isModLoaded("ashop")) {
            AShopPayloads.registerTypes()
        }

        // The binding is stored in the lateinit companion field, so openShopKeyLabel falls back to
        // the default until this line has run.
        openShopKeyBinding = KeyBindingHelper.registerKeyBinding(
            class_304(
                "key.ashop.open_shop",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_Y,
                "key.categories.ashop",
            ),
        )

        // The loop keeps calling tryOpenShop while method_1436 returns true, so a press is never
        // handled by more than one check in a single tick.
        ClientTickEvents.END_CLIENT_TICK.register { client ->
            while (openShopKeyBinding.method_1436()) {
                tryOpenShop(client)
            }
        }

        HudRenderCallback.EVENT.register { drawContext, _ ->
            ShopHotbarIcon.render(drawContext)
        }

        // Payloads are plain carriers here; the store lives in [ClientShopState].
        ClientPlayNetworking.registerGlobalReceiver(ShopPayload.ID) { payload, context ->
            context.client().execute { ClientShopState.onShop(context.client(), payload) }
        }
        ClientPlayNetworking.registerGlobalReceiver(ChargePayload.ID) { payload, context ->
            context.client().execute { ClientShopState.onCharge(context.client(), payload.charge, payload.labels) }
        }
        ClientPlayNetworking.registerGlobalReceiver(StatusPayload.ID) { payload, context ->
            context.client().execute { ClientShopState.onStatus(payload.status) }
        }
        ClientPlayNetworking.registerGlobalReceiver(NoticePayload.ID) { payload, context ->
            context.client().execute { ClientShopState.onNotice(payload.severity == NoticeSeverity.ERROR, payload.text) }
        }
        ClientPlayNetworking.registerGlobalReceiver(DocumentRequiredPayload.ID) { _, context ->
            context.client().execute { ClientShopState.onDocumentRequired(context.client()) }
        }
        ClientPlayNetworking.registerGlobalReceiver(DocumentResultPayload.ID) { payload, context ->
            context.client().execute { ClientShopState.onDocumentResult(payload.success, payload.message) }
        }
        ClientPlayNetworking.registerGlobalReceiver(TopDonatorSkinPayload.ID) { payload, context ->
            context.client().execute { ClientShopState.onTopDonatorSkin(payload.pngBytes) }
        }

        // The canSend check means no hello goes to a server that has not registered
        // HelloPayload.ID.
        ClientPlayConnectionEvents.JOIN.register { _, _, _ ->
            if (ClientPlayNetworking.canSend(HelloPayload.ID)) {
                ClientPlayNetworking.send(HelloPayload(AShopPayloads.PROTOCOL_VERSION))
            }
        }
        // Dropping the state here keeps the cart, charge and skin texture from one connection out
        // of the next.
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ ->
            ClientShopState.clear()
            PlayerHeadTexture.release()
        }
    }

    /**
     * Quietly does nothing without a player, when method_1562 returns null, or while field_1755 is
     * set, which ClientShopState treats as the open screen.
     */
    private fun tryOpenShop(client: class_310) {
        val player = client.field_1724 ?: return
        if (client.method_1562() == null || client.field_1755 != null) return
        // The shop is not opened locally; "compras" goes to the server, and its ShopPayload reply
        // makes ClientShopState.onShop open ShopScreen.
        player.field_3944.method_45731("compras")
    }

    companion object {
        private const val DEFAULT_HUD_KEY_LABEL = "Y"
        private lateinit var openShopKeyBinding: class_304

        /**
         * Example: a label of " y " becomes "Y", while a blank label or a binding that is not yet
         * set gives "Y" from DEFAULT_HUD_KEY_LABEL.
         */
        val openShopKeyLabel: String get() {
            if (!::openShopKeyBinding.isInitialized) return DEFAULT_HUD_KEY_LABEL
            val key = openShopKeyBinding.method_16007().string.takeIf { it.isNotBlank() }?.trim()
                ?: return DEFAULT_HUD_KEY_LABEL
            return key.uppercase(Locale.ROOT)
        }
    }
}
