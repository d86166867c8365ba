/*
 * Brings TrailerHull's collision shapes into Lithium's own entity collision methods. One hook
 * rewrites the shape list Lithium has appended. The other recomputes Lithium's quick collide test
 * from the full entity collision query whenever TrailerIndex finds a trailer near the box. @Pseudo
 * lets the mixin target a class that may be absent, so nothing fails when Lithium is not
 * installed.
 */
package cvp.mixin;

import cvp.tractor.TrailerHull;
import cvp.tractor.TrailerIndex;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(
        targets = "net.caffeinemc.mods.lithium.common.entity.LithiumEntityCollisions",
        remap = false
)
public abstract class LithiumTrailerCollisionMixin {

    // Add the moving collision AFTER Lithium's collision query finishes.
    @Inject(
            method = "appendEntityCollisions",
            at = @At("RETURN"),
            remap = false
    )
    private static void cvp$movingHull(
            List<VoxelShape> output,
            Level level,
            Entity source,
            AABB box,
            CallbackInfo info
    ) {
        // A null result leaves Lithium's list exactly as it was built.
        List<VoxelShape> replacement =
                TrailerHull.replace(level, source, box, output);

        if (replacement == null) {
            return;
        }

        // The method returns void and the caller holds output, so the list must be refilled in
        // place rather than swapped for a new one.
        output.clear();
        output.addAll(replacement);
    }

    // Make Lithium's faster "will collide?" check agree with the real interior.
    @Inject(
            method = "doesBoxCollideWithHardEntities",
            at = @At("RETURN"),
            cancellable = true,
            remap = false
    )
    private static void cvp$emptyInterior(
            EntityGetter level,
            Entity source,
            AABB box,
            CallbackInfoReturnable<Boolean> info
    ) {
        // The box is grown by 1.0E-7 so a trailer touching it exactly on a face is still found. If
        // none is found, Lithium's own answer stands.
        if (TrailerIndex.find(
                level,
                source,
                box.inflate(1.0E-7)
        ).isEmpty()) {
            return;
        }

        // The answer is recomputed from level.getEntityCollisions, the EntityGetter query that
        // TrailerCollisionMixin hooks, so trailer hulls apply. A shape only counts if its
        // intersection with the box is non-empty.
        VoxelShape candidate = Shapes.create(box);
        boolean collided = level.getEntityCollisions(source, box)
                .stream()
                .anyMatch(existing -> Shapes.joinIsNotEmpty(
                        existing,
                        candidate,
                        BooleanOp.AND
                ));
        // This can override Lithium in either direction, turning true to false or false to true.
        info.setReturnValue(collided);
    }
}
