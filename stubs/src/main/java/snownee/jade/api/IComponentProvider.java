// Stand-in for Jade's IComponentProvider: only what cvp_integration calls, written from its calls.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

import snownee.jade.api.config.IPluginConfig;

/** Adds lines to the tooltip of what the accessor points at. */
public interface IComponentProvider<T> {
    ResourceLocation getUid();

    void appendTooltip(ITooltip tooltip, T accessor, IPluginConfig config);
}
