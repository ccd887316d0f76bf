// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, ages, despawns and can be destroyed.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int INFINITE_LIFETIME = -32768;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private float health = 5;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setDeltaMovement(level.random.nextDouble() * 0.2 - 0.1, 0.2, level.random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { item = stack; }
    public void setUnlimitedLifetime() { age = INFINITE_LIFETIME; }

    @Override
    public void tick() {
        if (item.isEmpty()) {
            discard();
            return;
        }
        super.tick();
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(getDeltaMovement());
        Vec3 d = getDeltaMovement();
        double f = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(d.x * f, onGround() && d.y < 0 ? d.y * 0.98 * -0.5 : d.y * 0.98, d.z * f);
        if (age != INFINITE_LIFETIME) age++;
        // Discards at once; NeoForge's ItemEntity first posts an expire event, which can extend
        // the lifespan instead.
        if (!level().isClientSide && age >= lifespan) discard();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // The stack's own resistance to the source is not checked, so fire-resistant items burn
        // here; Minecraft's hurt refuses such damage.
        if (isInvulnerableTo(source)) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }
}
