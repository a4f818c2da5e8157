/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps colour, image, image mode and crop. */
public class Background extends Object3D {

    public static final int BORDER = 32;
    public static final int REPEAT = 33;

    int color = 0xFF000000;
    Image2D image;
    int modeX = BORDER, modeY = BORDER;
    int[] crop = new int[4];

    public void setColor(int argb) {
        color = argb;
    }

    public int getColor() {
        return color;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public Image2D getImage() {
        return image;
    }

    public void setImageMode(int modeX, int modeY) {
        this.modeX = modeX;
        this.modeY = modeY;
    }

    public void setCrop(int x, int y, int width, int height) {
        crop = new int[] {x, y, width, height};
    }
}
