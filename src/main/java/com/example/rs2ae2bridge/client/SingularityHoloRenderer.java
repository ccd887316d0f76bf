/*
 * Draws, on the client after entities each frame, a hologram around every live dropped singularity
 * cell inside a 64×32×64 box around the camera. The hologram has four spinning ribbon rings and
 * four orbiting coloured cuboids above the item, plus a camera-facing panel of stats read from the
 * stack's custom data when the camera is within 6 blocks. onRenderLevelStage finds the items and
 * moves the shared pose stack to each one. renderItemHolo then builds all the geometry through
 * small vertex-emitting helpers that write into the frame's shared buffer source, and the handler
 * flushes the batches at the end. Every transform is a push/pop pair in try/finally, so one
 * drawing step cannot leave the stack shifted for the next.
 */
package com.example.rs2ae2bridge.client;

import appeng.core.definitions.AEItems;

import com.example.rs2ae2bridge.ModRegistry;
import com.example.rs2ae2bridge.Rs2Ae2Bridge;
import com.example.rs2ae2bridge.SingularityCellItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Client-side hologram renderer for dropped Singularity cells.
 * Draws rotating energy rings and orbiting meteor cubes around every nearby
 * dropped cell, and a camera-facing info panel when the camera is close.
 */
@EventBusSubscriber(modid = Rs2Ae2Bridge.MODID, bus = EventBusSubscriber.Bus.GAME, value = Dist.CLIENT)
public class SingularityHoloRenderer {

    // Lazily cached AE2 singularity stack; empty if it cannot be obtained
    private static ItemStack singularityStack = null;

