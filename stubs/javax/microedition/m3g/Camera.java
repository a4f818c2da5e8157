/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps its perspective. */
public class Camera extends Node {

    float[] perspective;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        perspective = new float[] {fovy, aspectRatio, near, far};
    }
}
