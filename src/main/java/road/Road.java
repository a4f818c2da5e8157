package road;

import java.util.Random;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;

import unnamed.Game3D;
import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.Level;
import unnamed.Menu;
import unnamed.PropertyFile;

/**
 * Игра: главное меню, гонка с соперником, гараж
 */
public final class Road extends Game3D {

    // screens
    public static final int MAIN_MENU = 0;

    public static PropertyFile params;
    public static Group finishGroup, playerBikeGroup;
    public static Mesh roadMesh, roadMeshCopy;
    public static float roadLength,
            rpmFactor; // wheel rad/s to rpm
    public static float speed,
            distance,
            cameraYaw,
            raceTime;
    public static boolean countdownActive;
    public static Random random = new Random();

    public static Menu menu;
    public static int state;
    public static String[] mainItems;
    public static String backName;

    public void onInit() {
        try {
            params = new PropertyFile("/road");
            roadLength = params.getFloat("roadlength");
            rpmFactor = params.getFloat("rpmfactor");
            roadMesh = (Mesh) loadModel(params.getString("road"));
            finishGroup = (Group) loadModel(params.getString("finish"));
            roadMeshCopy = (Mesh) roadMesh.duplicate();
            world.addChild(roadMesh);
            world.addChild(roadMeshCopy);
            world.addChild(finishGroup);
            // hand-made camera: the world is moved by cameraTransform
            camera.setPerspective(60.0F, (float) GameScreen.screenWidth / GameScreen.screenHeight, 0.1F, 1000.0F);
            graphics3D.setCamera(camera, null);
            Level.initSprites();

            menu = new Menu();
            menu.load("/menu");
            backName = menu.rightSoftName;
            mainItems = new String[]{params.getString("race"), params.getString("garage"), params.getString("exit")};
            showMainMenu();
        } catch (Exception exception) {
            System.out.println("Road: " + exception.toString() + " " + exception.getMessage());
        }
    }

    /**
     * Загрузка объекта по строке "файл,id"
     */
    public static final Object3D loadModel(String value) {
        String[] tokens = PropertyFile.split(value, ',');
        return loadObject(tokens[0], Integer.parseInt(tokens[1].trim()));
    }

    /**
     * Показать список в меню
     */
    public static final void showList(int newState, String[] items, String rightName) {
        state = newState;
        menu.items = items;
        menu.selectedIndex = 0;
        menu.firstVisible = 0;
        menu.rightSoftName = rightName;
    }

    public static final void showMainMenu() {
        showList(MAIN_MENU, mainItems, params.getString("exit"));
    }

    public void onUpdate() {
        menu.update();
        boolean chosen = menu.fireHit || menu.leftSoftHit;
        if (state == MAIN_MENU) {
            // Race and Garage: 0, 1; Exit: 2
            if (menu.rightSoftHit || (chosen && menu.selectedIndex == 2)) {
                GameThread.running = false;
            }
        }
    }

    public void drawFrame() {
        super.drawFrame();
        menu.paint();
    }
}
