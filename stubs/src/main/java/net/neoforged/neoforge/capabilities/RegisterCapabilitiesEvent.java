// Stand-in for NeoForge's RegisterCapabilitiesEvent: collects capability providers per block entity type.
package net.neoforged.neoforge.capabilities;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    private final Map<BlockCapability<?, ?>, Map<BlockEntityType<?>, ICapabilityProvider<?, ?, ?>>> blockEntities =
            new LinkedHashMap<>();

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
            BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        blockEntities.computeIfAbsent(capability, ignored -> new LinkedHashMap<>()).put(type, provider);
    }

    /** The block entity types that have a provider for the capability, in registration order. */
    public List<BlockEntityType<?>> blockEntityTypes(BlockCapability<?, ?> capability) {
        return List.copyOf(blockEntities.getOrDefault(capability, Map.of()).keySet());
    }

    /** Asks the provider registered for the block entity's type; null when there is none. */
    @SuppressWarnings("unchecked")
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockEntityType<?> type,
            BlockEntity blockEntity, C context) {
        var provider = (ICapabilityProvider<BlockEntity, C, T>) blockEntities
                .getOrDefault(capability, Map.of()).get(type);
        return provider == null ? null : provider.getCapability(blockEntity, context);
    }
}
