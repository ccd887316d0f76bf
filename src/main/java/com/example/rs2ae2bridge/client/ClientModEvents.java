/*
 * Registers, for the client only, the screen opened for the network bridge menu and the renderer
 * for network bridge block entities, each when its mod-bus registration event is posted.
 */
package com.example.rs2ae2bridge.client;

import com.example.rs2ae2bridge.ModRegistry;
import com.example.rs2ae2bridge.Rs2Ae2Bridge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

/**
 * Listens on the mod bus, where both registration events are posted, and only on the physical
 * client.
 */
@EventBusSubscriber(modid = Rs2Ae2Bridge.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModRegistry.NETWORK_BRIDGE_MENU.get(), (menu, inventory, title) -> 
            new NetworkBridgeScreen(menu, inventory, title));
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModRegistry.NETWORK_BRIDGE_BE.get(), NetworkBridgeRenderer::new);
    }
}
