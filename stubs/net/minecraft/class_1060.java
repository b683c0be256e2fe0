package net.minecraft;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Stand-in for the game: the texture manager. */
public class class_1060 {
    /** A texture that the manager ticks each client tick. */
    public interface Tickable {
        void tick();
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(class_1060.class);
    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();
    private final class_3300 resources;

    public class_1060(class_3300 resources) {
        this.resources = resources;
    }

    /** Registers and loads the texture, closing a different one it replaces; a failed load is logged. */
    public void method_4616(class_2960 id, class_1044 texture) {
        try {
            texture.load(resources);
        } catch (IOException e) {
            LOGGER.warn("Failed to load texture {}: {}", id, e.toString());
        }
        var old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.get(id);
    }

    /** One client tick. */
    public void tick() {
        for (var texture : textures.values()) {
            if (texture instanceof Tickable tickable) tickable.tick();
        }
    }
}
