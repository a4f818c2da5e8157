/*
 * Stand-in for the phone's M3G (JSR-184) API: keeps the scene graph, draws no 3D.
 */
package javax.microedition.m3g;

/** One instance; clear() fills the viewport with the background colour, render() draws nothing. */
public class Graphics3D {

    private static Graphics3D instance;

    javax.microedition.lcdui.Graphics target;
    int viewportX, viewportY, viewportWidth, viewportHeight;
    Camera camera;
    Transform cameraTransform;

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target) {
        this.target = (javax.microedition.lcdui.Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
        viewportWidth = width;
        viewportHeight = height;
    }

    public void setCamera(Camera camera, Transform transform) {
        this.camera = camera;
        cameraTransform = transform;
    }

    public void clear(Background background) {
        target.setColor(background == null ? 0 : background.getColor() & 0xFFFFFF);
        target.fillRect(viewportX, viewportY, viewportWidth, viewportHeight);
    }

    public void render(World world) {
    }

    public void render(Node node, Transform transform) {
    }
}
