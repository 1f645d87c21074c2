package dev.calnerix.ashop.client

import dev.calnerix.ashop.protocol.AShopPayloads
import dev.calnerix.ashop.protocol.ChargePayload
import dev.calnerix.ashop.protocol.HelloPayload
import dev.calnerix.ashop.protocol.NoticePayload
import dev.calnerix.ashop.protocol.NoticeSeverity
import dev.calnerix.ashop.protocol.ShopPayload
import dev.calnerix.ashop.protocol.StatusPayload
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.fabricmc.loader.api.FabricLoader

class AShopClient : ClientModInitializer {
    override fun onInitializeClient() {
        // When the server-side mod is loaded it registers the payload types itself;
        // otherwise register them here.
        if (!FabricLoader.getInstance().isModLoaded("ashop")) {
            AShopPayloads.registerTypes()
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

        ClientPlayConnectionEvents.JOIN.register { _, _, _ ->
            if (ClientPlayNetworking.canSend(HelloPayload.ID)) {
                ClientPlayNetworking.send(HelloPayload(5))
            }
        }
        ClientPlayConnectionEvents.DISCONNECT.register { _, _ -> ClientShopState.clear() }
    }
}
