// Stand-in for Minecraft's ModelPart: only what cvp_integration calls, written from its calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/**
 * A baked part: boxes in model pixels (16 to a block) and named children, posed by its pivot
 * offset and rotation. Rendering emits four vertices for each face of each box.
 */
public final class ModelPart {
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Map.copyOf(children);
    }

    public void loadPose(PartPose pose) {
        x = pose.x;
        y = pose.y;
        z = pose.z;
        xRot = pose.xRot;
        yRot = pose.yRot;
        zRot = pose.zRot;
    }

    /** Throws for a name that was never added. */
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** Moves to the pivot (in blocks), then rotates about Z, Y and X. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /** Colour is ARGB, applied to every vertex. */
    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        poseStack.pushPose();
        translateAndRotate(poseStack);
        PoseStack.Pose pose = poseStack.last();
        for (Cube cube : cubes) cube.emit(pose, consumer, light, overlay, color);
        for (ModelPart child : children.values()) child.render(poseStack, consumer, light, overlay, color);
        poseStack.popPose();
    }

    /** One box with its six faces, UV-mapped in the usual box layout from its texture offset. */
    public static final class Cube {
        private final Face[] faces;

        public Cube(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                    float textureWidth, float textureHeight) {
            float x1 = x + width;
            float y1 = y + height;
            float z1 = z + depth;
            float u = texU;
            float v = texV;
            float[][] p = {
                {x, y, z}, {x1, y, z}, {x1, y1, z}, {x, y1, z},
                {x, y, z1}, {x1, y, z1}, {x1, y1, z1}, {x, y1, z1}
            };
            float su = 1.0F / textureWidth;
            float sv = 1.0F / textureHeight;
            // Corners counter-clockwise seen from outside; texture rectangles as u0, v0, u1, v1.
            faces = new Face[] {
                new Face(p[0], p[1], p[5], p[4], u + depth + width, v, u + depth + 2 * width, v + depth, su, sv, 0, -1, 0),
                new Face(p[2], p[3], p[7], p[6], u + depth, v, u + depth + width, v + depth, su, sv, 0, 1, 0),
                new Face(p[7], p[3], p[0], p[4], u, v + depth, u + depth, v + depth + height, su, sv, -1, 0, 0),
                new Face(p[3], p[2], p[1], p[0], u + depth, v + depth, u + depth + width, v + depth + height, su, sv, 0, 0, -1),
                new Face(p[2], p[6], p[5], p[1], u + depth + width, v + depth, u + 2 * depth + width, v + depth + height, su, sv, 1, 0, 0),
                new Face(p[6], p[7], p[4], p[5], u + 2 * depth + width, v + depth, u + 2 * depth + 2 * width, v + depth + height, su, sv, 0, 0, 1)
            };
        }

        void emit(PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
            for (Face face : faces) {
                for (int i = 0; i < 4; i++) {
                    float[] corner = face.corners[i];
                    consumer.addVertex(pose, corner[0] / 16.0F, corner[1] / 16.0F, corner[2] / 16.0F)
                            .setColor(color).setUv(face.u[i], face.v[i]).setOverlay(overlay).setLight(light)
                            .setNormal(pose, face.normal[0], face.normal[1], face.normal[2]);
                }
            }
        }
    }

    private static final class Face {
        final float[][] corners;
        final float[] u;
        final float[] v;
        final float[] normal;

        Face(float[] a, float[] b, float[] c, float[] d, float u0, float v0, float u1, float v1,
             float su, float sv, float nx, float ny, float nz) {
            corners = new float[][] {a, b, c, d};
            u = new float[] {u1 * su, u0 * su, u0 * su, u1 * su};
            v = new float[] {v0 * sv, v0 * sv, v1 * sv, v1 * sv};
            normal = new float[] {nx, ny, nz};
        }
    }
}
