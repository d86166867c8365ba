// Stand-in for Minecraft's Entity: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.caffeinemc.mods.lithium.common.entity.LithiumEntityCollisions;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.fml.ModList;

/**
 * A thing in a level: position, rotation, motion and a bounding box, synched data, passengers and
 * a vehicle. move() clips the motion against block and entity collisions.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final SynchedEntityData entityData;
    private double x;
    private double y;
    private double z;
    public double xo;
    public double yo;
    public double zo;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean hurtMarked;
    public int tickCount;
    private boolean removed;
    private boolean shiftKeyDown;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this::onSyncedDataUpdated);
        // Only the subclass defines values here, so the first subclass ids start at 0; Minecraft's
        // Entity first defines its own values (shared flags, air supply, custom name, pose and
        // others).
        defineSynchedData(builder);
        entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /** Called whenever a synched value changes. */
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    // Position and rotation

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    /** The position between the previous tick's and this one's. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick, zo + (z - zo) * partialTick);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** Moves the entity there and rebuilds its bounding box. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        setBoundingBox(makeBoundingBox());
    }

    /** Places the entity, with its previous position and rotation set to the same. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        setPos(x, y, z);
        setOldPosAndRot();
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Client interpolation target; the plain entity goes there at once. */
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setYRot(yRot);
        setXRot(xRot);
        setPos(x, y, z);
    }

    // Box and motion

    public AABB getBoundingBox() {
        return bb;
    }

    public void setBoundingBox(AABB bb) {
        this.bb = bb;
    }

    /** The type's width and height, centred on x/z, standing on y. */
    protected AABB makeBoundingBox() {
        double half = type.getWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
    }

    public float getBbWidth() {
        return type.getWidth();
    }

    public float getBbHeight() {
        return type.getHeight();
    }

    public double getEyeY() {
        return y + getBbHeight() * 0.85;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * Moves by the vector as far as block and entity collisions allow, y first, then x, then z.
     * A blocked axis sets horizontalCollision or verticalCollision (onGround when falling) and
     * zeroes that part of the motion.
     */
    public void move(MoverType type, Vec3 movement) {
        // The type argument is ignored and there is no step-up here; Minecraft limits PISTON
        // movement, lets the entity climb ledges up to its step height, and moves along z before x
        // when the z motion is larger.
        AABB box = getBoundingBox();
        AABB swept = box.expandTowards(movement);
        List<AABB> obstacles = new ArrayList<>();
        for (VoxelShape shape : level.getBlockCollisions(this, swept)) obstacles.addAll(shape.toAabbs());
        // With Lithium installed, its own entity-collision query replaces getEntityCollisions.
        List<VoxelShape> entities = new ArrayList<>();
        if (ModList.get().isLoaded("lithium")) LithiumEntityCollisions.appendEntityCollisions(entities, level, this, swept);
        else entities.addAll(level.getEntityCollisions(this, swept));
        for (VoxelShape shape : entities) obstacles.addAll(shape.toAabbs());
        double dy = movement.y;
        for (AABB obstacle : obstacles) dy = clip(1, obstacle, box, dy);
        box = box.move(0.0, dy, 0.0);
        double dx = movement.x;
        for (AABB obstacle : obstacles) dx = clip(0, obstacle, box, dx);
        box = box.move(dx, 0.0, 0.0);
        double dz = movement.z;
        for (AABB obstacle : obstacles) dz = clip(2, obstacle, box, dz);
        setPos(x + dx, y + dy, z + dz);
        boolean blockedX = dx != movement.x;
        boolean blockedZ = dz != movement.z;
        horizontalCollision = blockedX || blockedZ;
        verticalCollision = dy != movement.y;
        onGround = verticalCollision && movement.y < 0.0;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(blockedX ? 0.0 : motion.x, verticalCollision ? 0.0 : motion.y, blockedZ ? 0.0 : motion.z);
    }

    /** How far box may go along the axis (0 x, 1 y, 2 z) before it touches the obstacle; overlaps within 1.0E-7 are touches. */
    private static double clip(int axis, AABB obstacle, AABB box, double offset) {
        boolean overlapX = obstacle.maxX - 1.0E-7 > box.minX && obstacle.minX + 1.0E-7 < box.maxX;
        boolean overlapY = obstacle.maxY - 1.0E-7 > box.minY && obstacle.minY + 1.0E-7 < box.maxY;
        boolean overlapZ = obstacle.maxZ - 1.0E-7 > box.minZ && obstacle.minZ + 1.0E-7 < box.maxZ;
        double min;
        double max;
        double obstacleMin;
        double obstacleMax;
        if (axis == 0 && overlapY && overlapZ) {
            min = box.minX; max = box.maxX; obstacleMin = obstacle.minX; obstacleMax = obstacle.maxX;
        } else if (axis == 1 && overlapX && overlapZ) {
            min = box.minY; max = box.maxY; obstacleMin = obstacle.minY; obstacleMax = obstacle.maxY;
        } else if (axis == 2 && overlapX && overlapY) {
            min = box.minZ; max = box.maxZ; obstacleMin = obstacle.minZ; obstacleMax = obstacle.maxZ;
        } else {
            return offset;
        }
        if (offset > 0.0 && obstacleMin >= max - 1.0E-7) return Math.min(offset, obstacleMin - max);
        if (offset < 0.0 && obstacleMax <= min + 1.0E-7) return Math.max(offset, obstacleMax - min);
        return offset;
    }

    public void markHurt() {
        hurtMarked = true;
    }

    // Distances

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 point) {
        return distanceToSqr(point.x, point.y, point.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    // Life

    /** One game tick; the level counts tickCount and sets the previous position first. */
    public void tick() {
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Removes the entity from its level: passengers get off and it leaves its vehicle. */
    public void discard() {
        if (removed) return;
        removed = true;
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
        stopRiding();
        level.removeEntity(this);
    }

    public void onAddedToLevel() {
    }

    public void onRemovedFromLevel() {
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /** Whether the eyes are in a water block. */
    public boolean isUnderWater() {
        // Counts only a plain water block at eye height; Minecraft tracks whether the eyes are in
        // water fluid, so waterlogged blocks count there but not here.
        return level.getBlockState(BlockPos.containing(x, getEyeY(), z)).is(Blocks.WATER);
    }

    public Component getDisplayName() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // Gives only the type's translation key; Minecraft uses the custom name when one is set,
        // applies team formatting, and adds a hover event and the UUID as insertion.
        return Component.translatable(id == null ? "entity.unknown" : "entity." + id.getNamespace() + "." + id.getPath());
    }

    // Interaction and damage

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        // Only removal counts here; Minecraft also honours the invulnerable flag unless the damage
        // bypasses it or comes from a creative player, fire immunity against fire damage and
        // fall-immune types against falls.
        return removed;
    }

    /** The plain entity takes no damage. */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    /** What picking this entity gives, or null. */
    public ItemStack getPickResult() {
        return null;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    /** Whether other entities collide with this one's box. */
    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other);
    }

    private boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    public boolean canUsePortal(boolean allowPassengers) {
        return !isPassenger();
    }

    public boolean canChangeDimensions(Level from, Level to) {
        return true;
    }

    /** Drops the stack as an item entity at this entity (server only). */
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public ItemEntity spawnAtLocation(ItemLike item) {
        return spawnAtLocation(new ItemStack(item.asItem()));
    }

    // Passengers

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.get(0);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /** Gets on; unless forced, the vehicle's canAddPassenger must agree. */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle) return false;
        for (Entity e = vehicle; e != null; e = e.vehicle) {
            if (e == this) return false;
        }
        // Unless forced, Minecraft also requires canRide, which fails while sneaking or during the
        // boarding cooldown; here only canAddPassenger is asked.
        if (!force && !vehicle.canAddPassenger(this)) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void addPassenger(Entity passenger) {
        if (passenger.getVehicle() != this) throw new IllegalStateException("Use startRiding");
        // Always appends; on the server Minecraft puts a player at the front when the first
        // passenger is not a player, which changes what getFirstPassenger returns.
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        passengers.remove(passenger);
    }

    public void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    /** Puts the passenger on top of this entity. */
    protected void positionRider(Entity passenger, MoveFunction move) {
        if (hasPassenger(passenger)) move.accept(passenger, x, y + getBbHeight(), z);
    }

    /** A passenger's tick: it is ticked, then put in its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(x, getBoundingBox().maxY, z);
    }

    public boolean shouldRiderSit() {
        return true;
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    // Save and load

    /** Saves the entity with its type id, as EntityType.create reads it back. */
    public boolean save(CompoundTag tag) {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        // A riding entity saves here too; Minecraft's save returns false for it, because its
        // vehicle writes it in a Passengers list.
        if (id == null || removed) return false;
        tag.putString("id", id.toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position, motion and rotation go to separate PosX to Pitch keys, and no passengers are
        // written; Minecraft uses Pos, Motion and Rotation lists, so tags do not carry over
        // between the two.
        tag.putDouble("PosX", x);
        tag.putDouble("PosY", y);
        tag.putDouble("PosZ", z);
        tag.putDouble("MotionX", deltaMovement.x);
        tag.putDouble("MotionY", deltaMovement.y);
        tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot);
        tag.putFloat("Pitch", xRot);
        tag.putBoolean("OnGround", onGround);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        onGround = tag.getBoolean("OnGround");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"),
                tag.getFloat("Pitch"));
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " @ " + x + ", " + y + ", " + z + "]";
    }
}
