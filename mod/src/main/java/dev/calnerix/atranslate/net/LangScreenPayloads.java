package dev.calnerix.atranslate.net;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client/server protocol for the language card-picker GUI.
 *
 * <ol>
 *   <li>C2S {@link HelloPayload} -- sent by the client on join to advertise support.</li>
 *   <li>C2S {@link SelectLangPayload} -- sent by the client when a player clicks a card.</li>
 *   <li>S2C {@link OpenLangPayload} -- the window title and the cards to render.</li>
 * </ol>
 *
 * <p>Card order is significant to the client layout and is preserved as sent.
 */
public final class LangScreenPayloads {
  public static final String NAMESPACE = "a-translate";
  public static final int PROTOCOL_VERSION = 1;

  /** At most three cards are read and written. */
  private static final int MAX_CARDS = 3;

  /** Per-string length bound on the wire. */
  private static final int MAX_STRING = 256;

  /**
   * Read and written only inside the synchronized registerTypes.
   */
  private static boolean registered;

  private LangScreenPayloads() {}

  /**
   * Register all three packet types. The registry is global, so this is idempotent and
   * safe to call more than once.
   */
  public static synchronized void registerTypes() {
    // Later calls return early here instead of registering the same IDs a second time.
    if (registered) return;

    PayloadTypeRegistry.playC2S().register(HelloPayload.ID, HelloPayload.CODEC);
    PayloadTypeRegistry.playC2S().register(SelectLangPayload.ID, SelectLangPayload.CODEC);
    PayloadTypeRegistry.playS2C().register(OpenLangPayload.ID, OpenLangPayload.CODEC);

    registered = true;
  }

  // -- Small wire helpers. ------------------------------------------------------------------

  private static class_2960 id(String path) {
    return class_2960.method_60655(NAMESPACE, path);
  }

  private static String truncate(String value, int maxLength) {
    // Null becomes an empty string, so the writers below never receive null.
    if (value == null) return "";
    // The string is cut to MAX_STRING chars before writing, so it stays within the bound passed
    // next to it.
    return value.length() <= maxLength ? value : value.substring(0, maxLength);
  }

  public record HelloPayload(int protocolVersion) implements class_8710 {
    public static final class_8710.class_9154<HelloPayload> ID = new class_8710.class_9154<>(id("hello"));

    public static final class_9139<class_9129, HelloPayload> CODEC = class_9139.method_56437(
        (buf, value) -> buf.method_10804(value.protocolVersion),
        buf -> new HelloPayload(buf.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
    }
  }

  public record SelectLangPayload(String code) implements class_8710 {
    public static final class_8710.class_9154<SelectLangPayload> ID = new class_8710.class_9154<>(id("select_lang"));

    public static final class_9139<class_9129, SelectLangPayload> CODEC = class_9139.method_56437(
        (buf, value) -> buf.method_10788(truncate(value.code, MAX_STRING), MAX_STRING),
        buf -> new SelectLangPayload(buf.method_10800(MAX_STRING)));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
    }
  }

  /** Immutable display model decoded from the protocol payload. */
  public record CardView(String code, String title, String description, String button, boolean current) {}

  public record OpenLangPayload(String windowTitle, List<CardView> cards) implements class_8710 {
    public static final class_8710.class_9154<OpenLangPayload> ID = new class_8710.class_9154<>(id("open_lang"));

    public static final class_9139<class_9129, OpenLangPayload> CODEC = class_9139.method_56437(
        (buf, payload) -> write(buf, payload),
        buf -> read(buf));

    public OpenLangPayload {
      // The copy is immutable, so the card list cannot be changed after construction. List.copyOf
      // throws on a null list or on null entries.
      cards = List.copyOf(cards);
    }

    private static void write(class_9129 buf, OpenLangPayload payload) {
      buf.method_10788(truncate(payload.windowTitle, MAX_STRING), MAX_STRING);
      // Only the first three cards are sent, in order; any extra cards are dropped without notice.
      final List<CardView> cards = payload.cards.size() > MAX_CARDS
          ? payload.cards.subList(0, MAX_CARDS)
          : payload.cards;
      // The count written is the size after trimming, so it always matches the number of cards
      // that follow.
      buf.method_10804(cards.size());
      for (CardView card : cards) {
        buf.method_10788(truncate(card.code(), MAX_STRING), MAX_STRING);
        buf.method_10788(truncate(card.title(), MAX_STRING), MAX_STRING);
        buf.method_10788(truncate(card.description(), MAX_STRING), MAX_STRING);
        buf.method_10788(truncate(card.button(), MAX_STRING), MAX_STRING);
        buf.method_52964(card.current());
      }
    }

    private static OpenLangPayload read(class_9129 buf) {
      final String windowTitle = buf.method_10800(MAX_STRING);
      // Capped at MAX_CARDS, so a peer cannot make the client build more than three cards.
      final int count = Math.min(buf.method_10816(), MAX_CARDS);
      final List<CardView> cards = new ArrayList<>(count);
      // Fields are read in the exact order write emits them. Change both methods together.
      for (int i = 0; i < count; i++) {
        final String code = buf.method_10800(MAX_STRING);
        final String title = buf.method_10800(MAX_STRING);
        final String description = buf.method_10800(MAX_STRING);
        final String button = buf.method_10800(MAX_STRING);
        final boolean current = buf.readBoolean();
        cards.add(new CardView(code, title, description, button, current));
      }
      return new OpenLangPayload(windowTitle, cards);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
      return ID;
    }
  }
}