    /**
     * Resolves the AE2 singularity stack on the first call only. Any Throwable during the lookup
     * caches ItemStack.EMPTY instead, so a failure is never retried. Callers must check isEmpty
     * before using the stack, as the border inset and the corner items both do.
     */
    private static ItemStack getSingularityStack() {
        if (singularityStack == null) {
            try {
                singularityStack = AEItems.SINGULARITY.stack();
            } catch (Throwable e) {
                singularityStack = ItemStack.EMPTY;
            }
        }
        return singularityStack;
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The hologram is drawn only at the AFTER_ENTITIES stage. Every other stage this event
        // fires for returns at once, so the hologram is not drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        
        Minecraft mc = Minecraft.getInstance();
        // Without a client level or player there is nothing to search, so the frame is skipped.
        if (mc.level == null || mc.player == null) return;

        // Render position of the camera
        Vec3 camPos = event.getCamera().getPosition();

        // Find item entities inside a 64x32x64 box around the camera
        AABB searchBox = new AABB(camPos.x - 32, camPos.y - 16, camPos.z - 32, camPos.x + 32, camPos.y + 16, camPos.z + 32);
        // The filter keeps only living entities whose stack is the registered cell item or holds
        // any SingularityCellItem instance. The box reaches 32 blocks horizontally and 16
        // vertically from the camera, which limits how many entities are scanned each frame.
        List<ItemEntity> items = mc.level.getEntitiesOfClass(ItemEntity.class, searchBox, entity ->
                entity.isAlive() && (entity.getItem().is(ModRegistry.SINGULARITY_CELL_ITEM.get()) || entity.getItem().getItem() instanceof SingularityCellItem));

        // Returning before the buffer source is touched means frames with no cells do no flushing
        // at all.
        if (items.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.renderBuffers().bufferSource();

        // Milliseconds wrapped at 1,000,000 and divided by 50 give a value that rises by 20 per
        // second, from 0 to just under 20,000. It then drops back to 0 and every animation jumps.
        // For example, the first ring turns time*3.2 degrees, which is 64 degrees per second.
        float time = System.currentTimeMillis() % 1000000 / 50f; // Wall-clock animation time

        for (ItemEntity item : items) {
            // Item position relative to the camera
            double dx = item.getX() - camPos.x;
            double dy = item.getY() - camPos.y;
            double dz = item.getZ() - camPos.z;

            // The finally block undoes this item's translation even if rendering throws, so the
            // next item again starts from the camera origin.
            poseStack.pushPose();
            try {
                poseStack.translate(dx, dy, dz);
                
                renderItemHolo(item, poseStack, bufferSource, time, mc.font);
            } finally {
                poseStack.popPose();
            }
        }

        // Flush the batched geometry and text
        bufferSource.endBatch(RenderType.textBackground());
        // textBackground is flushed first, so the rings, meteors, plates and borders are submitted
        // before the remaining buffers are drawn by the general endBatch call. Those remaining
        // buffers include the font's text layers.
        bufferSource.endBatch();
    }

    /**
     * Draws one cell's hologram with the origin at the item. Rings and meteors go 0.35 above it.
     * The stats panel is added only when the camera is within 6 blocks of the point 1.7 above the
     * item. The caller's pose stack is left as it was found.
     */
    private static void renderItemHolo(ItemEntity item, PoseStack poseStack, MultiBufferSource bufferSource, float time, Font font) {
        ItemStack stack = item.getItem();
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // Keys missing from the tag read as 0, false or an empty string through CompoundTag's
        // getters. A cell with no custom data therefore shows zero counts, the fallback caps and
        // the awaiting line.
        CompoundTag tag = customData.copyTag();

        // Read the cell's stored stats for the panel
        int singCount = tag.getInt("SingularitiesConsumed");
        // NullProtocol counts as active from the stored flag or once 10 or more singularities are
        // consumed. For example, SingularitiesConsumed 10 with no flag still shows ACTIVE and uses
        // the larger fallback caps.
        boolean hasNullProtocol = tag.getBoolean("NullProtocol") || singCount >= 10;

        // Fallbacks apply only when MaxItems or MaxTypes is absent. An untagged cell shows 256,000
        // items and 128 types, and a NullProtocol one shows 16,640,000 and 2628. An explicitly
        // stored 0 is kept, not replaced.
        long fallbackMaxItems = hasNullProtocol ? 16_640_000L : 256_000L;
        int fallbackMaxTypes = hasNullProtocol ? 2628 : 128;
        long capItems = tag.contains("MaxItems") ? tag.getLong("MaxItems") : fallbackMaxItems;
        int capTypes = tag.contains("MaxTypes") ? tag.getInt("MaxTypes") : fallbackMaxTypes;
        long curStored = tag.getLong("CurrentStored");
        long curStoredFluids = tag.getLong("CurrentStoredFluids");
        int curTypes = tag.getInt("CurrentTypes");
        int disksConsumed = tag.getInt("DisksConsumed");
        // The disk section needs both a positive DisksConsumed and a LastAbsorbedDisk entry. If
        // either is missing, the panel shows the awaiting line instead and its half-height drops
        // from 46 to 38.
        boolean hasDisk = disksConsumed > 0 && tag.contains("LastAbsorbedDisk");
        String diskName = tag.contains("LastAbsorbedDisk") ? tag.getString("LastAbsorbedDisk") : "";
        long diskCapItems = tag.getLong("LastAddedCapacity");
        int diskCapTypes = tag.getInt("LastAddedTypes");
        // RecentLore is shown when present. Otherwise a default line chosen by the NullProtocol
        // state is used.
        String lore = tag.contains("RecentLore") ? tag.getString("RecentLore") : (hasNullProtocol ? "Bending matter beyond limits..." : "Singularity awaiting media input...");

        // Rings and meteors centred just above the item
        poseStack.pushPose();
        try {
            // All rings and meteors share this 0.35-block lift. Each ring adds its own rotation
            // inside a nested push, so spins do not add up from one ring to the next.
            poseStack.translate(0, 0.350, 0);
            
            // Four rotating energy rings (always shown)
            poseStack.pushPose();
            try {
                poseStack.mulPose(Axis.YP.rotationDegrees(time * 3.2f));
                // The arguments are radius, half-width, thickness and RGBA. Here the band spans
                // radii 0.200 to 0.280, is 0.038 tall and turns 3.2 degrees per time unit.
                render3DRibbon(poseStack, bufferSource, 0.240f, 0.040f, 0.038f, 0, 229, 255, 240);
            } finally {
                poseStack.popPose();
            }

            poseStack.pushPose();
            try {
                // The negative rate makes the second ring turn against the first.
                poseStack.mulPose(Axis.YP.rotationDegrees(-time * 2.2f));
                render3DRibbon(poseStack, bufferSource, 0.380f, 0.038f, 0.035f, 255, 0, 127, 220);
            } finally {
                poseStack.popPose();
            }

            poseStack.pushPose();
            try {
                poseStack.mulPose(Axis.YP.rotationDegrees(time * 2.0f + 30));
                // Later mulPose calls act on the vertices first. The ring is therefore tilted 22
                // degrees about X, and that tilted ring then spins about the vertical axis, so its
                // tilt sweeps round instead of staying fixed. The +30 starts it 30 degrees out of
                // phase.
                poseStack.mulPose(Axis.XP.rotationDegrees(22f));
                render3DRibbon(poseStack, bufferSource, 0.480f, 0.035f, 0.030f, 157, 78, 221, 210);
            } finally {
                poseStack.popPose();
            }

            poseStack.pushPose();
            try {
                // With the same ordering, the vertices are tilted -12 degrees about X, then 26
                // degrees about Z, and then spun about Y at -1.6 degrees per time unit, starting
                // 60 degrees ahead.
                poseStack.mulPose(Axis.YP.rotationDegrees(-time * 1.6f + 60));
                poseStack.mulPose(Axis.ZP.rotationDegrees(26f));
                poseStack.mulPose(Axis.XP.rotationDegrees(-12f));
                render3DRibbon(poseStack, bufferSource, 0.560f, 0.032f, 0.026f, 0, 230, 118, 200);
            } finally {
                poseStack.popPose();
            }

            // Orbiting meteor cubes
            renderHologramMeteors(poseStack, bufferSource, time);
        } finally {
            poseStack.popPose();
        }

        // Distance from the camera to the panel position
        Minecraft mc = Minecraft.getInstance();
        Camera camera = mc.gameRenderer.getMainCamera();
        // The panel range test uses the main camera's position. Vec3.ZERO is used only if no
        // camera is returned.
        Vec3 camPos = camera != null ? camera.getPosition() : Vec3.ZERO;
        double itemX = item.getX();
        double itemY = item.getY() + 1.7; // Panel sits 1.7 blocks above the item
        double itemZ = item.getZ();
        
        // The distance is measured to the panel centre, 1.7 above the item, not to the item
        // itself. For example, a camera at item height 5 blocks away horizontally gives sqrt(25 +
        // 2.89) ≈ 5.28, which is inside the range.
        double dist = Math.sqrt((itemX - camPos.x) * (itemX - camPos.x) + 
                                (itemY - camPos.y) * (itemY - camPos.y) + 
                                (itemZ - camPos.z) * (itemZ - camPos.z));

        // Panel is only shown within 6.0 blocks
        double displayRange = 6.0D;
        
        // Beyond 6.0 blocks, only the rings and meteors are drawn.
        if (dist <= displayRange) {
            // Holographic info panel
            poseStack.pushPose();
            try {
                // Move up 1.7 blocks above the item's origin
                poseStack.translate(0, 1.7, 0);
                
                // Turn to face camera
                if (mc.getEntityRenderDispatcher().camera != null) {
                    // cameraOrientation turns the panel so its face points at the camera. If the
                    // dispatcher has no camera, the panel keeps the item-local orientation.
                    poseStack.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
                }

                // Unfold factor (grows from 0 at 6.0 blocks to 1 at 5.5 blocks)
                float distFactor = (float) Mth.clamp((displayRange - dist) / 0.5, 0.0, 1.0);
                // alphaFactor does not change alpha; it sets the panel width, which grows faster
                // than the height. Worked example: at distance 5.75, distFactor is 0.5,
                // alphaFactor is 0.75 and climbFactor is (0.5 - 0.2) / 0.8 = 0.375. At 6.0 the
                // width is 0, and at 5.5 or closer both factors are 1.
                float alphaFactor = Math.min(1.0f, distFactor * 1.5f);
                // Below a distFactor of 0.2, the height is held at 5%, so the panel first widens
                // as a thin strip and only then climbs to full height.
                float climbFactor = distFactor < 0.2f ? 0.05f : Math.min(1.0f, (distFactor - 0.2f) / 0.8f);

                // Scale for text legibility
                float textScale = 0.0125f;
                // The negative Y scale flips the font's downward-growing y so text reads upright
                // in the world. At full size one panel unit is 0.0125 block, so the 240-unit plate
                // is 3 blocks wide.
                poseStack.scale(textScale * alphaFactor, -textScale * climbFactor, textScale);

                Matrix4f matrix = poseStack.last().pose();
                int panelW = 120;
                // panelW and panelH are half-extents. The plate spans 240 by 92 units with disk
                // info (six text lines) or 240 by 76 without it (five lines).
                int panelH = hasDisk ? 46 : 38; // Taller when disk info is shown

                // Semi-transparent deep navy backdrop plate
                VertexConsumer textConsumer = bufferSource.getBuffer(RenderType.textBackground());
                // The plate sits at z -0.6, the border at -0.2 and the text at +0.2, so the three
                // layers stack in that order without sharing a depth. The plate is near-black navy
                // at alpha 245.
                drawHoloPlate(textConsumer, matrix, -panelW, -panelH, panelW, panelH, -0.6f, 10, 6, 20, 245);

                // Border outline
                int borderColor = -1; // Opaque white
                // Corner gaps are requested under the same condition that later draws the corner
                // items: NullProtocol active and the AE2 stack available.
                drawGlowingNeonBorder(textConsumer, matrix, -panelW, -panelH, panelW, panelH, -0.2f, 2.5f, borderColor, hasNullProtocol && !getSingularityStack().isEmpty());

                poseStack.pushPose();
                try {
                    // Ensure text rests ON TOP of the background box faces (no Z-depth glitching)
                    poseStack.translate(0.0f, 0.0f, 0.2f);
                    Matrix4f textMatrix = poseStack.last().pose();

                    // Title
                    String title = "SINGULARITY CORE";
                    float titleW = font.width(title);
                    // Lines start 5 units inside the top edge and step down 11 units each. For
                    // example, without disk info the lore line sits at -38 + 5 + 55 = 22, inside
                    // the bottom edge at 38.
                    float textTopY = -panelH + 5;
                    // Each line is centred by starting it at minus half its rendered width.
                    drawBillboardText(font, title, -titleW / 2f, textTopY, 0xFFFF40FF, textMatrix, bufferSource);

                    // Status of NullProtocol
                    String protocolText = hasNullProtocol ? "NullProtocol: ACTIVE [UNBOUND]" : "NullProtocol: INACTIVE (" + singCount + "/10 Singularities)";
                    int protocolColor = hasNullProtocol ? 0xFF44FF55 : 0xFF00E5FF; // Green if active, cyan if inactive
                    float protocolW = font.width(protocolText);
                    drawBillboardText(font, protocolText, -protocolW / 2f, textTopY + 11, protocolColor, textMatrix, bufferSource);

                    // Core capacities
                    String capacityText = "Capacity: " + String.format("%,d", capItems) + " Items  |  " + curTypes + "/" + capTypes + " Types";
                    float capW = font.width(capacityText);
                    drawBillboardText(font, capacityText, -capW / 2f, textTopY + 22, 0xFFFFAA00, textMatrix, bufferSource);

                    // Stored sum
                    String storedText;
                    // Any stored fluid switches this line to item and fluid amounts, and the disk
                    // count is left out.
                    if (curStoredFluids > 0) {
                        storedText = "Items: " + String.format("%,d", curStored) + "  |  Fluids: " + String.format("%,d", curStoredFluids) + " mB";
                    } else {
                        storedText = "Stored: " + String.format("%,d", curStored) + " Items  |  " + disksConsumed + " Disks";
                    }
                    float storedW = font.width(storedText);
                    drawBillboardText(font, storedText, -storedW / 2f, textTopY + 33, 0xFFFFFF33, textMatrix, bufferSource);

                    // Consumed Info / Expansion Highlight
                    if (hasDisk) {
                        String expandText = "+" + String.format("%,d", diskCapItems) + " Items" + " (+" + diskCapTypes + " Types)";
                        float expandW = font.width(expandText);
                        drawBillboardText(font, expandText, -expandW / 2f, textTopY + 44, 0xFF44FF55, textMatrix, bufferSource);

                        String labelText = "From: " + diskName;
                        float labelW = font.width(labelText);
                        drawBillboardText(font, labelText, -labelW / 2f, textTopY + 55, 0xFFCBD5E1, textMatrix, bufferSource);

                        // Italic lore line
                        String loreText = "§o" + lore;
                        // The width is taken from the plain lore, so the §o italic prefix does not
                        // shift the centring.
                        float loreW = font.width(lore);
                        drawBillboardText(font, loreText, -loreW / 2f, textTopY + 66, 0xFFFF77FF, textMatrix, bufferSource);
                    } else {
                        String awaitingText = "[Awaiting Storage Disks to Devour]";
                        float awaitingW = font.width(awaitingText);
                        drawBillboardText(font, awaitingText, -awaitingW / 2f, textTopY + 44, 0xFF9CA3AF, textMatrix, bufferSource);

                        String loreText = "§o" + lore;
                        float loreW = font.width(lore);
                        drawBillboardText(font, loreText, -loreW / 2f, textTopY + 55, 0xFFFF77FF, textMatrix, bufferSource);
                    }
                } finally {
                    poseStack.popPose();
                }

                // Rotating singularity items on the four panel corners (if Null Protocol active)
                if (hasNullProtocol && !getSingularityStack().isEmpty()) {
                    // The plate and border are flushed before the item renderer writes into the
                    // same buffer source, so they are already drawn under the items. Only a
                    // BufferSource can be flushed; any other implementation skips this step.
                    if (bufferSource instanceof MultiBufferSource.BufferSource source) {
                        source.endBatch(RenderType.textBackground());
                    }
                    // The corners use the panel's scale and orientation but not the text offset.
                    // They sit at z 0.8, in front of the text plane at 0.2, exactly on the four
                    // plate corners.
                    renderCornerSingularityItem(poseStack, bufferSource, mc, -panelW, -panelH, 0.8f, time);
                    renderCornerSingularityItem(poseStack, bufferSource, mc, panelW, -panelH, 0.8f, time);
                    renderCornerSingularityItem(poseStack, bufferSource, mc, -panelW, panelH, 0.8f, time);
                    renderCornerSingularityItem(poseStack, bufferSource, mc, panelW, panelH, 0.8f, time);
                    if (bufferSource instanceof MultiBufferSource.BufferSource source) {
                        // This flush submits the corner items right after their panel, before the
                        // next cell's geometry is batched.
                        source.endBatch();
                    }
                }
            } finally {
                poseStack.popPose();
            }
        }
    }

    // Unshadowed, full-bright text drawn with polygon offset
    private static void drawBillboardText(Font font, String text, float x, float y, int color, Matrix4f pose, MultiBufferSource bufferSource) {
        // The text has no drop shadow, a background colour of 0 and full-bright light, so it looks
        // the same whatever the light level at the item.
        font.drawInBatch(text, x, y, color, false, pose, bufferSource, Font.DisplayMode.POLYGON_OFFSET, 0, LightTexture.FULL_BRIGHT);
    }

    // Helper to render a slowly spinning singularity item at a panel corner
    private static void renderCornerSingularityItem(PoseStack poseStack, MultiBufferSource bufferSource, Minecraft mc, float x, float y, float z, float time) {
        poseStack.pushPose();
        try {
            poseStack.translate(x, y, z);
            // The scale is in panel units: at full panel size, 35 × 0.0125 ≈ 0.44 block per item
            // model unit. After billboarding, Z points along the view direction, so the Z spin of
            // 3 degrees per time unit (60 degrees per second) turns the item in the panel's plane.
            poseStack.scale(35.0f, 35.0f, 35.0f);
            
            // Spin around its own axis
            poseStack.mulPose(Axis.ZP.rotationDegrees(time * 3.0f));
            
            // Render the AE2 singularity through the item renderer
            mc.getItemRenderer().renderStatic(
                    getSingularityStack(),
                    ItemDisplayContext.GUI,
                    LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY,
                    poseStack,
                    bufferSource,
                    mc.level,
                    0
            );
        } finally {
            poseStack.popPose();
        }
    }
    
    // Helper to render meteor cubes orbiting the item
    private static void renderHologramMeteors(PoseStack poseStack, MultiBufferSource bufferSource, float time) {
        // Meteor faces share the textBackground batch with the rings and panel plates, so they are
        // flushed together.
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.textBackground());
        
        int[][] palettes = {
            {0, 229, 255, 245},   // Cyan
            {255, 20, 147, 245},  // Deep Pink
            {255, 215, 0, 245},   // Gold
            {0, 230, 118, 245}    // Green
        };

        // 4 meteors, alternating orbit direction
        for (int m = 0; m < 4; m++) {
            // Even meteors turn 0.021 radian per time unit (0.42 rad/s) and odd ones -0.0168
            // (-0.336 rad/s), so neighbouring meteors orbit in opposite directions. Their starting
            // angles are 90 degrees apart.
            float speed = 0.06f * (m % 2 == 0 ? 0.35f : -0.28f);
            float angle = (time * speed) + (float) (m * Math.PI / 2.0);
            // Orbit radii are 0.38, 0.44, 0.50 and 0.56 for m 0 to 3. my bobs within ±0.05, with
            // phases 1.5 radians apart.
            float radius = 0.38f + (m * 0.06f);
            
            float mx = (float) Math.cos(angle) * radius;
            float mz = (float) Math.sin(angle) * radius;
            float my = (float) Math.sin(time * 0.08f + m * 1.5f) * 0.05f;

            poseStack.pushPose();
            try {
                poseStack.translate(mx, my, mz);
                poseStack.mulPose(Axis.YP.rotationDegrees(time * 1.5f + m * 45f));
                poseStack.mulPose(Axis.XP.rotationDegrees(time * 1.0f + 25f));
                
                // Draw the meteor as a tall cuboid (six double-sided faces)
                Matrix4f pose = poseStack.last().pose();
                // palettes has exactly four rows, one per loop pass. Raising the meteor count
                // without adding rows would index past the array.
                int[] col = palettes[m];
                float s = 0.060f;
                // The faces span ±hs in x and z but ±s in y, giving a 0.06 × 0.12 × 0.06 box. Each
                // drawSolidQuad call below is one face.
                float hs = s * 0.5f;
                drawSolidQuad(vertexConsumer, pose, -hs, s, -hs, hs, s, -hs, hs, s, hs, -hs, s, hs, col[0], col[1], col[2], col[3], LightTexture.FULL_BRIGHT);
                drawSolidQuad(vertexConsumer, pose, -hs, -s, hs, hs, -s, hs, hs, -s, -hs, -hs, -s, -hs, col[0], col[1], col[2], col[3], LightTexture.FULL_BRIGHT);
                drawSolidQuad(vertexConsumer, pose, -hs, -s, hs, -hs, s, hs, hs, s, hs, hs, -s, hs, col[0], col[1], col[2], col[3], LightTexture.FULL_BRIGHT);
                drawSolidQuad(vertexConsumer, pose, hs, -s, -hs, hs, s, -hs, -hs, s, -hs, -hs, -s, -hs, col[0], col[1], col[2], col[3], LightTexture.FULL_BRIGHT);
                drawSolidQuad(vertexConsumer, pose, -hs, -s, -hs, -hs, s, -hs, -hs, s, hs, -hs, -s, hs, col[0], col[1], col[2], col[3], LightTexture.FULL_BRIGHT);
                drawSolidQuad(vertexConsumer, pose, hs, -s, hs, hs, s, hs, hs, s, -hs, hs, -s, -hs, col[0], col[1], col[2], col[3], LightTexture.FULL_BRIGHT);
            } finally {
                poseStack.popPose();
            }
        }
    }

