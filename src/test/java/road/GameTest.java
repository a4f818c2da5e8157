/*
 * Boots the game in the emulator and checks its start: the running game is a Road on its main menu
 * with the three labels, the frame loop keeps running, and choosing Exit stops the loop's thread.
 * The tests run in name order because the second one leaves the loop stopped.
 */
package road;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import norritra.GameMIDlet;
import unnamed.GameThread;

/** The start and the main menu, as the phone runs them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void startShowsMainMenuAndRunsFrames() throws Exception {
        assertTrue(GameMIDlet.game instanceof Road);
        assertEquals(Road.MAIN_MENU, Road.state);
        assertArrayEquals(new String[] {"Race", "Garage", "Exit"}, Road.menu.items);
        long time = GameThread.totalTime;
        Phone.sleep(300);
        assertTrue(GameThread.running);
        // Either the loop's total time has grown or it reports a frame rate.
        assertTrue(GameThread.totalTime > time || GameThread.fps > 0);
    }

    @Test
    public void toExitAndFireEndsTheFrameLoop() throws Exception {
        // Two moves right go from Race at index 0 to Exit at index 2.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(2, Road.menu.selectedIndex);
        assertTrue(GameThread.running);
        Phone.press(Phone.FIRE);
        GameThread.thread.join(2000);
        assertFalse(GameThread.running);
        assertFalse(GameThread.thread.isAlive());
    }
}
