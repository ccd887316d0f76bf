// Stand-in for Minecraft's Entity: position, motion, bounding box, removal and damage of a thing in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    public boolean hasImpulse;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() { return level; }
    /**
     * Only downward motion is checked, against the one block at the destination, and the entity is
     * snapped onto its top; Minecraft's Entity.move collides with block shapes along every axis.
     */
    public void tick() { if (getY() < level.getMinBuildHeight() - 64) discard(); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return new BlockPos((int) Math.floor(getX()), (int) Math.floor(getY()), (int) Math.floor(getZ())); }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void moveTo(double x, double y, double z) { setPos(x, y, z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 deltaMovement) { this.deltaMovement = deltaMovement; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public boolean onGround() { return onGround; }

    protected void move(Vec3 d) {
        double x = getX() + d.x, y = getY() + d.y, z = getZ() + d.z;
        onGround = false;
        if (d.y < 0) {
            BlockPos below = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
            if (!level.getBlockState(below).isAir()) {
                y = below.getY() + 1;
                onGround = true;
                deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
            }
        }
        setPos(x, y, z);
    }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.getHeight(), getZ() + w);
    }

    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }

    public boolean isInvulnerableTo(DamageSource source) {
        boolean vanilla = removed || invulnerable;
        return NeoForge.EVENT_BUS.post(new EntityInvulnerabilityCheckEvent(this, source, vanilla)).isInvulnerable();
    }

    public boolean hurt(DamageSource source, float amount) { return false; }
    /**
     * Only deals the 5 damage; in Minecraft the entity is also set on fire.
     */
    public void thunderHit(ServerLevel level, LightningBolt lightning) { hurt(level.damageSources().lightningBolt(), 5.0F); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean keyDown) { shiftKeyDown = keyDown; }
    /**
     * Plays at the block position with NEUTRAL and no silence check; Minecraft's Entity plays at
     * the exact coordinates with the entity's own sound source and stays quiet when the entity is
     * silent.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) { level.playSound(null, blockPosition(), sound, SoundSource.NEUTRAL, volume, pitch); }
    public UUID getUUID() { return uuid; }
}
