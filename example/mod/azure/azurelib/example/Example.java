package mod.azure.azurelib.example;

import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import mod.azure.azurelib.cache.texture.AnimatableTexture;
import mod.azure.azurelib.cache.texture.EmissiveMapTexture;
import mod.azure.azurelib.hitbox.AzHitbox;
import mod.azure.azurelib.hitbox.AzHitboxClientAccess;
import mod.azure.azurelib.hitbox.AzHitboxHit;
import mod.azure.azurelib.hitbox.AzHitboxHolder;
import mod.azure.azurelib.hitbox.AzHitboxPlatforms;
import mod.azure.azurelib.hitbox.AzHitboxSet;
import mod.azure.azurelib.hitbox.AzHitboxes;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1313;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;

/**
 * Plays the game's part: makes the stand-in client and world and calls the library where the game and a renderer
 * would. Arguments: a resource folder holding assets/ (example by default), then the texture ids to load.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        var root = Path.of(args.length > 0 ? args[0] : "example");
        var client = new class_310(root);
        var bases = args.length > 1 ? Arrays.stream(args, 1, args.length).map(Example::id).toList()
                : List.of(id("azurelib:textures/entity/lantern.png"), id("azurelib:textures/entity/flame.png"));
        var resources = new class_3300(root);
        for (var base : bases) {
            showTexture(client, resources, base);
        }
        hitboxes();
    }

    private static class_2960 id(String id) {
        var parts = id.split(":", 2);
        return new class_2960(parts[0], parts[1]);
    }

    private static void showTexture(class_310 client, class_3300 resources, class_2960 base) throws IOException, InterruptedException {
        var manager = client.method_1531();
        var generated = EmissiveMapTexture.getEmissiveResource(base);
        System.out.println(base + " -> " + generated);
        System.out.println("  layers: " + EmissiveMapTexture.getRenderType(base) + ", " + EmissiveMapTexture.getOutlineRenderType(base));
        var emissive = manager.method_4619(generated);
        var store = TextureUtil.TEXTURES.get(emissive.method_4624());
        System.out.printf("  emissive %dx%d, first pixels (ABGR):", store.method_4307(), store.method_4323());
        for (int i = 0; i < Math.min(4, store.method_4307() * store.method_4323()); i++) {
            System.out.printf(" %08x", store.method_4315(i % store.method_4307(), i / store.method_4307()));
        }
        System.out.println();

        // Closed off the render thread, the release waits for the render thread's next frame.
        var closer = new Thread(emissive::close);
        closer.start();
        closer.join();
        RenderSystem.recordRenderCall(() -> System.out.println("  next frame: the release ran"));
        if (manager.method_4619(base) instanceof AnimatableTexture animated && animated.isAnimated()) {
            try (var resource = resources.method_14486(base)) {
                var sheet = class_1011.method_4309(resource.method_14482());
                for (int tick = 1; tick <= 4; tick++) {
                    if (tick == 3) RenderSystem.replayQueue();
                    manager.tick();
                    System.out.printf("  tick %d: base shows frame %d, emissive frame %d%n", tick,
                            frameShown(sheet, animated), frameShown(sheet, emissive));
                }
            }
        }
        RenderSystem.replayQueue();
    }

    // The frame of the sheet whose first pixel has the colour the texture's GL store shows.
    private static int frameShown(class_1011 sheet, class_1044 texture) {
        var shown = TextureUtil.TEXTURES.get(texture.method_4624());
        for (int frame = 0; frame * shown.method_4323() < sheet.method_4323(); frame++) {
            if (((sheet.method_4315(0, frame * shown.method_4323()) ^ shown.method_4315(0, 0)) & 0xFFFFFF) == 0) return frame;
        }
        return -1;
    }

    /** A library user's entity: a SOLID body under a PLATFORM deck whose top is at y 2. */
    private static final class Raft extends class_1309 implements AzHitboxHolder {
        private static final AzHitboxSet HITBOXES = new AzHitboxSet(List.of(
                new AzHitbox(0.5F, AzHitbox.Collider.SOLID), new AzHitbox(1.0F, AzHitbox.Collider.PLATFORM)));

        Raft(class_1937 world) {
            super(world, 0, 0, 0, 4, 2);
        }

        @Override
        public AzHitboxSet getHitboxSet() {
            return HITBOXES;
        }
    }

    private static void hitboxes() {
        var world = new class_1937(true);
        var raft = new Raft(world);
        var player = new class_1657(world, 0.5, 2, 0, true);
        var mob = new class_1309(world, -0.5, 3, 0.5, 0.6F, 1);
        player.method_24830(true);
        capture(raft);
        for (int tick = 1; tick <= 8; tick++) {
            world.time++;
            // The raft drifts and turns, then carries what stands on its deck; the others move after it.
            raft.method_5784(class_1313.field_6306, new class_243(0.25, 0, 0));
            raft.method_36456(raft.method_36454() + 10);
            AzHitboxPlatforms.tickPlatform(raft);
            move(player);
            move(mob);
            capture(raft);
            System.out.println("tick " + tick + ": raft " + where(raft) + " | player " + where(player) + " | mob " + where(mob));
        }
        var hit = new AzHitboxHit(Raft.HITBOXES.get(0));
        System.out.println("body struck for 10 takes " + raft.onHitboxHit(hit, new class_1282(), 10)
                + "; interacting answers " + raft.onHitboxInteract(hit, player, class_1268.MAIN_HAND));
    }

    // What a renderer does each frame: fits the boxes to the model and commits them.
    private static void capture(Raft raft) {
        var state = AzHitboxes.getState(raft);
        AzHitboxClientAccess.setBox(state, 0, 0, 0.75F, 0, 1, 0.75F, 1, 0, 0, 0, 1);
        AzHitboxClientAccess.setBox(state, 1, 0, 1.75F, 0, 2, 0.25F, 2, 0, 0, 0, 1);
        AzHitboxClientAccess.commit(state, raft, raft.field_6002.method_8510(), raft.method_36454());
        AzHitboxClientAccess.markRendered(state, raft.field_6002.method_8510());
    }

    // The game's movement, for falling only: a fall that a collider blocks stops on the highest top of the
    // shapes that appendColliders adds, standing is resolved, and one who stood stays on ground while supported.
    private static void move(class_1297 mover) {
        var movement = new class_243(0, mover.method_18798().field_1351 - 0.08, 0);
        var box = mover.method_5829();
        var area = box.method_1012(0, movement.field_1351, 0);
        double dy = movement.field_1351;
        if (AzHitboxPlatforms.blocksFall(mover, area)) {
            for (var shape : AzHitboxPlatforms.appendColliders(mover, area, List.of())) {
                if (shape.box().field_1325 <= box.field_1322) dy = Math.max(dy, shape.box().field_1325 - box.field_1322);
            }
        }
        var result = AzHitboxPlatforms.resolveStanding(mover, movement, new class_243(0, dy, 0));
        mover.method_5784(class_1313.field_6306, result);
        boolean onGround = result.field_1351 > movement.field_1351 || mover.method_24828() && AzHitboxPlatforms.isSupported(mover);
        mover.method_24830(onGround);
        mover.method_18800(0, onGround ? 0 : movement.field_1351, 0);
    }

    private static String where(class_1297 entity) {
        return String.format("(%.2f, %.2f, %.2f) yaw %.0f", entity.method_23317(), entity.method_23318(), entity.method_23321(), entity.method_36454());
    }
}
