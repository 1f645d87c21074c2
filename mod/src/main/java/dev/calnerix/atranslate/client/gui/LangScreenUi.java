package dev.calnerix.atranslate.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * Shared geometry, fonts, and helpers for the client GUI.
 *
 * <p>Every on-screen coordinate goes through {@link UiScale}, which letterboxes the
 * selector into the window and positions it. There is no per-axis stretching, so the
 * selector keeps its aspect ratio at every window size.
 */
final class LangScreenUi {
  private LangScreenUi() {}

  // -- The selector frame texture. -------------------------------------------------------

  /**
   * {@code lang_screen.png}: a 382 x 241 texture holding the 345 x 230 selector frame.
   */
  static final class Frame {
    private Frame() {}

    static final class_2960 TEXTURE = class_2960.method_60655("a-translate", "textures/gui/lang_screen.png");

    /** Logical size of the frame, in GUI pixels. */
    static final int W = 345;
    static final int H = 230;

    /** Source size of {@link #TEXTURE}. */
    static final int TEX_W = 382;
    static final int TEX_H = 241;

    /** Top-left of the frame inside the source texture. */
    static final float U = 17f;
    /**
     * 11 + 230 = 241 reaches the bottom edge of the texture, while 17 + 345 = 362 leaves 20 source
     * pixels to the right of the frame.
     */
    static final float V = 11f;

    /** Screen-edge margin kept clear around the letterboxed frame. */
    static final int MARGIN = 2;
  }

  /** The custom font used for all selector text. */
  static final class_2960 GUI_FONT = class_2960.method_60655("a-translate", "avfont");

  /** Wraps a literal UI string in {@link #GUI_FONT}. */
  static class_2561 guiText(String text) {
    return class_2561.method_43470(text).method_27694(style -> style.method_27704(GUI_FONT));
  }

  static final class Tint {
    private Tint() {}

    static final int HOVER = 0x33FFFFFF;
    static final int PRESS = 0x40000000;
    static final int SELECTED_FILL = 0x28FFFFFF;
    static final int SELECTED_OUTLINE = 0xFF7EE7E5;
    static final int WHITE = 0xFFFFFF;
  }

  /**
   * Letterboxes the design space (345 x 230 GUI px) into the current window, centered in
   * the window.
   */
  static final class UiScale {
    final float scale;
    final int originX;
    final int originY;

    UiScale(int screenW, int screenH) {
      // The floor of 64 keeps the scale above zero even for tiny or zero-sized windows, so
      // toDesignX and toDesignY never divide by zero.
      final int availW = Math.max(screenW - Frame.MARGIN * 2, 64);
      final int availH = Math.max(screenH - Frame.MARGIN * 2, 64);
      // Never scale up.
      this.scale = Math.min(1f, Math.min(availW / (float) Frame.W, availH / (float) Frame.H));

      // Example: a 300 x 200 window leaves 296 x 196; 196 / 230 is about 0.852, the tighter axis,
      // so the frame is 294 x 196 with its origin at (3, 2).
      final int realW = Math.round(Frame.W * scale);
      final int realH = Math.round(Frame.H * scale);
      // When the window is smaller than the 64 px floor, the frame is larger than the screen and
      // the origin goes negative.
      this.originX = (screenW - realW) / 2;
      this.originY = (screenH - realH) / 2;
    }

    /** Push design-space -> screen-space. Pop with {@link #pop}. */
    void push(class_332 g) {
      final class_4587 matrices = g.method_51448();
      matrices.method_22903();

      matrices.method_46416(originX, originY, 0f);
      if (scale != 1f) matrices.method_22905(scale, scale, 1f);
    }

    void pop(class_332 g) {
      g.method_51448().method_22909();
    }

    /** Convert a screen coordinate to design space (for hit-testing). */
    double toDesignX(double screenX) {
      // Inverse of push, which translates first and then scales, so here the origin is subtracted
      // before dividing by the scale.
      return (screenX - originX) / scale;
    }

    double toDesignY(double screenY) {
      return (screenY - originY) / scale;
    }
  }

  /** An invisible, clickable region in design space. */
  static final class Hotspot {
    final int x;

    final int y;

    final int w;

    final int h;

    final boolean enabled;

    final Runnable onClick;

    Hotspot(int x, int y, int w, int h, boolean enabled, Runnable onClick) {
      this.x = x;
      this.y = y;
      this.w = w;
      this.h = h;
      this.enabled = enabled;
      this.onClick = onClick;
    }

    boolean contains(double dx, double dy) {
      // Half-open bounds: the right and bottom edges are excluded, so hotspots that share an edge
      // never both match one point.
      return dx >= x && dy >= y && dx < x + w && dy < y + h;
    }
  }

  /**
   * Text measuring, wrapping and drawing helpers.
   *
   * <p>Wrapping breaks on whitespace only. Lines that do not fit are fitted by
   * {@link #centered} with uniform scaling.
   */
  static final class Paint {
    private Paint() {}

    static int width(class_327 tr, String text) {
      return tr.method_27525(guiText(text));
    }

    /** Wrap {@code text} into lines no wider than {@code maxWidth} design px. */
    static List<String> wrap(class_327 tr, String text, int maxWidth) {
      final List<String> out = new ArrayList<>();
      // Null or blank text yields an empty list rather than one empty line.
      if (text == null || text.isBlank()) return out;
      StringBuilder line = new StringBuilder();
      for (String word : text.trim().split("\\s+")) {
        final String candidate = line.isEmpty() ? word : line + " " + word;
        // A word is only moved to a new line when the current line already has content, so a
        // single word wider than maxWidth stays on its own line, unbroken and over the limit.
        if (width(tr, candidate) > maxWidth && !line.isEmpty()) {
          out.add(line.toString());
          line = new StringBuilder(word);
        } else {
          line = new StringBuilder(candidate);
        }
      }
      if (!line.isEmpty()) out.add(line.toString());
      return out;
    }

    /**
     * Draw {@code text} horizontally centered on {@code cx}, shrunk uniformly to fit
     * {@code maxWidth} but never below {@code minScale}.
     */
    static void centered(class_332 g, class_327 tr, String text, int cx, int y, int color, int maxWidth, float minScale) {
      final int natural = width(tr, text);
      float scale = 1f;
      // A maxWidth of zero or less turns shrinking off. Because of the minScale floor, text can
      // still overflow: a natural width of 200 with maxWidth 100 and minScale 0.75 draws 150 px
      // wide.
      if (maxWidth > 0 && natural > maxWidth) {
        scale = Math.max(minScale, maxWidth / (float) natural);
      }

      final class_2561 styled = guiText(text);
      final int scaledWidth = Math.round(natural * scale);
      final class_4587 matrices = g.method_51448();
      matrices.method_22903();
      // The offset uses the scaled width, so shrunk text stays centered on cx.
      matrices.method_46416(cx - scaledWidth / 2f, y, 0f);
      if (scale != 1f) matrices.method_22905(scale, scale, 1f);
      g.method_51439(tr, styled, 0, 0, color, true);
      matrices.method_22909();
    }
  }
}
