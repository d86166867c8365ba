// Stand-in for NeoForge's NeoForgeDataMaps: the built-in data maps cvp reads.
package net.neoforged.neoforge.registries.datamaps.builtin;

import com.google.gson.JsonElement;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

public final class NeoForgeDataMaps {
    /** Item id -> chance, from data/neoforge/data_maps/item/compostables.json. */
    public static final DataMapType<Item, Compostable> COMPOSTABLES = new DataMapType<>(
            ResourceLocation.fromNamespaceAndPath("neoforge", "compostables"), Registries.ITEM,
            NeoForgeDataMaps::compostable);

    private NeoForgeDataMaps() {
    }

    /** Accepts {"chance": f} or a bare number. */
    private static Compostable compostable(JsonElement json) {
        return new Compostable(json.isJsonObject()
                ? json.getAsJsonObject().get("chance").getAsFloat() : json.getAsFloat());
    }
}
