// Stand-in for Minecraft's ServerPlayer: opens menus and, for the client's player, the client menu and screen.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, new BlockPos(0, 64, 0), 0.0F, gameProfile);
        this.server = server;
    }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.player != null && mc.player.getUUID().equals(getUUID())) {
            // The client screen opens in the same process, and slot and data changes are copied
            // straight into the client player's menu, where Minecraft sends packets instead; any
            // menu already open is not closed first, unlike Minecraft.
            MenuScreens.create(menu.getType(), mc, containerCounter, provider.getDisplayName());
            menu.setSynchronizer(new ContainerSynchronizer() {
                @Override
                public void sendSlotChange(AbstractContainerMenu from, int slot, ItemStack stack) {
                    AbstractContainerMenu client = clientMenu(from);
                    if (client != null && slot < client.slots.size()) client.getSlot(slot).set(stack);
                }

                @Override
                public void sendDataChange(AbstractContainerMenu from, int id, int value) {
                    AbstractContainerMenu client = clientMenu(from);
                    if (client != null) client.setData(id, value);
                }
            });
        }
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }

    @Nullable
    private static AbstractContainerMenu clientMenu(AbstractContainerMenu from) {
        Minecraft mc = Minecraft.getInstance();
        AbstractContainerMenu client = mc == null || mc.player == null ? null : mc.player.containerMenu;
        return client != null && client.containerId == from.containerId ? client : null;
    }
}
