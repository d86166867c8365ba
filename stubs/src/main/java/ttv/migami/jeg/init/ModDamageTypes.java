// Stand-in for Just Enough Guns' ModDamageTypes: the bullet damage type its projectile hurts with.
package ttv.migami.jeg.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Defined by data/jeg/damage_type/bullet.json in the stand-in's resources. */
public final class ModDamageTypes {
    public static final ResourceKey<DamageType> BULLET = ResourceKey.create(
            Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("jeg", "bullet"));

    private ModDamageTypes() {
    }
}
