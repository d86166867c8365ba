/*
 * Runs a tractor-towed trailer that either stores items in a chest-style inventory or, for the
 * animal kind, carries one player and up to two listed farm animals. On the server each tick
 * steers and drags the trailer toward the tractor's rear hitch. On the client each tick eases it
 * toward positions sent by the server. attach and detach keep the trailer's towId and the
 * tractor's coupling in step, and tow() only trusts a tractor whose trailerId points back here.
 * The synced ramp flag lengthens the bounding box and gates boarding and loading, and every box or
 * position change is pushed to TrailerIndex.
 */
package cvp.tractor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class TrailerEntity extends Entity implements Container, MenuProvider
{
    /**
     * RAMP and COLOUR reach clients directly; TOW_ENTITY carries the tractor's network id because
     * the towId UUID is only resolved on the server.
     */
    private static final EntityDataAccessor<Boolean> RAMP = SynchedEntityData.defineId(TrailerEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> TOW_ENTITY = SynchedEntityData.defineId(TrailerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> COLOUR = SynchedEntityData.defineId(TrailerEntity.class, EntityDataSerializers.INT);
    /**
     * Stays false until onAddedToLevel, so setPos calls made while the entity is built do not
     * reach TrailerIndex.
     */
    boolean indexed;
    Set<Long> indexCells = Set.of();

    private final NonNullList<ItemStack> inventory;
    private UUID owner;
    private UUID towId;
    /**
     * Recomputed every 20 server ticks in tick and added to the per-kind base in loadFactor.
     */
    private double load;

    /**
     * Client interpolation target set by lerpTo; lerp counts the remaining steps.
     */
    private double tx, ty, tz;
    private float targetYaw;
    private int lerp;

    /**
     * Advanced in tick from the signed forward displacement, so reversing turns the wheels
     * backwards.
     */
    public float wheelAngle;
    public double tyreTravel, tyreTravelOld;

    private final TrailerHull.Cache hullCache = new TrailerHull.Cache();

    public TrailerEntity(EntityType<? extends TrailerEntity> type, Level level)
    {
        super(type, level);
        // kind() reads getType(), which super has already set; the animal trailer gets 0 slots,
        // the large trailer 54 and any other kind 27.
        inventory = NonNullList.withSize(kind() == 2 ? 0 : kind() == 1 ? 54 : 27, ItemStack.EMPTY);
    }

    /**
     * Maps the entity type's registry path to 2 for animal_trailer, 1 for large_trailer and 0 for
     * anything else.
     */
    public int kind()
    {
        String id = BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath();
        return id.equals("animal_trailer") ? 2 : id.equals("large_trailer") ? 1 : 0;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder)
    {
        builder.define(RAMP, false);
        // The same default colour is the fallback in readAdditionalSaveData.
        builder.define(COLOUR, 0x4F8B38);
        // -1 marks "no tow" and matches no entity, so clientTow returns null.
        builder.define(TOW_ENTITY, -1);
    }

    @Override
    public void onAddedToLevel()
    {
        super.onAddedToLevel();
        indexed = true;
        TrailerIndex.update(this);
    }

    @Override
    public void onRemovedFromLevel()
    {
        TrailerIndex.remove(this);
        super.onRemovedFromLevel();
    }

    @Override
    public void setPos(double x, double y, double z)
    {
        super.setPos(x, y, z);
        if (indexed) TrailerIndex.update(this);
    }

    public TrailerDimensions dimensions() { return TrailerDimensions.of(kind()); }

    /**
     * Client-side counterpart of tow(), resolved from the synced network id because tow() returns
     * null off the server.
     */
    public TractorEntity clientTow()
    {
        return level().getEntity(entityData.get(TOW_ENTITY)) instanceof TractorEntity tug ? tug : null;
    }

    public Vec3 frontPin()
    {
        // The hitch point is nose() blocks ahead of the centre along the trailer's own heading.
        return position().add(VehicleHitches.forward(getYRot()).scale(dimensions().nose()));
    }

    public double hitchError()
    {
        // Horizontal gap between the tractor's rear hitch and this trailer's front pin; it is 0
        // when nothing is towing.
        TractorEntity tug = tow();
        if (tug == null) return 0;
        Vec3 off = VehicleHitches.rear(tug).subtract(frontPin());
        return Math.hypot(off.x, off.z);
    }

    @Override
    protected AABB makeBoundingBox()
    {
        TrailerDimensions d = dimensions();
        double front = d.length() / 2.0;
        double rear = ramp() ? TrailerHull.rampReach(d) : 0;
        return TrailerHull.box(this, -d.width() / 2.0 - 0.15, 0, -d.length() / 2.0, d.width() / 2.0 + 0.15, d.height(), front + rear);
    }

    @Override
    public boolean canCollideWith(Entity entity)
    {
        // The coupled tractor is excluded, so a trailer pressed against its own hitch does not
        // block it.
        return (!(entity instanceof TractorEntity tug) || !getUUID().equals(tug.trailerId())) && super.canCollideWith(entity);
    }

    public void setRamp(boolean open)
    {
        // Changing the ramp changes the box length, so the box and the index are rebuilt here;
        // onSyncedDataUpdated does the same on clients.
        entityData.set(RAMP, open);
        setBoundingBox(makeBoundingBox());
        TrailerIndex.update(this);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor)
    {
        super.onSyncedDataUpdated(accessor);
        if (accessor == RAMP)
        {
            setBoundingBox(makeBoundingBox());
            TrailerIndex.update(this);
        }
    }

    public boolean ramp() { return entityData.get(RAMP); }
    public int colour() { return entityData.get(COLOUR); }
    public void setOwner(UUID value) { owner = value; }
    public UUID towId() { return towId; }
    /**
     * An unowned trailer is open to every player. Otherwise only the owner or a player with
     * permission level 2 may use it.
     */
    public boolean mayUse(Player player) { return player != null && (owner == null || owner.equals(player.getUUID()) || player.hasPermissions(2)); }

    public TractorEntity tow()
    {
        // Server-only lookup. A tractor whose trailerId no longer names this trailer counts as no
        // tow, so a one-sided link is ignored.
        return towId == null || !(level() instanceof ServerLevel world) || !(world.getEntity(towId) instanceof TractorEntity tug) || !getUUID().equals(tug.trailerId()) ? null : tug;
    }

    /**
     * Only clears the link when the removed tractor is the one recorded.
     */
    public void towRemoved(UUID id) { if (id.equals(towId)) towId = null; }
    public int mobPassengers() { return (int) getPassengers().stream().filter(e -> !(e instanceof Player)).count(); }

    public boolean stationary()
    {
        TractorEntity tug = tow();
        // Untowed trailers always count as stationary; towed ones do so below a tractor speed of
        // 0.005.
        return tug == null || tug.speed() < 0.005;
    }

    public boolean canLoadMob(Entity entity)
    {
        // Animal trailer only, with the ramp open and the trailer still; the entity must be an
        // allowed species, be free of any vehicle and riders, and fewer than two mobs may already
        // be aboard.
        return kind() == 2 && ramp() && stationary() && allowed(entity) && mobPassengers() < 2 && !entity.isPassenger() && entity.getPassengers().isEmpty();
    }

    public boolean onDeck(Player player)
    {
        // Rotates the player's offset into the trailer's own axes. At yaw 0, lx = -relX and lz =
        // -relZ. The player counts as on deck inside the footprint, shrunk slightly, and within
        // 0.3 of deck height.
        double rad = Math.toRadians(getYRot());
        double relX = player.getX() - getX(), relZ = player.getZ() - getZ();
        double lx = -Math.cos(rad) * relX - Math.sin(rad) * relZ;
        double lz = Math.sin(rad) * relX - Math.cos(rad) * relZ;
        return Math.abs(lx) < dimensions().width() / 2.0 - 0.05 && Math.abs(lz) < dimensions().length() / 2.0 - 0.1 && Math.abs(player.getY() - getY() - dimensions().deck()) < 0.3;
    }

    public boolean board(Player player)
    {
        // Requires the player within 6 blocks (36 squared), ramp open, trailer still, and
        // canAddPassenger to accept them.
        return mayUse(player) && player.distanceToSqr(this) <= 36 && !player.isSpectator() && ramp() && stationary() && !player.isPassenger() && canAddPassenger(player) && player.startRiding(this, true);
    }

    public List<VoxelShape> hull() { return hullCache.get(this); }

    @Override
    public boolean shouldRiderSit() { return false; }

    public double loadFactor()
    {
        // Base load is 1.1 for large, 0.8 for animal and 0.4 for small. For example a small
        // trailer with load 0.3 gives 0.7.
        return (kind() == 1 ? 1.1 : kind() == 2 ? 0.8 : 0.4) + load;
    }

    public boolean attach(TractorEntity tug, Player player)
    {
        // The tractor's towClass must reach 3 for a large trailer, 2 for an animal trailer and 1
        // for a small one. The player must be within 8 blocks of the trailer, the tractor within
        // 6, both unlinked and the tractor stopped.
        if (!mayUse(player) || !tug.mayUse(player) || player.distanceToSqr(this) > 64 || distanceToSqr(tug) > 36 || towId != null || tug.trailerId() != null || tug.speed() > 0.005 || tug.spec.towClass < (kind() == 1 ? 3 : kind() == 2 ? 2 : 1)) return false;
        // Target centre is the tractor's rear hitch moved back by this trailer's nose length along
        // the tractor's heading; the trailer keeps its own Y.
        Vec3 pin = VehicleHitches.rear(tug).subtract(VehicleHitches.forward(tug.getYRot()).scale(dimensions().nose()));
        Vec3 target = new Vec3(pin.x, getY(), pin.z);
        Vec3 delta = target.subtract(position());
        float oldYaw = getYRot();
        setYRot(tug.getYRot());
        setBoundingBox(makeBoundingBox());
        // Coupled first, so the test and the move skip this tractor as canCollideWith does for a tow.
        tug.couple(getUUID());
        // Snaps at most 2.5 blocks, only into a loaded chunk and only if the swept box is free. On
        // failure yaw, box and coupling are all undone so nothing changes.
        if (delta.horizontalDistance() > 2.5 || !level().hasChunkAt(BlockPos.containing(target)) || !level().noCollision(this, getBoundingBox().expandTowards(delta)))
        {
            tug.couple(null);
            setYRot(oldYaw);
            setBoundingBox(makeBoundingBox());
            return false;
        }
        move(MoverType.SELF, delta);
        // Attaching hands ownership of both trailer and tractor to the attaching player.
        owner = player.getUUID();
        tug.claimOwner(player);
        towId = tug.getUUID();
        tug.couple(getUUID());
        entityData.set(TOW_ENTITY, tug.getId());
        // Towing starts with the ramp closed.
        setRamp(false);
        return true;
    }

    public boolean detach(Player player)
    {
        TractorEntity tug = tow();
        // If the tractor is gone, the trailer can still be freed. A present tractor must be usable
        // by the player and stopped.
        if (!mayUse(player) || player.distanceToSqr(this) > 64 || tug != null && (!tug.mayUse(player) || tug.speed() > 0.005)) return false;
        if (tug != null) tug.couple(null);
        towId = null;
        entityData.set(TOW_ENTITY, -1);
        return true;
    }

    @Override
    public void tick()
    {
        super.tick();
        // Recorded before any movement so the tyre step below measures only this tick's
        // displacement, on both sides.
        double oldX = getX(), oldZ = getZ();
        if (level().isClientSide)
        {
            if (lerp > 0)
            {
                // Moves 1/lerp of the remaining gap while lerp counts down. With a gap of 0.9 and
                // lerp 3 the steps are 0.3, 0.3, 0.3. The yaw line uses the same lerp before
                // decrementing it.
                setPos(getX() + (tx - getX()) / lerp, getY() + (ty - getY()) / lerp, getZ() + (tz - getZ()) / lerp);
                setYRot(getYRot() + Mth.wrapDegrees(targetYaw - getYRot()) / lerp--);
            }
        }
        else
        {
            // Fill level from VehicleInventory plus 0.15 per passenger.
            if (tickCount % 20 == 0) load = VehicleInventory.fill(this) + getPassengers().size() * 0.15;
            TractorEntity tug = tow();
            // Synced every tick, so clients follow a new tractor network id without a save or
            // reload.
            entityData.set(TOW_ENTITY, tug == null ? -1 : tug.getId());
            // A moving tractor forces the ramp shut.
            if (tug != null && tug.speed() > 0.005 && ramp()) setRamp(false);
            if (tug != null)
            {
                Vec3 pin = VehicleHitches.rear(tug);
                Vec3 toPin = pin.subtract(position());
                // Heading from the trailer centre to the hitch, using the -sin/cos forward
                // convention, limited to within 65 degrees of the tractor's yaw so the trailer
                // cannot jackknife past that.
                float desired = tug.getYRot() + Mth.clamp(Mth.wrapDegrees((float) Math.toDegrees(Math.atan2(-toPin.x, toPin.z)) - tug.getYRot()), -65, 65);
                float oldYaw = getYRot();
                // The trailer turns at most 4 degrees per tick, and the turn is reverted if the
                // rotated box would collide.
                setYRot(getYRot() + Mth.clamp(Mth.wrapDegrees(desired - getYRot()), -4, 4));
                setBoundingBox(makeBoundingBox());
                if (!level().noCollision(this, getBoundingBox()))
                {
                    setYRot(oldYaw);
                    setBoundingBox(makeBoundingBox());
                }
                Vec3 noseTarget = pin.subtract(VehicleHitches.forward(getYRot()).scale(dimensions().nose()));
                Vec3 motion = noseTarget.subtract(position());
                double distance = motion.horizontalDistance();
                // Horizontal motion is capped at 0.4 per tick while vertical motion is kept. A 1.0
                // gap moves 0.4 this tick.
                if (distance > 0.4) motion = new Vec3(motion.x * 0.4 / distance, motion.y, motion.z * 0.4 / distance);
                // When the destination chunk is not loaded, the trailer skips both the pull and
                // gravity this tick.
                if (level().hasChunkAt(BlockPos.containing(getX() + motion.x, getY(), getZ() + motion.z)))
                {
                    // Gravity of 0.04 per tick, with the fall capped at 0.5. Horizontal velocity
                    // is zeroed so only the computed motion moves it sideways.
                    setDeltaMovement(0, Math.max(-0.5, getDeltaMovement().y - 0.04), 0);
                    move(MoverType.SELF, new Vec3(motion.x, getDeltaMovement().y, motion.z));
                }
            }
            else
            {
                setDeltaMovement(0, Math.max(-0.5, getDeltaMovement().y - 0.04), 0);
                move(MoverType.SELF, getDeltaMovement());
            }
            // Landing clears the fall speed so gravity restarts from zero.
            if (onGround()) setDeltaMovement(Vec3.ZERO);
        }
        // Runs on both sides after movement so collision and the index match the final position
        // and ramp state.
        setBoundingBox(makeBoundingBox());
        TrailerIndex.update(this);
        tyreTravelOld = tyreTravel;
        // The signed projection onto the heading becomes wheel rotation in radians. A step of 0.2
        // on a 0.4 radius wheel adds 0.5.
        double step = new Vec3(getX() - oldX, 0, getZ() - oldZ).dot(VehicleHitches.forward(getYRot()));
        tyreTravel += step;
        wheelAngle += (float) (step / dimensions().wheelRadius());
    }

    @Override
    public void lerpTo(double x, double y, double z, float yaw, float pitch, int steps)
    {
        // Interpolation is clamped to 1–5 steps, so lerp > 0 in tick and the division never hits
        // zero.
        tx = x; ty = y; tz = z; targetYaw = yaw; lerp = Math.max(1, Math.min(steps, 5));
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand)
    {
        if (!mayUse(player) || player.distanceToSqr(this) > 64) return InteractionResult.FAIL;
        ItemStack held = player.getItemInHand(hand);
        // The wrench is recognised by its registry id string.
        boolean wrench = BuiltInRegistries.ITEM.getKey(held.getItem()).toString().equals("create:wrench");
        // The client only reports success after the permission check; the server makes every state
        // change.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        // The first permitted interaction claims an unowned trailer.
        if (owner == null) owner = player.getUUID();
        // Any dye recolours the trailer and consumes one unless the player is in instant-build
        // mode.
        if (held.getItem() instanceof DyeItem dye) { entityData.set(COLOUR, dye.getDyeColor().getTextureDiffuseColor()); if (!player.getAbilities().instabuild) held.shrink(1); return InteractionResult.CONSUME; }
        if (wrench && player.isSecondaryUseActive())
        {
            // Sneak with the wrench detaches a linked trailer. Otherwise it tries permitted
            // tractors within 6 blocks, nearest first, and anyMatch stops at the first successful
            // attach.
            if (towId != null) detach(player);
            else level().getEntitiesOfClass(TractorEntity.class, getBoundingBox().inflate(6), e -> e.mayUse(player))
                    .stream().sorted(Comparator.comparingDouble(this::distanceToSqr))
                    .anyMatch(tug -> attach(tug, player));
            return InteractionResult.CONSUME;
        }
        // Sneaking with an empty hand toggles the ramp, but only while stationary.
        if (player.isSecondaryUseActive() && held.isEmpty())
        {
            if (!stationary()) return InteractionResult.FAIL;
            setRamp(!ramp());
            return InteractionResult.CONSUME;
        }
        // Checked before the kind branches, so a player on the deck boards any kind of trailer
        // rather than opening its inventory.
        if (held.isEmpty() && onDeck(player)) return board(player) ? InteractionResult.CONSUME : InteractionResult.FAIL;
        if (kind() == 2)
        {
            if (!stationary() || !ramp()) return InteractionResult.FAIL;
            // With animals aboard, the interaction unloads them all. Otherwise it loads animals
            // leashed to this player and drops each lead once the animal is riding.
            if (mobPassengers() > 0) return unloadAll() ? InteractionResult.CONSUME : InteractionResult.FAIL;
            for (Animal animal : level().getEntitiesOfClass(Animal.class, getBoundingBox().inflate(4), e -> allowed(e) && e.getLeashHolder() == player && !e.isPassenger()))
                if (mobPassengers() < 2 && canLoadMob(animal) && animal.startRiding(this, true) && animal.isLeashed()) animal.dropLeash(true, true);
            return InteractionResult.CONSUME;
        }
        // Only the item trailers reach this line, since the animal trailer with 0 slots returns
        // above.
        if (player instanceof ServerPlayer sp) sp.openMenu(this);
        return InteractionResult.CONSUME;
    }

    public static boolean allowed(Entity entity)
    {
        // Only these six animal types may ride.
        return entity instanceof Cow || entity instanceof Sheep || entity instanceof Pig || entity instanceof Chicken || entity instanceof Goat || entity instanceof Rabbit;
    }

    @Override
    protected boolean canAddPassenger(Entity entity)
    {
        // At most one player, under the same ramp and stationary rules as boarding. Mobs go
        // through canLoadMob.
        if (entity instanceof Player player) return mayUse(player) && getPassengers().stream().noneMatch(Player.class::isInstance) && ramp() && stationary();
        return canLoadMob(entity);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction mover)
    {
        // Seat offsets are measured along the trailer, with positive values toward the front. On
        // the animal trailer the player sits 0.45 inside the rear end, elsewhere at -0.6. The
        // first mob sits at -0.65 and the second at 0.95.
        double seat = passenger instanceof Player ? kind() == 2 ? -dimensions().length() / 2.0 + 0.45 : -0.6
                : getPassengers().stream().filter(e -> !(e instanceof Player)).toList().indexOf(passenger) == 0 ? -0.65 : 0.95;
        double rad = Math.toRadians(getYRot());
        mover.accept(passenger, getX() - Math.sin(rad) * seat, getY() + dimensions().deck() + 0.065, getZ() + Math.cos(rad) * seat);
        // Mobs are turned to face the trailer's heading.
        if (!(passenger instanceof Player)) passenger.setYRot(getYRot());
    }

    public boolean unloadAll()
    {
        // All-or-nothing: exits are found for every mob before anyone dismounts, so one blocked
        // mob keeps them all aboard.
        if (!ramp() || tow() != null && tow().speed() > 0.005) return false;
        List<Vec3> exits = new ArrayList<>();
        // Copied because stopRiding changes the passenger list while the loop runs.
        List<Entity> mobs = new ArrayList<>(getPassengers().stream().filter(e -> !(e instanceof Player)).toList());
        for (Entity mob : mobs)
        {
            Vec3 exit = safeExit(mob, exits);
            if (exit == null) return false;
            exits.add(exit);
        }
        for (int i = 0; i < mobs.size(); i++)
        {
            Entity mob = mobs.get(i);
            mob.stopRiding();
            Vec3 exit = exits.get(i);
            mob.moveTo(exit.x, exit.y, exit.z, mob.getYRot(), 0);
        }
        return true;
    }

    private Vec3 safeExit(Entity entity, List<Vec3> reserved)
    {
        // Searches a 7x7 square at the trailer's level and one above, skipping the inner 3x3 so
        // exits are 2 to 3 blocks out.
        for (int y = 0; y <= 1; y++) for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++)
        {
            if (Math.abs(x) < 2 && Math.abs(z) < 2) continue;
            BlockPos spot = blockPosition().offset(x, y, z);
            // A spot needs a loaded chunk, a solid block beneath and no fluid.
            if (!level().hasChunkAt(spot) || !level().getBlockState(spot.below()).isSolidRender(level(), spot.below()) || !level().getFluidState(spot).isEmpty()) continue;
            Vec3 exit = Vec3.atBottomCenterOf(spot);
            // Exits already given to other mobs are kept more than about 1.4 blocks apart.
            if (reserved.stream().anyMatch(prev -> prev.distanceToSqr(exit) < 2)) continue;
            AABB box = entity.getBoundingBox().move(exit.subtract(entity.position()));
            // A rider's own vehicle is left out of its collisions, so this trailer is tested apart.
            if (level().noCollision(entity, box) && !box.intersects(getBoundingBox())) return exit;
        }
        return null;
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger)
    {
        Vec3 exit = safeExit(passenger, List.of());
        // With no free spot, the rider is placed just above the trailer's box.
        return exit == null ? position().add(0, getBbHeight() + 0.1, 0) : exit;
    }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean canBeCollidedWith() { return !isRemoved(); }
    @Override public boolean isPushable() { return false; }
    @Override public boolean canUsePortal(boolean portal) { return false; }
    @Override public boolean canChangeDimensions(Level from, Level to) { return false; }

    @Override
    public boolean hurt(DamageSource source, float amount)
    {
        // A trailer with riders, or hit by a player who may not use it, cannot be broken.
        if (level().isClientSide || isRemoved() || isInvulnerableTo(source) || amount <= 0 || !getPassengers().isEmpty() || source.getEntity() instanceof Player player && !mayUse(player)) return false;
        // Breaking first decouples the tractor, then drops the inventory and the trailer's item.
        TractorEntity tug = tow();
        if (tug != null) { tug.couple(null); towId = null; }
        Containers.dropContents(level(), blockPosition(), this);
        spawnAtLocation(item());
        discard();
        return true;
    }

    @Override public ItemStack getPickResult() { return new ItemStack(item()); }
    /**
     * Item chosen by kind, matching the pick result and the drop in hurt.
     */
    public Item item() { return kind() == 1 ? TractorRegistry.LARGE_TRAILER_ITEM.get() : kind() == 2 ? TractorRegistry.ANIMAL_TRAILER_ITEM.get() : TractorRegistry.SMALL_TRAILER_ITEM.get(); }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag)
    {
        if (owner != null) tag.putUUID("Owner", owner);
        // Only the UUID link is saved; the synced network id is rebuilt by tick.
        if (towId != null) tag.putUUID("Tow", towId);
        tag.putBoolean("Ramp", ramp());
        tag.putInt("Colour", colour());
        ContainerHelper.saveAllItems(tag, inventory, registryAccess());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag)
    {
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        towId = tag.hasUUID("Tow") ? tag.getUUID("Tow") : null;
        // setRamp also rebuilds the box and index for the loaded ramp state.
        setRamp(tag.getBoolean("Ramp"));
        entityData.set(COLOUR, tag.contains("Colour") ? tag.getInt("Colour") : 0x4F8B38);
        ContainerHelper.loadAllItems(tag, inventory, registryAccess());
    }

    // Container
    @Override public int getContainerSize() { return inventory.size(); }
    @Override public boolean isEmpty() { return inventory.stream().allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return inventory.get(slot); }
    /**
     * Negative counts are clamped to 0.
     */
    @Override public ItemStack removeItem(int slot, int count) { return ContainerHelper.removeItem(inventory, slot, Math.max(0, count)); }
    @Override public ItemStack removeItemNoUpdate(int slot) { return ContainerHelper.takeItem(inventory, slot); }
    /**
     * Oversized stacks are trimmed to their item's maximum stack size.
     */
    @Override public void setItem(int slot, ItemStack stack) { inventory.set(slot, stack); stack.limitSize(stack.getMaxStackSize()); }
    @Override public void setChanged() { }
    @Override public void clearContent() { inventory.clear(); }
    /**
     * The menu closes once the trailer is removed, the player loses permission or moves beyond 8
     * blocks.
     */
    @Override public boolean stillValid(Player player) { return !isRemoved() && mayUse(player) && player.distanceToSqr(this) <= 64; }

    // Menu
    @Override public Component getDisplayName() { return Component.translatable("entity.cvp_integration." + BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath()); }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player)
    {
        // Large trailers get six rows for their 54 slots, others three rows for 27.
        return kind() == 1 ? ChestMenu.sixRows(id, inventory, this) : ChestMenu.threeRows(id, inventory, this);
    }
}
