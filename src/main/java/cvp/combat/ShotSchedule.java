package cvp.combat;

/** A server-tick firing schedule; accepted shots never schedule from before the current tick. */
public final class ShotSchedule {
    private long next = Long.MIN_VALUE;
    /**
     * Schedule units are ticks, reported at 50 ms each.
     */
    public long remainingMillis(long now) { return next == Long.MIN_VALUE ? 0L : Math.max(0L, next - now) * 50L; }
    /**
     * Rounds below 1 count as one tick.
     */
    public void accepted(long now, int rounds) { next = Math.max(now, next) + Math.max(1, rounds); }
}
