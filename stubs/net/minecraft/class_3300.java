package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;

/** Stand-in for the game: a resource manager reading assets/(namespace)/(path) under a root folder. */
public class class_3300 {
    /** Reads one section of a resource's .mcmeta. */
    public record Reader<T>(String section, Function<JsonObject, T> parse) {
    }

    /** An open resource. */
    public record Resource(Path path, InputStream method_14482) implements AutoCloseable {
        /** The reader's section of (path).mcmeta, or null. */
        public <T> T method_14481(Reader<T> reader) throws IOException {
            var file = path.resolveSibling(path.getFileName() + ".mcmeta");
            if (!Files.exists(file)) return null;
            var section = JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject(reader.section());
            return section == null ? null : reader.parse().apply(section);
        }

        @Override
        public void close() throws IOException {
            method_14482.close();
        }
    }

    private final Path root;

    public class_3300(Path root) {
        this.root = root;
    }

    public Resource method_14486(class_2960 id) throws IOException {
        var path = root.resolve("assets").resolve(id.namespace()).resolve(id.path());
        return new Resource(path, Files.newInputStream(path));
    }
}
