/*
 * Builds tyre meshes once, when the class loads, and replays them each frame. The constructor
 * turns a side profile into rings of quads revolved around the x axis, for the tread and for both
 * sidewalls, then adds raised tread lugs. The lug builder uses face to fix each quad's winding
 * against a wanted normal. quad computes the normal, scales positions from pixels to blocks and
 * stores four vertices. render sends the cached vertices through the current pose.
 */
package cvp.tractor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;

import net.minecraft.client.renderer.texture.OverlayTexture;

public final class TractorWheelMesh {
    /**
     * Sizes are in pixels: REAR has radius 6 and width 4, FRONT radius 4.05 and width 3; since
     * only REAR's radius exceeds 5, it gets 10 larger lugs and FRONT gets 8.
     */
    public static final TractorWheelMesh REAR = new TractorWheelMesh(6.0f, 4.0f);
    public static final TractorWheelMesh FRONT = new TractorWheelMesh(4.05f, 3.0f);
    /**
     * Each ring is split into 16 quads, one every 22.5 degrees around the axle.
     */
    private static final int SEGMENTS = 16;

    private record Vertex(float x, float y, float z, float nx, float ny, float nz, float u, float v, int colour) {}

    private final Vertex[] vertices;

    private TractorWheelMesh(float radius, float width) {
        ArrayList<Vertex> out = new ArrayList<>();
        // xr scales by width along the axle and yr by radius; consecutive pairs give five tread
        // strips, e.g. REAR's crown strip runs from x -1.2 to 1.2 at radius 6, and the middle
        // strip (i == 2) is darker.
        float[] xr = {-.49f, -.55f, -.30f, .30f, .55f, .49f};
        float[] yr = {.58f, .81f, 1f, 1f, .81f, .58f};
        for (int i = 0; i < xr.length - 1; i++) {
            ring(out, xr[i] * width, yr[i] * radius, xr[i + 1] * width, yr[i + 1] * radius, i == 2 ? 0xff23292a : 0xff2c3232, false);
        }
        // Mirroring x flips handedness, so the negative side reverses its winding to keep its
        // normals oriented like the positive side's.
        for (int side : new int[] {-1, 1}) {
            float[] wallX = {.56f, .58f, .32f, .29f, .50f, .50f};
            // The last wallY is 0, so the final ring closes down to the axle as a flat hub disc.
            float[] wallY = {.59f, .53f, .46f, .22f, .18f, 0f};
            int[] wallColours = {0xffbebeb3, 0xff747f7b, 0xff9da69e, 0xff53645f, 0xff788781};
            for (int i = 0; i < wallX.length - 1; i++) {
                ring(out, side * wallX[i] * width, wallY[i] * radius, side * wallX[i + 1] * width, wallY[i + 1] * radius,
                        wallColours[i], side < 0);
            }
        }
        int lugs = radius > 5f ? 10 : 8;
        for (int i = 0; i < lugs; i++) {
            // Lugs are evenly spaced, e.g. REAR's 10 sit 36 degrees apart, with one on each side
            // of the centre line.
            for (int side : new int[] {-1, 1}) lug(out, side, radius, width, Math.PI * 2.0 * i / lugs);
        }
        vertices = out.toArray(Vertex[]::new);
    }

    /**
     * x lies along the axle and angle 0 points along +y, with y and z following cos and sin.
     */
    private static float[] point(float x, float radius, double angle) {
        return new float[] {x, (float) Math.cos(angle) * radius, (float) Math.sin(angle) * radius};
    }

    /**
     * Tread radius at width fraction t: flat up to .30, then falling; at t = .49, radius 6 gives 6
     * × (1 − .19 × .76) ≈ 5.13.
     */
    private static float surface(float t, float radius) {
        return radius * (t <= .30f ? 1f : 1f - (t - .30f) * .76f);
    }

    // Builds one tread lug as two angled blocks running from the tyre centre towards the given side.
    private static void lug(ArrayList<Vertex> out, int side, float radius, float width, double angle) {
        float[] t = {.025f, .30f, .49f};
        // Tops sit h above the tread surface while bases sink .25 below it, so lugs overlap the
        // tyre with no gap.
        float h = radius > 5f ? .18f : .14f;
        double halfSpan = .25;
        double halfAngle = radius > 5f ? .055 : .07;
        for (int i = 0; i < 2; i++) {
            float a = t[i];
            float b = t[i + 1];
            float ax = side * a * width;
            float bx = side * b * width;
            // The angle offset grows with t up to .25 rad at the shoulder in the same direction on
            // both sides, so each pair of lugs forms a V.
            double ao = angle + halfSpan * a / .49;
            double bo = angle + halfSpan * b / .49;
            double mid = (ao + bo) / 2.0;
            float ar = surface(a, radius);
            float br = surface(b, radius);
            float[] topA0 = point(ax, ar + h, ao - halfAngle);
            float[] topA1 = point(ax, ar + h, ao + halfAngle);
            float[] topB1 = point(bx, br + h, bo + halfAngle);
            float[] topB0 = point(bx, br + h, bo - halfAngle);
            float[] baseA0 = point(ax, ar - .25f, ao - halfAngle);
            float[] baseA1 = point(ax, ar - .25f, ao + halfAngle);
            float[] baseB1 = point(bx, br - .25f, bo + halfAngle);
            float[] baseB0 = point(bx, br - .25f, bo - halfAngle);
            // The top faces outward along the radius at the block's mid angle; the next two faces
            // point along the tangents.
            face(out, topA0, topA1, topB1, topB0, 0xff343c3a, 0, (float) Math.cos(mid), (float) Math.sin(mid));
            face(out, baseA0, topA0, topB0, baseB0, 0xff293231, 0, (float) Math.sin(mid), -(float) Math.cos(mid));
            face(out, baseA1, baseB1, topB1, topA1, 0xff293231, 0, -(float) Math.sin(mid), (float) Math.cos(mid));
            // Only the inner end of the first block and the outer end of the second are capped,
            // leaving the joint between them open.
            if (i == 0) face(out, baseA0, baseA1, topA1, topA0, 0xff293231, -side, 0, 0);
            if (i == 1) face(out, baseB0, topB0, topB1, baseB1, 0xff293231, side, 0, 0);
        }
    }

