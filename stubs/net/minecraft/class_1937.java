package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Stand-in for the game: a world of entities and solid block boxes. */
public class class_1937 {
    public final List<class_1297> entities = new ArrayList<>();
    public final List<class_238> blocks = new ArrayList<>();
    public long time;
    private final boolean client;

    public class_1937(boolean client) {
        this.client = client;
    }

    /** Whether this is the client's world. */
    public boolean method_8608() {
        return client;
    }

    public long method_8510() {
        return time;
    }

    /** The other entities whose boxes intersect box and pass predicate. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> predicate) {
        return entities.stream().filter(e -> e != except && e.method_5829().method_994(box) && predicate.test(e)).toList();
    }

    /** True when no block box intersects box. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        return blocks.stream().noneMatch(box::method_994);
    }
}
