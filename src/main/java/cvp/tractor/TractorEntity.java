/*
 * A rideable farm vehicle entity that is also its own item container and menu provider. On the
 * server, each tick reads the rider's recent input bits and turns them into steering and a
 * throttle target. That target is reduced by trailer load, fitted work tools and hitch state, then
 * driveSpeed accelerates toward it, the entity moves, and every ten ticks harvesting or rear-tool
 * fieldwork runs over the ground covered. Controls, tools, colour, seed choice, steering and the
 * trailer's entity id live in synched entity data so clients can render them, while owner, trailer
 * UUID, speed and health stay in server fields saved to NBT. Clients only interpolate toward
 * positions passed to lerpTo and advance wheel animation from the distance moved.
 */
package cvp.tractor;

import java.util.Comparator;
import java.util.LinkedHashSet;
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
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class TractorEntity extends Entity implements Container, MenuProvider {
    private static final EntityDataAccessor<Integer> COLOUR = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> HARVESTER = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> COMPOSTER = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Holds a reference back to this tractor. It is ticked once every 20 ticks from tick(), and
     * its contents and progress are saved inside the tractor's own tag.
     */
    private final TractorComposter composter = new TractorComposter(this);
    private final TractorImpact impact = new TractorImpact();
    /**
     * Sized from spec.slots in the constructor and never resized, so every slot index, including
     * the synced seed slot, must stay below spec.slots.
     */
    private final NonNullList<ItemStack> inventory;
    public final VehicleSpec spec;
    private UUID owner;
    private UUID trailerId;
    private double driveSpeed;
    /**
     * Game tick at which each of the six action indexes accepted by action() may fire again; one
     * cooldown per index, so toggling one control does not delay another.
     */
    private final long[] nextActions = new long[6];
    /**
     * Written by fitsDrops with the opposite of its last result.
     */
    public boolean inventoryBlocked;

    /**
     * Bit 1 is the working switch and bit 2 the handbrake; the default 1 means working on and
     * handbrake off.
     */
    private static final EntityDataAccessor<Integer> CONTROLS = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.INT);
    /**
     * 0 is no tool, 1 the plow and 2 the seeder, matching the item mapping in interact and the
     * drops in hurt.
     */
    private static final EntityDataAccessor<Integer> REAR_TOOL = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.INT);
    /**
     * A single-count copy of the selected plantable stack, or empty, kept only so clients can show
     * it.
     */
    private static final EntityDataAccessor<ItemStack> SEED_ITEM = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<Integer> SEED_SLOT = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.INT);
    /**
     * Network id of the coupled trailer, or -1 for none; clients resolve the trailer through this
     * because trailer() only does the UUID lookup on the server.
     */
    private static final EntityDataAccessor<Integer> TRAILER_ENTITY = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> STEER = SynchedEntityData.defineId(TractorEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Last accepted input bits from the rider; only the low four bits are ever stored.
     */
    private int input;
    /**
     * Stamped on each accepted packet; tick() ignores input older than 10 ticks.
     */
    private long lastInput = Long.MIN_VALUE;
    /**
     * Tick of the last accepted packet, used to allow at most one input packet per game tick.
     */
    private long lastPacketTick = Long.MIN_VALUE;
    private float health = 40F;
    /**
     * Horizontal distance moved since the last ten-tick work pass; work only runs when this is
     * above a tiny threshold.
     */
    private double workDistance;
    /**
     * Game tick before which the seed hint message is suppressed.
     */
    private long nextSeedNotice;
    /**
     * Client-side interpolation target set by lerpTo and consumed over lerpSteps ticks.
     */
    private double targetX;
    private double targetY;
    private double targetZ;
    private float targetYaw;
    private int lerpSteps;
    /**
     * Grows by 1.5 per block moved in any direction, on both client and server.
     */
    public float wheelAngle;
    /**
     * Signed distance travelled along the facing direction, so reversing winds it back;
     * tyreTravelOld holds the previous tick's value.
     */
    public double tyreTravel;
    public double tyreTravelOld;
    public TractorEntity(EntityType<? extends TractorEntity> type, Level level) {
        super(type, level);
        // The spec must be resolved before the inventory because the slot count comes from it.
        spec = VehicleSpec.of(type);
        inventory = NonNullList.withSize(spec.slots, ItemStack.EMPTY);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(COLOUR, 0x4f8b38);
        builder.define(HARVESTER, false);
        builder.define(COMPOSTER, false);
        builder.define(CONTROLS, 1);
        builder.define(REAR_TOOL, 0);
        builder.define(STEER, 0F);
        builder.define(SEED_SLOT, 0);
        builder.define(SEED_ITEM, ItemStack.EMPTY);
        builder.define(TRAILER_ENTITY, -1);
    }

    /**
     * Unowned tractors can be used by anyone while no player is driving, otherwise only by the
     * driver; owned tractors only by the owner. Players with permission level 2 pass in both
     * cases, and a null player never does.
     */
    public boolean mayUse(Player player) {
        return player != null && (owner == null ? !(getFirstPassenger() instanceof Player driver)
                || driver == player || player.hasPermissions(2) : owner.equals(player.getUUID()) || player.hasPermissions(2));
    }

    /**
     * Keeps the first owner; later calls do nothing.
     */
    public void claimOwner(Player player) {
        if (owner == null) {
            owner = player.getUUID();
        }
    }

    public UUID owner() {
        return owner;
    }

    public UUID trailerId() {
        return trailerId;
    }

    public void couple(UUID trailer) {
        trailerId = trailer;
    }

    public boolean working() {
        return (entityData.get(CONTROLS) & 1) != 0;
    }

    public boolean handbrake() {
        return (entityData.get(CONTROLS) & 2) != 0;
    }

    public float steering() {
        return entityData.get(STEER);
    }

    public int rearTool() {
        return entityData.get(REAR_TOOL);
    }

    public ItemStack selectedSeedDisplay() {
        return entityData.get(SEED_ITEM);
    }

    public int seedSlot() {
        return entityData.get(SEED_SLOT);
    }

    public double speed() {
        return Math.abs(driveSpeed);
    }

    /**
     * On the server the stored UUID must resolve to a loaded trailer whose towId points back at
     * this tractor, so a one-sided coupling yields null.
     */
    public TrailerEntity trailer() {
        if (level().isClientSide) {
            return level().getEntity(entityData.get(TRAILER_ENTITY)) instanceof TrailerEntity trailer ? trailer : null;
        }
        return trailerId != null && level() instanceof ServerLevel server
                && server.getEntity(trailerId) instanceof TrailerEntity trailer
                && getUUID().equals(trailer.towId()) ? trailer : null;
    }

    /**
     * Rejects out-of-range indexes, unauthorised players, players more than 8 blocks away (64
     * squared) and calls still on cooldown.
     */
    public void action(ServerPlayer player, int index) {
        if (index < 0 || index >= nextActions.length || !mayUse(player) || player.distanceToSqr(this) > 64D
                || level().getGameTime() < nextActions[index]) return;
        // The player must either be riding this tractor or have this tractor's VehicleMenu open;
        // the cooldown is only spent after this check passes.
        if (player.getVehicle() != this && !(player.containerMenu instanceof VehicleMenu menu && menu.vehicle == this)) return;
        nextActions[index] = level().getGameTime() + 4;
        if (index == 0) {
            // XOR flips only the working bit, leaving the handbrake bit as it was.
            entityData.set(CONTROLS, entityData.get(CONTROLS) ^ 1);
        } else if (index == 1) {
            entityData.set(CONTROLS, entityData.get(CONTROLS) ^ 2);
        } else if (index == 2) {
            // Cycles the seed slot forward, starting at the slot after the current one and
            // wrapping around. For example, with 9 slots, current slot 7 and only slot 2
            // plantable, it checks 8, 0, 1, 2 and picks 2. The current slot is checked last, and
            // if nothing is plantable the selection stays unchanged.
            for (int step = 1; step <= getContainerSize(); step++) {
                int slot = (seedSlot() + step) % getContainerSize();
                if (TractorFarming.plantable(getItem(slot))) {
                    entityData.set(SEED_SLOT, slot);
                    return;
                }
            }
        } else if (index == 3) {
            openControls(player);
        } else if (player.getVehicle() == this) {
            if (speed() > 0.005D) {
                player.displayClientMessage(
                        Component.translatable("message.cvp.stop_first"),
                        true);
                return;
            }
            TrailerEntity trailer = trailer();
            if (index == 4) {
                if (trailer == null) {
                    player.displayClientMessage(
                            Component.translatable("message.cvp.no_trailer"),
                            true);
                } else {
                    trailer.setRamp(!trailer.ramp());
                }
            } else if (index == 5) {
                // A coupled trailer is detached. Otherwise, untowed trailers the player may use
                // within 6 blocks of the bounding box are tried nearest first, and anyMatch stops
                // at the first successful attach. The message is shown only when none attaches.
                if (trailer != null) {
                    trailer.detach(player);
                } else if (!level().getEntitiesOfClass(TrailerEntity.class, getBoundingBox().inflate(6D),
                        candidate -> candidate.mayUse(player) && candidate.towId() == null)
                        .stream().sorted(Comparator.comparingDouble(this::distanceToSqr))
                        .anyMatch(candidate -> candidate.attach(this, player))) {
                    player.displayClientMessage(
                            Component.translatable("message.cvp.no_suitable_trailer"),
                            true);
                }
            }
        }
    }

    public void openControls(ServerPlayer player) {
        if (mayUse(player)) {
            // The extra buffer sends this entity's id so the client side of the menu can find the
            // same vehicle.
            player.openMenu(new SimpleMenuProvider((id, inv, p) ->
                    new VehicleMenu(id, inv, this), getDisplayName()),
                    buffer -> buffer.writeVarInt(getId()));
        }
    }

    public boolean canUsePortal(boolean backwards) {
        return false;
    }

    public boolean canChangeDimensions(Level fromLevel, Level toLevel) {
        return false;
    }

    public boolean fitsDrops(List<ItemStack> drops) {
        boolean fits = VehicleInventory.fits(this, drops);
        inventoryBlocked = !fits;
        return fits;
    }

    public boolean hasComposter() {
        return entityData.get(COMPOSTER);
    }

    public TractorComposter composter() {
        return composter;
    }

    public boolean hasHarvester() {
        return entityData.get(HARVESTER);
    }

    public int colour() {
        return entityData.get(COLOUR);
    }

    public void setColour(int colour) {
        // Masks to the low 24 bits, so any alpha or higher bits from the caller are dropped.
        entityData.set(COLOUR, colour & 0xffffff);
    }

    public void acceptInput(ServerPlayer sender, int input) {
        // Accepts input only from the living first passenger who may use the tractor, and rejects
        // any value with bits above the low four set.
        if (!isAlive() || !sender.isAlive() || getFirstPassenger() != sender
                || !mayUse(sender) || (input & ~0xF) != 0) return;
        long now = level().getGameTime();
        // A second packet in the same game tick is ignored, so input changes at most once per
        // tick.
        if (lastPacketTick == now) {
            return;
        }
        lastPacketTick = now;
        lastInput = now;
        this.input = input;
    }

    @Override
    public boolean canCollideWith(Entity other) {
        // The trailer this tractor tows is excluded from collision so the hitch can sit close; any
        // other entity falls through to the default check.
        return !(other instanceof TrailerEntity trailer && getUUID().equals(trailer.towId())) && super.canCollideWith(other);
    }

    /**
     * Returning false keeps movement authoritative on the server; clients follow through lerpTo.
     */
    public boolean isControlledByLocalInstance() {
        return false;
    }

    public float maxUpStep() {
        return .6F;
    }
    @Override
    public void tick() {
        super.tick();
        // Captured before any movement so both sides can measure the distance moved this tick, and
        // the server can also use it for impact checks and work distance.
        double previousX = getX();
        double previousZ = getZ();
        if (level().isClientSide) {
            // Each tick covers 1/lerpSteps of the remaining gap, which gives linear motion. For
            // example, a 0.9 gap over 3 steps moves 0.3, then 0.6/2, then 0.3/1. Yaw uses
            // wrapDegrees so it turns the short way round.
            if (lerpSteps > 0) {
                setPos(getX() + (targetX - getX()) / lerpSteps, getY() + (targetY - getY()) / lerpSteps,
                        getZ() + (targetZ - getZ()) / lerpSteps);
                setYRot(getYRot() + Mth.wrapDegrees(targetYaw - getYRot()) / lerpSteps);
                lerpSteps--;
            }
        } else {
            if (tickCount % 20 == 0) {
                composter.tick();
            }
            ItemStack activeSeed = TractorFarming.plantable(getItem(seedSlot())) ? getItem(seedSlot()) : ItemStack.EMPTY;
            // The comparison ignores stack count, so the synced value is only rewritten when the
            // item or its components change, not on every tick.
            if (!ItemStack.isSameItemSameComponents(entityData.get(SEED_ITEM), activeSeed)) {
                entityData.set(SEED_ITEM, activeSeed.isEmpty() ? ItemStack.EMPTY : activeSeed.copyWithCount(1));
            }
            ServerPlayer rider = getFirstPassenger() instanceof ServerPlayer player && player.isAlive() && !player.isRemoved() ? player : null;
            // The first rider of an unowned tractor becomes its owner.
            if (rider != null && owner == null) owner = rider.getUUID();
            // input bits: 1/2 throttle forward/back, 8/4 steering
            int currentInput = rider != null && level().getGameTime() - lastInput <= 10 ? input : 0;
            // Pressing both opposite keys cancels to 0. Steering is stored in the synced value
            // scaled by 0.38.
            float steer = ((currentInput & 8) != 0 ? 1F : 0F) - ((currentInput & 4) != 0 ? 1F : 0F);
            double throttle = ((currentInput & 1) != 0 ? 1D : 0D) - ((currentInput & 2) != 0 ? 1D : 0D);
            entityData.set(STEER, steer * .38F);
            // Reverse is capped at half of spec.speed; with a spec speed of 0.4, full reverse
            // targets -0.2.
            double target = throttle * (throttle < 0D ? spec.speed * .5D : spec.speed);
            // Forgets the stored trailer UUID only when that trailer is loaded and towed by
            // something else; an unloaded trailer keeps the link.
            if (trailerId != null && level() instanceof ServerLevel server
                    && server.getEntity(trailerId) instanceof TrailerEntity trailer
                    && !getUUID().equals(trailer.towId())) {
                trailerId = null;
            }
            TrailerEntity trailer = trailer();
            entityData.set(TRAILER_ENTITY, trailer == null ? -1 : trailer.getId());
            // A heavier load divides the target speed. For example, a loadFactor of 1 divides by
            // 1.65, so a target of 0.4 becomes about 0.24.
            if (trailer != null) target /= 1D + trailer.loadFactor() * .65D;
            if (working() && (hasHarvester() || rearTool() != 0)) {
                // While working with a harvester or rear tool, the speed magnitude is capped at
                // workSpeed and the direction is kept.
                target = Math.copySign(Math.min(Math.abs(target), spec.workSpeed), target);
            }
            // When the hitch is misaligned by more than 0.35, the correction runs from the
            // trailer's front pin to the tractor's rear hitch. If it points the same way as the
            // intended travel, moving would widen the gap, so the tractor stops; the opposite
            // direction is still allowed.
            if (trailer != null && trailer.hitchError() > .35D) {
                Vec3 correction = VehicleHitches.rear(this).subtract(trailer.frontPin());
                if (VehicleHitches.forward(getYRot()).dot(correction) * target > 0D) {
                    target = 0D; driveSpeed = 0D;
                }
            }
            // Forces a dead stop with no rider, with the handbrake on, when a trailer UUID is
            // stored but does not resolve, or when the trailer is more than 8 blocks away.
            if (rider == null || handbrake() || trailerId != null && trailer == null || trailer != null && distanceToSqr(trailer) > 64D) {
                target = 0D; driveSpeed = 0D;
            }
            // Speed changes by at most spec.acceleration per tick. With acceleration 0.02, target
            // 0.3 and current 0.1, the next speed is 0.12.
            driveSpeed += Mth.clamp(target - driveSpeed, -spec.acceleration, spec.acceleration);
            if (Math.abs(driveSpeed) < .0001D) driveSpeed = 0D;
            if (Math.abs(driveSpeed) > .0001D)
                setYRot(getYRot() + steer * spec.turn * (driveSpeed < 0D ? -1 : 1));
            double yaw = Math.toRadians(getYRot());
            Vec3 movement = getDeltaMovement();
            // Horizontal velocity follows the facing direction (-sin, cos) of the yaw. Vertical
            // velocity adds 0.04 of gravity each tick and is capped at a fall of 0.5 per tick.
            Vec3 velocity = new Vec3(-Math.sin(yaw) * driveSpeed, Math.max(-.5D, movement.y - .04D), Math.cos(yaw) * driveSpeed);
            // Probes the block two steps ahead along the sign of each horizontal velocity
            // component. If that chunk is not loaded, horizontal motion and speed are cancelled.
            BlockPos direction = blockPosition().offset((int) Math.signum(velocity.x) * 2, 0, (int) Math.signum(velocity.z) * 2);
            if (!level().hasChunkAt(direction)) { velocity = new Vec3(0D, velocity.y, 0D); driveSpeed = 0D; }
            setDeltaMovement(velocity); move(MoverType.SELF, getDeltaMovement());
            // Hitting a wall zeroes the speed so it does not build up against the obstacle.
            if (horizontalCollision) driveSpeed = 0D;
            // Clears vertical velocity on the ground so gravity does not accumulate while
            // standing.
            if (onGround()) setDeltaMovement(getDeltaMovement().multiply(1D, 0D, 1D));
            impact.tick(this, rider, new Vec3(previousX, getY(), previousZ));
            workDistance += Math.hypot(getX() - previousX, getZ() - previousZ);
            // Every 10 ticks the work actions run only if the tractor actually moved. The distance
            // resets either way, so each window starts from zero.
            if (tickCount % 10 == 0) {
                if (rider != null && working() && workDistance > .0001D) {
                    if (hasHarvester()) harvest(rider);
                    if (rearTool() != 0) TractorFieldwork.work(this, rider);
                }
                workDistance = 0D;
            }
        }
        double movedX = getX() - previousX;
        double movedZ = getZ() - previousZ;
        wheelAngle += (float) Math.hypot(movedX, movedZ) * 3F / 2F;
        tyreTravelOld = tyreTravel;
        if (movedX != 0D || movedZ != 0D) {
            double yaw = Math.toRadians(getYRot());
            // Projects the movement onto the facing direction, so sideways shoves add nothing and
            // reversing subtracts.
            tyreTravel += -Math.sin(yaw) * movedX + Math.cos(yaw) * movedZ;
        }
    }

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        targetX = x;
        targetY = y;
        targetZ = z;
        targetYaw = yRot;
        // Interpolation lasts between 1 and 5 ticks whatever step count arrives.
        lerpSteps = Math.max(1, Math.min(steps, 5));
    }



    /**
     * Builds a grid of lateral offsets from -workWidth/2 to workWidth/2 using integer division, so
     * a width of 4 gives -2..2 and a width of 0 gives a single column. Each offset is combined
     * with three forward distances scaled by spec.scale. The lateral axis (cos, sin) is
     * perpendicular to the forward vector, and offsets are spaced 0.85 apart.
     */
    public Set<BlockPos> harvesterPositions() {
        // A linked set drops blocks reached by more than one sample while keeping the order in
        // which they were found.
        LinkedHashSet<BlockPos> positions = new LinkedHashSet<>();
        double yaw = Math.toRadians(getYRot());
        double forwardX = -Math.sin(yaw);
        double forwardZ = Math.cos(yaw);
        for (int x = -spec.workWidth / 2; x <= spec.workWidth / 2; x++) {
            for (double forward : new double[]{.85D * spec.scale, 1.15D * spec.scale, 1.5D * spec.scale}) {
                positions.add(BlockPos.containing(getX() + forwardX * forward + Math.cos(yaw) * x * .85F,
                        getY(), getZ() + forwardZ * forward + Math.sin(yaw) * x * .85F));
            }
        }
        return positions;
    }

    private void harvest(ServerPlayer player) {
        // The seed hint is only shown when the farming pass reports true.
        if (TractorFarming.harvest(this, player)) {
            seedHint(player);
        }
    }

    private void seedHint(ServerPlayer player) {
        long now = level().getGameTime();
        // Shows the hint at most once every 200 ticks.
        if (now < nextSeedNotice) return;
        nextSeedNotice = now + 200L;
        player.displayClientMessage(Component.translatableWithFallback(
                "message.cvp_integration.tractor.seed_hint",
                "Traktor: Samen, Karotten oder Kartoffeln ins Inventar legen."), true);
    }

    void storeOrDrop(ItemStack drop) {
        // Works on a copy so the caller's stack is never changed. Slots are scanned in order:
        // matching stacks are topped up to their max size, but the first empty slot takes the
        // whole remainder and ends the scan. Anything still left is dropped at the tractor.
        ItemStack remaining = drop.copy();
        for (int slot = 0; slot < inventory.size() && !remaining.isEmpty(); slot++) {
            ItemStack stored = inventory.get(slot);
            if (stored.isEmpty()) { inventory.set(slot, remaining.copy()); return; }
            if (ItemStack.isSameItemSameComponents(stored, remaining)) {
                int insert = Math.min(remaining.getCount(), stored.getMaxStackSize() - stored.getCount());
                stored.grow(insert); remaining.shrink(insert);
            }
        }
        if (!remaining.isEmpty()) spawnAtLocation(remaining);
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        // Distance and permission are checked before any item handling. The branches below are
        // tried in order, so earlier ones take priority.
        if (player.distanceToSqr(this) > 64D) return InteractionResult.FAIL;
        if (!mayUse(player)) return InteractionResult.FAIL;
        if (!level().isClientSide && owner == null) owner = player.getUUID();
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(TractorRegistry.PLOW_ITEM.get()) || stack.is(TractorRegistry.SEEDER_ITEM.get())) {
            // Tools fit only on specs with a work width and only when no rear tool is already
            // fitted.
            if (spec.workWidth == 0 || rearTool() != 0) return InteractionResult.FAIL;
            if (!level().isClientSide) {
                entityData.set(REAR_TOOL, stack.is(TractorRegistry.PLOW_ITEM.get()) ? 1 : 2);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // The wrench is recognised by its registry id string.
        boolean wrench = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("create:wrench");
        if (stack.is(TractorRegistry.COMPOSTER_ITEM.get())) {
            if (!level().isClientSide && !hasComposter()) {
                entityData.set(COMPOSTER, true);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        double yaw = Math.toRadians(getYRot());
        // true when the player stands behind the tractor
        boolean rear = (-(player.getX() - getX()) * Math.sin(yaw) + (player.getZ() - getZ()) * Math.cos(yaw)) < 0D;
        // The dot product of the player's offset with the facing vector is negative behind the
        // tractor. Sneaking with the wrench from behind removes the rear tool before anything
        // else, giving the item to the player or dropping it if the inventory is full.
        if (wrench && player.isSecondaryUseActive() && rearTool() != 0 && rear) {
            if (!level().isClientSide) {
                ItemStack returned = new ItemStack(rearTool() == 1
                        ? TractorRegistry.PLOW_ITEM.get()
                        : TractorRegistry.SEEDER_ITEM.get());
                entityData.set(REAR_TOOL, 0);
                if (!player.getInventory().add(returned)) spawnAtLocation(returned);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // The composter comes off from behind, or from any side when no harvester is fitted.
        // Because the rear-tool branch runs first, a tractor with both loses the rear tool first.
        // The composter's contents are dropped and its progress reset.
        if (wrench && player.isSecondaryUseActive() && hasComposter() && (rear || !hasHarvester())) {
            if (!level().isClientSide) {
                entityData.set(COMPOSTER, false);
                Containers.dropContents(level(), blockPosition(), composter);
                composter.restoreProgress(0);
                ItemStack returned = new ItemStack(TractorRegistry.COMPOSTER_ITEM.get());
                if (!player.getInventory().add(returned)) spawnAtLocation(returned);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Not sneaking with the wrench opens the composter's own menu; the menu is only opened on
        // the server.
        if (wrench && !player.isSecondaryUseActive() && hasComposter()) {
            if (player instanceof ServerPlayer server) {
                server.openMenu(new SimpleMenuProvider((id, inv, p) ->
                        new TractorCompostMenu(id, inv, composter),
                        Component.translatable("container.cvp_integration.tractor_composter")));
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Reached only when no earlier wrench branch matched, so the harvester is removed last.
        if (wrench && player.isSecondaryUseActive() && hasHarvester()) {
            if (!level().isClientSide) {
                entityData.set(HARVESTER, false);
                ItemStack returned = new ItemStack(TractorRegistry.HARVESTER_ITEM.get());
                if (!player.getInventory().add(returned)) spawnAtLocation(returned);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        if (stack.is(TractorRegistry.HARVESTER_ITEM.get())) {
            // An item is only consumed when no harvester is fitted yet, but success is returned in
            // both cases.
            if (spec.workWidth == 0) return InteractionResult.FAIL;
            if (!level().isClientSide && !hasHarvester()) {
                entityData.set(HARVESTER, true);
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        if (stack.getItem() instanceof DyeItem dye) {
            if (!level().isClientSide) {
                setColour(dye.getDyeColor().getTextureDiffuseColor());
                if (!player.getAbilities().instabuild) stack.shrink(1);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        // Sneaking with any other item opens the vehicle controls instead of mounting.
        if (player.isSecondaryUseActive()) {
            if (player instanceof ServerPlayer server) {
                openControls(server);
            }
            return InteractionResult.sidedSuccess(level().isClientSide);
        }
        if (!level().isClientSide) {
            // Mounting fails when someone already rides, since canAddPassenger allows a single
            // player.
            if (!player.startRiding(this)) return InteractionResult.PASS;
            // Right after mounting, the seed hint is shown if no stored stack is plantable.
            if (player instanceof ServerPlayer server
                    && inventory.stream().noneMatch(item -> !item.isEmpty()
                    && TractorFarming.plantable(item))) {
                seedHint(server);
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    protected boolean canAddPassenger(Entity passenger) {
        return getPassengers().isEmpty() && passenger instanceof Player;
    }

    /**
     * Places the seat seatRear behind the centre, against the facing direction, at a height from
     * the spec and the rider's scale.
     */
    protected void positionRider(Entity passenger, MoveFunction move) {
        if (!hasPassenger(passenger)) return;
        double yaw = Math.toRadians(getYRot());
        float scale = passenger instanceof LivingEntity living ? living.getScale() : 1F;
        double seatRear = TractorDimensions.seatRear(spec);
        move.accept(passenger, getX() + Math.sin(yaw) * seatRear,
                getY() + TractorDimensions.riderY(spec, scale), getZ() - Math.cos(yaw) * seatRear);
        if (passenger instanceof LivingEntity living) {
            living.setYBodyRot(getYRot());
            // The rider's view is clamped to 65 degrees either side of the tractor's yaw. For
            // example, a relative angle of 80 becomes 65, so 15 degrees are taken off both the
            // current and previous yaw, which avoids an interpolation jump.
            float relative = Mth.wrapDegrees(passenger.getYRot() - getYRot());
            float limited = Mth.clamp(relative, -65F, 65F);
            passenger.yRotO += limited - relative;
            passenger.setYRot(passenger.getYRot() + (limited - relative));
            living.setYHeadRot(passenger.getYRot());
        }
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity rider) {
        // Tries both sides at ground level first and then one block up, each spec.width/2 + 0.8
        // blocks sideways from the centre.
        for (int up = 0; up <= 1; up++) {
            for (int side : new int[]{1, -1}) {
                double yaw = Math.toRadians(getYRot());
                Vec3 position = position().add(Math.cos(yaw) * (spec.width / 2F + .8D) * side,
                        up, Math.sin(yaw) * (spec.width / 2F + .8D) * side);
                BlockPos base = BlockPos.containing(position);
                // A spot needs a loaded chunk, no fluid, a solid block beneath and room for the
                // rider's box.
                if (!level().hasChunkAt(base) || !level().getFluidState(base).isEmpty()
                        || !level().getBlockState(base.below()).isSolidRender(level(), base.below())
                        || !level().noCollision(rider,
                        rider.getBoundingBox().move(position.subtract(rider.position())))) continue;
                return position;
            }
        }
        // When no side spot fits, the rider is placed on top of the tractor.
        return position().add(0D, getBbHeight() + .1D, 0D);
    }
    public boolean shouldRiderSit() {
        return true;
    }

    protected void addPassenger(Entity passenger) {
        // Clears the input state so a new rider never inherits the previous rider's throttle or
        // steering.
        super.addPassenger(passenger);
        workDistance = 0D;
        input = 0;
        lastInput = Long.MIN_VALUE;
        lastPacketTick = Long.MIN_VALUE;
    }

    protected void removePassenger(Entity passenger) {
        // Same reset as on mounting, so a tractor left without a driver does not keep old input.
        super.removePassenger(passenger);
        workDistance = 0D;
        input = 0;
        lastInput = Long.MIN_VALUE;
        lastPacketTick = Long.MIN_VALUE;
    }

    public boolean isPickable() {
        return !isRemoved();
    }

    public boolean canBeCollidedWith() {
        return !isRemoved();
    }

    public boolean isPushable() {
        return false;
    }
    public boolean hurt(DamageSource source, float amount) {
        // Damage applies only on the server, to a live tractor, from a source it is not immune to,
        // and for a positive amount.
        if (level().isClientSide || isRemoved() || isInvulnerableTo(source) || amount <= 0F) {
            return false;
        }
        health -= amount;
        markHurt();
        // At zero health the trailer is released first. Then the inventory, the composter
        // contents, every fitted attachment and the tractor item are dropped before the entity is
        // removed.
        if (health <= 0F) {
            TrailerEntity trailer = trailer();
            if (trailer != null) trailer.towRemoved(getUUID());
            Containers.dropContents(level(), blockPosition(), this);
            Containers.dropContents(level(), blockPosition(), composter);
            if (hasComposter()) {
                spawnAtLocation(TractorRegistry.COMPOSTER_ITEM.get());
            }
            spawnAtLocation(TractorRegistry.item(spec));
            if (rearTool() != 0) spawnAtLocation(rearTool() == 1
                    ? TractorRegistry.PLOW_ITEM.get() : TractorRegistry.SEEDER_ITEM.get());
            if (hasHarvester()) {
                spawnAtLocation(TractorRegistry.HARVESTER_ITEM.get());
            }
            discard();
        }
        return true;
    }

    public ItemStack getPickResult() {
        return new ItemStack(TractorRegistry.item(spec));
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
        if (owner != null) {
            tag.putUUID("Owner", owner);
        }
        if (trailerId != null) tag.putUUID("Trailer", trailerId);
        // Written as the constant 1 on every save.
        tag.putInt("VehicleFormat", 1);
        tag.putInt("Controls", entityData.get(CONTROLS));
        tag.putInt("RearTool", rearTool());
        tag.putInt("SeedSlot", seedSlot());
        tag.putBoolean("Composter", hasComposter());
        // Composter contents and progress are saved separately and restored in that order on load.
        tag.put("CompostInventory", composter.save(registryAccess()));
        tag.putInt("CompostLevel", composter.progress());
        tag.putBoolean("Harvester", hasHarvester());
        tag.putInt("Colour", colour());
        tag.putFloat("TractorHealth", health);
        ContainerHelper.saveAllItems(tag, inventory, registryAccess());
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        trailerId = tag.hasUUID("Trailer") ? tag.getUUID("Trailer") : null;
        // Masks the loaded value to the two control bits; a missing key loads with working on.
        entityData.set(CONTROLS, tag.contains("Controls") ? tag.getInt("Controls") & 3 : 1);
        // The rear tool is clamped to 0..2 and the seed slot to this spec's slot range, so
        // out-of-range values never reach the synced data.
        entityData.set(REAR_TOOL, Math.max(0, Math.min(2, tag.getInt("RearTool"))));
        entityData.set(SEED_SLOT, Math.max(0, Math.min(spec.slots - 1, tag.getInt("SeedSlot"))));
        // Speed is not saved, so a loaded tractor always starts stationary.
        driveSpeed = 0D;
        entityData.set(COMPOSTER, tag.getBoolean("Composter"));
        composter.load(tag.getCompound("CompostInventory"), registryAccess());
        composter.restoreProgress(tag.getInt("CompostLevel"));
        // A missing Harvester key loads as fitted; only an explicit false leaves it off.
        entityData.set(HARVESTER, !tag.contains("Harvester") || tag.getBoolean("Harvester"));
        if (tag.contains("Colour")) {
            setColour(tag.getInt("Colour"));
        }
        // Loaded health is clamped to 1..40, so a loaded tractor never starts at zero health.
        health = tag.contains("TractorHealth")
                ? Math.max(1F, Math.min(40F, tag.getFloat("TractorHealth"))) : 40F;
        ContainerHelper.loadAllItems(tag, inventory, registryAccess());
    }

    public int getContainerSize() {
        return inventory.size();
    }

    public boolean isEmpty() {
        return inventory.stream().allMatch(ItemStack::isEmpty);
    }

    public ItemStack getItem(int slot) {
        return inventory.get(slot);
    }

    public ItemStack removeItem(int slot, int amount) {
        // Negative amounts are treated as zero.
        return ContainerHelper.removeItem(inventory, slot, Math.max(0, amount));
    }

    public ItemStack removeItemNoUpdate(int slot) {
        return ContainerHelper.takeItem(inventory, slot);
    }

    public void setItem(int slot, ItemStack stack) {
        inventory.set(slot, stack);
        // Trims the stored stack to this container's maximum stack size.
        stack.limitSize(getMaxStackSize(stack));
    }

    public void setChanged() {
    }

    public boolean stillValid(Player player) {
        // Uses the same 8-block range and permission rule as interact and action.
        return !isRemoved() && mayUse(player) && player.distanceToSqr(this) <= 64D;
    }

    public void clearContent() {
        inventory.clear();
    }

    public Component getDisplayName() {
        // The translation key is built from the spec id.
        return Component.translatable("entity.cvp_integration." + spec.id);
    }

    public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
        return new VehicleMenu(id, inv, this);
    }
}
