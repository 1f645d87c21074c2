// Stand-in for Minecraft's NativeImage: real pixels in memory, ABGR as the game keeps them; read() decodes a PNG
// through ImageIO.
package net.minecraft;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, boolean useStb) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** read(InputStream): decodes a PNG; throws when the bytes are not one */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage png = ImageIO.read(in);
        if (png == null) throw new IOException("Bad PNG");
        class_1011 image = new class_1011(png.getWidth(), png.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                image.method_4305(x, y, class_5253.class_8045.method_60675(png.getRGB(x, y)));
            }
        }
        return image;
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    /** getColor: ABGR */
    public int method_4315(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return pixels[y * width + x];
    }

    /** setColor: ABGR */
    public void method_4305(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        pixels[y * width + x] = color;
    }

    @Override
    public void close() {
    }
}
