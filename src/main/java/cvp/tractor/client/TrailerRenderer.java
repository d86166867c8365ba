/*
 * Draws a trailer entity from box models baked once per kind index 0 to 2, plus a towbar, hitch
 * pin and wheels placed on each frame. The constructor builds each kind's model from block-sized
 * measurements in TrailerDimensions, converted to model pixels at 16 per block, and keeps chassis,
 * bed, cage, ramp, trim and lamps as separate parts so each can get its own tint. render turns the
 * pose by the entity yaw and draws the parts. It sets the ramp hinge angle from the trailer's ramp
 * flag, then runs drawbar beams to the pin point from localPin, which follows the towing tractor's
 * rear hitch when there is one. Wheels spin by interpolated tyre travel divided by wheel radius.
 */
package cvp.tractor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import cvp.tractor.TractorEntity;
import cvp.tractor.TrailerDimensions;
import cvp.tractor.TrailerEntity;
import cvp.tractor.VehicleHitches;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/** One set of boxes per trailer kind. The bed and ramp take the trailer's colour; the cage,
 *  trim, chassis and lamps have fixed colours. */
public final class TrailerRenderer extends EntityRenderer<TrailerEntity> {
    /**
     * Every part, including the rod, pin and wheels, goes into the one buffer for this texture and
     * differs only by its tint colour.
     */
    static final ResourceLocation TEXTURE = ResourceLocation.parse("cvp_integration:textures/entity/farm_vehicle.png");

    private record Model(ModelPart chassis, ModelPart bed, ModelPart cage,
                         ModelPart ramp, ModelPart trim, ModelPart lamps) {}
    /**
     * Indexed by trailer kind; render reads models[trailer.kind()], so a kind outside 0 to 2
     * throws ArrayIndexOutOfBoundsException.
     */
    private final Model[] models = new Model[3];

    /**
     * A 16-pixel (one block) bar along X with a one-pixel cross-section, which beam scales to any
     * length and thickness.
     */
    private final ModelPart rod;
    /**
     * A two-pixel cube centred on its origin, scaled when drawn at the hitch point.
     */
    private final ModelPart pin;

    public TrailerRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 1.2F;
        // Geometry depends only on kind, so all three models are baked here rather than on each
        // frame.
        for (int kind = 0; kind < 3; kind++) models[kind] = model(kind);

