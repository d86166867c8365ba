// Stand-in for Minecraft's HumanoidModel: only what cvp_integration calls, written from its calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * A two-armed, two-legged body. setupAnim poses it for a frame: the head follows the look angles,
 * arms and legs swing with walking, and a riding body sits with its legs forward.
 */
public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg;
    public final ModelPart leftLeg;
    /** Set by the renderer while the entity rides something. */
    public boolean riding;

    /** The root needs children head, body, right_arm, left_arm, right_leg and left_leg. */
    public HumanoidModel(ModelPart root) {
        head = root.getChild("head");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    /** Angles in degrees for the head, walk phase and amount for the limbs. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                          float netHeadYaw, float headPitch) {
        head.yRot = (float) Math.toRadians(netHeadYaw);
        head.xRot = (float) Math.toRadians(headPitch);
        head.zRot = 0;
        body.xRot = body.yRot = body.zRot = 0;
        float swing = (float) Math.cos(limbSwing * 0.6F) * limbSwingAmount;
        rightArm.xRot = -swing;
        leftArm.xRot = swing;
        rightLeg.xRot = swing;
        leftLeg.xRot = -swing;
        for (ModelPart limb : new ModelPart[] {rightArm, leftArm, rightLeg, leftLeg}) {
            limb.yRot = 0;
            limb.zRot = 0;
        }
        if (riding) {
            rightLeg.xRot = leftLeg.xRot = (float) (-Math.PI / 2);
            rightLeg.yRot = 0.2F;
            leftLeg.yRot = -0.2F;
        }
    }
}
