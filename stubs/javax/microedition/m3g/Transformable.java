/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps a translation and an orientation. */
public abstract class Transformable extends Object3D {

    float[] translation = new float[3];
    float[] orientation = new float[4];

    public void setTranslation(float x, float y, float z) {
        translation = new float[] {x, y, z};
    }

    public void translate(float x, float y, float z) {
        setTranslation(translation[0] + x, translation[1] + y, translation[2] + z);
    }

    public void getTranslation(float[] xyz) {
        System.arraycopy(translation, 0, xyz, 0, 3);
    }

    public void setOrientation(float angle, float ax, float ay, float az) {
        orientation = new float[] {angle, ax, ay, az};
    }
}
