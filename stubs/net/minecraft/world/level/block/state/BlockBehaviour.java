// Stand-in for Minecraft's BlockBehaviour: a block's properties and its default interaction.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) { return InteractionResult.PASS; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;

        public static Properties of() { return new Properties(); }

        public Properties strength(float strength) {
            destroyTime = strength;
            // A negative strength is stored as is here, while Minecraft clamps explosion
            // resistance to zero or more.
            explosionResistance = strength;
            return this;
        }
    }
}
