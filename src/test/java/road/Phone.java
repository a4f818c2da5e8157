package road;

import javax.microedition.lcdui.Canvas;

import norritra.GameMIDlet;
import unnamed.GameScreen;
import unnamed.GameThread;

/** Boots the MIDlet in MicroEmulator, in this JVM, and presses its keys. */
public final class Phone {

    public static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2,
            DOWN = Canvas.KEY_NUM8, FIRE = Canvas.KEY_NUM5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    public static void boot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "norritra.GameMIDlet"});
        waitFor(() -> GameThread.running);
        sleep(200);
    }

    /** Ends the frame loop, so a test drives the classes alone. */
    public static void stopFrames() throws Exception {
        GameThread.running = false;
        GameThread.thread.join(2000);
        GameMIDlet.resetKeys();
    }

    /** Press and release, then wait until the frame loop has seen both. */
    public static void press(int keyCode) throws Exception {
        GameScreen.instance.keyPressed(keyCode);
        GameScreen.instance.keyReleased(keyCode);
        waitFor(() -> GameScreen.queueHead < 0 || !GameThread.running);
        sleep(80);
    }

    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
    }

    public static void sleep(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }
}
