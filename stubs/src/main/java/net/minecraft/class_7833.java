// Stand-in for Minecraft's RotationAxis: rotations about an axis as JOML quaternions.
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    /** POSITIVE_Z */
    class_7833 field_40718 = radians -> new Quaternionf().rotationZ(radians);

    Quaternionf rotation(float radians);

    default Quaternionf rotationDegrees(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
