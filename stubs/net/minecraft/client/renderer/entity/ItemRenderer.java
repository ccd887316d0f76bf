// Stand-in for Minecraft's ItemRenderer: records each item it is asked to render with its pose.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class ItemRenderer {
    public final List<Rendered> rendered = new ArrayList<>();

    /**
     * Nothing is drawn; light, overlay, buffer source, level and seed are ignored, unlike
     * Minecraft.
     */
    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        rendered.add(new Rendered(stack.copy(), displayContext, new Matrix4f(poseStack.last().pose())));
    }

    public record Rendered(ItemStack stack, ItemDisplayContext displayContext, Matrix4f pose) {
    }
}
