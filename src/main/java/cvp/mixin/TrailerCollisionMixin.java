/*
 * Hooks the default EntityGetter.getEntityCollisions at its return. Whenever TrailerHull.replace
 * gives a list for the query, that list replaces the shapes the game computed. A null result keeps
 * the original list.
 */
package cvp.mixin;

import cvp.tractor.TrailerHull;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EntityGetter.class)
public interface TrailerCollisionMixin {

    @Inject(
            method = "getEntityCollisions",
            at = @At("RETURN"),
            cancellable = true
    )
    private void cvp$hollowTrailers(
            Entity source,
            AABB box,
            CallbackInfoReturnable<List<VoxelShape>> info
    ) {
        // The original result is passed in so TrailerHull can work from it. The cast is needed
        // because this is typed as the mixin interface at compile time.
        List<VoxelShape> replacement = TrailerHull.replace(
                (EntityGetter) this,
                source,
                box,
                info.getReturnValue()
        );
        // Only the return value is swapped. Unlike the Lithium hook, the original list is left
        // unmodified.
        if (replacement != null) info.setReturnValue(replacement);
    }
}
