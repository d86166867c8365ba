// Stand-in for Minecraft's AdvancementProgress: only what cvp_integration calls, written from its calls.
package net.minecraft.advancements;

/** One player's progress on one advancement; the stand-in keeps only whether it is done. */
public final class AdvancementProgress {
    private boolean done;

    public boolean isDone() {
        return done;
    }

    /** Stand-in: marks the advancement done or not. */
    public void setDone(boolean done) {
        this.done = done;
    }
}
