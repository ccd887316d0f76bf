// Stand-in for Minecraft's Player: inventory, hands, open menu and the messages it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends Entity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    private final List<Component> receivedMessages = new ArrayList<>();
    @Nullable
    public AbstractContainerMenu containerMenu;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        moveTo(pos.getX() + 0.5, pos.getY() + 1, pos.getZ() + 0.5);
    }

    public Inventory getInventory() { return inventory; }

    // Within reach: the block's box is at most 4.5 blocks plus the margin from the player's eyes
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        double dx = getX() - Math.max(pos.getX(), Math.min(getX(), pos.getX() + 1));
        double dy = getY() + 1.62 - Math.max(pos.getY(), Math.min(getY() + 1.62, pos.getY() + 1));
        double dz = getZ() - Math.max(pos.getZ(), Math.min(getZ(), pos.getZ() + 1));
        // The reach is fixed at 4.5 and the eye height at 1.62, while Minecraft reads the
        // block-interaction-range attribute and the current eye height.
        double reach = 4.5 + distance;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
    public GameProfile getGameProfile() { return gameProfile; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setItem(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /**
     * The message is only recorded for receivedMessages, a list Minecraft's Player does not have.
     */
    public void sendSystemMessage(Component message) { receivedMessages.add(message); }
    public List<Component> receivedMessages() { return receivedMessages; }
    public OptionalInt openMenu(@Nullable MenuProvider menu) { return OptionalInt.empty(); }
}
