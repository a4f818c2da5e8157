/*
 * Base 3D game whose constructor fills the shared static renderer handle, background, main world,
 * transforms and camera; a concrete subclass overrides the empty onInit, onUpdate, onShow and
 * onHide hooks. renderScene binds the screen graphics, clears it with the background and draws the
 * main world, either through the world's active camera or with cameraTransform, drawing the HUD
 * and overlay worlds on top in the second case. loadObject pulls one node out of an M3G file by
 * user ID. All state is static, so the most recently constructed instance sets what every static
 * method uses.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Класс 3D игры
 */
public class Game3D {

    public static Graphics3D graphics3D;

    public static Background background;
    public static World world, overlayWorld, hudWorld;
    public static Transform cameraTransform;
    public static Transform objectTransform;
    public static Transform tempTransform;
    public static Camera camera;

    /**
     * Shared Runtime handle, also used when printing free memory after an image fails to load.
     */
    public static Runtime runtime = Runtime.getRuntime();

    /**
     * Picks the path in renderScene; the constructor resets it to false, so each new game starts
     * with the hand-computed camera.
     */
    public static boolean useWorldCamera = false;//false - используем собственные методы расчета проекции

    /**
     * Applied again by renderScene on every frame in which the background has no image.
     */
    private static int backgroundColor = 0x444444;

    // <editor-fold defaultstate="collapsed" desc=" constructors "> 
    public Game3D() {
        // <editor-fold defaultstate="collapsed" desc=" initialize static fields "> 
        graphics3D = Graphics3D.getInstance();
        background = new Background();
        background.setColor(backgroundColor);
        world = new World();
        cameraTransform = new Transform();
        objectTransform = new Transform();
        tempTransform = new Transform();
        camera = new Camera();
        useWorldCamera = false;
        // </editor-fold>
    }
    // </editor-fold>
    // <editor-fold defaultstate="collapsed" desc=" public virtual methods "> 

    /**
     * Методы, переопределяемые конкретной игрой
     */
    public void onInit() {
    }

    public void onUpdate() {
    }

    public void onShow() {
    }

    public void onHide() {
    }
    // </editor-fold>    
    // <editor-fold defaultstate="collapsed" desc=" public methods "> 

    public void drawFps() {
        GameScreen.screenGraphics.setColor(0xFFFF00);
        GameScreen.screenGraphics.drawString("fps " + GameThread.fps,
                GameScreen.screenWidth >> 1, GameScreen.screenHeight,
                Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * The scene is rendered first, so the FPS text drawn afterwards appears over it.
     */
    public void drawFrame() {
        renderScene();
        drawFps();
    }
    // </editor-fold>    
    // <editor-fold defaultstate="collapsed" desc=" public static final methods "> 

    public static final void setWorldCameraMode(boolean b) {
        useWorldCamera = b;

        // The camera is attached only while the world has no active camera; switching the mode off
        // leaves it in the world and only changes renderScene's path.
        if (useWorldCamera) {
            if (world.getActiveCamera() == null) {
                world.addChild(camera);
                world.setActiveCamera(camera);
            }
        }
    }

    public static final void renderScene() {
        // Records whether bindTarget succeeded, so the finally block releases the target only when
        // it was actually bound.
        boolean is3dGraphicsBindedToGraphics = false;
        try {
            graphics3D.bindTarget(GameScreen.screenGraphics);
            // Uses the sizes stored by GameScreen.updateSize, so that must have run before the
            // first frame.
            graphics3D.setViewport(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            is3dGraphicsBindedToGraphics = true;

            if (background.getImage() == null) {
                background.setColor(backgroundColor);
            }

            if (useWorldCamera) {
                graphics3D.clear(background);
                graphics3D.render(world);
            } else {// Camera(hand made)

                graphics3D.clear(background);
                // render(node, transform) applies cameraTransform to the world node and uses the
                // camera set on graphics3D itself, not the world's active camera.
                graphics3D.render(world, cameraTransform);

                // The HUD and overlay are drawn after the world without another clear and with no
                // transform, so they land on top, with the overlay last.
                if (hudWorld != null) {
                    graphics3D.render(hudWorld, null);
                }

                if (overlayWorld != null) {
                    graphics3D.render(overlayWorld, null);
                }
            }
        } catch (Exception e) {
            // Any rendering error is printed and that frame is dropped rather than rethrown.
            System.out.println("Game3d: " + e.toString() + " " + e.getMessage());
        } finally {
            if (is3dGraphicsBindedToGraphics) {
                graphics3D.releaseTarget();
            }
        }
    }

    public static final Object3D loadObject(String fileName, int id) {
        System.out.println("Load object " + fileName);
        Object3D[] s3d = null;
        Object3D obj3D = null;
        try {
            s3d = Loader.load(fileName);
            // Searches the first root object for the user ID first, then falls back to the first
            // World among the roots. Returns null when the load throws or the ID is not found.
            obj3D = s3d[0].find(id);
            if (obj3D == null) {
                for (int i = 0, n = s3d.length; i < n; i++) { // по идее один в файле и отпределен индексом ноль
                    if (s3d[i] instanceof World) {
                        obj3D = s3d[i].find(id);
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            System.out.println("Can't load 3d object (" + id + ") from file " + fileName + ". " + exception.toString() + " " + exception.getMessage());
        }
        if (obj3D != null) {
            System.out.println(fileName + " loaded");
        } else {
            System.out.println(fileName + " not loaded!!!");
        }
        return obj3D;
    }
    // </editor-fold>    

}
