package net.minecraft;

/** Stand-in for the game: the texture section of a .mcmeta. */
public record class_1084(boolean blur, boolean clamp) {
    public static final class_3300.Reader<class_1084> field_5344 = new class_3300.Reader<>("texture", json ->
            new class_1084(json.has("blur") && json.get("blur").getAsBoolean(), json.has("clamp") && json.get("clamp").getAsBoolean()));

    public boolean method_4696() {
        return blur;
    }

    public boolean method_4697() {
        return clamp;
    }
}
