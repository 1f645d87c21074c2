package dev.calnerix.atranslate.client.gui;

import dev.calnerix.atranslate.client.gui.LangScreenUi.Frame;
import dev.calnerix.atranslate.client.gui.LangScreenUi.Hotspot;
import dev.calnerix.atranslate.client.gui.LangScreenUi.Tint;
import dev.calnerix.atranslate.client.gui.LangScreenUi.UiScale;
import dev.calnerix.atranslate.net.LangScreenPayloads.CardView;
import dev.calnerix.atranslate.net.LangScreenPayloads.SelectLangPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The in-game language selector. The card geometry is fixed in lang_screen.png design
 * space; every on-screen coordinate comes from {@link LangScreenUi.UiScale}, which
 * letterboxes the whole GUI into the current window.
 *
 * <p>The cards are mouse-clickable; Escape does not close the screen.
 */
public final class LangScreen extends class_437 {
  // -- Card grid geometry, in design pixels. ------------------------------------------------

  /** Boxes panel top-left, in design pixels. */
  private static final int PANEL_X = 25;
  private static final int PANEL_Y = 30;

  /** Card left edge, as an x offset from the box panel origin. */
  private static final int[] CARD_X_OFFSETS = {5, 102, 199};
  /**
   * All cards sit in one row, so only the x offset differs between them.
   */
  private static final int CARD_Y_OFFSET = 6;
  private static final int CARD_W = 90;
  private static final int CARD_H = 157;

  /** Language name y offset within the card. */
  private static final int TITLE_Y = 62;

  /** Description band: wrapped at 80 px from y=72 to y=108 within the card. */
  private static final int DESC_BAND_Y0 = 72;
  private static final int DESC_BAND_H = 36;
  private static final int DESC_LINE_H = 7;
  private static final int DESC_WRAP_WIDTH = 80;

  /** Button inset within the card. */
  private static final int BUTTON_X_OFFSET = 15;
  private static final int BUTTON_Y_OFFSET = 112;
  private static final int BUTTON_W = 61;
  private static final int BUTTON_H = 21;

  /**
   * Text wider than its column at full size is shrunk, but never below this scale.
   */
  private static final float MIN_TEXT_SCALE = 0.6f;

  private final List<CardView> cards;
  private UiScale ui;
  private final List<Hotspot> hotspots = new ArrayList<>();
  private int hoveredIndex = -1;
  private int pressedIndex = -1;

  public LangScreen(String windowTitle, List<CardView> cards) {
    super(class_2561.method_43470(windowTitle == null || windowTitle.isBlank() ? "Language" : windowTitle));
    this.cards = cards;
  }

  @Override
  protected void method_25426() {
    // Recomputed on every call so the scale matches the current field_22789 x field_22790.
    ui = new UiScale(field_22789, field_22790);
    rebuild();
  }

  private void rebuild() {
    hotspots.clear();
    // A pending press is dropped because its index would refer to the old hotspot list.
    pressedIndex = -1;
    // At most CARD_X_OFFSETS.length cards are shown, and extra cards are ignored. A hotspot's
    // index equals its card's index, which renderCard relies on for hover and press tints.
    for (int i = 0; i < cards.size() && i < CARD_X_OFFSETS.length; i++) {
      final CardView card = cards.get(i);
      final int cardX = PANEL_X + CARD_X_OFFSETS[i];
      final int cardY = PANEL_Y + CARD_Y_OFFSET;
      // The current language's card is disabled, so it never highlights or selects.
      hotspots.add(new Hotspot(cardX, cardY, CARD_W, CARD_H, !card.current(), () -> select(card)));
    }
  }

  private void select(CardView card) {
    // When the server cannot accept the payload, nothing is sent.
    if (ClientPlayNetworking.canSend(SelectLangPayload.ID)) {
      ClientPlayNetworking.send(new SelectLangPayload(card.code()));
    }
    // Always close, whether or not the selection could be sent.
    method_25419();
  }

  // -- Rendering -----------------------------------------------------------------------------

  @Override
  public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
    super.method_25394(g, mouseX, mouseY, delta);

    // The mouse is converted to design space to match the hotspot geometry.
    final double dx = ui.toDesignX(mouseX);
    final double dy = ui.toDesignY(mouseY);
    hoveredIndex = -1;
    // Scans from last to first so the last-added hotspot wins any overlap. Disabled hotspots are
    // skipped.
    for (int i = hotspots.size() - 1; i >= 0; i--) {
      if (hotspots.get(i).enabled && hotspots.get(i).contains(dx, dy)) {
        hoveredIndex = i;
        break;
      }
    }

