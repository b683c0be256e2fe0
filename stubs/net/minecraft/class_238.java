package net.minecraft;

/** Stand-in for the game: an axis-aligned box. */
public class class_238 {
    public final double field_1323, field_1322, field_1321, field_1320, field_1325, field_1324;

    public class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        field_1323 = minX;
        field_1322 = minY;
        field_1321 = minZ;
        field_1320 = maxX;
        field_1325 = maxY;
        field_1324 = maxZ;
    }

    /** Moved by the offset. */
    public class_238 method_989(double x, double y, double z) {
        return new class_238(field_1323 + x, field_1322 + y, field_1321 + z, field_1320 + x, field_1325 + y, field_1324 + z);
    }

    /** Grown by d on every side. */
    public class_238 method_1014(double d) {
        return new class_238(field_1323 - d, field_1322 - d, field_1321 - d, field_1320 + d, field_1325 + d, field_1324 + d);
    }

    /** Stretched: each sign says which side moves. */
    public class_238 method_1012(double x, double y, double z) {
        return new class_238(field_1323 + Math.min(x, 0), field_1322 + Math.min(y, 0), field_1321 + Math.min(z, 0),
                field_1320 + Math.max(x, 0), field_1325 + Math.max(y, 0), field_1324 + Math.max(z, 0));
    }

    /** Whether the two boxes overlap with a positive size. */
    public boolean method_994(class_238 other) {
        return field_1323 < other.field_1320 && field_1320 > other.field_1323 && field_1322 < other.field_1325
                && field_1325 > other.field_1322 && field_1321 < other.field_1324 && field_1324 > other.field_1321;
    }
}
