/*
 * A single-stack item that, when used, opens the guide pad screen on the client and does nothing
 * more on the server.
 */
package com.example.rs2ae2bridge;

import com.example.rs2ae2bridge.client.GuidePadScreen;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class GuidePadItem extends Item {
    public GuidePadItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) {
            GuidePadScreen.open();
        }
        // Returns the held stack untouched; sidedSuccess gives SUCCESS on the client, which swings
        // the arm, and CONSUME on the server.
        return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), level.isClientSide());
    }
}
