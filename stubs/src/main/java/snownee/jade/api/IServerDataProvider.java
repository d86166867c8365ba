// Stand-in for Jade's IServerDataProvider: only what cvp_integration calls, written from its calls.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** Runs on the server and writes what the client tooltip needs into the data tag. */
public interface IServerDataProvider<T> {
    ResourceLocation getUid();

    void appendServerData(CompoundTag data, T accessor);
}
