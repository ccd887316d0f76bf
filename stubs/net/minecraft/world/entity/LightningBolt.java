// Stand-in for Minecraft's LightningBolt: strikes the entities around it for a few ticks, then goes.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }
    public BlockPos getStrikePosition() { return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY() - 1.0E-6), (int) Math.floor(getZ())); }

    @Override
    public void tick() {
        super.tick();
        // Only strikes entities; Minecraft's bolt also plays thunder sounds and can start fires
        // around it.
        if (life >= 0 && level() instanceof ServerLevel server) {
            AABB area = new AABB(getX() - 3, getY() - 3, getZ() - 3, getX() + 3, getY() + 9, getZ() + 3);
            for (Entity e : server.getEntitiesOfClass(Entity.class, area, e -> e != this && e.isAlive())) e.thunderHit(server, this);
        }
        if (--life < 0) discard();
    }
}
