/*
 * Draws a floating label that faces the camera above dropped guide pad items. onRenderLevelStage
 * collects matching item entities near the camera and moves the pose to each one relative to the
 * camera. renderInWorldBillboard then hides the label beyond 7 blocks, fades and stretches it near
 * that edge, and queues plates and three centered text lines. All of it goes into the shared
 * buffer source, which is flushed once at the end.
 */
package com.example.rs2ae2bridge.client;

import com.example.rs2ae2bridge.GuidePadItem;
import com.example.rs2ae2bridge.ModRegistry;
import com.example.rs2ae2bridge.Rs2Ae2Bridge;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = Rs2Ae2Bridge.MODID, bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class GuidePadRenderer {

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only this stage draws, so labels are queued after entities have rendered.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        Vec3 cam = event.getCamera().getPosition();
        double range = 24.0D;
        // A box 48 blocks wide and deep and 24 tall around the camera limits the search. The
        // 7-block test later decides whether a label shows.
        AABB area = new AABB(
                cam.x - range, cam.y - 12.0D, cam.z - range,
                cam.x + range, cam.y + 12.0D, cam.z + range
        );

        List<ItemEntity> items = mc.level.getEntitiesOfClass(
                ItemEntity.class,
                area,
                e -> e.isAlive() && (e.getItem().is(ModRegistry.GUIDE_PAD_ITEM.get()) || e.getItem().getItem() instanceof GuidePadItem)
        );

        if (items.isEmpty()) return;

        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffer = mc.renderBuffers().bufferSource();
        boolean rs2 = ModList.get().isLoaded(Rs2Ae2Bridge.MODID);
        boolean si = ModList.get().isLoaded("ae2singularitycell");

        for (ItemEntity itemEntity : items) {
            double dx = itemEntity.getX() - cam.x;
            double dy = itemEntity.getY() - cam.y;
            double dz = itemEntity.getZ() - cam.z;

            // Pushed and then popped in finally, so the shared pose stack stays balanced even if
            // one label throws.
            pose.pushPose();
            try {
                pose.translate(dx, dy, dz);
                renderInWorldBillboard(itemEntity, pose, buffer, mc.font, rs2, si);
            } finally {
                pose.popPose();
            }
        }

        // Flushes the plate geometry first, then everything else, including the queued text.
        buffer.endBatch(RenderType.textBackground());
        buffer.endBatch();
    }

    /**
     * Expects the pose to already sit at the entity, relative to the camera. Distance is measured
     * from the main camera to the point 1.25 blocks above the entity that the translate below
     * uses.
     */
    private static void renderInWorldBillboard(ItemEntity itemEntity, PoseStack pose, MultiBufferSource buffer, Font font, boolean rs2, boolean si) {
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 camPos = camera != null ? camera.getPosition() : Vec3.ZERO;

        double itemWorldX = itemEntity.getX();
        double itemWorldY = itemEntity.getY() + 1.25D;
        double itemWorldZ = itemEntity.getZ();

        double dist = Math.sqrt((itemWorldX - camPos.x) * (itemWorldX - camPos.x) + (itemWorldY - camPos.y) * (itemWorldY - camPos.y) + (itemWorldZ - camPos.z) * (itemWorldZ - camPos.z));
        if (dist > 7.0D) return;

        pose.pushPose();
        try {
            pose.translate(0.0D, 1.25D, 0.0D);

            // Applies the camera rotation so the panel faces the viewer. Without a camera it keeps
            // the world orientation.
            if (mc.getEntityRenderDispatcher().camera != null) {
                pose.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
            }

            // Fades in over the last half block. At 6.8 blocks distanceAlpha is 0.4, so alpha is
            // 0.6 and animHeight is (0.4 - 0.2) / 0.8 = 0.25. At 6.5 blocks or closer both reach
            // 1.
            float distanceAlpha = (float) Mth.clamp((7.0D - dist) / 0.5D, 0.0D, 1.0D);
            float alpha = Math.min(1.0F, distanceAlpha * 1.5F);
            
            float animHeight = distanceAlpha < 0.2F ? 0.05F : Math.min(1.0F, (distanceAlpha - 0.2F) / 0.8F);
            float scale = 0.0125F;

            // Grows sideways and vertically as the camera approaches
            pose.scale(scale * alpha, -scale * animHeight, scale);

            Matrix4f mat = pose.last().pose();
            
            int panelW = 90;
            int panelH = 22; 
            
            VertexConsumer bg = buffer.getBuffer(RenderType.textBackground());
            
            // The layers sit at separate depths: plate at -0.6, border at -0.2, divider at -0.1
            // and text shifted to 0.2, so no two layers are coplanar.
            drawPlate(bg, mat, -panelW, -panelH, panelW, panelH, -0.6F, 29, 41, 56, 245);
            // Packed as ARGB with every channel at 0xFF, which gives opaque white.
            drawNeonBorder(bg, mat, -panelW, -panelH, panelW, panelH, -0.2F, 2.0F, (255 << 24) | (0xFF << 16) | (0xFF << 8) | 0xFF);

            // A one-unit strip from x -78 to 78, between the subtitle and the hint line.
            drawPlate(bg, mat, -panelW + 12, 2.0F, panelW - 12, 3.0F, -0.1F, 17, 187, 106, 200);

            pose.pushPose();
            try {
                pose.translate(0.0F, 0.0F, 0.2F);
                Matrix4f matText = pose.last().pose();
                
                String title = "SINGULARITY MANUAL";
                // Centered by offsetting half the measured width; the other two lines use the same
                // rule.
                drawText(font, title, -font.width(title) / 2.0F, -panelH + 4.0F, (0xFF << 24) | (0x0B << 16) | (0xD6 << 8) | 0x6A, matText, buffer);
                
                String sub;
                if (rs2 && si) {
                    sub = "[ BRIDGE × SINGULARITY ]";
                } else if (rs2) {
                    sub = "[ RS2-AE2 BRIDGE ]";
                } else {
                    sub = "[ AE2 SINGULARITY ]";
                }
                drawText(font, sub, -font.width(sub) / 2.0F, -panelH + 14.0F, (0xFF << 24) | (0x13 << 16) | (0xB3 << 8) | 0x7E, matText, buffer);

                String helper = "▶ Right-Click to Read ◀";
                drawText(font, helper, -font.width(helper) / 2.0F, 6.0F, (0xFF << 24) | (0xFF << 16) | (0xFF << 8) | 0x55, matText, buffer);
            } finally {
                pose.popPose();
            }
        } finally {
            pose.popPose();
        }
    }

    /**
     * Draws without shadow, fully lit and with a transparent background, using polygon offset.
     */
    private static void drawText(Font font, String text, float x, float y, int color, Matrix4f mat, MultiBufferSource buffer) {
        font.drawInBatch(text, x, y, color, false, mat, buffer, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
    }

    /**
     * Queues one flat rectangle of a single color at depth z, fully lit so world light never dims
     * it.
     */
    private static void drawPlate(VertexConsumer consumer, Matrix4f mat, float x0, float y0, float x1, float y1, float z, int r, int g, int b, int a) {
        int light = LightTexture.FULL_BRIGHT;
        // Both windings so the quad is visible from either side
        consumer.addVertex(mat, x0, y0, z).setColor(r, g, b, a).setLight(light);
        consumer.addVertex(mat, x0, y1, z).setColor(r, g, b, a).setLight(light);
        consumer.addVertex(mat, x1, y1, z).setColor(r, g, b, a).setLight(light);
        consumer.addVertex(mat, x1, y0, z).setColor(r, g, b, a).setLight(light);

        consumer.addVertex(mat, x1, y0, z).setColor(r, g, b, a).setLight(light);
        consumer.addVertex(mat, x1, y1, z).setColor(r, g, b, a).setLight(light);
        consumer.addVertex(mat, x0, y1, z).setColor(r, g, b, a).setLight(light);
        consumer.addVertex(mat, x0, y0, z).setColor(r, g, b, a).setLight(light);
    }

    /**
     * Four strips inside the given rectangle, so the border never enlarges it. With thickness 2
     * and y0 of -22, the top strip spans -22 to -20.
     */
    private static void drawNeonBorder(VertexConsumer consumer, Matrix4f mat, float x0, float y0, float x1, float y1, float z, float thickness, int color) {
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        drawPlate(consumer, mat, x0, y0, x1, y0 + thickness, z, r, g, b, a); // Top
        drawPlate(consumer, mat, x0, y1 - thickness, x1, y1, z, r, g, b, a); // Bottom
        drawPlate(consumer, mat, x0, y0, x0 + thickness, y1, z, r, g, b, a); // Left
        drawPlate(consumer, mat, x1 - thickness, y0, x1, y1, z, r, g, b, a); // Right
    }
}
