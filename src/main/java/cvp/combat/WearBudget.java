package cvp.combat;

/** Per-tick, per-slot wear ceilings for each shooter and target; a new tick starts a fresh budget. */
public final class WearBudget {
    private record Window(long tick, int[] spent) {}
    private final WeakIdentityMap<Object, WeakIdentityMap<Object, Window>> targets = new WeakIdentityMap<>();
    /** Returns the part of the cap not yet spent this tick, then records the cap as spent. */
    public int charge(Object target, Object shooter, int slot, long tick, int cap) {
        // A cap of zero or less returns 0 and records nothing.
        if (cap <= 0) return 0;
        WeakIdentityMap<Object, Window> windows = targets.computeIfAbsent(target, ignored -> new WeakIdentityMap<>());
        Window window = windows.get(shooter);
        // A different tick replaces the window, resetting all 8 slots; slot must be 0 to 7.
        if (window == null || window.tick() != tick) { window = new Window(tick, new int[8]); windows.put(shooter, window); }
        int remaining = Math.max(0, cap - window.spent()[slot]);
        // Records the highest cap seen, not the amount returned. Example: caps 5 then 8 in one
        // tick return 5 then 3, and a later cap 4 returns 0.
        window.spent()[slot] = Math.max(cap, window.spent()[slot]);
        return remaining;
    }
}
