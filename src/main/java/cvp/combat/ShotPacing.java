package cvp.combat;

/** Nanosecond firing schedule that tolerates a little clock jitter. */
public final class ShotPacing {
    private static final long JITTER = 10_000_000L; // 10 ms of clock/ping jitter
    private long next = Long.MIN_VALUE;
    /** Does not advance the schedule. */
    public boolean ready(long now) { return next == Long.MIN_VALUE || now >= next; }
    /**
     * A stale schedule restarts 10 ms before now, and each round adds 50 ms. Example: one round
     * accepted at 0 makes 40 ms ready.
     */
    public void accepted(long now, int rounds) { next = Math.max(now - JITTER, next) + Math.max(1, rounds) * 50_000_000L; }
}
