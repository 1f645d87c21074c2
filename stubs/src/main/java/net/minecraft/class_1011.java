// Stand-in for Minecraft's NativeImage: real pixels, read from PNG bytes with ImageIO.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final BufferedImage pixels;

    private class_1011(BufferedImage pixels) {
        this.pixels = pixels;
    }

    /** read(InputStream): a PNG */
    public static class_1011 method_4309(InputStream input) throws IOException {
        BufferedImage image = ImageIO.read(input);
        if (image == null) throw new IOException("Bad PNG image");
        return new class_1011(image);
    }

    /** getWidth */
    public int method_4307() {
        return pixels.getWidth();
    }

    /** getHeight */
    public int method_4323() {
        return pixels.getHeight();
    }

    @Override
    public void close() {
    }
}
