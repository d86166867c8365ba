/*
 * Runs after the humanoid model's setupAnim and overrides the pose of a player riding a
 * TractorEntity. The riding flag is set, the body is upright, both legs tilt forward by the
 * tractor's seat angle, and both arms reach forward. Any non-player, or a player not on a tractor,
 * keeps the pose setupAnim produced.
 */
package cvp.mixin;

import cvp.tractor.TractorDimensions;
import cvp.tractor.TractorEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(HumanoidModel.class)
public abstract class TractorRiderPoseMixin {

    /**
     * Injecting at TAIL lets these values overwrite whatever setupAnim set earlier in the same
     * call, including its riding pose.
     */
    @Inject(
            method = "setupAnim(Lnet/minecraft/world/entity/LivingEntity;FFFFF)V",
            at = @At("TAIL")
    )
    private void cvp$driverPose(
            LivingEntity entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float netHeadYaw,
            float headPitch,
            CallbackInfo info
    ) {
        if (!(entity instanceof Player) ||
                !(entity.getVehicle() instanceof TractorEntity tractor)) {
            return;
        }

        // The double cast is needed because the mixin class is not a HumanoidModel at compile
        // time. At runtime, this is the model instance.
        HumanoidModel<?> model = (HumanoidModel<?>) (Object) this;

        // The flag is set for anything that reads it after this hook during this frame.
        model.riding = true;

        // Upright body; both legs share the tractor's seat angle with no sideways rotation.

        model.body.xRot = 0.0F;

        // A negative xRot swings the legs forward, so a larger legAngle lifts the legs further
        // toward horizontal.
        model.rightLeg.xRot = -TractorDimensions.legAngle(tractor.spec);
        model.leftLeg.xRot = model.rightLeg.xRot;

        model.rightLeg.yRot = 0.0F;
        model.leftLeg.yRot = 0.0F;

        model.rightLeg.zRot = 0.0F;
        model.leftLeg.zRot = 0.0F;


        // Both arms reach forward, angled slightly inward.

        model.rightArm.xRot = -0.95F;
        // Angles are in radians, so -0.95 tilts each arm about 54 degrees forward.
        model.leftArm.xRot =  -0.95F;

        // The yRot values have opposite signs so the two arms stay mirror images.
        model.rightArm.yRot = -0.23F;
        model.leftArm.yRot =  0.23F;

        model.rightArm.zRot = 0.0F;
        model.leftArm.zRot  = 0.0F;
    }
}