    ui.push(g);
    // try/finally keeps push and pop balanced even if drawing throws.
    try {
      // The card grid frame.
      g.method_25293(Frame.TEXTURE, 0, 0, Frame.W, Frame.H, Frame.U, Frame.V, Frame.W, Frame.H, Frame.TEX_W, Frame.TEX_H);
      for (int i = 0; i < cards.size() && i < CARD_X_OFFSETS.length; i++) {
        renderCard(g, i, cards.get(i));
      }
    } finally {
      ui.pop(g);
    }
  }

  private void renderCard(class_332 g, int index, CardView card) {
    final int cardX = PANEL_X + CARD_X_OFFSETS[index];
    final int cardY = PANEL_Y + CARD_Y_OFFSET;
    final int cx = cardX + CARD_W / 2;

    // The current card always shows the selected style, whatever the hover state.
    if (card.current()) {
      g.method_25294(cardX, cardY, cardX + CARD_W, cardY + CARD_H, Tint.SELECTED_FILL);
      g.method_49601(cardX, cardY, CARD_W, CARD_H, Tint.SELECTED_OUTLINE);
    } else if (index == hoveredIndex) {
      // The press tint shows only while the pressed card is also under the mouse.
      g.method_25294(cardX, cardY, cardX + CARD_W, cardY + CARD_H,
          index == pressedIndex ? Tint.PRESS : Tint.HOVER);
    }

    // Language name.
    LangScreenUi.Paint.centered(g, field_22793, card.title(), cx, cardY + TITLE_Y, Tint.WHITE, CARD_W - 8, MIN_TEXT_SCALE);

    // Description, wrapped, vertically centered in its band.
    final List<String> lines = LangScreenUi.Paint.wrap(field_22793, card.description(), DESC_WRAP_WIDTH);
    final int blockH = lines.size() * DESC_LINE_H;
    // Example: 3 lines give blockH 21, so the offset is (36 - 21) / 2 = 7. Six lines need 42 px,
    // so the offset is 0 and the text spills below the band.
    final int startY = cardY + DESC_BAND_Y0 + Math.max(0, (DESC_BAND_H - blockH) / 2);
    for (int i = 0; i < lines.size(); i++) {
      // CARD_W - 8 leaves 4 px of padding on each side.
      LangScreenUi.Paint.centered(g, field_22793, lines.get(i), cx, startY + i * DESC_LINE_H, Tint.WHITE, CARD_W - 8, MIN_TEXT_SCALE);
    }

    // Button label, centered on the button, 7 px below the button's top edge.
    final int buttonCenterX = cardX + BUTTON_X_OFFSET + BUTTON_W / 2;
    final int buttonLabelY = cardY + BUTTON_Y_OFFSET + 7;
    LangScreenUi.Paint.centered(g, field_22793, card.button(), buttonCenterX, buttonLabelY, Tint.WHITE, BUTTON_W - 6, MIN_TEXT_SCALE);
  }

  // -- Input ---------------------------------------------------------------------------------
  // Clicks are hit-tested against the cards only; Escape does not close the screen.

  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    if (button == 0) {
      final double dx = ui.toDesignX(mouseX);
      final double dy = ui.toDesignY(mouseY);
      for (int i = hotspots.size() - 1; i >= 0; i--) {
        if (hotspots.get(i).enabled && hotspots.get(i).contains(dx, dy)) {
          // A press only records the card. The action fires on release over the same card.
          pressedIndex = i;
          return true;
        }
      }
    }
    return super.method_25402(mouseX, mouseY, button);
  }

  @Override
  public boolean method_25406(double mouseX, double mouseY, int button) {
    if (button == 0 && pressedIndex >= 0) {
      final double dx = ui.toDesignX(mouseX);
      final double dy = ui.toDesignY(mouseY);
      // The bounds check covers the hotspot list having been rebuilt between press and release.
      final Hotspot hotspot = pressedIndex < hotspots.size() ? hotspots.get(pressedIndex) : null;
      // Cleared before onClick runs, so the screen closing leaves no stale press.
      pressedIndex = -1;
      if (hotspot != null && hotspot.enabled && hotspot.contains(dx, dy)) {
        hotspot.onClick.run();
        return true;
      }
    }
    return super.method_25406(mouseX, mouseY, button);
  }

  /** The selector cannot be dismissed with Escape. */
  @Override
  public boolean method_25422() {
    // Returning false ignores Escape. The screen closes only through select.
    return false;
  }
}
