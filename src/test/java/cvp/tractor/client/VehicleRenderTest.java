/*
 * Checks that each vehicle type has a registered entity renderer that draws it, and that a rider's
 * humanoid pose changes while sitting in a tractor. render() copies what the game's dispatcher
 * does: it takes the provider registered for the entity's type, makes a renderer, and draws the
 * entity's client copy into recording buffers. It returns the vertices from all buffers. Vertex
 * counts and positions carry the checks: separate models give separate counts, tools add geometry,
 * and an open ramp lowers some vertices.
 */
package cvp.tractor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import cvp.tractor.TractorEntity;
import cvp.tractor.TrailerEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 42 and 43: the registered renderers draw the vehicles, and a tractor's rider sits in its pose. */
class VehicleRenderTest {
    @TempDir
    Path dir;

    /** The client copy drawn by the renderer registered for its type, as the game's dispatcher would. */
    @SuppressWarnings("unchecked")
    private List<MultiBufferSource.Vertex> render(Rig rig, Entity entity) {
        // The cast is unchecked because each provider is only ever used with an entity of the type
        // it is registered for.
        var provider = (EntityRendererProvider<Entity>) rig.game.loaded.renderers().getRenderers().get(entity.getType());
        EntityRenderer<Entity> renderer = provider.create(new EntityRendererProvider.Context());
        var buffers = new MultiBufferSource.BufferSource();
        Entity copy = rig.game.onClient(entity);
        renderer.render(copy, copy.getYRot(), 0, new PoseStack(), buffers, 0xF000F0);
        // Flattens every buffer into one list, so a count covers all the render types the renderer
        // used.
        return buffers.buffers().values().stream().flatMap(recorder -> recorder.vertices().stream()).toList();
    }

    @Test
    void registeredRenderersDrawEachSpecAndKindWithToolsAndRamp() {
        Rig rig = new Rig(dir).ground(Blocks.STONE);
        // Exactly six renderers are registered, one for each vehicle placed below.
        assertEquals(6, rig.game.loaded.renderers().getRenderers().size());
        List<String> items = List.of("tractor", "farm_tractor", "haul_tractor", "small_trailer", "large_trailer", "animal_trailer");
        // The x positions come from each item's index times 4, minus 4: -4, 0, 4, 8, 12 and 16, so
        // the vehicles do not overlap.
        List<Entity> placed = items.stream().map(item -> (Entity) rig.place("cvp_integration:" + item, items.indexOf(item) * 4 - 4)).toList();
        rig.game.tick(1);
        // Each spec and kind has its own model.
        assertEquals(6, placed.stream().mapToInt(entity -> render(rig, entity).size()).filter(count -> count > 1000).distinct().count());
        TractorEntity tractor = (TractorEntity) placed.get(0);
        // Refused: a stray alpha byte in the colour; the paint is drawn opaque.
        tractor.setColour(0x40D03020);
        // The bare tractor is counted before any tools are fitted, so the geometry they add can be
        // measured.
        int bare = render(rig, tractor).size();
        // Each tool is given and then used on the tractor in turn; together they must add more
        // than 500 vertices.
        for (String tool : List.of("plow", "crop_harvester", "composter_attachment")) {
            rig.game.give("cvp_integration:" + tool, 1);
            rig.game.interact(tractor);
        }
        rig.game.tick(1);
        List<MultiBufferSource.Vertex> tooled = render(rig, tractor);
        assertTrue(tooled.size() > bare + 500, bare + " " + tooled.size());
        // The 0x40 alpha passed to setColour is replaced by 0xFF, while the RGB D03020 is kept.
        assertTrue(tooled.stream().anyMatch(vertex -> vertex.colour == 0xFFD03020));
        TrailerEntity trailer = (TrailerEntity) placed.get(3);
        List<MultiBufferSource.Vertex> closed = render(rig, trailer);
        trailer.setRamp(true);
        rig.game.tick(1);
        List<MultiBufferSource.Vertex> open = render(rig, trailer);
        // Opening the ramp moves vertices but adds none, so the two lists match index by index,
        // and at least one vertex must sit more than 0.3 lower.
        assertEquals(closed.size(), open.size());
        assertTrue(java.util.stream.IntStream.range(0, open.size()).anyMatch(i -> open.get(i).y < closed.get(i).y - 0.3F));
    }

    /**
     * Collects the seven joint angles the riding pose sets, in the order of the expected arrays
     * below.
     */
    private static float[] pose(HumanoidModel<?> model) {
        return new float[] {model.rightLeg.xRot, model.leftLeg.xRot, model.rightLeg.yRot, model.rightArm.xRot,
                model.leftArm.xRot, model.rightArm.yRot, model.leftArm.yRot};
    }

    @Test
    void aTractorsRiderSitsWithItsLegAngleAndReachingArms() {
        Rig rig = new Rig(dir).ground(Blocks.STONE);
        rig.ride("cvp_integration:haul_tractor");
        // A minimal mesh of six 4 × 12 × 4 boxes, one for each part name the HumanoidModel
        // constructor looks up.
        MeshDefinition mesh = new MeshDefinition();
        for (String part : List.of("head", "body", "right_arm", "left_arm", "right_leg", "left_leg"))
            mesh.getRoot().addOrReplaceChild(part, CubeListBuilder.create().addBox(-2, 0, -2, 4, 12, 4), PartPose.ZERO);
        HumanoidModel<Player> model = new HumanoidModel<>(LayerDefinition.create(mesh, 64, 64).bakeRoot());
        model.riding = true;
        // Riding in a haul tractor sets the legs to -0.76 with no leg yaw, and the arms forward to
        // -0.95, turned inward by 0.23 on each side.
        model.setupAnim(rig.game.client.player, 0, 0, 0, 0, 0);
        assertArrayEquals(new float[] {-0.76F, -0.76F, 0, -0.95F, -0.95F, -0.23F, 0.23F}, pose(model), 1e-6F);
        // Refused: a player who got off keeps the plain pose.
        rig.game.player.stopRiding();
        rig.game.tick(1);
        // riding is taken from the client player after the dismount has reached it, and all seven
        // angles must then be zero.
        model.riding = rig.game.client.player.isPassenger();
        model.setupAnim(rig.game.client.player, 0, 0, 0, 0, 0);
        assertArrayEquals(new float[7], pose(model), 1e-6F);
    }
}
