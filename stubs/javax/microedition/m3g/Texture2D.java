/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps its image. */
public class Texture2D extends Transformable {

    Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }
}
