/*
 * Manages the endless road scenery. initSprites reads horizon IDs from Road.params and builds the
 * road appearance, and loadLevel needs it to have run because it puts a texture on that
 * appearance. loadLevel detaches the previous level, loads the road texture, three hill groups and
 * the sky image on first use, and puts everything at its starting place. update scrolls the sky
 * crop with speed and camera yaw and leapfrogs the hill groups and the two road meshes forward as
 * Road.distance grows, so a fixed set of objects covers the whole track.
 */
package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;

import road.Road;

/**
 * Уровень
 */
public final class Level {

    //width of back image 256
    public static int horizBackId,
            horizMinId,
            horizMaxId,
            horizRange;
    /**
     * Loaded on the first loadLevel only; hillIndex marks the group that will be moved forward
     * next.
     */
    public static Group[] hills = null;
    public static int hillIndex = 0;
    public static Mesh currentSegment;
    public static Image2D backImage;
    public static Texture2D roadTexture;
    public static float levelLength,
            hillsLength;
    public static int hillsPassed,
            segmentsPassed;
    public static PolygonMode polygonMode;
    public static Appearance roadAppearance;
    public static int backOffsetX,
            backY;
    public static float backScale;

    /**
     * Чтение параметров горизонта и создание внешнего вида дороги
     */
    public static final void initSprites() {

        horizBackId = Road.params.getInt("horiz_back");
        horizMinId = Road.params.getInt("horiz_min");
        horizMaxId = Road.params.getInt("horiz_max");
        // Sets how far backY moves between its minimum and maximum as speed changes.
        horizRange = horizMaxId - horizMinId;

        polygonMode = new PolygonMode();
        polygonMode.setPerspectiveCorrectionEnable(true);

        roadAppearance = new Appearance();
        roadAppearance.setPolygonMode(polygonMode);
    } // initSprites()

    /**
     * Загрузка уровня
     *
     * @param configFileName имя параметров уровня
     */
    public final static void loadLevel(String configFileName) {
        try {
            // Runs even on the first load, detaching any previous enemies and player and pausing
            // before new assets load.
            unloadLevel();

            PropertyFile levelParams = new PropertyFile(configFileName);
            levelLength = levelParams.getFloat("levellength");
            // The file's length is scaled by 10 before use, and the finish group is placed at
            // minus that distance.
            levelLength *= 10;
            hillsLength = levelParams.getFloat("hillslength");


            // The texture and hills load only while hills is null, so later levels reuse the first
            // level's texture and hill models and only reset their positions.
            if (hills == null) {
                Image roadBitmap = GameMIDlet.loadImage(levelParams.getString("roadtex"));
                roadTexture = new Texture2D(new Image2D(Image2D.RGB, roadBitmap)); // load road texture
                hills = new Group[3];
                for (int i = 0; i < 3; i++) {//load all hill groups
                    String hillsFileName = levelParams.getString("hills" + i);
                    System.out.println("hillsFileName = " + hillsFileName);
                    hills[i] = (Group) (Loader.load(hillsFileName)[0]);
                }
                for (int i = 0; i < 3; i++) {//add all hill groups
                    System.out.println("Adding hills child N= " + i);
                    Road.world.addChild(hills[i]);
                    System.out.println("ADDED");
                }
            }
            //Backimage
            if (backImage == null) {
                Image backBitmap = GameMIDlet.loadImage(levelParams.getString("back"));
                try {
                    // Redraws the image into a fresh mutable image, which is opaque, and wraps it
                    // as RGB so the sky has no alpha; any failure is ignored and leaves backImage
                    // null.
                    Image noAlphaImage = Image.createImage(backBitmap.getWidth(), backBitmap.getHeight());
                    noAlphaImage.getGraphics().drawImage(backBitmap, 0, 0, Graphics.TOP | Graphics.LEFT);
                    backImage = new Image2D(Image2D.RGB, noAlphaImage);
                    // Pixels of horizontal shift per unit of camera yaw; a 256-pixel-wide image
                    // gives 5.12.
                    backScale = backBitmap.getWidth() / 50.0f;
                } catch (Exception e) {
                }
            }
            System.out.println("Set up new SCENE");//reset level scene
            Road.finishGroup.setTranslation(0, 0, -levelLength);
            roadAppearance.setTexture(0, roadTexture);
            Road.roadMesh.setAppearance(0, roadAppearance);
            Road.roadMeshCopy.setAppearance(0, roadAppearance);
            currentSegment = Road.roadMesh;

            // k is 0 at Road.speed 8 and grows with speed. Example: horizBackId 100, horizMinId
            // 20, horizMaxId 60 and k 0.5 give backY = 100 - (20 + 0.5 × 40) = 60.
            float k = (Road.speed - 8.0F) * 0.03448276F;
            backY = horizBackId - (int) (horizMinId + k * horizRange);
            backOffsetX = -(int) (Road.cameraYaw * backScale) - 4;
            Road.background.setImage(backImage);
            Road.background.setImageMode(Background.REPEAT, Background.BORDER);
            // Centres a 256-pixel-wide image on the screen, then shifts it sideways by
            // backOffsetX.
            Road.background.setCrop(((256 - GameScreen.screenWidth) >> 1) + backOffsetX, backY, GameScreen.screenWidth, GameScreen.screenHeight);

            Level.resetPositions();

        } catch (Exception e) {
            System.out.println("Can't load level params from file: " + configFileName + " " + e.toString() + " " + e.getMessage());
        }

    } // loadLevel(String configFileName)

