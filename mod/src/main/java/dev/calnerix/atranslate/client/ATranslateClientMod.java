/*
 * Sets up the client end of the language selector protocol: it registers the payload types, opens
 * a LangScreen built from the server's title and cards when an open request arrives, and sends the
 * protocol version on join.
 */
package dev.calnerix.atranslate.client;

import static dev.calnerix.atranslate.net.LangScreenPayloads.PROTOCOL_VERSION;

import dev.calnerix.atranslate.client.gui.LangScreen;
import dev.calnerix.atranslate.net.LangScreenPayloads;
import dev.calnerix.atranslate.net.LangScreenPayloads.HelloPayload;
import dev.calnerix.atranslate.net.LangScreenPayloads.OpenLangPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

/**
 * Client entrypoint. Registers the client side of the protocol and opens the language
 * selector when the server asks for it.
 */
public final class ATranslateClientMod implements ClientModInitializer {

  @Override
  public void onInitializeClient() {
    // registerTypes returns early after its first successful call, so a repeat call registers
    // nothing twice.
    LangScreenPayloads.registerTypes();

    ClientPlayNetworking.registerGlobalReceiver(
        OpenLangPayload.ID,
        (payload, context) -> context.client().execute(
            () -> context.client().method_1507(new LangScreen(payload.windowTitle(), payload.cards()))));

    ClientPlayConnectionEvents.JOIN.register((handler, packetSender, client) -> {
      // Servers that have not registered the hello channel receive nothing.
      if (ClientPlayNetworking.canSend(HelloPayload.ID)) {
        ClientPlayNetworking.send(new HelloPayload(PROTOCOL_VERSION));
      }
    });
  }
}
