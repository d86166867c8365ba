// Stand-in for Just Enough Guns' ModEntities: the bullet's entity type, which its shooting code spawns.
package ttv.migami.jeg.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import ttv.migami.jeg.entity.projectile.ProjectileEntity;

/** The host registers REGISTER on a mod bus. */
public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTER = DeferredRegister.create(Registries.ENTITY_TYPE, "jeg");

    public static final DeferredHolder<EntityType<?>, EntityType<ProjectileEntity>> PROJECTILE = REGISTER.register(
            "projectile",
            () -> EntityType.Builder.<ProjectileEntity>of(ProjectileEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .build("jeg:projectile"));

    private ModEntities() {
    }
}
