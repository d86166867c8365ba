// Stand-in for Minecraft's Level: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.caffeinemc.mods.lithium.common.entity.LithiumEntityCollisions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * A map of block states (air elsewhere) with their block entities, and the entities in it. The
 * host advances it with tick(). Every chunk inside the build height counts as loaded.
 */
public abstract class Level implements EntityGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;
    private float rainLevel;

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    protected Level(boolean isClientSide) {
        this(isClientSide, OVERWORLD);
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.SHARED;
    }

    public long getGameTime() {
        return gameTime;
    }

    // Blocks

    public boolean hasChunkAt(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y
                && !unloadedChunks.contains(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }

    /** Stand-in: the chunk of this position is no longer loaded (as when no player keeps it). */
    public void unloadChunk(BlockPos pos) {
        unloadedChunks.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    /** A water block holds a water source; everything else is dry. */
    public FluidState getFluidState(BlockPos pos) {
        return (getBlockState(pos).is(Blocks.WATER) ? Fluids.WATER : Fluids.EMPTY).defaultFluidState();
    }

    /**
     * Puts the state at pos; false when it is already there or outside the world. The old block's
     * onRemove runs first, then its block entity goes if the block changed, and a block with an
     * entity gets a new one.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (!hasChunkAt(pos) || old.equals(state)) return false;
        pos = pos.immutable();
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            BlockEntity removed = blockEntities.remove(pos);
            if (removed != null) removed.setRemoved();
            if (state.getBlock() instanceof EntityBlock block) {
                BlockEntity created = block.newBlockEntity(pos, state);
                if (created != null) {
                    created.setLevel(this);
                    blockEntities.put(pos, created);
                }
            }
        }
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Neighbour updates; the stand-in's blocks do not react to neighbours. */
    public void blockUpdated(BlockPos pos, Block block) {
    }

    /** Whether the player may change the block there; the plain level has no protection. */
    public boolean mayInteract(Player player, BlockPos pos) {
        return true;
    }

    /** The collision shapes of the blocks the box touches, placed in the world. */
    public List<VoxelShape> getBlockCollisions(Entity source, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        int minX = (int) Math.floor(box.minX);
        int minY = (int) Math.floor(box.minY);
        int minZ = (int) Math.floor(box.minZ);
        int maxX = (int) Math.floor(box.maxX);
        int maxY = (int) Math.floor(box.maxY);
        int maxZ = (int) Math.floor(box.maxZ);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = blocks.get(pos);
                    if (state == null) continue;
                    VoxelShape shape = state.getCollisionShape(this, pos);
                    if (!shape.isEmpty()) shapes.add(shape.move(x, y, z));
                }
            }
        }
        return shapes;
    }

    /** True when no block or entity collision overlaps the box. */
    public boolean noCollision(Entity source, AABB box) {
        for (VoxelShape shape : getBlockCollisions(source, box)) {
            if (shape.toAabbs().stream().anyMatch(box::intersects)) return false;
        }
        // Lithium answers the entity part with its hard-entity check.
        if (ModList.get().isLoaded("lithium")) return !LithiumEntityCollisions.doesBoxCollideWithHardEntities(this, source, box);
        for (VoxelShape shape : getEntityCollisions(source, box)) {
            if (shape.toAabbs().stream().anyMatch(box::intersects)) return false;
        }
        return true;
    }

    // Weather and particles

    public void setRainLevel(float rainLevel) {
        this.rainLevel = rainLevel;
    }

    public boolean isRaining() {
        return rainLevel > 0.2F;
    }

    /** Rain reaches the spot when it rains and no block stands above it. */
    public boolean isRainingAt(BlockPos pos) {
        if (!isRaining()) return false;
        for (BlockPos above = pos; above.getY() < MAX_Y; above = above.above()) {
            if (!getBlockState(above).isAir()) return false;
        }
        return true;
    }

    /** Particles are shown by clients only; the plain level shows none. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed,
                            double zSpeed) {
    }

    // Entities

    /**
     * Adds the entity unless an EntityJoinLevelEvent cancels it; then it is told through
     * onAddedToLevel.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        entity.onAddedToLevel();
        return true;
    }

    /** Stand-in: takes a discarded entity out, calling onRemovedFromLevel and EntityLeaveLevelEvent. */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId(), entity)) {
            entity.onRemovedFromLevel();
            NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    /** Stand-in: every entity in the level, in the order they joined. */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    @Override
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        getEntities(EntityTypeTest.forClass(type), box, filter, found, Integer.MAX_VALUE);
        return found;
    }

    /** Adds to output up to limit entities of the tested class in the box that pass the filter. */
    public <T extends Entity> void getEntities(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> filter,
                                               List<? super T> output, int limit) {
        for (Entity entity : entities.values()) {
            if (output.size() >= limit) return;
            T cast = test.tryCast(entity);
            if (cast != null && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(cast)) {
                output.add(cast);
            }
        }
    }

    // Ticking

    /**
     * Stand-in: one game tick. Time goes on; each entity not riding is ticked, then its passengers
     * (each then seated by its vehicle); then the block-entity tickers run.
     */
    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities.values())) {
            if (entity.isRemoved() || entity.isPassenger()) continue;
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
            tickPassengers(entity);
        }
        for (Map.Entry<BlockPos, BlockEntity> entry : List.copyOf(blockEntities.entrySet())) {
            tickBlockEntity(entry.getKey(), entry.getValue());
        }
    }

    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (passenger.isRemoved() || passenger.getVehicle() != vehicle) continue;
            passenger.setOldPosAndRot();
            passenger.tickCount++;
            passenger.rideTick();
            tickPassengers(passenger);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(BlockPos pos, T blockEntity) {
        BlockState state = getBlockState(pos);
        if (blockEntity.isRemoved() || !(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) blockEntity.getType());
        if (ticker != null) ticker.tick(this, pos, state, blockEntity);
    }
}