    // Adds a quad, flipping its winding if needed so its normal points along (nx, ny, nz).
    private static void face(ArrayList<Vertex> out, float[] a, float[] b, float[] c, float[] d, int colour,
                             float nx, float ny, float nz) {
        float ux = b[0] - a[0];
        float uy = b[1] - a[1];
        float uz = b[2] - a[2];
        float vx = c[0] - a[0];
        float vy = c[1] - a[1];
        float vz = c[2] - a[2];
        float cx = uy * vz - uz * vy;
        float cy = uz * vx - ux * vz;
        float cz = ux * vy - uy * vx;
        // A negative dot product means the first two edges wind against the wanted normal, so
        // swapping b and d reverses the winding.
        if (cx * nx + cy * ny + cz * nz < 0) {
            float[] swap = b;
            b = d;
            d = swap;
        }
        quad(out, a, b, c, d, colour);
    }

    private static void ring(ArrayList<Vertex> out, float x0, float y0, float x1, float y1, int colour, boolean mirrored) {
        for (int i = 0; i < SEGMENTS; i++) {
            double a = Math.PI * 2.0 * i / SEGMENTS;
            double b = Math.PI * 2.0 * (i + 1) / SEGMENTS;
            float[] p0 = {x0, (float) Math.cos(a) * y0, (float) Math.sin(a) * y0};
            float[] p1 = {x0, (float) Math.cos(b) * y0, (float) Math.sin(b) * y0};
            float[] p2 = {x1, (float) Math.cos(b) * y1, (float) Math.sin(b) * y1};
            float[] p3 = {x1, (float) Math.cos(a) * y1, (float) Math.sin(a) * y1};
            if (mirrored) quad(out, p0, p3, p2, p1, colour);
            else quad(out, p0, p1, p2, p3, colour);
        }
    }

    private static void quad(ArrayList<Vertex> out, float[] p0, float[] p1, float[] p2, float[] p3, int colour) {
        float ux = p1[0] - p0[0];
        float uy = p1[1] - p0[1];
        float uz = p1[2] - p0[2];
        float vx = p2[0] - p0[0];
        float vy = p2[1] - p0[1];
        float vz = p2[2] - p0[2];
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (length < 0.000001f) {
            // First two edges are collinear; use the diagonals instead.
            ux = vx;
            uy = vy;
            uz = vz;
            vx = p3[0] - p0[0];
            vy = p3[1] - p0[1];
            vz = p3[2] - p0[2];
            nx = uy * vz - uz * vy;
            ny = uz * vx - ux * vz;
            nz = ux * vy - uy * vx;
            length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        }
        // A quad whose diagonals are also collinear has no usable normal and aborts mesh
        // construction.
        if (length < 0.000001f) throw new IllegalArgumentException("Degenerate wheel surface");
        nx /= length;
        ny /= length;
        nz /= length;
        float[][] p = {p0, p1, p2, p3};
        for (int i = 0; i < 4; i++) {
            // Dividing by 16 turns pixels into block units; the UVs map the corners onto an 8×8
            // region of a 64-pixel texture.
            out.add(new Vertex(p[i][0] / 16f, p[i][1] / 16f, p[i][2] / 16f, nx, ny, nz,
                    (i == 1 || i == 2 ? 8f : 0f) / 64f, (i < 2 ? 0f : 8f) / 64f, colour));
        }
    }

    public void render(PoseStack poseStack, VertexConsumer consumer, int light, int matteColour) {
        PoseStack.Pose pose = poseStack.last();
        for (Vertex v : vertices) {
            // A stored colour of zero takes the caller's matteColour instead.
            int colour = v.colour() == 0 ? matteColour : v.colour();
            consumer.addVertex(pose, v.x(), v.y(), v.z()).setColor(colour).setUv(v.u(), v.v())
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(pose, v.nx(), v.ny(), v.nz());
        }
    }
}
