// Stand-in for Just Enough Guns' ProjectileEntity: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.entity.projectile;

import java.util.Comparator;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.init.ModDamageTypes;

/**
 * A bullet. It flies straight along the shooter's yaw at the gun's projectile speed, passes
 * through blocks, and on the server hurts the first living entity on its path, then goes.
 */
public class ProjectileEntity extends Entity {
    /** Ticks a bullet lives without hitting anything (a stand-in default). */
    private static final int LIFE = 100;

    private LivingEntity shooter;
    private ItemStack weapon;
    private float damage;

    public ProjectileEntity(EntityType<? extends ProjectileEntity> type, Level level) {
        super(type, level);
    }

    /** A bullet fired by the shooter from the weapon, with the gun the weapon fired. */
    public ProjectileEntity(EntityType<? extends ProjectileEntity> type, Level level, LivingEntity shooter,
                            ItemStack weapon, Gun gun) {
        this(type, level);
        this.shooter = shooter;
        this.weapon = weapon.copy();
        this.damage = gun.getProjectile().getDamage();
        double yaw = Math.toRadians(shooter.getYRot());
        double speed = gun.getProjectile().getSpeed();
        setPos(shooter.getX(), shooter.getY() + shooter.getBbHeight() * 0.5, shooter.getZ());
        setDeltaMovement(new Vec3(-Math.sin(yaw) * speed, 0.0, Math.cos(yaw) * speed));
    }

    /** The gun stack that fired this bullet, or null when it was not fired from one. */
    public ItemStack getWeapon() {
        return weapon;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            return;
        }
        Vec3 motion = getDeltaMovement();
        LivingEntity hit = level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().expandTowards(motion),
                        target -> target != shooter && target.isAlive())
                .stream()
                .min(Comparator.comparingDouble(target -> target.distanceToSqr(this)))
                .orElse(null);
        if (hit != null) {
            onHitEntity(hit);
            discard();
            return;
        }
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        if (tickCount >= LIFE) {
            discard();
        }
    }

    /** Hurts the target with bullet damage caused by this bullet and its shooter. */
    public void onHitEntity(Entity target) {
        DamageSource source = new DamageSource(level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(ModDamageTypes.BULLET), this, shooter);
        target.hurt(source, damage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }
}
