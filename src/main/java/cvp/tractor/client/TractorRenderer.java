/*
 * Builds a box-based vehicle model once and draws it each frame, tinting every part group with a
 * fixed or entity-derived colour. createLayer defines named part groups on a 64x64 texture, the
 * constructor bakes them and caches each group, and render decides which groups to draw from the
 * entity's spec, rear tool, harvester and composter state. The whole body is scaled by spec.scale,
 * while the seat, steering column, seat post and pedals undo that scale so they keep their size
 * but sit at world positions taken from TractorDimensions. Wheels spin from interpolated tyre
 * travel, and the translucent glass is drawn after every solid part.
 */
package cvp.tractor.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import cvp.tractor.TractorDimensions;
import cvp.tractor.TractorEntity;
import cvp.tractor.VehicleSpec;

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

public final class TractorRenderer extends EntityRenderer<TractorEntity> {
    /**
     * Shared by every part and by both render types; all geometry samples the texture at offset
     * 0,0, so the visible colour comes from the ARGB tint passed at draw time.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cvp_integration", "textures/entity/farm_vehicle.png");
    /**
     * Opaque ARGB tints; the 0xFF top byte gives full alpha, which the cutout buffer expects.
     */
    private static final int FRAME = 0xFF343C3C;
    private static final int STEEL = 0xFFA7AAA0;
    private static final int SEAT = 0xFF433A31;
    private static final int LAMP = 0xFFF4DFAA;

    private final ModelPart paint;
    private final ModelPart frame;
    private final ModelPart steel;
    private final ModelPart seat;
    private final ModelPart lamps;
    private final ModelPart headerPaint;
    private final ModelPart headerFrame;
    private final ModelPart headerSteel;
    private final ModelPart reel;
    private final ModelPart composter;
    /**
     * Ordered rear-left, rear-right, front-left, front-right; render treats indices 2 and up as
     * the steered front pair.
     */
    private final Wheel[] wheels;
    private final ModelPart cab;
    private final ModelPart reinforced;
    private final ModelPart plow;
    private final ModelPart seeder;
    private final ModelPart details;
    private final ModelPart paintTrim;
    private final ModelPart farmDetails;
    private final ModelPart cabDetails;
    private final ModelPart glass;
    private final ModelPart tailLights;
    private final ModelPart haulDetails;
    private final ModelPart haulGlass;
    private final ModelPart grilleRecess;
    private final ModelPart grilleRim;
    private final ModelPart farmGrille;
    private final ModelPart fieldGrille;
    private final ModelPart haulGrille;
    private final ModelPart mountPins;
    private final ModelPart rearMount;
    private final ModelPart seatSupport;
    private final ModelPart pedals;
    private final ModelPart pedalSupports;
    private final ModelPart firewall;
    private final ModelPart steeringBase;

