/*
 * Full-screen canvas that owns the shared screen Graphics and size, and queues raw key events so
 * the game loop can apply them one at a time. keyPressed and keyReleased append code/state pairs
 * to a fixed 32-row queue. dispatchQueuedKeys takes one entry per call and setKeyState maps it
 * onto the GameMIDlet key flags: soft keys are matched first, then game actions or number keys for
 * the directions and fire. updateSize refreshes the stored width and height, and show and hide
 * events are passed on to the current game once it exists.
 */
package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {

    public static int softKey1Code, softKey2Code;
    /**
     * Each row is a key code plus a state, 1 for pressed and 0 for released; head and tail are
     * both -1 while the queue is empty.
     */
    public static int[][] keyQueue;// 2-dimensional array for use as a queue
    public static int queueHead, queueTail;
    public static int screenWidth, screenHeight;
    public static Graphics screenGraphics;
    public static GameScreen instance;
    public static int lastKeyCode;

    // <editor-fold defaultstate="collapsed" desc=" constructors "> 

    public GameScreen() {
        // Passing false keeps keyPressed and keyReleased delivered for game-action keys too, which
        // the queue depends on.
        super(false);
        softKey1Code = -6;
        softKey2Code = -7;
        setFullScreenMode(true);
        // GameCanvas graphics draw to its off-screen buffer, so nothing shows until flushScreen is
        // called.
        screenGraphics = getGraphics();
        instance = this;
        // key stuff:
        keyQueue = new int[32][2];
        queueTail = -1;
        queueHead = -1;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" public static final methods "> 

    public static final void updateSize() {
        screenWidth = instance.getWidth();
        screenHeight = instance.getHeight();
        // The clip is reset to the new full size so later drawing covers the whole screen.
        screenGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    /**
     * Вывод буфера графики на экран
     */
    public static final void flushScreen() {
        instance.flushGraphics();
    }

    public static final void clearKeyQueue() {
        queueTail = -1;
        queueHead = -1;
    }

    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" public methods "> 

    public final void keyPressed(int keyCode) {
        // The first event into an empty queue sets head to 0 as tail moves to 0. Once tail reaches
        // the last row, 31, it stays there and each new event overwrites that row.
        if (queueTail < 0) {
            queueHead = 0;
        }
        if (queueTail < 31) {
            queueTail++;
        }
        keyQueue[queueTail][0] = keyCode;   // code
        keyQueue[queueTail][1] = 1;         // state
        lastKeyCode = keyCode;
    }

    public final void keyReleased(int keyCode) {
        if (queueTail < 0) {
            queueHead = 0;
        }
        if (queueTail < 31) {
            queueTail++;
        }
        keyQueue[queueTail][0] = keyCode;   // code
        keyQueue[queueTail][1] = 0;         // state
        // Cleared on any release, not only on the release of the last pressed key.
        lastKeyCode = 0;
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" public static final methods "> 

    public static final void dispatchQueuedKeys() {
        // Applies at most one event per call, so a press and its release queued in the same frame
        // take effect on successive calls. Example: two events give head 0 and tail 1; the first
        // call applies row 0 and sets head to 1, the second applies row 1 and resets both to -1.
        if (queueHead >= 0) {
            instance.setKeyState(keyQueue[queueHead][0],
                    keyQueue[queueHead][1] != 0);
            queueHead++;
            if (queueHead > queueTail) {
                queueTail = -1;
                queueHead = -1;
            }
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" public methods "> 

    /**
     * Установить флаг нажатой или не нажатой кнопки
     *
     * @param keyCode код кнопки
     * @param state состояние
     */
    public final void setKeyState(int keyCode, boolean state) {
        // Soft keys are matched by raw code and return early, so they never also set a direction
        // or fire flag.
        if (keyCode == softKey1Code) {
            GameMIDlet.keySoft1 = state;
            return;
        }
        if (keyCode == softKey2Code) {
            GameMIDlet.keySoft2 = state;
            return;
        }

        // The checks below are independent ifs: a direction is set either by its game action or by
        // its number key.
        int jGameKey = getGameAction(keyCode);

        if (jGameKey == GameCanvas.UP || //стрелочки
                keyCode == Canvas.KEY_NUM2) {
            GameMIDlet.keyUp = state;
        }

        if (jGameKey == GameCanvas.LEFT || //стрелочки
                keyCode == Canvas.KEY_NUM4) {
            GameMIDlet.keyLeft = state;
        }

        if (jGameKey == GameCanvas.RIGHT || //стрелочки
                keyCode == Canvas.KEY_NUM6) {
            GameMIDlet.keyRight = state;
        }

        if (jGameKey == GameCanvas.DOWN || //стрелочки
                keyCode == Canvas.KEY_NUM8) {
            GameMIDlet.keyDown = state;
        }

        if (jGameKey == GameCanvas.FIRE || //стрелочки
                keyCode == Canvas.KEY_NUM5) {
            GameMIDlet.keyFire = state;
        }
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" public overriden methods "> 

    public final void showNotify() {
        // Events that arrive before startApp has created the game are dropped.
        if (GameMIDlet.game != null) {
            GameMIDlet.game.onShow();
        }
    }

    public final void hideNotify() {
        if (GameMIDlet.game != null) {
            GameMIDlet.game.onHide();
        }
    }
    // </editor-fold>
}
