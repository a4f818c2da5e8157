/*
 * Checks the pieces a race rests on with the frame loop stopped: Bike loading and its torque
 * curve, EnemyCar's waiting, shifting, finishing and braking, Level's finish placement and road
 * and hill recycling, and Game3D.loadObject. Before each test a fresh opponent on the test bike is
 * reset on a 1000-long level with the countdown over.
 */
package road;

import static org.junit.Assert.*;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transformable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Bike;
import unnamed.EnemyCar;
import unnamed.Game3D;
import unnamed.Level;

/** The rules a race rests on: Bike, EnemyCar, Level and Game3D.loadObject. */
public class RaceRulesTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        // Stopping the loop lets each test call the classes directly without a frame running at
        // the same time.
        Phone.stopFrames();
    }

    @Before
    public void opponentOnTrack() {
        EnemyCar.params = new Bike("/testbike");
        EnemyCar.model = new Group();
        EnemyCar.reset();
        Road.countdownActive = false;
        Road.raceTime = 0.0F;
        Level.levelLength = 1000.0F;
    }

    private static float z(Transformable node) {
        float[] xyz = new float[3];
        node.getTranslation(xyz);
        return xyz[2];
    }

    @Test
    public void bikeLoadsGearsAndTorqueCurve() {
        Bike bike = new Bike("/testbike");
        assertNull(bike.items);
        assertNull(bike.modelName);
        assertArrayEquals(new float[] {0.0F, 7.0F, 4.4F}, bike.gearRatios, 0.0001F);
        // Torque rises to 50 at 5000 rpm and falls back to 30 at 7000.
        assertEquals(30.0F, bike.torqueAt(3000.0F), 0.001F); // rising
        assertEquals(50.0F, bike.torqueAt(5000.0F), 0.001F);
        assertEquals(30.0F, bike.torqueAt(7000.0F), 0.001F); // falling
        assertEquals(0.0F, bike.torqueAt(999.0F), 0.0F); // cut below minEngRpm
        Bike listed = new Bike("/bike/bike0");
        assertEquals(2, listed.items.length);
        assertEquals("/bikes.m3g", listed.modelName);
        assertEquals(1, listed.modelIndex);
    }

    @Test
    public void opponentWaitsDuringCountdownAndStartLag() {
        Road.countdownActive = true;
        for (int i = 0; i < 10; i++) {
            EnemyCar.update(0.1F);
        }
        // During the countdown, one second of updates leaves the opponent unmoved and in neutral.
        assertEquals(0.0F, EnemyCar.time + EnemyCar.distance + EnemyCar.speed, 0.0F);
        assertEquals(0, EnemyCar.gear);
        Road.countdownActive = false;
        EnemyCar.startLag = 500.0F; // ms
        // The 500 ms lag is measured against raceTime: at 0.4 s the opponent still waits, at 0.6 s
        // it engages first gear.
        Road.raceTime = 0.4F;
        EnemyCar.update(0.01F);
        assertEquals(0, EnemyCar.gear);
        Road.raceTime = 0.6F;
        EnemyCar.update(0.01F);
        assertEquals(1, EnemyCar.gear);
    }

    @Test
    public void opponentShiftsAtRedLineLessShiftError() {
        EnemyCar.gear = 1;
        EnemyCar.shiftError = 1000.0F;
        // The shift point is the 9000 red line less the 1000 shift error, 8000: 7500 stays in
        // first, 8000 shifts to second.
        EnemyCar.rpm = 9000.0F - 1500.0F;
        EnemyCar.update(0.001F);
        assertEquals(1, EnemyCar.gear);
        EnemyCar.shiftError = 1000.0F;
        EnemyCar.rpm = 9000.0F - 1000.0F;
        EnemyCar.update(0.001F);
        assertEquals(2, EnemyCar.gear);
        EnemyCar.rpm = 9000.0F;
        EnemyCar.update(0.001F);
        assertEquals(2, EnemyCar.gear); // the top gear
    }

    @Test
    public void opponentFinishesAndBrakesPastTheEnd() {
        EnemyCar.gear = 2;
        EnemyCar.speed = EnemyCar.wheelSpeed = 30.0F;
        EnemyCar.distance = 1001.0F;
        // Past the 1000 length the opponent is finished and crashed; further updates slow it while
        // its time stays frozen.
        EnemyCar.update(0.02F);
        assertTrue(EnemyCar.finished && EnemyCar.crashed);
        float time = EnemyCar.time, speed = EnemyCar.speed;
        EnemyCar.update(0.02F);
        assertTrue(EnemyCar.speed < speed);
        assertEquals(time, EnemyCar.time, 0.0F);
    }

    @Test
    public void levelPlacesFinishAndRecyclesHillsAndRoad() {
        Road.speed = Road.distance = 0.0F;
        Level.loadLevel("/level/level0");
        // The finish goes at minus the level length of 7000.
        assertEquals(-7000.0F, z(Road.finishGroup), 0.0F);
        assertEquals(-300.0F, z(Level.hills[2]), 0.0F);
        Road.distance = 101.0F;
        Level.update();
        assertEquals(0.0F, z(Level.hills[0]), 0.0F); // not a hills length yet
        // At 101 the road mesh has moved ahead to -200 and the copy becomes the current segment,
        // while the hills stay until 151.
        assertEquals(-200.0F, z(Road.roadMesh), 0.0F);
        assertSame(Road.roadMeshCopy, Level.currentSegment);
        Road.distance = 151.0F;
        Level.update();
        assertEquals(-450.0F, z(Level.hills[0]), 0.0F);
        assertEquals(1, Level.hillIndex);
        assertEquals(-100.0F, z(Road.roadMeshCopy), 0.0F); // the copy waits for the next length
    }

    @Test
    public void loadObjectSearchesFirstRootThenWorld() {
        assertEquals(5, Game3D.loadObject("/roots.m3g", 5).getUserID());
        assertEquals(7, Game3D.loadObject("/roots.m3g", 7).getUserID());
        // An id not found and a missing file both give null.
        assertNull(Game3D.loadObject("/roots.m3g", 9));
        assertNull(Game3D.loadObject("/missing.m3g", 5));
    }
}