    /**
     * The part names fetched here must match the names given in createLayer, since getChild looks
     * each one up by string.
     */
    public TractorRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Holds only until the first frame; render replaces it with a value proportional to
        // spec.scale.
        shadowRadius = 1.52F;
        ModelPart root = createLayer().bakeRoot();
        paint = root.getChild("paint");
        frame = root.getChild("frame");
        steel = root.getChild("steel");
        seat = root.getChild("seat");
        lamps = root.getChild("lamps");
        headerPaint = root.getChild("header_paint");
        headerFrame = root.getChild("header_frame");
        headerSteel = root.getChild("header_steel");
        reel = root.getChild("header_reel");
        composter = root.getChild("composter");
        cab = root.getChild("cab");
        reinforced = root.getChild("reinforced");
        plow = root.getChild("plow");
        seeder = root.getChild("seeder");
        details = root.getChild("details");
        paintTrim = root.getChild("paint_trim");
        farmDetails = root.getChild("farm_details");
        cabDetails = root.getChild("cab_details");
        glass = root.getChild("glass");
        tailLights = root.getChild("tail_lights");
        haulDetails = root.getChild("haul_details");
        haulGlass = root.getChild("haul_glass");
        grilleRecess = root.getChild("grille_recess");
        grilleRim = root.getChild("grille_rim");
        farmGrille = root.getChild("farm_grille");
        fieldGrille = root.getChild("field_grille");
        haulGrille = root.getChild("haul_grille");
        mountPins = root.getChild("mount_pins");
        rearMount = root.getChild("rear_mount");
        steeringBase = root.getChild("steering_base");
        seatSupport = root.getChild("seat_support");
        pedals = root.getChild("pedals");
        pedalSupports = root.getChild("pedal_supports");
        firewall = root.getChild("firewall");
        // The front ratio is the rear radius over the front radius, 6.0 / 4.05 = 1.4814814, so the
        // smaller front wheels turn faster and both pairs cover the same ground per revolution. A
        // ratio of exactly 1 also selects the rear wheel mesh in Wheel.
        wheels = new Wheel[] {
                new Wheel(root.getChild("rear_left"), 1), new Wheel(root.getChild("rear_right"), 1),
                new Wheel(root.getChild("front_left"), 1.4814814F), new Wheel(root.getChild("front_right"), 1.4814814F)
        };
    }

    /**
     * All coordinates are in model units that ModelPart draws at 1/16 block. Most groups use
     * PartPose.ZERO with absolute box positions. Parts that must rotate (louvres, steering wheel,
     * reel bars, wheels, plow blades) get their own child with a pivot pose instead.
     */
    static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        root.addOrReplaceChild("paint", boxes()
                .addBox(-4.7F, 8.4F, -9.6F, 9.4F, 4.3F, 8.9F)
                .addBox(-4.3F, 12.7F, -9.2F, 8.6F, 1.1F, 8.3F)
                .addBox(-3.8F, 13.8F, -8.5F, 7.6F, 0.65F, 6.5F)
                .addBox(-4.4F, 8.0F, -10.85F, 0.6F, 4.95F, 1.25F)
                .addBox(3.8F, 8.0F, -10.85F, 0.6F, 4.95F, 1.25F)
                .addBox(-4.4F, 12.95F, -10.85F, 8.8F, 0.5F, 1.25F)
                .addBox(-3.8F, 7.8F, -10.8F, 7.6F, 0.45F, 1.2F)
                .addBox(-10.7F, 13.5F, 1.5F, 4.8F, 0.75F, 8.2F)
                .addBox(5.9F, 13.5F, 1.5F, 4.8F, 0.75F, 8.2F)
                .addBox(-6.6F, 7.3F, 2.2F, 0.65F, 6.2F, 7.4F)
                .addBox(5.95F, 7.3F, 2.2F, 0.65F, 6.2F, 7.4F)
                .addBox(-4.5F, 7.3F, 8.2F, 9.0F, 2.1F, 1.8F), PartPose.ZERO);
        // Kept separate from paint so render can nudge it along z for the FARM spec alone, while
        // it keeps the same body colour.
        root.addOrReplaceChild("firewall", boxes()
                .addBox(-4.4F, 8.0F, -0.8F, 8.8F, 3.5F, 1.1F), PartPose.ZERO);
        root.addOrReplaceChild("frame", boxes()
                .addBox(-3.4F, 4.7F, -9.2F, 6.8F, 2.8F, 18.5F)
                .addBox(-3.0F, 7.3F, -9.2F, 6.0F, 1.2F, 9.0F)
                .addBox(-4.5F, 5.3F, -11.0F, 1.1F, 2.2F, 2.1F)
                .addBox(3.4F, 5.3F, -11.0F, 1.1F, 2.2F, 2.1F)
                .addBox(-5.7F, 6.5F, -0.3F, 11.4F, 0.8F, 9.6F)
                .addBox(-6.2F, 7.0F, 2.2F, 0.85F, 0.8F, 7.4F)
                .addBox(5.35F, 7.0F, 2.2F, 0.85F, 0.8F, 7.4F)
                .addBox(-6.0F, 4.3F, -0.3F, 0.6F, 2.4F, 0.7F)
                .addBox(5.4F, 4.3F, -0.3F, 0.6F, 2.4F, 0.7F)
                .addBox(-6.0F, 5.6F, 2.5F, 0.6F, 1.1F, 0.7F)
                .addBox(5.4F, 5.6F, 2.5F, 0.6F, 1.1F, 0.7F)
                .addBox(-8.5F, 3.8F, -1.5F, 3.1F, 0.7F, 2.6F)
                .addBox(5.4F, 3.8F, -1.5F, 3.1F, 0.7F, 2.6F)
                .addBox(-8.5F, 4.0F, -7.0F, 17.0F, 1.1F, 1.1F)
                .addBox(-8.8F, 5.7F, 4.6F, 17.6F, 1.3F, 1.3F)
                .addBox(4.6F, 9.0F, -6.8F, 0.8F, 0.8F, 4.6F)
                .addBox(4.6F, 9.0F, -2.8F, 0.8F, 3.7F, 0.8F)
                .addBox(-1.2F, 7.0F, 9.5F, 2.4F, 1.0F, 1.6F), PartPose.ZERO);
        root.addOrReplaceChild("steel", boxes()
                .addBox(-5.3F, 6.8F, -11.0F, 10.6F, 1.3F, 1.0F)
                .addBox(-4.0F, 12.8F, -10.43F, 8.0F, 0.4F, 0.25F)
                .addBox(-4.35F, 11.6F, -9.0F, 0.2F, 0.55F, 5.7F)
                .addBox(4.15F, 11.6F, -9.0F, 0.2F, 0.55F, 5.7F), PartPose.ZERO);
        root.addOrReplaceChild("grille_recess", boxes()
                .addBox(-3.8F, 8.2F, -10.18F, 7.6F, 3.25F, 0.12F), PartPose.ZERO);
        root.addOrReplaceChild("grille_rim", boxes()
                .addBox(-3.8F, 8.15F, -10.93F, 0.33F, 3.3F, 0.76F)
                .addBox(3.47F, 8.15F, -10.93F, 0.33F, 3.3F, 0.76F)
                .addBox(-3.47F, 8.15F, -10.93F, 6.94F, 0.22F, 0.76F)
                .addBox(-3.47F, 11.22F, -10.93F, 6.94F, 0.25F, 0.76F)
                .addBox(-3.8F, 11.47F, -10.93F, 7.6F, 1.48F, 0.7F), PartPose.ZERO);
        // Ten vertical slats 0.7 apart: x runs from -3.25 to -3.25 + 9 * 0.7 = 3.05, and the last
        // slat ends at 3.21, inside the rim's inner edge at 3.47.
        CubeListBuilder farmGrille = boxes();
        for (int i = 0; i < 10; i++) {
            farmGrille.addBox(-3.25F + i * 0.7F, 8.4F, -10.56F, 0.16F, 2.78F, 0.22F);
        }
        root.addOrReplaceChild("farm_grille", farmGrille, PartPose.ZERO);
        // Each louvre is its own child because each needs its own tilt of -0.3 rad about X; the
        // six step upward by 0.45, from y 8.6 to 10.85.
        PartDefinition fieldGrille = root.addOrReplaceChild("field_grille", boxes(), PartPose.ZERO);
        for (int i = 0; i < 6; i++) {
            fieldGrille.addOrReplaceChild("louvre" + i, boxes()
                    .addBox(-3.44F, -0.08F, -0.18F, 6.88F, 0.16F, 0.36F),
                    PartPose.offsetAndRotation(0, 8.6F + i * 0.45F, -10.54F, -0.3F, 0, 0));
        }
        // A centre post 0.32 wide flanked by two half-slats per row. The left slat spans -3.4 to
        // -0.28 and the right 0.28 to 3.4, leaving a gap on both sides of the post.
        CubeListBuilder haulGrille = boxes()
                .addBox(-0.16F, 8.4F, -10.68F, 0.32F, 2.78F, 0.32F);
        for (int i = 0; i < 6; i++) {
            haulGrille.addBox(-3.4F, 8.5F + i * 0.45F, -10.55F, 3.12F, 0.14F, 0.26F)
                    .addBox(0.28F, 8.5F + i * 0.45F, -10.55F, 3.12F, 0.14F, 0.26F);
        }
        root.addOrReplaceChild("haul_grille", haulGrille, PartPose.ZERO);
        // The seat also carries the steering wheel as a child, so both move with the single
        // transform render applies to the seat.
        PartDefinition seat = root.addOrReplaceChild("seat", boxes()
                .addBox(-3.1F, 12.5F, 3.5F, 6.2F, 1.5F, 4.9F)
                .addBox(-3.1F, 14.0F, 7.8F, 6.2F, 4.8F, 1.0F)
                .addBox(-3.5F, 13.1F, 7.7F, 0.4F, 3.2F, 1.1F)
                .addBox(3.1F, 13.1F, 7.7F, 0.4F, 3.2F, 1.1F)
                .addBox(-3.55F, 15.8F, 4.2F, 0.5F, 0.5F, 4.6F)
                .addBox(3.05F, 15.8F, 4.2F, 0.5F, 0.5F, 4.6F)
                .addBox(-0.35F, 12.1F, -3.8F, 0.7F, 4.5F, 0.7F), PartPose.ZERO);
        // The steering wheel is tilted -0.75 rad about X. Setting its zRot spins the two spokes
        // and every rim segment together, since the segments are its children.
        PartDefinition wheel = seat.addOrReplaceChild("steering", boxes()
                .addBox(-2.6F, -0.15F, -0.18F, 5.2F, 0.3F, 0.36F)
                .addBox(-0.15F, -2.6F, -0.18F, 0.3F, 5.2F, 0.36F),
                PartPose.offsetAndRotation(0, 17.0F, -3.0F, -0.75F, 0, 0));
        // Eight segments at 45° steps, each placed on a circle of radius 2.6 and rotated by its
        // own angle so that its long Y side lies tangent to the circle. The chord between
        // neighbours is 2 * 2.6 * sin(22.5°) ≈ 1.99, and each segment is 2.16 long, so the
        // segments overlap slightly and close the ring.
        for (int i = 0; i < 8; i++) {
            float angle = (float) (i * Math.PI / 4);
            wheel.addOrReplaceChild("rim_" + i, boxes()
                    .addBox(-0.18F, -1.08F, -0.23F, 0.36F, 2.16F, 0.46F),
                    PartPose.offsetAndRotation((float) Math.cos(angle) * 2.6F, (float) Math.sin(angle) * 2.6F,
                            0, 0, 0, angle));
        }
        // These columns run from y 0 to 16, exactly one block tall. Render can then stretch them
        // with a Y scale equal to the wanted length in blocks.
        root.addOrReplaceChild("steering_base", boxes()
                .addBox(-0.35F, 0, -0.35F, 0.7F, 16.0F, 0.7F), PartPose.ZERO);
        root.addOrReplaceChild("seat_support", boxes()
                .addBox(-0.8F, 0, -0.8F, 1.6F, 16.0F, 1.6F), PartPose.ZERO);
        // The pedal tops sit at y 0 with the boxes hanging below, so translating to pedalY places
        // their upper surface there.
        root.addOrReplaceChild("pedals", boxes()
                .addBox(-4.0F, -0.64F, -2.1F, 3.8F, 0.64F, 4.2F)
                .addBox(0.2F, -0.64F, -2.1F, 3.8F, 0.64F, 4.2F), PartPose.ZERO);
        root.addOrReplaceChild("pedal_supports", boxes()
                .addBox(-2.65F, 0, -0.4F, 0.9F, 16.0F, 0.8F)
.addBox(1.75F, 0, -0.4F, 0.9F, 16.0F, 0.8F), PartPose.ZERO);
        root.addOrReplaceChild("lamps", boxes()
                .addBox(-3.5F, 11.72F, -11.02F, 1.65F, 0.92F, 0.19F)
                .addBox(1.85F, 11.72F, -11.02F, 1.65F, 0.92F, 0.19F), PartPose.ZERO);
        // Frame-coloured extras. Four thin rows per side are added below, 0.18 apart, starting at
        // y 5.65.
        CubeListBuilder details = boxes()
                .addBox(-3.65F, 11.57F, -11.01F, 1.95F, 1.22F, 0.18F)
                .addBox(1.7F, 11.57F, -11.01F, 1.95F, 1.22F, 0.18F)
                .addBox(-4.76F, 9.0F, -8.0F, 0.15F, 2.4F, 5.8F)
                .addBox(4.61F, 9.0F, -8.0F, 0.15F, 2.4F, 5.8F)
                .addBox(-3.6F, 5.3F, 1.0F, 7.2F, 2.6F, 6.0F)
                .addBox(-7.4F, 5.2F, 0.3F, 2.4F, 0.5F, 3.3F)
                .addBox(5.0F, 5.2F, 0.3F, 2.4F, 0.5F, 3.3F)
                .addBox(4.35F, 12.5F, -3.05F, 1.3F, 0.3F, 1.3F)
                .addBox(-1.5F, 7.0F, 10.5F, 3.0F, 0.7F, 2.2F);
        for (int i = 0; i < 4; i++) {
            details.addBox(-7.1F, 5.65F + i * 0.18F, 0.6F, 0.32F, 0.13F, 2.7F)
                    .addBox(6.8F, 5.65F + i * 0.18F, 0.6F, 0.32F, 0.13F, 2.7F);
        }
        root.addOrReplaceChild("details", details, PartPose.ZERO);
        CubeListBuilder paintTrim = boxes()
                .addBox(-4.79F, 12.35F, -8.7F, 0.13F, 0.35F, 7.1F)
                .addBox(4.66F, 12.35F, -8.7F, 0.13F, 0.35F, 7.1F)
                .addBox(-0.42F, 11.93F, -11.12F, 0.84F, 0.5F, 0.16F)
                .addBox(-10.8F, 13.7F, 2.1F, 0.18F, 0.3F, 6.8F)
                .addBox(10.62F, 13.7F, 2.1F, 0.18F, 0.3F, 6.8F)
                .addBox(-5.5F, 7.5F, -10.95F, 0.6F, 0.5F, 0.3F)
                .addBox(4.9F, 7.5F, -10.95F, 0.6F, 0.5F, 0.3F);
        // Five pairs of thin vertical strips along both body sides, 1.05 apart in z, from -7.4 to
        // -3.2.
        for (int i = 0; i < 5; i++) {
            paintTrim.addBox(-4.87F, 9.3F, -7.4F + i * 1.05F, 0.13F, 1.6F, 0.22F)
                    .addBox(4.74F, 9.3F, -7.4F + i * 1.05F, 0.13F, 1.6F, 0.22F);
        }
        root.addOrReplaceChild("paint_trim", paintTrim, PartPose.ZERO);
        root.addOrReplaceChild("farm_details", boxes()
                .addBox(-4.8F, 7.1F, 9.2F, 0.6F, 14.3F, 0.6F)
                .addBox(4.2F, 7.1F, 9.2F, 0.6F, 14.3F, 0.6F)
                .addBox(-4.8F, 20.8F, 9.2F, 9.6F, 0.6F, 0.6F), PartPose.ZERO);
        root.addOrReplaceChild("cab_details", boxes()
                .addBox(-5.4F, 17.7F, -0.9F, 10.8F, 0.45F, 0.5F)
                .addBox(-5.85F, 24.55F, -1.2F, 11.7F, 0.25F, 12.1F)
                .addBox(-5.4F, 17.3F, -0.2F, 0.4F, 0.4F, 10.2F)
                .addBox(5.0F, 17.3F, -0.2F, 0.4F, 0.4F, 10.2F)
                .addBox(-7.4F, 22.0F, -0.5F, 2.2F, 0.25F, 0.25F)
                .addBox(5.2F, 22.0F, -0.5F, 2.2F, 0.25F, 0.25F)
                .addBox(-7.7F, 20.7F, -0.65F, 0.5F, 2.3F, 1.4F)
                .addBox(7.2F, 20.7F, -0.65F, 0.5F, 2.3F, 1.4F)
                .addBox(-5.85F, 16.4F, 3.2F, 0.3F, 0.25F, 1.25F)
                .addBox(5.55F, 16.4F, 3.2F, 0.3F, 0.25F, 1.25F)
                .addBox(-5.85F, 16.4F, 3.2F, 0.8F, 0.25F, 0.25F)
                .addBox(5.05F, 16.4F, 3.2F, 0.8F, 0.25F, 0.25F)
                .addBox(-5.85F, 16.4F, 4.2F, 0.8F, 0.25F, 0.25F)
                .addBox(5.05F, 16.4F, 4.2F, 0.8F, 0.25F, 0.25F)
                .addBox(1.5F, 19.2F, -0.76F, 0.6F, 0.6F, 0.25F), PartPose.ZERO);
        root.addOrReplaceChild("glass", boxes()
                .addBox(-4.83F, 18.2F, -0.56F, 9.66F, 6.2F, 0.04F)
                .addBox(-5.12F, 18.2F, 0.15F, 0.04F, 6.2F, 9.2F)
                .addBox(5.08F, 18.2F, 0.15F, 0.04F, 6.2F, 9.2F)
                .addBox(-4.83F, 18.4F, 9.94F, 9.66F, 6.0F, 0.04F), PartPose.ZERO);
        // Added as a child of cab_details rather than root, so it is drawn only when cab_details
        // is, which is the FIELD spec.
        root.getChild("cab_details").addOrReplaceChild("wiper", boxes()
                .addBox(-0.13F, -3.1F, -0.07F, 0.26F, 3.5F, 0.14F),
                PartPose.offsetAndRotation(1.8F, 19.5F, -0.7F, 0, 0, -0.38F));
        root.addOrReplaceChild("tail_lights", boxes()
                .addBox(-10.4F, 13.9F, 9.35F, 1.5F, 0.6F, 0.25F)
                .addBox(8.9F, 13.9F, 9.35F, 1.5F, 0.6F, 0.25F), PartPose.ZERO);
        root.addOrReplaceChild("haul_details", boxes()
                .addBox(-5.4F, 7.2F, -0.35F, 0.75F, 17.3F, 0.75F)
                .addBox(4.65F, 7.2F, -0.35F, 0.75F, 17.3F, 0.75F)
                .addBox(-5.4F, 17.7F, -0.35F, 10.8F, 0.55F, 0.6F)
                .addBox(-6.2F, 6.5F, -13.0F, 12.4F, 1.6F, 2.8F)
                .addBox(-5.4F, 11.0F, -4.5F, 1.3F, 6.0F, 1.3F)
                .addBox(-5.75F, 15.6F, -4.85F, 2.0F, 1.4F, 2.0F)
                .addBox(-6.9F, 21.2F, -0.2F, 1.6F, 0.3F, 0.3F)
                .addBox(5.3F, 21.2F, -0.2F, 1.6F, 0.3F, 0.3F)
                .addBox(-7.1F, 19.6F, -0.6F, 0.5F, 2.1F, 1.3F)
                .addBox(6.6F, 19.6F, -0.6F, 0.5F, 2.1F, 1.3F), PartPose.ZERO);
        root.addOrReplaceChild("haul_glass", boxes().addBox(-4.6F, 18.3F, -0.35F, 9.2F, 5.9F, 0.04F), PartPose.ZERO);
        // Wheel pivots are placed at their axle centres. The radius and width passed here place
        // the hub bolts and valves; the tyre itself is drawn by TractorWheelMesh.
        wheel(root, "rear_left", -8.7F, 6.55F, 4.7F, 6.0F, 4.0F);
        wheel(root, "rear_right", 8.7F, 6.55F, 4.7F, 6.0F, 4.0F);
        wheel(root, "front_left", -8.0F, 4.4F, -7.0F, 4.05F, 3.0F);
        wheel(root, "front_right", 8.0F, 4.4F, -7.0F, 4.05F, 3.0F);
        // The header is built far forward and 44 units wide. Render shifts it into place and
        // stretches it across x by HEADER_WIDTH_SCALE.
        root.addOrReplaceChild("header_paint", boxes()
                .addBox(-23.0F, 3.3F, -28.0F, 1.3F, 6.6F, 12.0F)
                .addBox(21.7F, 3.3F, -28.0F, 1.3F, 6.6F, 12.0F)
                .addBox(-21.7F, 3.3F, -18.1F, 43.4F, 4.2F, 1.1F)
                .addBox(-21.7F, 3.3F, -27.1F, 43.4F, 0.8F, 10.1F), PartPose.ZERO);
        root.addOrReplaceChild("header_frame", boxes()
                .addBox(-5.25F, 5.3F, -19.0F, 1.1F, 1.7F, 4.5F)
                .addBox(4.15F, 5.3F, -19.0F, 1.1F, 1.7F, 4.5F)
                .addBox(-22.0F, 4.0F, -19.1F, 44.0F, 1.4F, 1.2F), PartPose.ZERO);
        CubeListBuilder headerSteel = boxes().addBox(-22.7F, 3.9F, -28.5F, 45.4F, 0.55F, 1.3F);
        // Fifteen teeth 3 units apart, x from -21.7 to 20.3; the last ends at 21.6, inside the
        // 45.4-wide steel bar.
        for (int i = 0; i < 15; i++) {
            headerSteel.addBox(-21.7F + i * 3, 3.65F, -29.5F, 1.3F, 0.45F, 2.2F);
        }
        root.addOrReplaceChild("header_steel", headerSteel, PartPose.ZERO);
        // The reel's pivot sits on its axle at (0, 7.6, -23), so xRot turns the axle, bars,
        // fingers and drive gear about that line.
        PartDefinition reelRoot = root.addOrReplaceChild("header_reel", boxes()
                .addBox(-22.2F, -0.55F, -0.55F, 44.4F, 1.1F, 1.1F), PartPose.offset(0, 7.6F, -23.0F));
        // Four bars at quarter turns about the axle, each 2.8 units out on arms 3.2 long. Each bar
        // holds ten fingers 4.2 apart, x from -19.0 to 18.8.
        for (int i = 0; i < 4; i++) {
            PartDefinition bar = reelRoot.addOrReplaceChild("bar_" + i, boxes()
                    .addBox(-20.8F, 2.8F, -0.35F, 41.6F, 0.7F, 0.7F)
                    .addBox(-19.7F, 0, -0.3F, 0.65F, 3.2F, 0.6F)
                    .addBox(19.05F, 0, -0.3F, 0.65F, 3.2F, 0.6F),
                    PartPose.rotation((float) (i * Math.PI / 2), 0, 0));
            CubeListBuilder fingers = boxes();
            for (int f = 0; f < 10; f++) {
                fingers.addBox(-19.0F + f * 4.2F, 3.1F, -0.22F, 0.45F, 1.0F, 0.45F);
            }
            bar.addOrReplaceChild("fingers", fingers, PartPose.ZERO);
        }
        PartDefinition gear = reelRoot.addOrReplaceChild("drive_gear", boxes()
                .addBox(22.1F, -1.3F, -1.3F, 0.6F, 2.6F, 2.6F), PartPose.ZERO);
        // Eight teeth on a circle of radius 1.55 in the y–z plane at x 22.4, around the gear disc
        // on the axle's right end.
        for (int i = 0; i < 8; i++) {
            gear.addOrReplaceChild("tooth" + i, boxes().addBox(-0.35F, -0.35F, -0.35F, 0.7F, 0.7F, 0.7F),
                    PartPose.offset(22.4F, (float) Math.cos(i * Math.PI / 4) * 1.55F,
                            (float) Math.sin(i * Math.PI / 4) * 1.55F));
        }
        // An open-topped bin made of a floor, four walls and a short hitch tongue. The three
        // slightly larger bands added below wrap the walls at y 6, 8 and 10.
        CubeListBuilder composter = boxes()
                .addBox(-4.5F, 4.5F, 11.0F, 9.0F, 1.0F, 8.0F)
                .addBox(-4.5F, 5.5F, 11.0F, 1.0F, 6.5F, 8.0F)
                .addBox(3.5F, 5.5F, 11.0F, 1.0F, 6.5F, 8.0F)
                .addBox(-3.5F, 5.5F, 11.0F, 7.0F, 6.5F, 1.0F)
                .addBox(-3.5F, 5.5F, 18.0F, 7.0F, 6.5F, 1.0F)
                .addBox(-2.0F, 4.2F, 9.0F, 4.0F, 0.8F, 3.0F);
        for (int i = 0; i < 3; i++) {
            composter.addBox(-4.65F, 6.0F + i * 2.0F, 10.85F, 9.3F, 0.35F, 8.3F);
        }
        root.addOrReplaceChild("composter", composter, PartPose.ZERO);
        root.addOrReplaceChild("cab", boxes()
                .addBox(-5.7F, 24.8F, -1.0F, 11.4F, 0.7F, 11.7F)
                .addBox(-5.4F, 7.2F, -0.6F, 0.55F, 17.6F, 0.55F)
                .addBox(4.85F, 7.2F, -0.6F, 0.55F, 17.6F, 0.55F)
                .addBox(-5.4F, 7.2F, 9.8F, 0.55F, 17.6F, 0.55F)
                .addBox(4.85F, 7.2F, 9.8F, 0.55F, 17.6F, 0.55F)
                .addBox(-5.4F, 17.8F, 9.8F, 10.8F, 0.5F, 0.55F)
                .addBox(-5.4F, 7.2F, 0.0F, 0.55F, 6.6F, 10.0F)
                .addBox(4.85F, 7.2F, 0.0F, 0.55F, 6.6F, 10.0F)
                .addBox(-5.4F, 13.7F, 3.0F, 0.55F, 4.0F, 1.7F)
                .addBox(4.85F, 13.7F, 3.0F, 0.55F, 4.0F, 1.7F), PartPose.ZERO);
        root.addOrReplaceChild("reinforced", boxes()
                .addBox(-5.8F, 6.0F, -12.0F, 11.6F, 1.8F, 24.0F)
                .addBox(-5.4F, 13.9F, -8.5F, 10.8F, 1.1F, 8.8F)
                .addBox(-3.0F, 6.8F, 11.0F, 6.0F, 1.4F, 3.5F)
                .addBox(-6.0F, 24.3F, 0.0F, 12.0F, 0.65F, 11.0F)
                .addBox(-5.4F, 7.2F, 9.5F, 0.8F, 17.1F, 0.8F)
                .addBox(4.6F, 7.2F, 9.5F, 0.8F, 17.1F, 0.8F), PartPose.ZERO);
        root.addOrReplaceChild("mount_pins", boxes()
                .addBox(-4.6F, 5.4F, -11.2F, 1.2F, 1.6F, 1.4F)
.addBox(3.4F, 5.4F, -11.2F, 1.2F, 1.6F, 1.4F), PartPose.ZERO);
        root.addOrReplaceChild("rear_mount", boxes()
                .addBox(-2.8F, 6.4F, 8.8F, 1.0F, 2.0F, 2.5F)
                .addBox(1.8F, 6.4F, 8.8F, 1.0F, 2.0F, 2.5F)
                .addBox(-3.4F, 7.0F, 10.2F, 6.8F, 0.8F, 0.6F)
                .addBox(-0.45F, 6.8F, 11.65F, 0.9F, 1.3F, 0.9F), PartPose.ZERO);
        // Plow and seeder are built around the hitch point at the origin and extend rearward
        // (positive z) and downward. Render translates to the hitch and can rotate about it.
        PartDefinition plow = root.addOrReplaceChild("plow", boxes()
                .addBox(-14.0F, -4.4F, 5.5F, 28.0F, 1.2F, 1.5F)
                .addBox(-1.0F, -0.6F, -0.5F, 2.0F, 1.2F, 7.3F)
                .addBox(-1.0F, -4.4F, 5.2F, 2.0F, 4.0F, 1.5F), PartPose.ZERO);
        // Five shank and blade pairs 5.5 apart, x from -11 to 11. The blades are angled 0.45 rad
        // about Y and 0.2 rad about Z.
        for (int i = 0; i < 5; i++) {
            plow.addOrReplaceChild("shank" + i, boxes().addBox(-0.4F, -5.8F, 6.2F, 0.8F, 2.6F, 2.8F),
                    PartPose.offset(-11.0F + i * 5.5F, 0, 0));
            plow.addOrReplaceChild("blade" + i, boxes().addBox(-2.0F, -1.4F, -0.4F, 4.0F, 2.8F, 0.8F),
                    PartPose.offsetAndRotation(-11.0F + i * 5.5F, -5.4F, 8.5F, 0, 0.45F, 0.2F));
        }
        PartDefinition seeder = root.addOrReplaceChild("seeder", boxes()
                .addBox(-12.0F, -2.4F, 5.5F, 24.0F, 5.2F, 5.0F)
                .addBox(-1.0F, -0.6F, -0.5F, 2.0F, 1.2F, 7.3F)
                .addBox(-12.0F, -2.9F, 5.8F, 24.0F, 0.6F, 4.4F)
                .addBox(-12.0F, 2.8F, 5.5F, 24.0F, 0.5F, 5.0F), PartPose.ZERO);
        // Five seed tubes 5 apart, x from -10 to 10, each with a small cap.
        for (int i = 0; i < 5; i++) {
            seeder.addOrReplaceChild("tube" + i, boxes()
                    .addBox(-0.4F, -6.8F, 7.4F, 0.8F, 4.0F, 0.8F)
                    .addBox(-1.1F, -6.8F, 7.1F, 2.2F, 0.5F, 2.0F),
                    PartPose.offset(-10 + i * 5, 0, 0));
        }
        return LayerDefinition.create(mesh, 64, 64);
    }

    /**
     * Every box shares texture offset 0,0; the per-group tint gives all the colour.
     */
    private static CubeListBuilder boxes() {
        return CubeListBuilder.create().texOffs(0, 0);
    }

    /**
     * The pivot node is empty so that the wheel's spin and steer rotations apply about its axle
     * centre. Bolts and valves sit under hub, and Wheel fetches hub to draw it in steel.
     */
    private static void wheel(PartDefinition parent, String name, float x, float y, float z,
                              float radius, float width) {
        PartDefinition wheel = parent.addOrReplaceChild(name, boxes(), PartPose.offset(x, y, z));
        PartDefinition hub = wheel.addOrReplaceChild("hub", boxes(), PartPose.ZERO);
        // Six bolt pairs at 60° steps on a circle 0.29 * radius around the axle in the y–z plane,
        // one on each face at ±0.3 * width. For a rear wheel that circle has radius 6.0 * 0.29 =
        // 1.74.
        for (int i = 0; i < 6; i++) {
            float angle = (float) (i * Math.PI / 3);
            float boltY = (float) Math.cos(angle) * radius * 0.29F;
            float boltZ = (float) Math.sin(angle) * radius * 0.29F;
            hub.addOrReplaceChild("bolts_" + i, boxes()
                    .addBox(-width * 0.3F - 0.15F, boltY - 0.12F, boltZ - 0.12F, 0.19F, 0.24F, 0.24F)
                    .addBox(width * 0.3F - 0.03F, boltY - 0.12F, boltZ - 0.12F, 0.19F, 0.24F, 0.24F), PartPose.ZERO);
        }
        // Valves sit at ±0.575 * width, just past the half-width. For the rear width 4.0 that is x
        // ±2.3, with y at -0.56 * 6.0 = -3.36.
        hub.addOrReplaceChild("valves", boxes()
                .addBox(-width * 0.575F - 0.08F, -radius * 0.56F, -0.08F, 0.14F, 0.22F, 0.16F)
                .addBox(width * 0.575F - 0.06F, -radius * 0.56F, -0.08F, 0.14F, 0.22F, 0.16F), PartPose.ZERO);
    }

    @Override
    public ResourceLocation getTextureLocation(TractorEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(TractorEntity entity, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light) {
        // Recomputed every frame so the shadow follows the entity's current spec scale.
        shadowRadius = 0.62F * entity.spec.scale;
        poseStack.pushPose();
        // The yaw is mirrored as 180 - yaw to turn the model's front to face the entity's heading.
        // Everything drawn before the final pop inherits this rotation and the scale below.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
        float scale = entity.spec.scale;
        poseStack.scale(scale, scale, scale);
        VertexConsumer solid = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        // Forces full alpha whatever the top byte of colour() holds, so painted parts never come
        // out see-through in the cutout buffer.
        int color = 0xFF000000 | entity.colour();
        paint.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, color);
        // The push and pop confine the FARM firewall offset (0.05625 block, 0.9 model units) to
        // that one part.
        poseStack.pushPose();
        if (entity.spec == VehicleSpec.FARM) {
            poseStack.translate(0, 0, -0.05625);
        }
        firewall.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, color);
        poseStack.popPose();
        frame.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        steel.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, STEEL);
        details.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        paintTrim.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFFC2B798);
        grilleRecess.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF141C1E);
        grilleRim.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF283334);
        (entity.spec == VehicleSpec.FARM ? farmGrille
                : entity.spec == VehicleSpec.HAUL ? haulGrille : fieldGrille)
                .render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF55615D);
        tailLights.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF9D3728);
        // Set before the seat renders because the steering wheel is the seat's child. The factor
        // 1.5 turns it further than the front wheels, which get the raw steering value.
        seat.getChild("steering").zRot = entity.steering() * 1.5F;
        double seatY = TractorDimensions.seatY(entity.spec);
        double seatRear = TractorDimensions.seatRear(entity.spec);
        poseStack.pushPose();
        // Translating by world distance / scale cancels the outer scale, and the 1/scale scale
        // keeps the seat its model size. The seat therefore lands at the world seatY and seatRear
        // from TractorDimensions whatever the spec scale. The fixed offset after it is then in
        // unscaled block units.
        poseStack.translate(0, seatY / scale, seatRear / scale);
        poseStack.scale(1 / scale, 1 / scale, 1 / scale);
        poseStack.translate(0, -0.875, -0.36);
        seat.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, SEAT);
        poseStack.popPose();
        // A world height proportional to scale. Dividing it by scale below gives a fixed point on
        // the scaled body, 0.45625 block in model space, where the columns start.
        double yBase = 0.45625 * scale;
        poseStack.pushPose();
        poseStack.translate(0, yBase / scale, (seatRear - 0.575625) / scale);
        // The column is 16 units (one block) tall, so this Y scale makes its length exactly the
        // wanted world distance. For scale 1 and seatY 1.2, the length is 1.2 - 0.11875 - 0.45625
        // + 0.01 = 0.635, and the top ends at 1.09125.
        poseStack.scale(1 / scale, (float) ((seatY - 0.11875 - yBase + 0.01) / scale), 1 / scale);
        steeringBase.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        poseStack.popPose();
        double pedalY = seatY - TractorDimensions.pedalDrop(entity.spec);
        double pedalZ = seatRear - TractorDimensions.pedalForward(entity.spec);
        poseStack.pushPose();
        poseStack.translate(0, yBase / scale, (seatRear + 0.011875) / scale);
        // Same stretching as the steering column. This post reaches from yBase up to seatY -
        // 0.09375 and sits just behind seatRear.
        poseStack.scale(1 / scale, (float) ((seatY - 0.09375 - yBase) / scale), 1 / scale);
        seatSupport.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        poseStack.popPose();
        poseStack.pushPose();
        poseStack.translate(0, pedalY / scale, pedalZ / scale);
        poseStack.scale(1 / scale, 1 / scale, 1 / scale);
        pedals.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        poseStack.popPose();
        // Only drawn when the pedals sit at least 0.04 above yBase. Otherwise the computed length
        // would be zero or negative and the box would collapse or flip below the base.
        if (pedalY - 0.04 > yBase) {
            poseStack.pushPose();
            poseStack.translate(0, yBase / scale, pedalZ / scale);
            poseStack.scale(1 / scale, (float) ((pedalY - 0.04 - yBase) / scale), 1 / scale);
            pedalSupports.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, STEEL);
            poseStack.popPose();
        }
        lamps.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, LAMP);
        if (entity.spec == VehicleSpec.FARM) {
            farmDetails.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        }
        if (entity.spec == VehicleSpec.FIELD) {
            cab.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, color);
            cabDetails.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        }
        if (entity.spec == VehicleSpec.HAUL) {
            reinforced.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
            haulDetails.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        }
        mountPins.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, STEEL);
        rearMount.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
        // A rear tool value of 1 draws the steel plow; any other nonzero value draws the seeder in
        // the body colour. The hitch sits 7.4 units up and 10.5 back.
        if (entity.rearTool() != 0) {
            poseStack.pushPose();
            poseStack.translate(0, 0.4625F, 0.65625F);
            // While idle the implement swings 18° about the hitch. Because its parts lie at
            // positive z, the negative X rotation raises them off the ground.
            if (!entity.working()) {
                poseStack.mulPose(Axis.XP.rotationDegrees(-18));
            }
            (entity.rearTool() == 1 ? plow : seeder).render(poseStack, solid, light,
                    OverlayTexture.NO_OVERLAY, entity.rearTool() == 1 ? STEEL : color);
            poseStack.popPose();
        }
        if (entity.hasHarvester()) {
            // The header pivots about a point ahead of the body, tilting 12° when idle so its
            // forward parts rise. The second translate then moves the geometry back 15 units, and
            // the x scale widens only the header parts drawn in this block.
            poseStack.pushPose();
            poseStack.translate(0, 0.3875F, -0.65625F);
            if (!entity.working()) {
                poseStack.mulPose(Axis.XP.rotationDegrees(12));
            }
            poseStack.translate(0, -0.3875F, 0.9375F);
            poseStack.scale(TractorDimensions.HEADER_WIDTH_SCALE, 1.0F, 1.0F);
            headerPaint.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, color);
            headerFrame.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, FRAME);
            headerSteel.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, STEEL);
            // The reel turns with wheel angle only while working; when idle its xRot resets to 0,
            // not holding its last position.
            reel.xRot = entity.working() ? -entity.wheelAngle * 1.5F : 0.0F;
            reel.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, STEEL);
            poseStack.popPose();
        }
        if (entity.hasComposter()) {
            poseStack.pushPose();
            // The scale is uneven (0.45, 0.62, 0.7), so the bin is squashed differently on each
            // axis. The translate is applied before it, so it is in the body's scaled block units.
            poseStack.translate(-0.50625, 0.71625, -0.2625);
            poseStack.scale(0.45F, 0.62F, 0.7F);
            composter.render(poseStack, solid, light, OverlayTexture.NO_OVERLAY, 0xFF976539);
            poseStack.popPose();
        }
        for (int i = 0; i < wheels.length; i++) {
            // Only the front pair (indices 2 and 3) steers, and its sign is opposite to the
            // steering wheel's zRot. The rear pair is reset to 0 each frame.
            wheels[i].pivot.yRot = i >= 2 ? -entity.steering() : 0.0F;
            // The tyre travel is interpolated between the last two ticks by partialTick, so
            // rotation stays smooth between ticks.
            wheels[i].render(Mth.lerp(partialTick, entity.tyreTravelOld, entity.tyreTravel), scale,
                    poseStack, solid, light, color);
        }
        // Glass goes through a separate translucent buffer after all solid parts. The tint's alpha
        // byte 0x3E is about 24 percent opacity.
        if (entity.spec == VehicleSpec.FIELD) {
            glass.render(poseStack, buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)),
                    light, OverlayTexture.NO_OVERLAY, 0x3E9BC9D4);
        }
        if (entity.spec == VehicleSpec.HAUL) {
            haulGlass.render(poseStack, buffers.getBuffer(RenderType.entityTranslucent(TEXTURE)),
                    light, OverlayTexture.NO_OVERLAY, 0x3E9BC9D4);
        }
        // Restores the pose to the entity origin before the base renderer draws its own extras,
        // such as a name tag.
        poseStack.popPose();
        super.render(entity, yaw, partialTick, poseStack, buffers, light);
    }

    /**
     * Pairs a wheel's pivot with its hub and a rotation ratio. Rear wheels use ratio 1 and the
     * REAR mesh; front wheels use the radius ratio and the FRONT mesh.
     */
    private static final class Wheel {
        final ModelPart pivot;
        final ModelPart hub;
        final float ratio;
        final TractorWheelMesh mesh;

        Wheel(ModelPart pivot, float ratio) {
            this.pivot = pivot;
            hub = pivot.getChild("hub");
            this.ratio = ratio;
            mesh = ratio == 1 ? TractorWheelMesh.REAR : TractorWheelMesh.FRONT;
        }

        void render(double travel, float scale, PoseStack poseStack, VertexConsumer vertices,
                    int light, int colour) {
            poseStack.pushPose();
            // 0.375 * scale is the rear radius in blocks (6 units / 16, times scale), so travel /
            // radius gives the rolling angle in radians, and ratio speeds the front wheels.
            // IEEEremainder folds the angle into [-π, π], so the float does not lose precision as
            // travel grows. For example, with scale 1 and travel 1.178, the rear angle is about π
            // and the front 4.65, which folds to about -1.63.
            pivot.xRot = (float) Math.IEEEremainder(travel / (0.375 * scale) * ratio, Math.PI * 2);
            // Applies the pivot's offset, steer and spin without rendering its children. The mesh
            // and hub drawn next share that transform, and the hub is drawn once here in steel.
            pivot.translateAndRotate(poseStack);
            mesh.render(poseStack, vertices, light, colour);
            hub.render(poseStack, vertices, light, OverlayTexture.NO_OVERLAY, STEEL);
            poseStack.popPose();
        }
    }
}
