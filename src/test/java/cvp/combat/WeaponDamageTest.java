package cvp.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WeaponDamageTest {
    @Test
    void loadsOneProfilePerBaseGun() {
        assertEquals(37, WeaponDamage.profiles().size());
    }
}
