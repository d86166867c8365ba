// Stand-in for Minecraft's VertexConsumer: only what cvp_integration calls, written from its calls.
package com.mojang.blaze3d.vertex;

import org.joml.Vector3f;

/** Receives vertices one at a time: addVertex starts a vertex, the setters fill it in. */
public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    /** Colour as ARGB. */
    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(float x, float y, float z);

    /** The position goes through the pose's matrix. */
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f position = pose.pose().transformPosition(x, y, z, new Vector3f());
        return addVertex(position.x, position.y, position.z);
    }

    default VertexConsumer setColor(float red, float green, float blue, float alpha) {
        return setColor(channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue));
    }

    /** The normal goes through the pose's normal matrix and is renormalised. */
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        Vector3f normal = pose.normal().transform(x, y, z, new Vector3f());
        if (normal.lengthSquared() > 0) normal.normalize();
        return setNormal(normal.x, normal.y, normal.z);
    }

    private static int channel(float value) {
        return Math.round(Math.clamp(value, 0.0F, 1.0F) * 255.0F);
    }
}
