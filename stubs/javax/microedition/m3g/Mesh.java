/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps one appearance per submesh. */
public class Mesh extends Node {

    Appearance[] appearances = new Appearance[0];

    Mesh() {
    }

    public void setAppearance(int index, Appearance appearance) {
        appearances[index] = appearance;
    }

    public Object3D duplicate() {
        Mesh copy = (Mesh) super.duplicate();
        copy.appearances = (Appearance[]) appearances.clone();
        return copy;
    }
}
