/*
 * Runs the game loop on its own thread. The constructor creates the thread, so it must run before
 * start(), which calls game.onInit() and then starts the thread. Each pass dispatches queued keys,
 * updates, draws and flushes the screen, then sleeps 25 ms and counts frames for fps. Any
 * exception ends the loop, and leaving the loop destroys the MIDlet.
 */
package unnamed;

import norritra.GameMIDlet;

public final class GameThread implements Runnable {
   public static boolean running;
   public static Thread thread;
   public static int fps;
   public static long totalTime;
   public static long lastFrameTime;

   public GameThread() {
      thread = new Thread(this);
   }

   public static final void start() {
      running = false;
      GameMIDlet.game.onInit();
      thread.start();
   }

   public final void run() {
      long secondStart = System.currentTimeMillis();
      lastFrameTime = 0L;
      int frames = 0;
      running = true;
      totalTime = 0L;

      while (running) {
         try {
            long frameStart = System.currentTimeMillis();
            GameScreen.dispatchQueuedKeys();
            GameMIDlet.game.onUpdate();
            GameMIDlet.game.drawFrame();
            GameScreen.flushScreen();
            lastFrameTime = System.currentTimeMillis() - frameStart;
            // The fixed 25 ms sleep bounds the frame rate, e.g. at most 40 fps when a frame takes
            // no time.
            Thread.sleep(25L);
            ++frames;
            // count frames completed within each second
            if (System.currentTimeMillis() - secondStart >= 1000L) {
               fps = frames;
               frames = 0;
               secondStart = System.currentTimeMillis();
            }
         } catch (Exception e) {
            System.out.println("GameThread: " + e.toString() + " " + e.getMessage());
            e.printStackTrace();
            running = false;
         }

         // totalTime adds only the measured frame work, never the sleep.
         totalTime += lastFrameTime;
      }

      GameMIDlet.midlet.notifyDestroyed();
   }

   /**
    * An interrupted sleep simply returns early.
    */
   public static final void sleepMillis(int millis) {
      try {
         Thread.sleep(millis);
      } catch (Exception e) {
      }
   }
}
