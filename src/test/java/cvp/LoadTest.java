/*
 * Builds a Session and checks that loading the mod left the expected number of its own entries in
 * each built-in registry. It also checks the loader's collected tab entries, item-handler
 * capabilities and serverbound payloads, and that 16 mixin target classes load.
 */
package cvp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Loader;
import host.MixinAgent;
import host.Session;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.Capabilities;
import org.junit.jupiter.api.Test;

/** Job 1: the loader constructs the mod; its registrations land and every mixin applies. */
class LoadTest {
    /**
     * Counts only keys in the cvp_integration namespace, so entries of the game or other mods
     * don't change the totals.
     */
    private static long own(net.minecraft.core.Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("cvp_integration")).count();
    }

    @Test
    void loadRegistersEverythingAndMixesEveryTarget() {
        // The loader's result is taken from a fresh Session and feeds the tab, capability and
        // payload checks below.
        Loader.Loaded loaded = new Session().loaded;
        assertEquals(6, own(BuiltInRegistries.ENTITY_TYPE));
        assertEquals(11, own(BuiltInRegistries.ITEM));
        assertEquals(2, own(BuiltInRegistries.registry(Registries.MENU)));
        assertEquals(1, own(BuiltInRegistries.registry(Registries.SOUND_EVENT)));
        assertEquals(1, own(BuiltInRegistries.registry(Registries.BLOCK)));
        assertEquals(1, own(BuiltInRegistries.registry(Registries.BLOCK_ENTITY_TYPE)));
        // The vanilla tools_and_utilities tab must hold 11 entries, the same count as the mod's
        // registered items.
        assertEquals(11, loaded.tabContents().get(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                ResourceLocation.parse("minecraft:tools_and_utilities"))).getEntries().size());
        assertEquals(1, loaded.capabilities().blockEntityTypes(Capabilities.ItemHandler.BLOCK).size());
        assertEquals(2, loaded.payloads().getServerbound().size());
        // loadAllTargets returns the number of mixin target classes it loaded, expected to be 16.
        assertEquals(16, MixinAgent.loadAllTargets());
    }
}
