// Stand-in for FML's ModList: which mod ids are loaded, written from cvp's calls.
package net.neoforged.fml;

import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    /** True for ids the host has marked loaded (host.Loader.MODS). */
    public boolean isLoaded(String modId) {
        Set<String> mods = host.Loader.MODS;
        return mods.contains(modId);
    }
}
