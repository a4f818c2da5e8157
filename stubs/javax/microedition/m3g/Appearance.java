/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** Keeps its polygon mode and textures. */
public class Appearance extends Object3D {

    PolygonMode polygonMode;
    Texture2D[] textures = new Texture2D[2];

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }
}