    /**
     * Выгрузка уровня
     */
    public static final void unloadLevel() {

        // The image is removed so the old sky is not drawn while the next level loads.
        Road.background.setImage(null);//remove back image

        if (Road.hudWorld != null) {//remove enemies
            Road.hudWorld.removeChild(EnemyCar.model);
            Road.hudWorld = null;
        }

        if (Road.overlayWorld != null) {//remove player
            Road.overlayWorld.removeChild(Road.playerBikeGroup);
            Road.overlayWorld = null;
        }
        // The player and enemies are detached first so the collection and the 300 ms pause can
        // free their memory before new assets arrive.
        System.gc();
        GameThread.sleepMillis(300);
    } // unloadLevel()

    /**
     * По умолчанию значения для поездки по дороги
     */
    public static final void resetPositions() {
        // The counters start at 1 because each threshold is count × length, so the first move
        // happens once distance passes one length.
        hillsPassed = 1;
        segmentsPassed = 1;
        Road.roadMesh.setTranslation(0, 0, 0);
        // The copy sits one segment ahead, so the two meshes cover the road end to end.
        Road.roadMeshCopy.setTranslation(0, 0, -Road.roadLength);
        for (int i = 0; i < 3; i++) {
            // Hill groups start at 0, -hillsLength and -2 × hillsLength.
            hills[i].setTranslation(0, 0, -i * hillsLength);
        }
        hillIndex = 0;
    }

    /**
     * Обновление уровня
     */
    public static final void update() {
        float k = (Road.speed - 8.0F) * 0.03448276F;
        backY = horizBackId - (int) (horizMinId + k * horizRange);
        backOffsetX = -(int) (Road.cameraYaw * backScale) - 4;
        if (backImage != null) { // null when the level's back image failed to load
            Road.background.setCrop(((backImage.getWidth() - GameScreen.screenWidth) >> 1) + backOffsetX, backY, GameScreen.screenWidth, GameScreen.screenHeight);
        }

        // The magnitude is used so both checks work whatever the sign of Road.distance.
        float dist = Math.abs(Road.distance);
        if (dist > hillsPassed * hillsLength) {//переехали один мир с горками
            //move backward
            hillsPassed++;
            // The passed group jumps three lengths ahead, past the other two, and hillIndex cycles
            // 0, 1, 2. Example: with hillsLength 100 and groups at 0, -100 and -200, passing 100
            // moves group 0 to -300.
            hills[hillIndex].translate(0, 0, -3 * hillsLength);
            hillIndex++;
            if (hillIndex == 3) {
                hillIndex = 0;
            }
        }
        if (dist > segmentsPassed * Road.roadLength) {//переехали один сегмент дороги
            segmentsPassed++;
            // The passed mesh jumps two segments ahead, beyond the other mesh, and currentSegment
            // swaps; with roadLength 50, passing 50 moves roadMesh from 0 to -100. Each check
            // moves at most one object per call.
            currentSegment.translate(0, 0, -2 * Road.roadLength);
            currentSegment = (currentSegment == Road.roadMesh) ? Road.roadMeshCopy : Road.roadMesh;
        }

    } // update()
}
