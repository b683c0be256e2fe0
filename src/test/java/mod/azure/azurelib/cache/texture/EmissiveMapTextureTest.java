/*
 * Checks generated emissive textures against a fresh client whose resources sit in a temporary
 * folder. Each test writes its PNGs, and any .mcmeta, under assets/test, asks EmissiveMapTexture
 * for a generated location, and reads back the image uploaded to that texture's GL id through
 * TextureUtil.TEXTURES. Animated cases drive frames with the texture manager's tick, and close
 * cases use RenderSystem.replayQueue to run calls queued off the render thread.
 */
package mod.azure.azurelib.cache.texture;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import net.minecraft.class_1011;
import net.minecraft.class_1060;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmissiveMapTextureTest {
    // Colours as the game's images hold them: alpha, blue, green, red from the top byte down.
    private static final int RED = 0xFF0000FF;
    private static final int GREEN = 0xFF00FF00;

    @TempDir
    Path root;
    private class_1060 textures;

    @BeforeEach
    void startClient() {
        // A new client over the test's own root per test, so no texture or location from another
        // test is still registered.
        this.textures = new class_310(this.root).method_1531();
    }

    // Writes assets/test/<name>, its pixels given as ARGB, repeated to fill it.
    private class_2960 png(String name, int width, int height, int... argb) throws IOException {
        var image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Colours cycle through argb, so a single colour fills the whole image.
        for (int i = 0; i < width * height; i++) image.setRGB(i % width, i / width, argb[i % argb.length]);
        var file = this.root.resolve("assets/test/" + name);
        Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
        return new class_2960("test", name);
    }

    // A base of two 1x1 frames, red then green, with a white mask.
    private class_2960 animatedBase(String name) throws IOException {
        png(name + "_emissive.png", 1, 2, 0xFFFFFFFF);
        // An empty animation section makes square frames of the 1-pixel width, so the 1x2 sheet
        // has two frames with a frame time of 1.
        Files.writeString(this.root.resolve("assets/test/" + name + ".png.mcmeta"), "{\"animation\": {}}");
        return png(name + ".png", 1, 2, 0xFFFF0000, 0xFF00FF00);
    }

    // What landed in the GL texture of the texture at id.
    private class_1011 uploaded(class_2960 id) {
        return TextureUtil.TEXTURES.get(this.textures.method_4619(id).method_4624());
    }

    @Test
    void emissiveMapKeepsBaseColoursWithAlphaFromMaskLuminance() throws IOException {
        var base = png("a.png", 2, 1, 0xFF102030, 0x80405060);
        png("a_emissive.png", 2, 1, 0x80FFFFFF, 0xFFC8C8C8);

        var generated = EmissiveMapTexture.getEmissiveResource(base);

        assertEquals("azurelib:generated/emissive/746573743a612e706e67/746573743a615f656d6973736976652e706e67.png", generated.toString());
        // White at mask alpha 128 gives 128; grey 200 under base alpha 128 gives round(200 * 128 / 255) = 100.
        assertEquals(0x80302010, uploaded(generated).method_4315(0, 0));
        assertEquals(0x64605040, uploaded(generated).method_4315(1, 0));
        var texture = this.textures.method_4619(generated);
        // Asking again gives the same location and the manager keeps the same texture object, so
        // it is not rebuilt.
        assertEquals(generated, EmissiveMapTexture.getEmissiveResource(base));
        assertSame(texture, this.textures.method_4619(generated));
    }

    @Test
    void badMapsGiveOnePixelWithoutThrowing() throws IOException {
        // A 1x2 mask on a 2x2 base, a base with no mask, and a base with no file all take the
        // fallback.
        var wrongSize = png("b.png", 2, 2, 0xFFFFFFFF);
        png("b_emissive.png", 1, 2, 0xFFFFFFFF);
        var noMask = png("c.png", 2, 2, 0xFFFFFFFF);
        for (var base : List.of(wrongSize, noMask, new class_2960("test", "none.png"))) {
            var image = uploaded(EmissiveMapTexture.getEmissiveResource(base));
            assertEquals(1, image.method_4307());
            assertEquals(1, image.method_4323());
        }
    }

    @Test
    void animatedBaseLeadsItsEmissiveFramesUntilReplaced() throws IOException {
        var base = animatedBase("d");
        var generated = EmissiveMapTexture.getEmissiveResource(base);
        assertEquals(RED, uploaded(generated).method_4315(0, 0));
        // One tick makes ticks 1, and 1 / 1 % 2 = 1 selects the second frame; the white mask keeps
        // its colour.
        this.textures.tick();
        assertEquals(GREEN, uploaded(generated).method_4315(0, 0));

        // The reload frees the old image; uploading it again would fail.
        this.textures.method_4616(generated, new EmissiveMapTexture(base, GeoAbstractTexture.appendToPath(base, "_emissive"), generated));
        // The tick drops attachments whose image is no longer current before uploading, so the
        // freed image is not touched.
        assertDoesNotThrow(this.textures::tick);

        // A mask of another size gives a 1x1 image, which must not take the sheet's frames.
        var odd = EmissiveMapTexture.getEmissiveResource(base, png("d_odd.png", 2, 2, 0xFFFFFFFF));
        assertDoesNotThrow(this.textures::tick);
        assertEquals(1, uploaded(odd).method_4323());
    }

    @Test
    void renderLayersDrawTheGeneratedTexture() throws IOException {
        var base = png("e.png", 1, 1, 0xFFFFFFFF);
        var generated = EmissiveMapTexture.getEmissiveResource(base);
        // Both layers draw the generated location, not the base.
        assertEquals(new class_1921("azurelib_glowing", generated), EmissiveMapTexture.getRenderType(base));
        assertEquals(new class_1921("azurelib_glowing_outline", generated), EmissiveMapTexture.getOutlineRenderType(base));
    }

    @Test
    void closeFreesAtOnceOnTheRenderThreadAndQueuesOffIt() throws Exception {
        var base = animatedBase("f");
        var queued = EmissiveMapTexture.getEmissiveResource(base);
        // Closed on the test thread, which counts as the render thread, so it is freed at once.
        var direct = EmissiveMapTexture.getEmissiveResource(base, png("f_glow.png", 1, 2, 0xFFFFFFFF));
        var closer = new Thread(this.textures.method_4619(queued)::close);
        closer.start();
        closer.join();
        this.textures.method_4619(direct).close();

        // The queued texture is still attached and advances to green; the direct one was dropped
        // and stays red.
        this.textures.tick();
        assertEquals(GREEN, uploaded(queued).method_4315(0, 0));
        assertEquals(RED, uploaded(direct).method_4315(0, 0));

        RenderSystem.replayQueue();
        // This second tick makes ticks 2, and 2 % 2 selects red; the queued texture staying green
        // shows the replayed release detached it.
        this.textures.tick();
        assertEquals(GREEN, uploaded(queued).method_4315(0, 0));
    }
}
