/*
 * Plays a full race against the first opponent with key presses, shifting up near the rev limit,
 * and checks the result; then it returns to the menu and starts a race against the second opponent
 * to see that every race figure starts from zero.
 */
package road;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.EnemyCar;
import unnamed.Level;

/** A race against the first opponent, played with keys. */
public class RaceTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void raceReachesItsResultAndASecondStartsClean() throws Exception {
        Phone.press(Phone.FIRE); // Race
        assertEquals(Road.OPPONENTS, Road.state);
        assertArrayEquals(new String[] {"Rusty", "Vera"}, Road.menu.items);
        Phone.press(Phone.FIRE); // Rusty
        assertEquals(Road.RACE, Road.state);
        assertTrue(Road.countdownActive);
        assertSame(Road.bikes[0], EnemyCar.params);
        assertEquals(7000.0F, Level.levelLength, 0.0F);
        Phone.waitFor(() -> !Road.countdownActive);
        int topGear = Road.playerBike.gearRatios.length - 1;
        while (Road.state == Road.RACE) {
            // Shift up from neutral, then whenever rpm passes 95% of the limit below the top gear.
            if (Road.gear == 0 || (Road.gear < topGear && Road.rpm > 0.95F * Road.playerBike.maxEngRpm)) {
                Phone.press(Phone.UP);
            }
            Phone.sleep(20);
        }
        assertEquals(Road.RESULT, Road.state);
        assertEquals(topGear, Road.gear);
        assertTrue(Road.playerFinished && EnemyCar.finished);
        assertEquals(Road.raceTime <= EnemyCar.time, Road.playerWon);
        assertTrue(Road.playerWon);
        // Both riders must take over 10 seconds, so the race was actually run rather than skipped.
        assertTrue(Road.raceTime > 10.0F && EnemyCar.time > 10.0F);

        // The left soft key leaves the result screen.
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor(() -> Road.state == Road.MAIN_MENU);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT); // Vera
        Phone.press(Phone.FIRE);
        assertEquals(Road.RACE, Road.state);
        assertTrue(Road.countdownActive);
        assertEquals(0, Road.gear);
        // The new race starts with both riders' distances and times at zero.
        assertEquals(0.0F, Road.distance + Road.raceTime + EnemyCar.distance + EnemyCar.time, 0.0F);
        assertSame(Road.bikes[1], EnemyCar.params);
    }
}
