package cvp.tractor;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Places a tractor on the clicked face of a block. The item given no type places the field tractor,
 * so that every spec other than FARM and HAUL comes back as this item (TractorRegistry.item).
 */
public final class TractorItem extends Item {
    private final Supplier<EntityType<TractorEntity>> type;

    public TractorItem(Item.Properties properties) {
        this(properties, () -> TractorRegistry.TRACTOR.get());
    }

    public TractorItem(Item.Properties properties, Supplier<EntityType<TractorEntity>> type) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        place(context, type.get());
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }

    /**
     * Server side only: spawns the entity on the clicked face, facing the player, and uses up the
     * item unless the player is in creative. Returns the entity, or null on the client.
     */
    static <T extends Entity> T place(UseOnContext context, EntityType<T> type) {
        Level level = context.getLevel();
        if (level.isClientSide) return null;
        T vehicle = type.create(level);
        if (vehicle == null) return null;
        BlockPos pos = context.getClickedPos().relative(context.getClickedFace());
        Player player = context.getPlayer();
        float yaw = player == null ? 0F : player.getYRot() + 180F;
        vehicle.moveTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, yaw, 0F);
        level.addFreshEntity(vehicle);
        if (player == null || !player.getAbilities().instabuild) context.getItemInHand().shrink(1);
        return vehicle;
    }
}
