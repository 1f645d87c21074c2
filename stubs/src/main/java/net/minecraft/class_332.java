// Stand-in for Minecraft's DrawContext: nothing is rasterised; every draw call is recorded (text with position and
// colour, textures by id and rectangle, fills) at its screen position, so a run can print it and a test can check it.
package net.minecraft;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private static final Logger LOGGER = LoggerFactory.getLogger("DrawContext");

    /** A recorded draw call. */
    public sealed interface Drawn permits DrawnText, DrawnTexture, DrawnFill, DrawnItem {}

    public record DrawnText(String text, int x, int y, int color, boolean shadow, List<class_2561.Run> runs,
                            float scale) implements Drawn {}

    public record DrawnTexture(class_2960 texture, int x, int y, int width, int height, float u, float v,
                               int regionWidth, int regionHeight, int textureWidth, int textureHeight) implements Drawn {}

    public record DrawnFill(int x1, int y1, int x2, int y2, int color) implements Drawn {}

    /** A recorded item drawing: the stack at its screen position and scale (16 px items). */
    public record DrawnItem(class_1799 stack, int x, int y, float scale) implements Drawn {}

    private final class_310 client;
    private final class_4587 matrices = new class_4587();
    private final List<Drawn> drawn = new ArrayList<>();

    public class_332(class_310 client) {
        this.client = client;
    }

    /** Everything drawn, in order. */
    public List<Drawn> drawn() {
        return drawn;
    }

    public List<DrawnText> texts() {
        return drawn.stream().filter(d -> d instanceof DrawnText).map(d -> (DrawnText) d).toList();
    }

    public List<DrawnTexture> textures() {
        return drawn.stream().filter(d -> d instanceof DrawnTexture).map(d -> (DrawnTexture) d).toList();
    }

    /** The items drawn, in order. */
    public List<DrawnItem> items() {
        return drawn.stream().filter(d -> d instanceof DrawnItem).map(d -> (DrawnItem) d).toList();
    }

    /** getMatrices */
    public class_4587 method_51448() {
        return matrices;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = matrices.apply(x1, y1);
        Vector3f b = matrices.apply(x2, y2);
        drawn.add(new DrawnFill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    /** drawBorder: four one-pixel fills */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** drawTexture(id, x, y, u, v, width, height, textureWidth, textureHeight) */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        method_25293(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    /** drawTexture(id, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight) */
    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        if (!client.field_1764.isAvailable(texture)) {
            LOGGER.warn("Missing texture {}", texture);
        }
        Vector3f a = matrices.apply(x, y);
        Vector3f b = matrices.apply(x + width, y + height);
        drawn.add(new DrawnTexture(texture, Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x),
                Math.round(b.y - a.y), u, v, regionWidth, regionHeight, textureWidth, textureHeight));
    }

    private int text(List<class_2561.Run> runs, int x, int y, int color, boolean shadow) {
        Vector3f at = matrices.apply(x, y);
        StringBuilder plain = new StringBuilder();
        for (class_2561.Run run : runs) plain.append(run.text());
        drawn.add(new DrawnText(plain.toString(), Math.round(at.x), Math.round(at.y), color, shadow, runs,
                matrices.scaleX()));
        return x + plain.length() * class_327.ADVANCE;
    }

    /** drawText(renderer, String, x, y, color, shadow) */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        return text == null ? x : text(List.of(new class_2561.Run(text, class_2583.field_24360)), x, y, color, shadow);
    }

    /** drawText(renderer, Text, x, y, color, shadow) */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return text(text.runs(class_2583.field_24360), x, y, color, shadow);
    }

    /** drawText(renderer, OrderedText, x, y, color, shadow) */
    public int method_51430(class_327 renderer, class_5481 text, int x, int y, int color, boolean shadow) {
        return text(text.runs(), x, y, color, shadow);
    }

    /** drawTextWithShadow(renderer, String, x, y, color) */
    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        return method_51433(renderer, text, x, y, color, true);
    }

    /** drawTextWithShadow(renderer, Text, x, y, color) */
    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_51439(renderer, text, x, y, color, true);
    }

    /** drawCenteredTextWithShadow(renderer, String, centerX, y, color) */
    public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
        method_51433(renderer, text, centerX - renderer.method_1727(text) / 2, y, color, true);
    }

    /** drawCenteredTextWithShadow(renderer, Text, centerX, y, color) */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_51439(renderer, text, centerX - renderer.method_27525(text) / 2, y, color, true);
    }

    /** drawTooltip(renderer, lines, x, y): each line recorded as text beside the mouse */
    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        for (int i = 0; i < lines.size(); i++) {
            method_51439(renderer, lines.get(i), x + 12, y - 12 + i * 10, 0xFFFFFFFF, true);
        }
    }

    /** drawItem(stack, x, y) */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        Vector3f at = matrices.apply(x, y);
        drawn.add(new DrawnItem(stack, Math.round(at.x), Math.round(at.y), matrices.scaleX()));
    }

    /** enableScissor: nothing is clipped here */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void method_44380() {
    }
}
