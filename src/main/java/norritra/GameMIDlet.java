package norritra;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.Game3D;
import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.PropertyFile;

/**
 * MIDlet entry point. It holds the shared key flags, the screen, the game object and the config in
 * static fields, so every class reads them without passing references.
 */
public class GameMIDlet extends MIDlet {

    //button states
    public static boolean keyLeft,
            keyRight,
            keyUp,
            keyFire,
            keyDown,
            keySoft1,
            keySoft2;

    //system flags
    public static boolean midletStarted;

    //system objects
    public static GameScreen screen;
    public static GameMIDlet midlet;
    public static GameThread timer;

    //files and configs
    public static PropertyFile gameConfig;

    //game objects
    public static Game3D game;

    //other
    private static boolean gameLoaded = false;

    public GameMIDlet() {
        screen = new GameScreen();
        midlet = this;
    }

    /**
     * Открывает данные из jar файла
     */
    public static final InputStream openResource(String fileName) {
        return midlet.getClass().getResourceAsStream(fileName);
    }

    /**
     * Происходит запуск игры
     */
    public final void startApp() {

        Display.getDisplay(this).setCurrent(screen);

        // startApp runs again after each resume. gameLoaded is set only after a successful start,
        // so a failed start is retried on the next startApp.
        if (gameLoaded) {
            return;
        }

        // Waits at most a second for the canvas to become current; some phones switch only after
        // startApp returns.
        for (int wait = 0; wait < 100 && screen != Display.getDisplay(this).getCurrent(); wait++) {
            GameThread.sleepMillis(10);
        }

        // Where the canvas became current, the size this reads is the full-screen size.
        GameScreen.updateSize();

        midletStarted = true;
        try {

            timer = new GameThread();
            gameConfig = new PropertyFile("/game");

            //create game object
            String gameClass = gameConfig.getString("gameclass");

            // The "gameclass" value must name a Game3D subclass with a public no-argument
            // constructor. Otherwise the exception is logged, game stays null and gameLoaded stays
            // false.
            game = (Game3D) (Class.forName(gameClass)).newInstance();

            GameThread.start();
            gameLoaded = true;
        } catch (Exception exception) {
            exception.printStackTrace();
            System.out.println("GameMIDlet: " + exception.toString() + " " + exception.getMessage());
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean unconditional) {
    }

    /**
     * Зануление всех нажатий
     */
    public static final void resetKeys() {
        // The pending queue is cleared too, so events already queued cannot set the flags again.
        keySoft1 = keySoft2 = keyDown = keyFire = keyUp = keyRight = keyLeft = false;
        GameScreen.clearKeyQueue();
    }

    /**
     * Вибрация
     *
     * @param msec существование вибрации
     */
    public static final boolean vibrate(int msec) {
        // Returns false until startApp has run.
        if (midletStarted) {
            return Display.getDisplay(midlet).vibrate(msec);
        }
        return false;
    }

    /**
     * Загрузка изборажения
     */
    public final static Image loadImage(String fileName) {
        // Returns null if loading fails, so callers must handle null.
        Image image = null;
        try {
            image = Image.createImage(fileName);
        } catch (Exception e) {
            System.out.println("Can't load image " + fileName + " " + e.toString() + " " + e.getMessage() + " FM: " + Game3D.runtime.freeMemory());
        }

        return image;
    }

    /**
     * Процесс ожидания какой-то памяти
     *
     * @param msecTimeout таймаут (в милисекундах)
     * @param requiredFreeMemory необходимо свободное место (в байтах)
     */
    public final static void waitForFreeMemory(int msecTimeout, int requiredFreeMemory) {
        long t0 = System.currentTimeMillis();
        Runtime runtime = Runtime.getRuntime();
        long fm = runtime.freeMemory();
        // Calls gc until enough memory is free or the timeout passes. It returns the same way in
        // both cases and does not report which one happened.
        while ((fm < requiredFreeMemory) && ((System.currentTimeMillis() - t0) < msecTimeout)) {
            System.gc();
            fm = runtime.freeMemory();
        }
    }
}
