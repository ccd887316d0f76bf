/*
 * Client-side tests that boot a host with a client, set up the mod's content and read back what
 * was drawn. paint renders the open screen, saves a PNG under target/ and returns the strings it
 * drew. renderFrom moves the camera, renders the world and returns the font's text. boot gives
 * every test a fresh host; placeBridge and drop prepare the world first.
 */
package com.example.rs2ae2bridge;

import static org.junit.jupiter.api.Assertions.*;

import appeng.core.definitions.AEItems;
import com.example.rs2ae2bridge.client.GuidePadScreen;
import com.example.rs2ae2bridge.client.NetworkBridgeScreen;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.HostBoot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientTest {
    private final BlockPos pos = new BlockPos(0, 64, 0);
    private HostBoot host;
    private ServerLevel level;
    private Minecraft mc;

    @BeforeEach
    void boot() {
        // Passing true gives these tests a client, so Minecraft.getInstance, mc.screen and
        // mc.level are usable.
        host = HostBoot.start(true);
        level = host.overworld();
        mc = Minecraft.getInstance();
    }

    private NetworkBridgeBlockEntity placeBridge(int cards) {
        level.setBlock(pos, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState(), 3);
        NetworkBridgeBlockEntity be = (NetworkBridgeBlockEntity) level.getBlockEntity(pos);
        // Cards are inserted only when asked for; the 1000 energy and one tick let the bridge
        // update before the test reads it.
        if (cards > 0) be.getUpgrades().setStackInSlot(0, new ItemStack(AEItems.SPEED_CARD, cards));
        be.getEnergyStorage().receiveEnergy(1000, false);
        host.tick(1);
        return be;
    }

    private List<String> paint(String png) throws Exception {
        GuiGraphics g = new GuiGraphics(mc, mc.renderBuffers().bufferSource());
        mc.screen.render(g, 0, 0, 0);
        new File("target").mkdirs();
        // Reused names such as guide-pad.png are overwritten on each call; only the returned
        // strings are asserted.
        ImageIO.write(g.image(), "png", new File("target", png));
        return g.drawnStrings();
    }

    private List<String> renderFrom(Vec3 camera) {
        mc.gameRenderer.getMainCamera().setPosition(camera);
        mc.gameRenderer.renderLevel(0f);
        // An empty list means no label was drawn from that camera position.
        return mc.font.drawn.stream().map(Font.Drawn::text).toList();
    }

    @Test
    void bridgeScreenShowsServerValuesAndTabsFollowCardCount() throws Exception {
        NetworkBridgeBlockEntity be = placeBridge(0);
        ServerPlayer player = host.player();
        // Using the block without an item opens the bridge menu on the server player, and the
        // matching screen opens on the client.
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
        assertInstanceOf(NetworkBridgeMenu.class, player.containerMenu);
        NetworkBridgeScreen screen = assertInstanceOf(NetworkBridgeScreen.class, mc.screen);
        List<String> shown = paint("bridge-0-cards.png");
        assertTrue(shown.containsAll(List.of("ONLINE", "16 I/s", "Tier 0/4", "Cards: 0/4")), shown::toString);
        // The screen is 216×206 and centred; the three mode tabs sit 11 pixels left of it at
        // heights 30, 54 and 78.
        int left = (screen.width - 216) / 2, top = (screen.height - 206) / 2;
        // With no speed cards every press is refused, so values 5, 6 and 7 stay 0.
        for (int tabY : new int[] {30, 54, 78}) screen.mouseClicked(left - 11, top + tabY, 0);
        assertEquals(List.of(0, 0, 0), List.of(be.getDataAccess().get(5), be.getDataAccess().get(6), be.getDataAccess().get(7)));

        NetworkBridgeMenu menu = (NetworkBridgeMenu) player.containerMenu;
        // Menu slot 9 is the upgrade slot, which refuses a diamond.
        assertFalse(menu.getSlot(9).mayPlace(new ItemStack(Items.DIAMOND)));
        player.getInventory().setItem(0, new ItemStack(AEItems.SPEED_CARD, 3));
        // Slot 37 is hotbar slot 0; quick-moving sends the three cards into the upgrade slot.
        menu.quickMoveStack(player, 37);
        assertEquals(3, be.getSpeedCardCount());
        host.tick(1);
        List<String> upgraded = paint("bridge-3-cards.png");
        assertTrue(upgraded.containsAll(List.of("ONLINE", "256 I/s", "Tier 3/4", "Cards: 3/4")), upgraded::toString);
        // With three cards, one filter click gives 1, four routing clicks go 0→1→2→0→1, and one
        // scavenger click gives 1, hence (1,1,1).
        for (int tabY : new int[] {30, 54, 54, 54, 54, 78}) screen.mouseClicked(left - 11, top + tabY, 0);
        assertEquals(List.of(1, 1, 1), List.of(be.getDataAccess().get(5), be.getDataAccess().get(6), be.getDataAccess().get(7)));
        assertEquals(1, menu.getFilterMode());

        player.getInventory().setItem(1, new ItemStack(Items.IRON_INGOT, 5));
        // Slot 38 is hotbar slot 1. The upgrade slot refuses iron, so the five ingots land in
        // filter slot 0, and moving slot 0 back empties it.
        menu.quickMoveStack(player, 38);
        assertEquals(5, be.getFilterItems().getStackInSlot(0).getCount());
        menu.quickMoveStack(player, 0);
        assertTrue(be.getFilterItems().getStackInSlot(0).isEmpty());
    }

    @Test
    void bridgeStateSurvivesSaveLoadAndReachesClient() {
        NetworkBridgeBlockEntity be = placeBridge(2);
        be.getFilterItems().setStackInSlot(4, new ItemStack(Items.DIAMOND));
        be.getDataAccess().set(5, 1);
        be.getDataAccess().set(6, 2);
        be.getDataAccess().set(7, 1);
        // A second block entity of the same type loads the first one's save; cards, filter item,
        // energy and the three mode values must all carry over.
        NetworkBridgeBlockEntity copy = ModRegistry.NETWORK_BRIDGE_BE.get().create(pos, be.getBlockState());
        copy.loadWithComponents(be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(2, copy.getUpgrades().getStackInSlot(0).getCount());
        assertTrue(copy.getFilterItems().getStackInSlot(4).is(Items.DIAMOND));
        assertEquals(be.getEnergyStorage().getEnergyStored(), copy.getEnergyStorage().getEnergyStored());
        assertEquals(List.of(1, 2, 1), List.of(copy.getDataAccess().get(5), copy.getDataAccess().get(6), copy.getDataAccess().get(7)));

        // Twenty ticks let the state reach the client level, whose block entity must then report
        // online with two cards.
        host.tick(20);
        NetworkBridgeBlockEntity client = (NetworkBridgeBlockEntity) mc.level.getBlockEntity(pos);
        assertTrue(client.isBridgeOnline());
        assertEquals(2, client.getSpeedCardCount());
    }

    @Test
    void bridgeRendererDrawsControllerRingsAndNearbyPanel() {
        placeBridge(3);
        // About three blocks from the bridge the panel is drawn; from z = 20 no text is drawn at
        // all.
        List<String> near = renderFrom(new Vec3(0.5, 67, 3));
        assertTrue(near.containsAll(List.of("STATUS: ONLINE", "Transfer: 256 Items/s", "Speed Cards: 3/4")), near::toString);
        // The first item rendered at the bridge must be AE2's controller, checked through its
        // registry key.
        assertEquals("ae2:controller", BuiltInRegistries.ITEM.getKey(mc.getItemRenderer().rendered.get(0).stack().getItem()).toString());
        assertTrue(renderFrom(new Vec3(0.5, 67, 20)).isEmpty());
        assertTrue(mc.renderBuffers().bufferSource().drawnVertices(RenderType.textBackground()) > 0);

        // The old block entity is marked removed and the block set again with no power; afterwards
        // only the OFFLINE label and no rendered item are expected.
        level.getBlockEntity(pos).setRemoved();
        level.setBlock(pos, ModRegistry.NETWORK_BRIDGE_BLOCK.get().defaultBlockState(), 3);
        host.tick(1);
        List<String> offline = renderFrom(new Vec3(0.5, 67, 3));
        assertTrue(offline.contains("STATUS: OFFLINE") && !offline.contains("STATUS: ONLINE"), offline::toString);
        assertTrue(mc.getItemRenderer().rendered.isEmpty());
    }

    private void drop(Item item, double x) {
        ItemEntity entity = new ItemEntity(level, x, 64, 0, new ItemStack(item));
        // Zero velocity keeps the entity where it was spawned, so its distance from the camera is
        // known.
        entity.setDeltaMovement(Vec3.ZERO);
        level.addFreshEntity(entity);
    }

    @Test
    void droppedCellAndGuidePadShowHologramsWithinRange() {
        drop(ModRegistry.SINGULARITY_CELL_ITEM.get(), 0.5);
        // The pad lies 30 blocks along x from the cell, so the near camera for one must not show
        // the other's title.
        drop(ModRegistry.GUIDE_PAD_ITEM.get(), 30.5);
        host.tick(1);
        List<String> nearCell = renderFrom(new Vec3(0.5, 65.7, 3));
        assertTrue(nearCell.contains("SINGULARITY CORE") && !nearCell.contains("SINGULARITY MANUAL"), nearCell::toString);
        // Text-background vertices drawn near the cell; from ten blocks away no text is drawn, and
        // the count must fall but stay above zero.
        int ringsAndMeteors = mc.renderBuffers().bufferSource().drawnVertices(RenderType.textBackground());
        assertTrue(renderFrom(new Vec3(0.5, 65.7, 10)).isEmpty());
        assertTrue(ringsAndMeteors > mc.renderBuffers().bufferSource().drawnVertices(RenderType.textBackground()));
        assertTrue(mc.renderBuffers().bufferSource().drawnVertices(RenderType.textBackground()) > 0);

        List<String> nearPad = renderFrom(new Vec3(30.5, 65.2, 3));
        assertTrue(nearPad.containsAll(List.of("SINGULARITY MANUAL", "[ RS2-AE2 BRIDGE ]", "▶ Right-Click to Read ◀")), nearPad::toString);
        // At 8.5 blocks the manual's title is no longer drawn, though it was at about three.
        assertFalse(renderFrom(new Vec3(30.5, 65.2, 8.5)).contains("SINGULARITY MANUAL"));
    }

    @Test
    void guidePadOpensManualAndTurnsItsFourPages() throws Exception {
        // Using the pad on the client opens the manual screen at page 1 of 4.
        new ItemStack(ModRegistry.GUIDE_PAD_ITEM.get()).use(mc.level, mc.player, InteractionHand.MAIN_HAND);
        GuidePadScreen screen = assertInstanceOf(GuidePadScreen.class, mc.screen);
        List<String> page1 = paint("guide-pad-page-1.png");
        assertTrue(page1.contains("1 / 4") && page1.contains("▶ FORGING RITUAL"), page1::toString);
        // The manual is 290×196 and centred. A click at x 20 on page 1 stays on page 1, x 260
        // advances a page, and the click near the top right jumps to page 4. Clicking next on page
        // 4 stays on 4.
        int left = (screen.width - 290) / 2, top = (screen.height - 196) / 2;
        screen.mouseClicked(left + 20, top + 180, 0);
        assertTrue(paint("guide-pad.png").contains("1 / 4"));
        screen.mouseClicked(left + 260, top + 180, 0);
        assertTrue(paint("guide-pad.png").contains("2 / 4"));
        screen.mouseClicked(left + 250, top + 30, 0);
        assertTrue(paint("guide-pad.png").contains("4 / 4"));
        screen.mouseClicked(left + 260, top + 180, 0);
        List<String> last = paint("guide-pad.png");
        assertTrue(last.contains("4 / 4") && last.contains("▶ CROSS-MOD NETWORK BRIDGE"), last::toString);
    }
}
