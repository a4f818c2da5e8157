/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps the size of the lcdui Image it is made from. */
public class Image2D extends Object3D {

    public static final int RGB = 99;

    int format, width, height;

    public Image2D(int format, Object image) {
        this.format = format;
        width = ((javax.microedition.lcdui.Image) image).getWidth();
        height = ((javax.microedition.lcdui.Image) image).getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
