package mod.azure.azurelib.hitbox;

import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * A box about its centre, with a half size along each of its three unit axes.
 */
public record AzOrientedBox(class_243 center, double halfX, double halfY, double halfZ,
                            class_243 axisX, class_243 axisY, class_243 axisZ) {
    public double centerX() {
        return this.center.field_1352;
    }

    public double centerZ() {
        return this.center.field_1350;
    }

    /** The smallest axis-aligned box that holds this one. */
    public class_238 bounds() {
        double x = extent(this.axisX.field_1352, this.axisY.field_1352, this.axisZ.field_1352);
        double y = extent(this.axisX.field_1351, this.axisY.field_1351, this.axisZ.field_1351);
        double z = extent(this.axisX.field_1350, this.axisY.field_1350, this.axisZ.field_1350);
        return new class_238(this.center.field_1352 - x, this.center.field_1351 - y, this.center.field_1350 - z,
                this.center.field_1352 + x, this.center.field_1351 + y, this.center.field_1350 + z);
    }

    // How far the box reaches from its centre along one world axis, given that axis's part of each box axis.
    private double extent(double ofX, double ofY, double ofZ) {
        return Math.abs(ofX) * this.halfX + Math.abs(ofY) * this.halfY + Math.abs(ofZ) * this.halfZ;
    }
}