        MeshDefinition rodMesh = new MeshDefinition();
        PartDefinition root = rodMesh.getRoot();
        root.addOrReplaceChild("rod", CubeListBuilder.create().texOffs(0, 0)
                .addBox(0.0F, -0.5F, -0.5F, 16.0F, 1.0F, 1.0F), PartPose.ZERO);
        root.addOrReplaceChild("pin", CubeListBuilder.create().texOffs(0, 0)
                .addBox(-1.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F), PartPose.ZERO);
        ModelPart built = LayerDefinition.create(rodMesh, 64, 64).bakeRoot();
        this.rod = built.getChild("rod");
        this.pin = built.getChild("pin");
    }

    private static CubeListBuilder boxes() {
        return CubeListBuilder.create().texOffs(0, 0);
    }

    /** Adds a box given in blocks, converted to model pixels. */
    private static CubeListBuilder add(CubeListBuilder mesh, double x, double y, double z,
                                       double sizeX, double sizeY, double sizeZ) {
        // For example, a 0.5-block offset becomes 8 model pixels.
        return mesh.addBox((float) (x * 16.0), (float) (y * 16.0), (float) (z * 16.0),
                (float) (sizeX * 16.0), (float) (sizeY * 16.0), (float) (sizeZ * 16.0));
    }

    private static ModelPart bake(MeshDefinition mesh) {
        return LayerDefinition.create(mesh, 64, 64).bakeRoot();
    }

    private static Model model(int kind) {
        TrailerDimensions dimensions = TrailerDimensions.of(kind);
        double width = dimensions.width();
        double length = dimensions.length();
        double deck = dimensions.deck();

        MeshDefinition chassis = new MeshDefinition();
        PartDefinition chassisRoot = chassis.getRoot();
        CubeListBuilder frame = boxes();
        // Two long members, then three cross members.
        add(frame, -width * 0.34, deck - 0.19, -length / 2.0, width * 0.12, 0.17, length);
        add(frame, width * 0.22, deck - 0.19, -length / 2.0, width * 0.12, 0.17, length);
        // The cross members sit at the front, the middle and near the rear; z is each box's
        // minimum corner, so the rear one spans length/2 - 0.18 to length/2 - 0.06.
        double[] crossMembers = {-length / 2.0 + 0.08, 0.0, length / 2.0 - 0.18};
        for (double z : crossMembers)
            add(frame, -width / 2.0, deck - 0.17, z, width, 0.13, 0.12);
        double wheelRadius = dimensions.wheelRadius();
        // Kind 1 gets two axles at z = -0.68 and 0.68 and the others one at 0.25; render's wheel
        // loop repeats these positions, so both must change together.
        for (double axleZ : kind == 1 ? new double[] {-0.68, 0.68} : new double[] {0.25}) {
            add(frame, -width / 2.0 - 0.20, wheelRadius - 0.06, axleZ - 0.06,
                    width + 0.4, 0.12, 0.12);
            for (int side : new int[] {-1, 1}) {
                add(frame, side * width * 0.35 - 0.06, deck - 0.25, axleZ - 0.42,
                        0.12, 0.10, 0.84);
                // A hanger from just below the axle top up to the deck, so its height is deck -
                // wheelRadius.
                add(frame, side * width * 0.35 - 0.08, wheelRadius - 0.02, axleZ - 0.12,
                        0.16, deck - wheelRadius, 0.24);
            }
        }
        chassisRoot.addOrReplaceChild("chassis", frame, PartPose.ZERO);

        MeshDefinition bedMesh = new MeshDefinition();
        PartDefinition bedRoot = bedMesh.getRoot();
        CubeListBuilder bed = boxes();
        add(bed, -width / 2.0, deck - 0.05, -length / 2.0, width, 0.10, length);
        // Kind 2 gets a low 0.28 wall under its cage; other kinds get walls reaching the full
        // trailer height.
        double wall = kind == 2 ? 0.28 : dimensions.height() - deck;
        // Two side walls and a front wall at -length/2; the rear at +length/2 is left open, and
        // the ramp hinges there.
        add(bed, -width / 2.0, deck, -length / 2.0, 0.09, wall, length);
        add(bed, width / 2.0 - 0.09, deck, -length / 2.0, 0.09, wall, length);
        add(bed, -width / 2.0, deck, -length / 2.0, width, wall, 0.09);
        // Mudguards centred over the wheels at x = side * (width/2 + 0.14), the same x that render
        // uses. For kind 1 they span z -1.12 to 1.12 over both axles; otherwise they span -0.20 to
        // 0.70, centred on the axle at 0.25.
        for (int side : new int[] {-1, 1})
            add(bed, side * (width / 2.0 + 0.14) - 0.19, wheelRadius * 2.0 + 0.05,
                    kind == 1 ? -1.12 : -0.20, 0.38, 0.06, kind == 1 ? 2.24 : 0.90);
        bedRoot.addOrReplaceChild("bed", bed, PartPose.ZERO);

        MeshDefinition trimMesh = new MeshDefinition();
        PartDefinition trimRoot = trimMesh.getRoot();
        CubeListBuilder trim = boxes();
        for (int side : new int[] {-1, 1}) {
            double x = side * (width / 2.0 - 0.06);
            for (double z : new double[] {-length / 2.0 + 0.08, length / 2.0 - 0.16})
                add(trim, x - 0.04, deck, z, 0.08, wall, 0.08);
            // A top rail runs along the upper edge of each wall.
            add(trim, side * (width / 2.0 - 0.05) - 0.035, deck + wall - 0.07,
                    -length / 2.0, 0.07, 0.09, length);
            // The kind check sits in the loop condition, so kind 2 gets no side slats.
            for (int slat = 0; slat < 2 && kind != 2; slat++)
                add(trim, side * width / 2.0 - 0.025, deck + 0.15 + slat * 0.24,
                        -length / 2.0 + 0.14, 0.05, 0.025, length - 0.28);
            // A rear plate at the same x centre as the lamps, which sit just behind it at length/2
            // + 0.025.
            add(trim, side * (width / 2.0 - 0.18) - 0.09, deck + 0.04,
                    length / 2.0 - 0.01, 0.18, 0.12, 0.035);
        }
        trimRoot.addOrReplaceChild("trim", trim, PartPose.ZERO);

        MeshDefinition cageMesh = new MeshDefinition();
        PartDefinition cageRoot = cageMesh.getRoot();
        CubeListBuilder cage = boxes();
        if (kind == 2) {
            for (int side : new int[] {-1, 1}) {
                // Uprights every 0.52 from the front along each side, so their count grows with
                // trailer length; they start 0.25 above the deck, just below the top of the 0.28
                // wall.
                for (double z = -length / 2.0 + 0.06; z < length / 2.0; z += 0.52)
                    add(cage, side * (width / 2.0 - 0.055) - 0.025, deck + 0.25,
                            z, 0.05, dimensions.height() - deck - 0.25, 0.05);
                add(cage, side * (width / 2.0 - 0.05) - 0.04,
                        dimensions.height() - 0.07, -length / 2.0, 0.08, 0.07, length);
                add(cage, side * (width / 2.0 - 0.05) - 0.025, deck + 0.85,
                        -length / 2.0, 0.05, 0.05, length);
            }
            // Uprights every 0.50 across the front face only, since the rear is closed by the
            // ramp.
            for (double x = -width / 2.0 + 0.08; x < width / 2.0; x += 0.50)
                add(cage, x, deck + 0.25, -length / 2.0, 0.05,
                        dimensions.height() - deck - 0.25, 0.05);
            add(cage, -width / 2.0, dimensions.height() - 0.07, -length / 2.0, width, 0.07, 0.09);
            add(cage, -width / 2.0, dimensions.height() - 0.07,
                    length / 2.0 - 0.09, width, 0.07, 0.09);
        }
        // For kinds other than 2 this part has no boxes, yet it is still baked so render can draw
        // all six parts the same way.
        cageRoot.addOrReplaceChild("cage", cage, PartPose.ZERO);

        MeshDefinition rampMesh = new MeshDefinition();
        PartDefinition rampRoot = rampMesh.getRoot();
        // Kind 2's ramp spans the full height to close its taller cage end; other kinds match
        // their wall.
        double rampHeight = kind == 2 ? dimensions.height() - deck : wall;
        CubeListBuilder ramp = boxes();
        // The panel is built upright from the hinge, so with xRot at zero it closes the open rear
        // end.
        add(ramp, -width / 2.0, 0.0, -0.04, width, rampHeight, 0.08);
        for (double slat = 0.10; slat < rampHeight; slat += 0.20)
            add(ramp, -width / 2.0 + 0.05, slat, 0.04, width - 0.10, 0.025, 0.025);
        // The hinge sits at deck height on the rear edge; length * 8 pixels is length / 2 blocks.
        PartDefinition rampMain = rampRoot.addOrReplaceChild("ramp", ramp,
                PartPose.offset(0.0F, (float) (deck * 16.0), (float) (length * 8.0)));
        // A second, identical panel hinged at the top of the main one, offset by 1.28 pixels (its
        // 0.08-block thickness). render folds it back by π while the ramp is up and straightens it
        // at 0 when the ramp is lowered.
        if (kind != 2) {
            CubeListBuilder folded = boxes();
            add(folded, -width / 2.0, 0.0, -0.04, width, rampHeight, 0.08);
            for (double slat = 0.10; slat < rampHeight; slat += 0.20)
                add(folded, -width / 2.0 + 0.05, slat, 0.04, width - 0.10, 0.025, 0.025);
            rampMain.addOrReplaceChild("extension", folded,
                    PartPose.offset(0.0F, (float) (rampHeight * 16.0), 1.28F));
        }

        MeshDefinition lampMesh = new MeshDefinition();
        PartDefinition lampRoot = lampMesh.getRoot();
        CubeListBuilder lamps = boxes();
        for (int side : new int[] {-1, 1})
            add(lamps, side * (width / 2.0 - 0.18) - 0.065, deck + 0.06,
                    length / 2.0 + 0.025, 0.13, 0.08, 0.025);
        lampRoot.addOrReplaceChild("lamps", lamps, PartPose.ZERO);
        // Each part is baked from its own mesh so render can draw each with a different colour.
        ModelPart chassisPart = bake(chassis);
        ModelPart bedPart = bake(bedMesh);
        ModelPart cagePart = bake(cageMesh);
        ModelPart rampPart = bake(rampMesh);
        ModelPart trimPart = bake(trimMesh);
        ModelPart lampPart = bake(lampMesh);
        return new Model(chassisPart.getChild("chassis"), bedPart.getChild("bed"), cagePart.getChild("cage"),
                rampPart.getChild("ramp"), trimPart.getChild("trim"), lampPart.getChild("lamps"));
    }

    /** Where the towbar of this trailer attaches, in its own local space. */
    public static Vec3 localPin(TrailerEntity trailer, float yaw, float partialTick) {
        // With no tractor, the pin rests at a fixed point 0.66 up and nose() ahead on the -z side.
        // Otherwise it is the offset from the trailer to the tractor's interpolated rear hitch,
        // turned into the trailer's local space.
        TractorEntity tow = trailer.clientTow();
        if (tow == null) return new Vec3(0.0, 0.66, -trailer.dimensions().nose());
        Vec3 offset = VehicleHitches.rear(tow.getPosition(partialTick),
                Mth.rotLerp(partialTick, tow.yRotO, tow.getYRot()), tow.spec)
                .subtract(trailer.getPosition(partialTick));
        // This undoes the 180 - yaw turn that render applies. For example, at yaw 0 a world offset
        // of (1, 0, 2) becomes local (-1, 0, -2).
        double radians = Math.toRadians(yaw);
        return new Vec3(-Math.cos(radians) * offset.x - Math.sin(radians) * offset.z,
                offset.y,
                Math.sin(radians) * offset.x - Math.cos(radians) * offset.z);
    }

    private void beam(Vec3 from, Vec3 to, float size, PoseStack poseStack,
                      VertexConsumer buffer, int light) {
        // The rod is aimed by a yaw of -atan2(z, x) and a pitch of atan2(y, horizontal distance),
        // then stretched along X to the span length. For example, a span of (3, 0, 4) gives a beam
        // 5 blocks long. Its 1/16-block cross-section times size * 16 comes out at size blocks.
        Vec3 span = to.subtract(from);
        poseStack.pushPose();
        poseStack.translate(from.x, from.y, from.z);
        poseStack.mulPose(Axis.YP.rotation((float) -Math.atan2(span.z, span.x)));
        poseStack.mulPose(Axis.ZP.rotation((float) Math.atan2(span.y, span.horizontalDistance())));
        poseStack.scale((float) span.length(), size * 16.0F, size * 16.0F);
        rod.render(poseStack, buffer, light, OverlayTexture.NO_OVERLAY, 0xFF515C58);
        poseStack.popPose();
    }

    @Override
    public ResourceLocation getTextureLocation(TrailerEntity trailer) {
        return TEXTURE;
    }

    @Override
    public void render(TrailerEntity trailer, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        poseStack.pushPose();
        // The pose is turned by 180 - yaw; localPin relies on the same frame.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        TrailerDimensions dimensions = trailer.dimensions();
        Model model = models[trailer.kind()];
        VertexConsumer solid = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        model.chassis.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF424B48);
        model.bed.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY,
                0xFF000000 | trailer.colour());
        model.trim.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF9CA79A);
        model.cage.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFFA2B19F);
        model.lamps.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFFAB2923);
        double hinged = dimensions.rampLength();
        // With the ramp down, the hinge angle makes a span of rampLength from the hinge drop by
        // deck. For example, deck 0.5 and rampLength 1.0 give acos(-0.5), which is 120°. The ratio
        // is capped at 0.95 so the angle stays short of π when deck exceeds rampLength.
        model.ramp.xRot = trailer.ramp()
                ? (float) Math.acos(-Math.min(0.95, dimensions.deck() / hinged))
                : 0.0F;
        // Only kinds other than 2 have an extension child; getChild would throw for kind 2.
        if (trailer.kind() != 2) {
            model.ramp.getChild("extension").xRot = trailer.ramp() ? 0.0F : (float) Math.PI;
        }
        model.ramp.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY,
                0xFF000000 | trailer.colour());

        // Two drawbar beams run from frame points at ±0.32 of the width to the pin, followed by a
        // 0.5-long centre bar along the trailer's axis at the housing.
        Vec3 hitch = localPin(trailer, yaw, partialTick);
        double housing = -dimensions.length() / 2.0 + 0.14;
        for (int side : new int[] {-1, 1})
            beam(new Vec3(side * dimensions.width() * 0.32,
                            dimensions.deck() - 0.10, housing),
                    hitch, 0.09F, poseStack, solid, light);
        beam(new Vec3(0.0, dimensions.deck() - 0.10, housing + 0.25),
                new Vec3(0.0, dimensions.deck() - 0.10, housing - 0.25),
                0.11F, poseStack, solid, light);
        poseStack.pushPose();
        poseStack.translate(hitch.x, hitch.y, hitch.z);
        // The two-pixel cube comes out at 0.175 by 0.15 by 0.25 blocks.
        poseStack.scale(1.40F, 1.20F, 2.00F);
        pin.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFFB6B8A6);
        poseStack.popPose();
        // When nothing is towing, a vertical stand beam runs from under the deck down to 0.05,
        // 0.35 ahead of the housing.
        if (trailer.clientTow() == null)
            beam(new Vec3(0.0, dimensions.deck() - 0.10, housing - 0.35),
                    new Vec3(0.0, 0.05, housing - 0.35), 0.07F, poseStack, solid, light);

        // The roll angle in radians is distance over radius; for example, 1.0 of travel on a 0.5
        // radius gives 2 radians.
        double roll = Mth.lerp(partialTick, trailer.tyreTravelOld, trailer.tyreTravel)
                / dimensions.wheelRadius();
        for (double axle : trailer.kind() == 1 ? new double[] {-0.68, 0.68} : new double[] {0.25})
            for (int side : new int[] {-1, 1}) {
                poseStack.pushPose();
                poseStack.translate(side * (dimensions.width() / 2.0 + 0.14),
                        dimensions.wheelRadius() + 0.015, axle);
                poseStack.mulPose(Axis.XP.rotation((float) -roll));
                // The wheel mesh is scaled by wheelRadius * 16 / 4.05 across its face; a 0.5
                // radius gives about 1.975.
                poseStack.scale(1.20F, (float) (dimensions.wheelRadius() * 16.0 / 4.05),
                        (float) (dimensions.wheelRadius() * 16.0 / 4.05));
                TractorWheelMesh.FRONT.render(poseStack, solid, light, 0xFF9CA79A);
                poseStack.popPose();
            }
        // The yaw turn is popped first so the base renderer runs with the caller's unrotated pose.
        poseStack.popPose();
        super.render(trailer, yaw, partialTick, poseStack, buffers, light);
    }
}
