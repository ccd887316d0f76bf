// Stand-in for Minecraft's MultiBufferSource: BufferSource counts vertices per render type, pending until endBatch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> pending = new HashMap<>();
        private final Map<RenderType, Integer> drawn = new HashMap<>();

        BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    pending.merge(renderType, 1, Integer::sum);
                    return this;
                }

                // Colour and light are discarded and only per-type vertex counts are kept, so
                // nothing is ever drawn, unlike Minecraft's buffers.
                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    return this;
                }

                @Override
                public VertexConsumer setLight(int packedLight) {
                    return this;
                }
            };
        }

        public void endBatch(RenderType renderType) {
            Integer count = pending.remove(renderType);
            if (count != null) drawn.merge(renderType, count, Integer::sum);
        }

        public void endBatch() {
            List.copyOf(pending.keySet()).forEach(this::endBatch);
        }

        // Stand-in helpers: vertices drawn (batches ended) since the frame began.
        public int drawnVertices(RenderType renderType) {
            return drawn.getOrDefault(renderType, 0);
        }

        public void beginFrame() {
            pending.clear();
            drawn.clear();
        }
    }
}