    /**
     * Emits the quad and then the same vertices in reverse order, so one copy faces the viewer
     * whichever way back-face culling treats the winding. Each vertex carries only position,
     * colour and light.
     */
    private static void drawSolidQuad(VertexConsumer vc, Matrix4f pose, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, int r, int g, int b, int a, int light) {
        vc.addVertex(pose, x1, y1, z1).setColor(r, g, b, a).setLight(light);
        vc.addVertex(pose, x2, y2, z2).setColor(r, g, b, a).setLight(light);
        vc.addVertex(pose, x3, y3, z3).setColor(r, g, b, a).setLight(light);
        vc.addVertex(pose, x4, y4, z4).setColor(r, g, b, a).setLight(light);
        
        vc.addVertex(pose, x4, y4, z4).setColor(r, g, b, a).setLight(light);
        vc.addVertex(pose, x3, y3, z3).setColor(r, g, b, a).setLight(light);
        vc.addVertex(pose, x2, y2, z2).setColor(r, g, b, a).setLight(light);
        vc.addVertex(pose, x1, y1, z1).setColor(r, g, b, a).setLight(light);
    }

    /**
     * Builds a flat ring in the current pose's XZ plane from 32 segments of 11.25 degrees each.
     * Each segment emits a top face at +thickness/2 and an outer wall from -thickness/2 to
     * +thickness/2, each in both windings. That makes 16 vertices per segment and 512 per ring.
     */
    private static void render3DRibbon(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float width, float thickness, int r, int g, int b, int a) {
        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.textBackground());
        Matrix4f pose = poseStack.last().pose();

