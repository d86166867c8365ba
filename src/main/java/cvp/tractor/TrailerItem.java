/*
 * Places a trailer through TractorItem.place, which spawns it and uses up the item on the server,
 * and then records the placing player's UUID as its owner.
 */
package cvp.tractor;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * Places its trailer like TractorItem places a tractor; the placing player owns the trailer.
 */
public final class TrailerItem extends Item {
    /**
     * The holder is resolved with get() at each use, so the type only has to be registered by
     * then.
     */
    private final DeferredHolder<EntityType<?>, EntityType<TrailerEntity>> type;

    public TrailerItem(Item.Properties properties, DeferredHolder<EntityType<?>, EntityType<TrailerEntity>> type) {
        super(properties);
        this.type = type;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // place returns null on the client or when the type creates no entity, and no owner is set
        // then.
        TrailerEntity trailer = TractorItem.place(context, type.get());
        // A context with no player leaves the trailer without an owner.
        if (trailer != null && context.getPlayer() != null) trailer.setOwner(context.getPlayer().getUUID());
        return InteractionResult.sidedSuccess(context.getLevel().isClientSide);
    }
}
