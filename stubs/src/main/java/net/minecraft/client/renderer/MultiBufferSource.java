// Stand-in for Minecraft's MultiBufferSource: only what cvp_integration calls, written from its calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Gives each render type one consumer that keeps the vertices it receives. */
    final class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

        @Override
        public Recorder getBuffer(RenderType type) {
            // Vertices are only kept for inspection here and never drawn, unlike Minecraft's
            // buffer source, which draws them when a batch ends.
            return buffers.computeIfAbsent(type, t -> new Recorder());
        }

        public int vertexCount(RenderType type) {
            Recorder recorder = buffers.get(type);
            return recorder == null ? 0 : recorder.vertices().size();
        }

        public Map<RenderType, Recorder> buffers() {
            return Collections.unmodifiableMap(buffers);
        }
    }

    /** One received vertex. */
    final class Vertex {
        public final float x;
        public final float y;
        public final float z;
        public int colour = 0xFFFFFFFF;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public float normalX;
        public float normalY;
        public float normalZ;

        Vertex(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /** Keeps the vertices; each setter fills in the latest one. */
    final class Recorder implements VertexConsumer {
        private final List<Vertex> vertices = new ArrayList<>();

        public List<Vertex> vertices() {
            return Collections.unmodifiableList(vertices);
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            vertices.add(new Vertex(x, y, z));
            return this;
        }

        @Override
        public VertexConsumer setColor(int argb) {
            last().colour = argb;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            last().u = u;
            last().v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int overlay) {
            last().overlay = overlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int light) {
            last().light = light;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            Vertex vertex = last();
            vertex.normalX = x;
            vertex.normalY = y;
            vertex.normalZ = z;
            return this;
        }

        private Vertex last() {
            if (vertices.isEmpty()) throw new IllegalStateException("No vertex started");
            return vertices.get(vertices.size() - 1);
        }
    }
}
