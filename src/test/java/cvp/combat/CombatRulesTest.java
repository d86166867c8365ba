/*
 * Unit checks for the standalone combat rules: GunTempo's per-gun tick floors, MinigunCycle's
 * spin-up, heat and cooling, ShotPacing's nanosecond readiness, ShotSchedule's millisecond
 * countdown, WearBudget's per-tick charges and WeakIdentityMap's identity keys. Each test drives
 * one object directly with chosen tick or time values, so every expected number can be traced by
 * hand.
 */
package cvp.combat;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.ref.WeakReference;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The timing, heat and wear rules the gun jobs rest on. */
class CombatRulesTest {
    @Test
    void gunTempoFloorsAndHasteFactors() {
        // baseline raises the minigun's 1 to 2 but keeps a larger 6; an unlisted gun is floored at
        // 1, even from -3.
        assertEquals(2, GunTempo.baseline("jeg:minigun", 1));
        assertEquals(6, GunTempo.baseline("jeg:minigun", 6));
        assertEquals(1, GunTempo.baseline("jeg:unlisted", -3));
        // For the revolver, the third argument at -1 and at 1 gives 5, and at 2 gives 4.
        assertEquals(5, GunTempo.minimum("jeg:revolver", 1, -1));
        assertEquals(5, GunTempo.minimum("jeg:revolver", 1, 1));
        assertEquals(4, GunTempo.minimum("jeg:revolver", 1, 2));
        // The rocket launcher stays at 90 even with the third argument at 7.
        assertEquals(90, GunTempo.minimum("jeg:rocket_launcher", 1, 7));
        assertEquals(1, GunTempo.minimum("jeg:finger_gun", 1, 2));
        // Integer.MAX_VALUE comes back unchanged.
        assertEquals(Integer.MAX_VALUE, GunTempo.minimum("jeg:minigun", Integer.MAX_VALUE, 0));
        // applies covers jeg_cfg ids as well, but not a vanilla bow.
        assertTrue(GunTempo.applies("jeg_cfg:fire_sweeper"));
        assertFalse(GunTempo.applies("minecraft:bow"));
    }

    @Test
    void minigunCycleSpinsLocksAtFullHeatAndCoolsOneATick() {
        MinigunCycle cycle = new MinigunCycle();
        // Ticks 1 to 11 with the trigger held give eleven spin steps, one short of firing.
        for (long t = 1; t <= 11; t++) cycle.tick(t, true);
        cycle.tick(11, true);
        assertFalse(cycle.canFire(), "a repeated tick does not spin");
        // The twelfth distinct tick completes spin-up.
        cycle.tick(12, true);
        assertTrue(cycle.canFire());
        // Firing with an amount of 0 still adds one heat.
        cycle.fired(0);
        assertEquals(1, cycle.heat());
        // A huge amount saturates heat at 200, which locks the gun.
        cycle.fired(Integer.MAX_VALUE);
        assertEquals(200, cycle.heat());
        assertTrue(cycle.locked());
        // While locked it can't fire even when spun, and heat falls by one per tick.
        cycle.tick(13, true);
        assertFalse(cycle.canFire());
        assertEquals(199, cycle.heat());
        // 198 more ticks take heat from 199 down to 1, still locked.
        for (long t = 14; t <= 211; t++) cycle.tick(t, true);
        assertEquals(List.of(1, true), List.of(cycle.heat(), cycle.locked()));
        // The tick that reaches 0 heat unlocks the gun and also resets spin to 0.
        cycle.tick(212, true);
        assertEquals(List.of(0, false, 0), List.of(cycle.heat(), cycle.locked(), cycle.spin()));
        // Twelve held ticks, 213 to 224, spin it up again.
        for (long t = 213; t <= 224; t++) cycle.tick(t, true);
        assertTrue(cycle.canFire());
        cycle.tick(225, false);
        assertEquals(List.of(false, 0), List.of(cycle.canFire(), cycle.spin()), "released trigger");
    }

    @Test
    void shotPacingToleratesTenMillisecondsOfJitter() {
        ShotPacing pacing = new ShotPacing();
        assertTrue(pacing.ready(0));
        // One tick is 50 ms, and readiness allows 10 ms early, so the next shot is ready from 40
        // ms.
        pacing.accepted(0, 1);
        assertFalse(pacing.ready(39_999_999));
        assertTrue(pacing.ready(40_000_000));
        pacing.accepted(40_000_000, 0);
        assertFalse(pacing.ready(89_999_999), "back-to-back shots keep the schedule");
        // The old schedule is long past, so timing restarts at 1 s: 2 ticks make 100 ms, less 10
        // ms, so readiness comes at 1_090_000_000 ns.
        pacing.accepted(1_000_000_000, 2);
        assertFalse(pacing.ready(1_089_999_999));
        assertTrue(pacing.ready(1_090_000_000), "a stale schedule restarts 10 ms early");
    }

    @Test
    void shotScheduleCountsTicksFromNowOrTheLastSchedule() {
        ShotSchedule schedule = new ShotSchedule();
        // With nothing accepted, nothing is left.
        assertEquals(0, schedule.remainingMillis(5));
        // 4 ticks of 50 ms leave 200 ms.
        schedule.accepted(10, 4);
        assertEquals(200, schedule.remainingMillis(10));
        schedule.accepted(12, 0);
        // The first schedule ends at tick 14; at tick 12 the 150 ms left is three ticks, one past
        // that end.
        assertEquals(150, schedule.remainingMillis(12));
        assertEquals(0, schedule.remainingMillis(20));
        schedule.accepted(30, 2);
        // The old schedule is over by tick 30, so 2 ticks count from now: 100 ms.
        assertEquals(100, schedule.remainingMillis(30));
    }

    @Test
    void wearBudgetPerTickAndSlot() {
        WearBudget wear = new WearBudget();
        Object shooter = new Object(), target = new Object();
        // The first request is charged in full, 5.
        assertEquals(5, wear.charge(target, shooter, 0, 1, 5));
        // A request of 8 adds only the 3 above the 5 already charged in that tick and slot.
        assertEquals(3, wear.charge(target, shooter, 0, 1, 8));
        // A request of 4 is already covered by the 8, so it charges nothing.
        assertEquals(0, wear.charge(target, shooter, 0, 1, 4));
        assertEquals(4, wear.charge(target, shooter, 3, 1, 4), "another slot");
        assertEquals(4, wear.charge(target, new Object(), 0, 1, 4), "another shooter");
        // In tick 2 a request of 0 charges 0, and 4 is then charged in full.
        assertEquals(0, wear.charge(target, shooter, 0, 2, 0));
        assertEquals(4, wear.charge(target, shooter, 0, 2, 4), "a new tick");
    }

    @Test
    void weakIdentityMapKeysByIdentityAndDropsCollectedKeys() throws InterruptedException {
        WeakIdentityMap<Object, Object> map = new WeakIdentityMap<>();
        String key = new String("player");
        map.put(key, 1);
        // An equal but different string finds nothing, since keys match by identity.
        assertNull(map.get(new String("player")));
        Object value = new Object();
        // The new Object key is unreachable at once; its value is also held by held, weakly.
        map.put(new Object(), value);
        WeakReference<Object> held = new WeakReference<>(value);
        value = null;
        // The value can only be collected once the map no longer holds it, so held turning null
        // shows the entry was dropped; the loop gives up after 100 rounds.
        for (int i = 0; i < 100 && held.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
            map.containsKey(key);
        }
        assertNull(held.get(), "the entry of a collected key is dropped");
        // key is still held strongly by the test, so its entry survives.
        assertEquals(1, map.get(key));
    }
}
