package cvp.combat;

/** Minigun duty cycle stepped once per game tick. */
public final class MinigunCycle {
    public static final int SPIN_TICKS = 12, MAX_HEAT = 200;
    private long lastTick = Long.MIN_VALUE; private int spin, heat; private boolean locked, held;
    public void tick(long gameTime, boolean using) {
        if (gameTime == lastTick) return; // one duty-cycle step per game tick
        lastTick = gameTime; held = using;
        // Releasing the trigger or being locked drops spin at once and cools one heat per tick. A
        // lock clears only at heat 0, so a full 200 heat takes 200 ticks.
        if (locked || !using) { spin = 0; heat = Math.max(0, heat - 1); if (heat == 0) locked = false; }
        else spin = Math.min(SPIN_TICKS, spin + 1);
    }
    /**
     * Needs SPIN_TICKS consecutive held ticks.
     */
    public boolean canFire() { return held && !locked && spin >= SPIN_TICKS; }
    public void fired() { fired(1); }
    /** Adds the fired rounds to heat; at MAX_HEAT the gun locks and spins down. */
    public void fired(int rounds) {
        // Rounds below 1 count as 1; the long sum cannot overflow.
        heat = (int)Math.min(MAX_HEAT, (long)heat + Math.max(1, rounds));
        if (heat >= MAX_HEAT) { locked = true; spin = 0; }
    }
    public int heat() { return heat; } public int spin() { return spin; } public boolean locked() { return locked; }
}
