package net.minecraft;

import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * Stand-in for the game: an image whose colours hold alpha in bits 24-31, blue 16-23, green 8-15 and
 * red 0-7.
 */
public class class_1011 implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public class_1011(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        var read = ImageIO.read(stream);
        if (read == null) throw new IOException("Not an image");
        var image = new class_1011(read.getWidth(), read.getHeight(), false);
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                // ImageIO gives red in bits 16-23 and blue in 0-7; swap them.
                int argb = read.getRGB(x, y);
                image.method_4305(x, y, argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16);
            }
        }
        return image;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /** Fails once the image is closed. */
    public int method_4315(int x, int y) {
        return pixels[y * width + x];
    }

    public void method_4305(int x, int y, int colour) {
        pixels[y * width + x] = colour;
    }

    /** Copies a region into the bound GL texture. */
    public void method_22619(int level, int toX, int toY, int fromX, int fromY, int width, int height,
                             boolean blur, boolean clamp, boolean mipmap, boolean close) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                TextureUtil.bound.method_4305(toX + x, toY + y, method_4315(fromX + x, fromY + y));
            }
        }
        if (close) close();
    }

    @Override
    public void close() {
        pixels = null;
    }
}
