// Stand-in for Minecraft's PlayerAdvancements: only what cvp_integration calls, written from its calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;

/** One player's progress on each advancement. */
public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, ignored -> new AdvancementProgress());
    }

    /** Grants the criterion; the stand-in's advancements have one criterion, so it is then done. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress current = getOrStartProgress(advancement);
        boolean changed = !current.isDone();
        current.setDone(true);
        return changed;
    }
}
