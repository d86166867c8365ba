// Stand-in for Jade's IWailaClientRegistration: only what cvp_integration calls, written from its calls.
package snownee.jade.api;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;

/** Tooltip components, bound to the entity or block class they describe. */
public interface IWailaClientRegistration {
    void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> type);

    void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> type);
}
