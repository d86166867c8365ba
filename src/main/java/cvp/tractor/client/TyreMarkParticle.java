/*
 * A tyre-mark particle: a flat quad at a fixed height, turned by a yaw, that stays at 0.62 alpha
 * and then fades to nothing over the last 35% of its lifetime. It records the ground block and its
 * type when created and checks them every tenth tick.
 */
package cvp.tractor.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A flat tyre-mark decal lying on the surface of one block.
 *
 *  It is removed once that block changes, loses its collision shape, or its top no longer
 *  matches the height the decal was placed at. */
public final class TyreMarkParticle extends TextureSheetParticle {
    public static final ResourceLocation SPRITE =
            ResourceLocation.parse("cvp_integration:particle/tyre_track");

    private final BlockPos ground;
    private final Block block;
    /**
     * These are half-extent vectors: right is scaled by width and front by length, so the quad
     * measures 2·width by 2·length.
     */
    private final float rightX;
    private final float rightZ;
    private final float frontX;
    private final float frontZ;
    /**
     * This is the creation height, which tick compares with the block's collision top plus 0.012.
     */
    private final double surfaceY;

    public TyreMarkParticle(ClientLevel level, double x, double y, double z, float yaw,
                            float width, int lifetime, BlockPos ground) {
        // When no length is given, it defaults to 0.30.
        this(level, x, y, z, yaw, width, 0.30F, lifetime, ground);
    }

    public TyreMarkParticle(ClientLevel level, double x, double y, double z, float yaw,
                            float width, float length, int lifetime, BlockPos ground) {
        super(level, x, y, z);
        this.ground = ground.immutable();
        this.block = level.getBlockState(ground).getBlock();
        this.surfaceY = y;
        this.lifetime = lifetime;
        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.xd = this.yd = this.zd = 0.0;
        // The bounding box covers the longer side's full extent; its height is only 0.025.
        setSize(Math.max(width, length) * 2.0F, 0.025F);

        // At yaw 0, right is (width, 0) and front is (0, length); at yaw 90, right is (0, width)
        // and front is (-length, 0).
        float radians = (float) Math.toRadians(yaw);
        rightX = (float) Math.cos(radians) * width;
        rightZ = (float) Math.sin(radians) * width;
        frontX = -(float) Math.sin(radians) * length;
        frontZ = (float) Math.cos(radians) * length;
        setColor(0.22F, 0.18F, 0.12F);
        alpha = 0.62F;
        setSprite(Minecraft.getInstance().getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(SPRITE));
    }

    public static float opacity(int age, int lifetime) {
        // The ratio exceeds 1 until the last 35% of the lifetime and is clamped. For example, with
        // lifetime 100 and age 80, it is 20 / 35, about 0.571, giving an alpha of about 0.354.
        return 0.62F * Math.max(0.0F, Math.min(1.0F, (lifetime - age) / (lifetime * 0.35F)));
    }

    @Override
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        // age is raised before the comparison, so a particle with lifetime n is removed on its nth
        // tick.
        if (++age >= lifetime) {
            remove();
            return;
        }
        alpha = opacity(age, lifetime);
        // The block lookups are limited to every tenth tick; the fade above still updates on each
        // tick.
        if (age % 10 != 0) return;

        BlockState current = level.getBlockState(ground);
        VoxelShape shape = current.getCollisionShape(level, ground);
        // With a full block at y 64, the top is 65, so the decal must sit between 64.982 and
        // 65.042.
        if (!current.is(block) || shape.isEmpty()
                || Math.abs(ground.getY() + shape.max(Direction.Axis.Y) + 0.012 - surfaceY) > 0.03)
            remove();
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.TERRAIN_SHEET;
    }

    @Override
    public void render(VertexConsumer buffer, Camera camera, float partialTick) {
        // Nothing is drawn once removed, even if the particle is still in this frame's list.
        if (!isAlive()) return;
        Vec3 view = camera.getPosition();
        float cx = (float) (x - view.x);
        float cy = (float) (y - view.y);
        float cz = (float) (z - view.z);
        int packedLight = getLightColor(partialTick);
        // V runs only from V0 to a quarter of the way toward V1, so the quad maps the top quarter
        // of the sprite.
        float vMid = getV0() + (getV1() - getV0()) * 0.25F;
        // The corners go back-left, front-left, front-right, back-right, with the front edge at
        // vMid and the back edge at V0.
        vertex(buffer, cx - rightX - frontX, cy, cz - rightZ - frontZ, getU0(), getV0(), packedLight);
        vertex(buffer, cx - rightX + frontX, cy, cz - rightZ + frontZ, getU0(), vMid, packedLight);
        vertex(buffer, cx + rightX + frontX, cy, cz + rightZ + frontZ, getU1(), vMid, packedLight);
        vertex(buffer, cx + rightX - frontX, cy, cz + rightZ - frontZ, getU1(), getV0(), packedLight);
    }

    private void vertex(VertexConsumer buffer, float x, float y, float z,
                        float u, float v, int packedLight) {
        buffer.addVertex(x, y, z).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(packedLight);
    }
}
