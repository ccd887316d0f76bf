// Stand-in for Minecraft's client: one instance linked to the integrated server's overworld and player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public MultiPlayerGameMode gameMode;
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    @Nullable
    public Screen screen;
    private final Window window = new Window();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(gameRenderer.getMainCamera());

    public static Minecraft getInstance() {
        return instance;
    }

    // Stand-in start: a client for the server player in the server's overworld (camera at its eyes); init(null, null) stops it.
    public static void init(@Nullable MinecraftServer server, @Nullable ServerPlayer serverPlayer) {
        instance = null;
        if (server == null) return;
        Minecraft mc = new Minecraft();
        ServerLevel overworld = server.overworld();
        mc.level = new ClientLevel(overworld);
        mc.player = new LocalPlayer(mc.level, serverPlayer.blockPosition(), serverPlayer.getGameProfile());
        mc.player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        mc.gameMode = new MultiPlayerGameMode(serverPlayer);
        mc.gameRenderer.getMainCamera().setPosition(new Vec3(serverPlayer.getX(), serverPlayer.getY() + 1.62, serverPlayer.getZ()));
        instance = mc;
        for (BlockEntity blockEntity : overworld.blockEntities()) {
            mc.level.handleBlockUpdate(blockEntity.getBlockPos(), blockEntity.getBlockState(),
                    (ClientboundBlockEntityDataPacket) blockEntity.getUpdatePacket());
        }
    }

    public void setScreen(@Nullable Screen screen) {
        // Only stores and initialises the new screen; Minecraft's own setScreen first calls
        // removed() on the screen it replaces, and with a null screen and no world it opens the
        // title screen instead.
        this.screen = screen;
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }
}
