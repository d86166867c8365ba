// Host-side stand-in for Jade itself: calls IWailaPlugin instances as Jade would and keeps what they register.
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IComponentProvider;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaCommonRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * One Jade: both registrations. A provider bound to a class serves that class and its subclasses.
 * A tooltip runs the server-data providers on the server's object, copies the data to the
 * client, then runs the components on the client's object.
 */
public final class JadeHost implements IWailaCommonRegistration, IWailaClientRegistration {
    /**
     * Overrides no method, so config lookups get only what the interface itself defines, never a
     * user's per-plugin Jade settings.
     */
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private final Map<Class<?>, List<IServerDataProvider<EntityAccessor>>> entityData = new LinkedHashMap<>();
    private final Map<Class<?>, List<IServerDataProvider<BlockAccessor>>> blockData = new LinkedHashMap<>();
    private final Map<Class<?>, List<IEntityComponentProvider>> entityComponents = new LinkedHashMap<>();
    private final Map<Class<?>, List<IComponentProvider<BlockAccessor>>> blockComponents = new LinkedHashMap<>();

    /** Runs register on every plugin, then registerClient when on a client. */
    public static JadeHost run(List<? extends IWailaPlugin> plugins, boolean client) {
        JadeHost jade = new JadeHost();
        plugins.forEach(plugin -> plugin.register(jade));
        if (client) {
            plugins.forEach(plugin -> plugin.registerClient(jade));
        }
        return jade;
    }

    @Override
    public void registerEntityDataProvider(IServerDataProvider<EntityAccessor> provider, Class<? extends Entity> type) {
        entityData.computeIfAbsent(type, ignored -> new ArrayList<>()).add(provider);
    }

    @Override
    public void registerBlockDataProvider(IServerDataProvider<BlockAccessor> provider,
                                          Class<? extends BlockEntity> type) {
        blockData.computeIfAbsent(type, ignored -> new ArrayList<>()).add(provider);
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> type) {
        entityComponents.computeIfAbsent(type, ignored -> new ArrayList<>()).add(provider);
    }

    @Override
    public void registerBlockComponent(IComponentProvider<BlockAccessor> provider, Class<? extends Block> type) {
        blockComponents.computeIfAbsent(type, ignored -> new ArrayList<>()).add(provider);
    }

    /** The tooltip lines for an entity, given its server and client objects (they may be the same). */
    public List<Component> entityTooltip(Entity onServer, Entity onClient) {
        EntityAccessor server = new EntityAccessor(onServer, new CompoundTag());
        for (IServerDataProvider<EntityAccessor> provider : matching(entityData, onServer)) {
            provider.appendServerData(server.getServerData(), server);
        }
        // The client gets a copy of the server's tag in place of the network trip Jade makes, so
        // changes to it on the client leave the server's data as it was.
        EntityAccessor client = new EntityAccessor(onClient, server.getServerData().copy());
        List<Component> lines = new ArrayList<>();
        ITooltip tooltip = lines::add;
        for (IEntityComponentProvider provider : matching(entityComponents, onClient)) {
            provider.appendTooltip(tooltip, client, CONFIG);
        }
        return lines;
    }

    /** The tooltip lines for a block, given its block and its block entity on each side (or null). */
    public List<Component> blockTooltip(Block block, BlockEntity onServer, BlockEntity onClient) {
        BlockAccessor server = new BlockAccessor(onServer, new CompoundTag());
        for (IServerDataProvider<BlockAccessor> provider : matching(blockData, onServer)) {
            provider.appendServerData(server.getServerData(), server);
        }
        BlockAccessor client = new BlockAccessor(onClient, server.getServerData().copy());
        List<Component> lines = new ArrayList<>();
        ITooltip tooltip = lines::add;
        for (IComponentProvider<BlockAccessor> provider : matching(blockComponents, block)) {
            provider.appendTooltip(tooltip, client, CONFIG);
        }
        return lines;
    }

    private static <P> List<P> matching(Map<Class<?>, List<P>> registered, Object target) {
        List<P> found = new ArrayList<>();
        // Collects, in the order classes were first registered, every provider of every class the
        // target is an instance of, with no priority sorting. A null target matches nothing, so a
        // block without a block entity gets no server data.
        registered.forEach((type, providers) -> {
            if (type.isInstance(target)) {
                found.addAll(providers);
            }
        });
        return found;
    }

    public Map<Class<?>, List<IServerDataProvider<EntityAccessor>>> entityDataProviders() {
        return Collections.unmodifiableMap(entityData);
    }

    public Map<Class<?>, List<IServerDataProvider<BlockAccessor>>> blockDataProviders() {
        return Collections.unmodifiableMap(blockData);
    }

    public Map<Class<?>, List<IEntityComponentProvider>> entityComponents() {
        return Collections.unmodifiableMap(entityComponents);
    }

    public Map<Class<?>, List<IComponentProvider<BlockAccessor>>> blockComponents() {
        return Collections.unmodifiableMap(blockComponents);
    }
}
