/*
 * Checks, with the frame loop stopped, the rules the start and the menus rest on: text and binary
 * property files, split, wrapping and number formatting, the key queue and key flags, and
 * Menu.update's wrapping, skipping, scrolling and one-time hits, plus Menu.paint's background
 * fill.
 */
package road;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import norritra.GameMIDlet;
import unnamed.GameScreen;
import unnamed.Menu;
import unnamed.PropertyFile;

/** The rules the start and the menu rest on: property files, the key queue, Menu.update. */
public class RulesTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
        Phone.stopFrames();
    }

    @Test
    public void propertyFileReadsTextUntilBlankLine() throws Exception {
        PropertyFile props = new PropertyFile("/props");
        assertFalse(props.binary);
        assertEquals(1, props.getInt("a"));
        assertEquals("x=y", props.getString("url"));
        // Only the first "=" splits a line, so "url" holds "x=y"; a line without "=" is left out
        // of the values.
        assertEquals(3, props.values.size()); // a, url, b: the line without "=" is skipped
        assertNull(props.getString("c"));
        // readLines returns every line as written, the one without "=" included.
        assertArrayEquals(new String[] {"a=1", "url=x=y", "noseparator", "b=2"}, PropertyFile.readLines("/props"));
    }

    @Test
    public void propertyFileReadsDatWithReadUtf() throws Exception {
        PropertyFile props = new PropertyFile("/binary");
        // A file read as binary holds its keys and values as readUTF strings, with "=" allowed
        // inside a value.
        assertTrue(props.binary);
        assertEquals("v", props.getString("k"));
        assertEquals("1=2", props.getString("sep"));
    }

    @Test
    public void splitWrapAndFormat() {
        // Empty fields are kept, and an empty string gives one empty field.
        assertArrayEquals(new String[] {"a", "", "b"}, PropertyFile.split("a,,b", ','));
        assertArrayEquals(new String[] {""}, PropertyFile.split("", ','));
        Font font = Font.getFont(0, 0, 8);
        int width = font.stringWidth("aa bb ") + 1;
        // With the width just over "aa bb ", "cc " starts a new line; each word keeps its trailing
        // space.
        assertArrayEquals(new String[] {"aa bb ", "cc "}, PropertyFile.wrapText("aa bb cc", width, font));
        // A word wider than the width opens with an empty line and then stands alone.
        assertArrayEquals(new String[] {"", "wide "}, PropertyFile.wrapText("wide", 1, font));
        assertEquals("3.14", PropertyFile.formatFloat(3.14159F, 2));
        // formatFloat truncates rather than rounds: 2.999 with one digit gives 2.9.
        assertEquals("2.9", PropertyFile.formatFloat(2.999F, 1));
    }

    @Test
    public void keyQueueAppliesOneEventAFrame() {
        GameScreen.instance.keyPressed(Phone.FIRE);
        GameScreen.instance.keyReleased(Phone.FIRE);
        // One queued event is applied per dispatch: the press sets keyFire, the release on the
        // next dispatch clears it and empties the queue to -1.
        GameScreen.dispatchQueuedKeys();
        assertTrue(GameMIDlet.keyFire);
        GameScreen.dispatchQueuedKeys();
        assertFalse(GameMIDlet.keyFire);
        assertEquals(-1, GameScreen.queueHead);
    }

    @Test
    public void softKeysAndDigitsSetTheirFlags() {
        GameScreen.instance.setKeyState(Phone.SOFT_LEFT, true);
        GameScreen.instance.setKeyState(Phone.SOFT_RIGHT, true);
        // Soft keys -6 and -7 set only the two soft flags.
        assertTrue(GameMIDlet.keySoft1 && GameMIDlet.keySoft2);
        assertFalse(GameMIDlet.keyUp || GameMIDlet.keyDown || GameMIDlet.keyLeft || GameMIDlet.keyRight || GameMIDlet.keyFire);
        int[] digits = {Phone.UP, Phone.LEFT, Phone.RIGHT, Phone.DOWN, Phone.FIRE};
        for (int i = 0; i < digits.length; i++) {
            GameScreen.instance.setKeyState(digits[i], true);
        }
        assertTrue(GameMIDlet.keyUp && GameMIDlet.keyLeft && GameMIDlet.keyRight && GameMIDlet.keyDown && GameMIDlet.keyFire);
        GameMIDlet.resetKeys();
    }

    @Test
    public void fullKeyQueueKeepsTheNewestInTheLastSlot() {
        for (int i = 0; i < 40; i++) {
            GameScreen.instance.keyPressed(100 + i);
        }
        // After 40 presses the 32-slot queue is full: the tail stays at 31, the newest code 139
        // overwrites the last slot, and slot 30 keeps 130.
        assertEquals(31, GameScreen.queueTail);
        assertEquals(139, GameScreen.keyQueue[31][0]);
        assertEquals(130, GameScreen.keyQueue[30][0]);
        GameMIDlet.resetKeys();
    }

    @Test
    public void menuWrapsSkipsNullRowsAndReportsKeysOnce() {
        Menu menu = new Menu();
        menu.items = new String[] {"a", null, "c"};
        GameMIDlet.keyRight = true;
        menu.update();
        // Moving right from row 0 skips the null row 1 to land on 2, and the next move wraps back
        // to 0.
        assertEquals(2, menu.selectedIndex);
        menu.update();
        assertEquals(0, menu.selectedIndex);
        GameMIDlet.keyRight = false;
        GameMIDlet.keyLeft = true;
        menu.update();
        // Left from row 0 wraps to row 2 and reports upHit and moved.
        assertEquals(2, menu.selectedIndex);
        assertTrue(menu.upHit && menu.moved);
        GameMIDlet.keyLeft = false;
        GameMIDlet.keyFire = GameMIDlet.keySoft1 = GameMIDlet.keySoft2 = true;
        menu.update();
        assertTrue(menu.fireHit && menu.leftSoftHit && menu.rightSoftHit);
        menu.update();
        // Hits are reported for one update only, even though the keys are still held.
        assertFalse(menu.fireHit || menu.leftSoftHit || menu.rightSoftHit || menu.moved);
    }

    @Test
    public void menuWrapScrollsTheSelectedRowIntoView() {
        Menu menu = new Menu(); // three visible rows
        menu.items = new String[] {"a", "b", "c", "d", "e", "f"};
        GameMIDlet.keyLeft = true;
        menu.update();
        GameMIDlet.keyLeft = false;
        assertEquals(5, menu.selectedIndex);
        // Wrapping up to row 5 scrolls so the three visible rows are 3 to 5; wrapping back to 0
        // scrolls to the top.
        assertEquals(3, menu.firstVisible);
        GameMIDlet.keyRight = true;
        menu.update();
        GameMIDlet.keyRight = false;
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, menu.firstVisible);
    }

    @Test
    public void loadedMenuPaintFillsWithItsBackColor() throws Exception {
        Menu menu = new Menu();
        menu.load("/menu");
        Image image = Image.createImage(GameScreen.screenWidth, GameScreen.screenHeight); // white
        Graphics screen = GameScreen.screenGraphics;
        GameScreen.screenGraphics = image.getGraphics();
        menu.paint();
        GameScreen.screenGraphics = screen;
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 1, 1, 1, 1);
        // The pixel at (1,1) must carry the loaded menu's back colour after paint.
        assertEquals(menu.backColor, pixel[0] & 0xFFFFFF);
    }
}