        int segments = 32;
        float dy = thickness / 2f;
        int light = LightTexture.FULL_BRIGHT;

        for (int i = 0; i < segments; i++) {
            float a1 = (float) (i * 2 * Math.PI / segments);
            float a2 = (float) ((i + 1) * 2 * Math.PI / segments);

            float cos1 = (float) Math.cos(a1);
            float sin1 = (float) Math.sin(a1);
            float cos2 = (float) Math.cos(a2);
            float sin2 = (float) Math.sin(a2);

            // width is a half-width, so the band spans radius ± width. For example, the second
            // ring's 0.380 ± 0.038 runs from 0.342 to 0.418.
            float rInner = radius - width;
            float rOuter = radius + width;

            // Top Surface
            vertexConsumer.addVertex(pose, cos1 * rInner, dy, sin1 * rInner).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rInner, dy, sin2 * rInner).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rOuter, dy, sin2 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos1 * rOuter, dy, sin1 * rOuter).setColor(r, g, b, a).setLight(light);

            // The same quad wound the other way makes the top face visible from above and below.
            vertexConsumer.addVertex(pose, cos1 * rOuter, dy, sin1 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rOuter, dy, sin2 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rInner, dy, sin2 * rInner).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos1 * rInner, dy, sin1 * rInner).setColor(r, g, b, a).setLight(light);

            // Outer wall
            vertexConsumer.addVertex(pose, cos1 * rOuter, -dy, sin1 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rOuter, -dy, sin2 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rOuter, dy, sin2 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos1 * rOuter, dy, sin1 * rOuter).setColor(r, g, b, a).setLight(light);

            vertexConsumer.addVertex(pose, cos1 * rOuter, dy, sin1 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rOuter, dy, sin2 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos2 * rOuter, -dy, sin2 * rOuter).setColor(r, g, b, a).setLight(light);
            vertexConsumer.addVertex(pose, cos1 * rOuter, -dy, sin1 * rOuter).setColor(r, g, b, a).setLight(light);
        }
    }

    /**
     * Emits one axis-aligned rectangle at depth z in both windings, so it stays visible when seen
     * from behind. The border helper builds its strips from this as well.
     */
    private static void drawHoloPlate(VertexConsumer vc, Matrix4f matrix, float minX, float minY, float maxX, float maxY, float z, int r, int g, int b, int a) {
        int light = LightTexture.FULL_BRIGHT;
        // Front and back faces of a flat panel
        vc.addVertex(matrix, minX, minY, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, minX, maxY, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, maxX, maxY, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, maxX, minY, z).setColor(r, g, b, a).setLight(light);

        vc.addVertex(matrix, maxX, minY, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, maxX, maxY, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, minX, maxY, z).setColor(r, g, b, a).setLight(light);
        vc.addVertex(matrix, minX, minY, z).setColor(r, g, b, a).setLight(light);
    }

    private static void drawGlowingNeonBorder(VertexConsumer vc, Matrix4f matrix, float minX, float minY, float maxX, float maxY, float z, float thickness, int argb, boolean hasNull) {
        // Splits the packed ARGB into components. For the white -1 passed in, all four are 255.
        int a = (argb >> 24) & 0xFF;
        int r = (argb >> 16) & 0xFF;
        int g = (argb >> 8) & 0xFF;
        int b = argb & 0xFF;

        // With hasNull, the top and bottom strips stop 10 units short of each side and the side
        // strips stop 10 short of the top and bottom. This leaves a 10-unit gap at every corner
        // for the spinning items. Without it, the strips overlap in 2.5-unit corner squares.
        float xInset = hasNull ? 10.0f : 0.0f; // Leave corner gaps for the singularity items

        // Top border
        drawHoloPlate(vc, matrix, minX + xInset, minY, maxX - xInset, minY + thickness, z, r, g, b, a);
        // Bottom border
        drawHoloPlate(vc, matrix, minX + xInset, maxY - thickness, maxX - xInset, maxY, z, r, g, b, a);
        // Left border
        drawHoloPlate(vc, matrix, minX, minY + xInset, minX + thickness, maxY - xInset, z, r, g, b, a);
        // Right border
        drawHoloPlate(vc, matrix, maxX - thickness, minY + xInset, maxX, maxY - xInset, z, r, g, b, a);
    }
}
