/*
 * Renders a block entity on the client. While the bridge is online it draws a spinning controller
 * item and three tilted coloured rings above the block. Whenever the camera is within 6 blocks it
 * also draws a camera-facing info panel with a plate, a border and text lines. The ring, border
 * and text colour is picked once per frame from the online flag and the speed-card count, then
 * shared by every later step. Each pose change is pushed and popped inside try/finally, so the
 * stack stays balanced even if a draw call throws. After drawing, the buffers are flushed at once.
 */
package com.example.rs2ae2bridge.client;

import appeng.core.definitions.AEBlocks;

import com.example.rs2ae2bridge.NetworkBridgeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class NetworkBridgeRenderer implements BlockEntityRenderer<NetworkBridgeBlockEntity> {

    /**
     * Taken from the provider context; used both to measure string widths for centring and to draw
     * the text.
     */
    private final Font font;
    /**
     * Static, so all renderer instances share it. Null means the lookup has not run yet.
     */
    private static ItemStack controllerStack = null;

    /**
     * Runs the lookup at most once, because on any Throwable it caches ItemStack.EMPTY, not null.
     * Later calls then return EMPTY, and render skips the controller item.
     */
    private static ItemStack getControllerStack() {
        if (controllerStack == null) {
            try {
                controllerStack = AEBlocks.CONTROLLER.stack();
            } catch (Throwable t) {
                controllerStack = ItemStack.EMPTY;
            }
        }
        return controllerStack;
    }

    public NetworkBridgeRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    @Override
    public void render(NetworkBridgeBlockEntity entity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Returns early without a level, since the game time and item rendering below both need
        // it.
        if (entity == null || entity.getLevel() == null) return;

        boolean online = entity.isBridgeOnline();
        int speedLevel = entity.getSpeedCardCount();
        // Adding partialTick makes the angles move smoothly between ticks. For example, tick 100
        // with partial 0.5 gives 100.5, so the controller angle is 100.5 × 1.5 = 150.75°.
        float gameTime = entity.getLevel().getGameTime() + partialTick;

        // r, green and b feed the ribbons, and hexColor is the same colour packed as ARGB with
        // alpha FF for the border and text. The offline colour is used whatever the card count is.
        int r, green, b, hexColor;
        if (!online) {
            r = 230; green = 41; b = 55; hexColor = 0xFFE62937;
        } else {
            // Counts 1 to 4 each get their own colour. Zero or any other value falls to the
            // default branch.
            switch (speedLevel) {
                case 1 -> { r = 236; green = 72; b = 153; hexColor = 0xFFEC4899; }
                case 2 -> { r = 249; green = 115; b = 22; hexColor = 0xFFF97316; }
                case 3 -> { r = 163; green = 230; b = 53; hexColor = 0xFFA3E635; }
                case 4 -> { r = 255; green = 255; b = 255; hexColor = 0xFFFFFFFF; }
                default -> { r = 0; green = 210; b = 255; hexColor = 0xFF00D2FF; }
            }
        }

        // Spinning controller and orbiting rings, only while online
        if (online) {
            // The outer push holds the shared offset of block centre, 1.25 up, for the controller
            // and all three rings. The outer finally undoes it.
            poseStack.pushPose();
            try {
                poseStack.translate(0.5, 1.25, 0.5);

                // Rotating AE2 controller
                ItemStack controller = getControllerStack();
                if (!controller.isEmpty()) {
                    poseStack.pushPose();
                    try {
                        // Scales the item to about a third of its size and turns it 1.5° per tick
                        // about Y, so one full turn takes 240 ticks.
                        poseStack.scale(0.32f, 0.32f, 0.32f);
                        poseStack.mulPose(Axis.YP.rotationDegrees(gameTime * 1.5f));
                        // Uses full-bright light rather than packedLight, so the item keeps the
                        // same brightness whatever the block's lighting.
                        Minecraft.getInstance().getItemRenderer().renderStatic(
                                controller,
                                ItemDisplayContext.FIXED,
                                LightTexture.FULL_BRIGHT,
                                OverlayTexture.NO_OVERLAY,
                                poseStack,
                                bufferSource,
                                entity.getLevel(),
                                0
                        );
                    } finally {
                        poseStack.popPose();
                    }
                }

                // Three orbiting rings
                poseStack.pushPose();
                try {
                    // The tilt is applied to the vertices first and the Y spin second, so the
                    // tilted ring plane spins about the vertical axis. Swapping the two calls
                    // would spin it about a tilted axis instead.
                    poseStack.mulPose(Axis.YP.rotationDegrees(gameTime * 2.4f));
                    poseStack.mulPose(Axis.XP.rotationDegrees(35.0f));
                    render3DRibbon(poseStack, bufferSource, 0.4f, 0.04f, 0.045f, r, green, b, 210);
                } finally {
                    poseStack.popPose();
                }

                poseStack.pushPose();
                try {
                    // This ring turns the other way with a 45° phase offset and is tilted about Z,
                    // so it crosses the first ring rather than lining up with it.
                    poseStack.mulPose(Axis.YP.rotationDegrees(-gameTime * 1.8f + 45.0f));
                    poseStack.mulPose(Axis.ZP.rotationDegrees(42.0f));
                    render3DRibbon(poseStack, bufferSource, 0.46f, 0.04f, 0.045f, r, green, b, 190);
                } finally {
                    poseStack.popPose();
                }

                poseStack.pushPose();
                try {
                    // This is the smallest, fastest ring, with a 90° phase offset and a steeper
                    // 68° tilt. The three alphas of 210, 190 and 230 make the rings differ
                    // slightly in opacity.
                    poseStack.mulPose(Axis.YP.rotationDegrees(gameTime * 3.5f + 90.0f));
                    poseStack.mulPose(Axis.XP.rotationDegrees(68.0f));
                    render3DRibbon(poseStack, bufferSource, 0.25f, 0.03f, 0.035f, r, green, b, 230);
                } finally {
                    poseStack.popPose();
                }
            } finally {
                poseStack.popPose();
            }
        }

        // Info panel above the block, shown only when the camera is within 6 blocks
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        // With no camera, the world origin is used as the camera position.
        Vec3 cameraPos = camera != null ? camera.getPosition() : Vec3.ZERO;
        double labelX = entity.getBlockPos().getX() + 0.5;
        double labelY = entity.getBlockPos().getY() + 2.4;
        double labelZ = entity.getBlockPos().getZ() + 0.5;
        double distance = Math.sqrt((labelX - cameraPos.x) * (labelX - cameraPos.x)
                + (labelY - cameraPos.y) * (labelY - cameraPos.y)
                + (labelZ - cameraPos.z) * (labelZ - cameraPos.z));

        if (distance <= 6.0) {
            poseStack.pushPose();
            try {
                poseStack.translate(0.5, 2.4, 0.5);
                if (minecraft.getEntityRenderDispatcher().camera != null) {
                    poseStack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());
                }

                // Panel unfolds as the camera approaches the edge of the range
                float fade = (float) Mth.clamp((6.0 - distance) / 0.5, 0.0, 1.0);
                float scaleX = Math.min(1.0f, fade * 1.5f);
                float scaleY = fade < 0.2f ? 0.05f : Math.min(1.0f, (fade - 0.2f) / 0.8f);
                float scale = 0.014f;
                // The negative Y flips the axis so text y grows downward, as in GUI coordinates.
                // At full size, 0.014 maps the 192-unit-wide panel to about 2.69 blocks.
                poseStack.scale(scale * scaleX, -scale * scaleY, scale);

                Matrix4f pose = poseStack.last().pose();
                int halfWidth = 96;
                // The online panel is taller because it holds four text lines against three
                // offline.
                int halfHeight = online ? 30 : 25;

                // Dark background plate and glowing neon border
                VertexConsumer bgBuffer = bufferSource.getBuffer(RenderType.textBackground());
                // The plate sits at z -0.6, the border at -0.2 and the text at +0.2, which keeps
                // the three layers from fighting for the same depth. The plate and border share
                // the textBackground buffer.
                drawDarkBackgroundPlate(bgBuffer, pose, -halfWidth, -halfHeight, halfWidth, halfHeight,
                        -0.6f, 10, 10, 20, 240);
                drawGlowingNeonBorder(bgBuffer, pose, -halfWidth, -halfHeight, halfWidth, halfHeight,
                        -0.2f, 2.0f, hexColor);

                // Labels
                poseStack.pushPose();
                try {
                    poseStack.translate(0.0f, 0.0f, 0.2f);
                    Matrix4f textPose = poseStack.last().pose();

                    String title = "\u2756  NETWORK BRIDGE  \u2756";
                    // Each line is centred by starting at minus half its width. Online lines step
                    // down 12 units from the top edge.
                    drawBillboardText(title, -font.width(title) / 2.0f, -halfHeight + 5.0f, hexColor, textPose, bufferSource);

                    if (online) {
                        String status = "STATUS: ONLINE";
                        drawBillboardText(status, -font.width(status) / 2.0f, -halfHeight + 17.0f, hexColor, textPose, bufferSource);
                        String transfer = "Transfer: " + entity.getItemsPerSecondLimit() + " Items/s";
                        drawBillboardText(transfer, -font.width(transfer) / 2.0f, -halfHeight + 29.0f, hexColor, textPose, bufferSource);
                        String cards = "Speed Cards: " + speedLevel + "/4";
                        drawBillboardText(cards, -font.width(cards) / 2.0f, -halfHeight + 41.0f, hexColor, textPose, bufferSource);
                    } else {
                        String status = "STATUS: OFFLINE";
                        // The offline lines use fixed colours instead of hexColor, so the hint
                        // line gets its own colour.
                        drawBillboardText(status, -font.width(status) / 2.0f, -halfHeight + 18.0f, 0xFFE62937, textPose, bufferSource);
                        String hint = "Requires Power or Network Link";
                        drawBillboardText(hint, -font.width(hint) / 2.0f, -halfHeight + 31.0f, 0xFFFF7777, textPose, bufferSource);
                    }
                } finally {
                    poseStack.popPose();
                }
            } finally {
                poseStack.popPose();
            }
        }

        // Flush buffered geometry immediately
        if (bufferSource instanceof MultiBufferSource.BufferSource vBuffer) {
            vBuffer.endBatch(RenderType.textBackground());
            vBuffer.endBatch();
        }
    }

    /**
     * Draws without a shadow, with a zero background colour and full-bright light. The
     * polygon-offset mode pulls the text in front of the plate behind it.
     */
    private void drawBillboardText(String text, float x, float y, int color, Matrix4f pose, MultiBufferSource bufferSource) {
        font.drawInBatch(
                text,
                x,
                y,
                color,
                false,
                pose,
                bufferSource,
                Font.DisplayMode.POLYGON_OFFSET,
                0,
                LightTexture.FULL_BRIGHT
        );
    }

    /**
     * Builds a flat ring in the local XZ plane from 32 segments of 11.25° each. Each segment gets
     * a top face at y = +h and an outer wall from -h to +h. The ring spans radius ± tubeRadius, so
     * the first ring covers 0.36 to 0.44. Every face is sent twice with reversed vertex order so
     * it shows from both sides. Vertices go out in groups of four, one quad each.
     */
    private void render3DRibbon(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float tubeRadius, float size, int r, int g, int b, int a) {
        VertexConsumer buffer = bufferSource.getBuffer(RenderType.textBackground());
        Matrix4f pose = poseStack.last().pose();
        int segments = 32;
        float h = size / 2.0f;
        int light = LightTexture.FULL_BRIGHT;

        for (int i = 0; i < segments; i++) {
            float theta1 = (float) (2.0 * Math.PI * i / segments);
            float theta2 = (float) (2.0 * Math.PI * (i + 1) / segments);
            float cos1 = (float) Math.cos(theta1), sin1 = (float) Math.sin(theta1);
            float cos2 = (float) Math.cos(theta2), sin2 = (float) Math.sin(theta2);
            float innerR = radius - tubeRadius, outerR = radius + tubeRadius;

            // Top face, both windings
            buffer.addVertex(pose, innerR * cos1, h, innerR * sin1).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, innerR * cos2, h, innerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos2, h, outerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos1, h, outerR * sin1).setColor(r, g, b, a).setLight(light);

            buffer.addVertex(pose, outerR * cos1, h, outerR * sin1).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos2, h, outerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, innerR * cos2, h, innerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, innerR * cos1, h, innerR * sin1).setColor(r, g, b, a).setLight(light);

            // Outer side face, both windings
            buffer.addVertex(pose, outerR * cos1, -h, outerR * sin1).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos2, -h, outerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos2, h, outerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos1, h, outerR * sin1).setColor(r, g, b, a).setLight(light);

            buffer.addVertex(pose, outerR * cos1, h, outerR * sin1).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos2, h, outerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos2, -h, outerR * sin2).setColor(r, g, b, a).setLight(light);
            buffer.addVertex(pose, outerR * cos1, -h, outerR * sin1).setColor(r, g, b, a).setLight(light);
        }
    }

    /**
     * Emits one axis-aligned quad at depth z, in both windings so it shows from either side. The
     * colour comes from the caller, and the border reuses this method with its own colour.
     */
    private void drawDarkBackgroundPlate(VertexConsumer buffer, Matrix4f pose, float x1, float y1, float x2, float y2, float z, int r, int g, int b, int a) {
        int light = LightTexture.FULL_BRIGHT;
        buffer.addVertex(pose, x1, y1, z).setColor(r, g, b, a).setLight(light);
        buffer.addVertex(pose, x1, y2, z).setColor(r, g, b, a).setLight(light);
        buffer.addVertex(pose, x2, y2, z).setColor(r, g, b, a).setLight(light);
        buffer.addVertex(pose, x2, y1, z).setColor(r, g, b, a).setLight(light);

        buffer.addVertex(pose, x2, y1, z).setColor(r, g, b, a).setLight(light);
        buffer.addVertex(pose, x2, y2, z).setColor(r, g, b, a).setLight(light);
        buffer.addVertex(pose, x1, y2, z).setColor(r, g, b, a).setLight(light);
        buffer.addVertex(pose, x1, y1, z).setColor(r, g, b, a).setLight(light);
    }

    private void drawGlowingNeonBorder(VertexConsumer buffer, Matrix4f pose, float x1, float y1, float x2, float y2, float z, float thickness, int color) {
        // Unpacks the ARGB int. Every hexColor set in render has alpha FF, so the border is drawn
        // opaque.
        int a = (color >> 24) & 0xFF;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        // Top Border
        drawDarkBackgroundPlate(buffer, pose, x1, y1, x2, y1 + thickness, z, r, g, b, a);
        // Bottom Border
        drawDarkBackgroundPlate(buffer, pose, x1, y2 - thickness, x2, y2, z, r, g, b, a);
        // Left Border
        drawDarkBackgroundPlate(buffer, pose, x1, y1 + thickness, x1 + thickness, y2 - thickness, z, r, g, b, a);
        // Right Border
        drawDarkBackgroundPlate(buffer, pose, x2 - thickness, y1 + thickness, x2, y2 - thickness, z, r, g, b, a);
    }

    @Override
    public boolean shouldRenderOffScreen(NetworkBridgeBlockEntity blockEntity) {
        // Returns true for every block entity, so the renderer is drawn even when the block's own
        // position would count as out of view.
        return true;
    }

    public int getViewDistance() {
        // This allows drawing from up to 64 blocks away, though the info panel itself still only
        // appears within 6.
        return 64;
    }

    @Override
    public AABB getRenderBoundingBox(NetworkBridgeBlockEntity blockEntity) {
        // Enlarged so the controller and rings are not culled
        return new AABB(blockEntity.getBlockPos()).inflate(3.5);
    }
}
