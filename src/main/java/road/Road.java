/*
 * Runs a bike drag-race game as a state machine over six screens held in the static state field:
 * onInit loads the road, bikes, opponents, levels and menu once, then each frame onUpdate handles
 * keys for the current screen and drawFrame draws it. Menu screens share one Menu through showList
 * and describe. Choosing an opponent calls startRace, after which updateRace drives the countdown,
 * updatePlayer, EnemyCar and Level until both riders finish. All figures are public statics that
 * EnemyCar, Level and the tests read and set directly, so onInit must run first and startRace
 * before updateRace.
 */
package road;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

import norritra.GameMIDlet;
import unnamed.Bike;
import unnamed.EnemyCar;
import unnamed.Game3D;
import unnamed.GameScreen;
import unnamed.GameThread;
import unnamed.Item;
import unnamed.Level;
import unnamed.Menu;
import unnamed.PropertyFile;

/**
 * Игра: главное меню, гонка с соперником, гараж
 */
public final class Road extends Game3D {

    // screens
    public static final int MAIN_MENU = 0,
            OPPONENTS = 1,
            RACE = 2,
            RESULT = 3,
            GARAGE_BIKES = 4,
            GARAGE_ITEMS = 5;

    /**
     * Loaded from "/road" in onInit and read again later for the main-menu labels and the win or
     * lose line on the result screen.
     */
    public static PropertyFile params;
    /**
     * finishGroup is added to the world once and positioned by Level; playerBikeGroup is reloaded
     * for every race and lives only in that race's overlayWorld.
     */
    public static Group finishGroup, playerBikeGroup;
    /**
     * Two meshes built from one model, so the road can be drawn as two segments that Level moves
     * forward in turn.
     */
    public static Mesh roadMesh, roadMeshCopy;
    public static float roadLength,
            rpmFactor; // wheel rad/s to rpm
    /**
     * Speed is drawn as km/h by multiplying by 3.6, so it is held in metres per second; distance
     * moves the camera and ends the player's run once it passes Level.levelLength.
     */
    public static float speed,
            distance,
            cameraYaw,
            raceTime;
    /**
     * True from startRace until countdownTime reaches countdownLength; while it is true the player
     * does not move and raceTime does not grow.
     */
    public static boolean countdownActive;
    /**
     * Shared generator; startRace uses it to pick each opponent's start lag.
     */
    public static Random random = new Random();

    /**
     * A single Menu reused by every list screen; showList reconfigures its rows, selection and
     * right soft label.
     */
    public static Menu menu;
    /**
     * Holds one of the screen constants above and picks the branch taken in onUpdate, describe and
     * drawFrame.
     */
    public static int state;
    /**
     * Kept in the order Race, Garage, Exit, which is the order of the index checks in onUpdate's
     * MAIN_MENU branch.
     */
    public static String[] mainItems;
    /**
     * The menu file's own right soft label, captured before showMainMenu replaces it with the exit
     * label.
     */
    public static String backName;
    public static String[] header; // text above a list

    /**
     * Bikes in the order of the lines in "/bikes"; opponents point at these same objects as their
     * settings, and garage upgrades never reach them.
     */
    public static Bike[] bikes;
    public static EnemyCar[] enemies;
    public static String[] levels;
    /**
     * A separate Bike that the garage copies into and upgrades, so the listed bikes and the
     * opponents keep their figures.
     */
    public static Bike playerBike;
    public static EnemyCar enemy;
    public static Item[] garageItems; // items of the bike chosen in the garage
    public static String[][] dialogLines; // the opponent's dlgstart texts, wrapped
    /**
     * Index into playerBike.gearRatios; 0 is neutral, where updatePlayer adds no drive force and
     * holds rpm at half the maximum.
     */
    public static int gear;
    public static float rpm;
    public static float countdownTime; // ms
    public static float countdownLength; // ms
    /**
     * playerFinished is set when distance passes the level length; playerWon is decided only once
     * both riders have finished.
     */
    public static boolean playerFinished, playerWon;
    /**
     * Millisecond timestamp of the last updateRace; startRace resets it, so the first race frame
     * does not count the time spent in menus.
     */
    public static long lastTime;

    public void onInit() {
        try {
            params = new PropertyFile("/road");
            roadLength = params.getFloat("roadlength");
            rpmFactor = params.getFloat("rpmfactor");
            roadMesh = (Mesh) loadModel(params.getString("road"));
            finishGroup = (Group) loadModel(params.getString("finish"));
            // The copy shares the road's look but is a separate node, so the two segments can sit
            // at different positions.
            roadMeshCopy = (Mesh) roadMesh.duplicate();
            world.addChild(roadMesh);
            world.addChild(roadMeshCopy);
            world.addChild(finishGroup);
            // hand-made camera: the world is moved by cameraTransform
            camera.setPerspective(60.0F, (float) GameScreen.screenWidth / GameScreen.screenHeight, 0.1F, 1000.0F);
            // The camera is set once here; updateRace moves the view through cameraTransform
            // instead.
            graphics3D.setCamera(camera, null);
            Level.initSprites();

            countdownLength = params.getFloat("countdown");

            // Each line of "/bikes" is the resource path of one Bike.
            String[] files = PropertyFile.readLines("/bikes");
            bikes = new Bike[files.length];
            for (int i = 0; i < files.length; i++) {
                bikes[i] = new Bike(files[i]);
            }
            // Built from the same file as bikes[0], so it starts equal to the first listed bike
            // but is a different object.
            playerBike = new Bike(files[0]);
            files = PropertyFile.readLines("/enemies");
            enemies = new EnemyCar[files.length];
            for (int i = 0; i < files.length; i++) {
                enemies[i] = new EnemyCar(files[i]);
                // The opponent keeps a reference to the listed bike, not a copy; bikeId must be a
                // valid index into bikes, or loading stops here.
                enemies[i].carSettings = bikes[enemies[i].bikeId];
            }
            levels = PropertyFile.readLines("/levels");

            menu = new Menu();
            menu.load("/menu");
            // Must be read before showMainMenu below, which overwrites rightSoftName with the exit
            // label.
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
        // For "model.m3g, 3" the tokens are "model.m3g" and " 3"; trim lets a space follow the
        // comma. A value with no comma or a non-number id throws.
        String[] tokens = PropertyFile.split(value, ',');
        return loadObject(tokens[0], Integer.parseInt(tokens[1].trim()));
    }

    /**
     * Показать список в меню
     */
    public static final void showList(int newState, String[] items, String rightName) {
        // Selection and scroll go back to the top, and a null header makes the next onUpdate
        // compute the description for row 0.
        state = newState;
        header = null;
        menu.items = items;
        menu.selectedIndex = 0;
        menu.firstVisible = 0;
        menu.rightSoftName = rightName;
    }

    public static final void showMainMenu() {
        showList(MAIN_MENU, mainItems, params.getString("exit"));
    }

    /**
     * Список соперников
     */
    public static final void showOpponents() {
        String[] names = new String[enemies.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = enemies[i].name;
        }
        showList(OPPONENTS, names, backName);
    }

    /**
     * Начало гонки с соперником
     */
    public static final void startRace(int index) {
        // The opponent's index also picks the level: levels cycle, so with two levels opponent 2
        // races on level 0.
        enemy = enemies[index];
        // Every race figure is zeroed, so a second race starts clean after an earlier one.
        speed = distance = rpm = raceTime = countdownTime = 0.0F;
        gear = 0;
        playerFinished = false;
        Level.loadLevel(levels[index % levels.length]);

        // The opponent's physics use its listed bike, the same object as bikes[bikeId].
        EnemyCar.params = enemy.carSettings;
        EnemyCar.model = (Group) loadObject(enemy.carSettings.aiModelName, enemy.carSettings.aiModelIndex);
        // New worlds are made for each race, so the models of an earlier race are dropped rather
        // than stacked.
        hudWorld = new World();
        hudWorld.addChild(EnemyCar.model);
        playerBikeGroup = (Group) loadObject(playerBike.modelName, playerBike.modelIndex);
        overlayWorld = new World();
        overlayWorld.addChild(playerBikeGroup);

        // The opponent is reset first and then given this opponent's own shift error range, start
        // lag and following factors.
        EnemyCar.reset();
        EnemyCar.shiftErrorMax = enemy.rpmErrorMax;
        // The start lag is drawn uniformly between 0 and startLagMax.
        EnemyCar.startLag = enemy.startLagMax * random.nextFloat(); // ms
        EnemyCar.behindFactor = enemy.normalFactor;
        EnemyCar.aheadFactor = enemy.yieldFactor;
        EnemyCar.randomizeShiftError();

        // wrapped once here, not every countdown frame
        dialogLines = new String[(enemy.dialogTexts != null) ? enemy.dialogTexts.length : 0][];
        for (int i = 0; i < dialogLines.length; i++) {
            // Each dialog text is wrapped to the screen width with the menu font; an opponent with
            // no texts gets an empty array, so drawFrame shows no dialog.
            dialogLines[i] = PropertyFile.wrapText(enemy.dialogTexts[i], GameScreen.screenWidth, menu.font);
        }
        countdownActive = true;
        // Clears the Fire press that chose the opponent, which updateRace would otherwise read as
        // a gear change on the first frame.
        GameMIDlet.resetKeys();
        state = RACE;
        lastTime = System.currentTimeMillis();
    }

    /**
     * Физика мотоцикла игрока, как у соперника, но без сцепления
     */
    public static final void updatePlayer(float dt) {
        Bike bike = playerBike;
        float force = 0.0F;
        if (gear > 0) {
            // Wheel force is engine torque at the current rpm times the gear ratio over the tyre
            // radius, capped at wheelLimit and cut to zero at the rev limit.
            force = bike.torqueAt(rpm) * bike.gearRatios[gear] * bike.inverseTyreRadius;
            if (force > bike.wheelLimit) {
                force = bike.wheelLimit;
            }
            if (rpm >= bike.maxEngRpm) {
                force = 0.0F;
            }
        }
        // Quadratic drag and linear rolling resistance are subtracted in every gear, so in neutral
        // the bike only slows down.
        force -= 0.3125F * bike.dragCoef * speed * speed + speed * bike.rollingResistance;
        // One explicit Euler step: acceleration is force over mass, applied over dt seconds.
        speed += force / bike.mass * dt;
        distance += speed * dt * 10.0F;
        // In gear, rpm follows wheel speed through the gear ratio; in neutral it is fixed at half
        // the maximum, for example 4500 with a 9000 limit.
        rpm = (gear > 0) ? speed * bike.inverseTyreRadius * rpmFactor * bike.gearRatios[gear] : bike.maxEngRpm * 0.5F;
        if (rpm < bike.minEngRpm) {
            rpm = bike.minEngRpm;
        }
        // Clamping at the limit makes the next step's drive force zero, because rpm then equals
        // maxEngRpm.
        if (rpm > bike.maxEngRpm) {
            rpm = bike.maxEngRpm;
        }
    }

    public static final void updateRace() {
        long time = System.currentTimeMillis();
        // Milliseconds since the last frame, turned into seconds for the physics.
        float dt = (time - lastTime) * 0.001F;
        lastTime = time;

        // The right soft key abandons the race: the level is unloaded and the main menu shown,
        // with no result screen.
        if (GameMIDlet.keySoft2) {
            GameMIDlet.keySoft2 = false;
            Level.unloadLevel();
            showMainMenu();
            return;
        }
        // one shift a press
        if (GameMIDlet.keyUp || GameMIDlet.keyFire) {
            GameMIDlet.keyUp = GameMIDlet.keyFire = false;
            // Shifting works during the countdown too; the top gear is the last index of
            // gearRatios.
            if (gear < playerBike.gearRatios.length - 1) {
                gear++;
            }
        }
        if (GameMIDlet.keyDown) {
            GameMIDlet.keyDown = false;
            if (gear > 0) {
                gear--;
            }
        }

        if (countdownActive) {
            // countdownTime counts milliseconds while dt is in seconds.
            countdownTime += dt * 1000.0F;
            countdownActive = countdownTime < countdownLength;
        } else {
            // Once the player is past the finish, the clock stops but the physics keep running, so
            // the bike rolls on while the opponent finishes.
            if (!playerFinished) {
                raceTime += dt;
            }
            updatePlayer(dt);
            if (distance > Level.levelLength) {
                playerFinished = true;
            }
        }
        // The opponent and the level are updated on every frame, the countdown included.
        EnemyCar.update(dt);
        Level.update();
        cameraTransform.setIdentity();
        // The view follows the player by translating along z by the distance covered.
        cameraTransform.postTranslate(0.0F, 0.0F, distance);

        if (playerFinished && EnemyCar.finished) {
            // The result is decided only when both have finished; a tie counts as the player's
            // win.
            playerWon = raceTime <= EnemyCar.time;
            // header is reused to carry the wrapped win or loss text drawn on the result screen.
            header = PropertyFile.wrapText(playerWon ? enemy.winBonusDescription : enemy.lossDescription, GameScreen.screenWidth, menu.font);
            GameMIDlet.vibrate(500);
            state = RESULT;
        }
    }

    public void onUpdate() {
        if (state == RACE) {
            updateRace();
            return;
        }
        if (state == RESULT) {
            // Any of Fire or either soft key leaves the result; resetKeys stops that press from
            // also acting in the main menu.
            if (GameMIDlet.keyFire || GameMIDlet.keySoft1 || GameMIDlet.keySoft2) {
                GameMIDlet.resetKeys();
                Level.unloadLevel();
                showMainMenu();
            }
            return;
        }
        menu.update();
        // one move a press, however long the key is held
        GameMIDlet.keyLeft = GameMIDlet.keyRight = false;
        // Fire and the left soft key both choose the highlighted row.
        boolean chosen = menu.fireHit || menu.leftSoftHit;
        if (state == MAIN_MENU) {
            // Race: 0, Garage: 1, Exit: 2
            if (menu.rightSoftHit || (chosen && menu.selectedIndex == 2)) {
                // Clearing running ends the frame loop and so the game.
                GameThread.running = false;
            } else if (chosen && menu.selectedIndex == 0) {
                showOpponents();
            } else if (chosen) {
                String[] names = new String[bikes.length];
                for (int i = 0; i < names.length; i++) {
                    names[i] = bikes[i].name;
                }
                showList(GARAGE_BIKES, names, backName);
            }
        } else if (state == OPPONENTS) {
            if (menu.rightSoftHit) {
                showMainMenu();
            } else if (chosen) {
                startRace(menu.selectedIndex);
            }
        } else if (state == GARAGE_BIKES) {
            if (menu.rightSoftHit) {
                showMainMenu();
            } else if (chosen) {
                // the player's own copy: upgrades never touch the listed bike
                playerBike.copyFrom(bikes[menu.selectedIndex]);
                // A bike with no items gets an empty list, so the screen shows only the Back row.
                garageItems = (playerBike.items != null) ? playerBike.items : new Item[0];
                String[] names = new String[garageItems.length + 1];
                for (int i = 0; i < garageItems.length; i++) {
                    names[i] = garageItems[i].ready ? garageItems[i].name : null; // a broken item is a gap
                }
                // The Back row sits after the items, at index garageItems.length.
                names[garageItems.length] = backName;
                showList(GARAGE_ITEMS, names, backName);
            }
        } else if (state == GARAGE_ITEMS) {
            int i = menu.selectedIndex;
            if (menu.rightSoftHit || (chosen && i == garageItems.length)) {
                showMainMenu();
            } else if (chosen && menu.items[i] != null) {
                // each item once: its row becomes a gap
                garageItems[i].applyTo(playerBike);
                menu.items[i] = null;
            }
        }
        // In the main menu describe gives null, so header stays null and the text is looked up
        // again each frame; in the other lists it is rewrapped only after a move or a choice.
        if (menu.moved || chosen || header == null) {
            String text = describe();
            header = (text != null) ? PropertyFile.wrapText(text, GameScreen.screenWidth, menu.font) : null;
        }
    }

    /**
     * Описание выделенной строки списка
     */
    public static final String describe() {
        int i = menu.selectedIndex;
        if (state == OPPONENTS) {
            return enemies[i].description;
        }
        if (state == GARAGE_BIKES) {
            return bikes[i].description;
        }
        // The Back row and gap rows have no description, so those give null.
        if (state == GARAGE_ITEMS && i < garageItems.length && menu.items[i] != null) {
            return garageItems[i].description;
        }
        return null;
    }

    /**
     * Строки текста сверху вниз
     */
    public static final int drawLines(String[] lines, int y) {
        Graphics g = GameScreen.screenGraphics;
        g.setFont(menu.font);
        g.setColor(0xFFFFFF);
        // A null array draws nothing and returns y unchanged.
        for (int i = 0; lines != null && i < lines.length; i++) {
            g.drawString(lines[i], GameScreen.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            // Lines stack by the font height: with height 12, three lines from y 2 return 38,
            // where the caller can draw the next block.
            y += menu.font.getHeight();
        }
        return y;
    }

    public void drawFrame() {
        // a menu covers the whole screen, so only the race and its result draw the 3D scene
        if (state == RACE || state == RESULT) {
            super.drawFrame();
        }
        if (state == RACE) {
            // Whole seconds left, rounded up: with a 3000 ms countdown at 1200 ms, 1800 * 0.001 is
            // 1.8, cut to 1, so "2" is shown; at 2999 ms it shows "1".
            String count = countdownActive ? Integer.toString(1 + (int) ((countdownLength - countdownTime) * 0.001F)) : "";
            int y = drawLines(new String[]{"gear " + gear + "  " + (int) rpm + " rpm",
                PropertyFile.formatFloat(speed * 3.6F, 1) + " km/h  " + PropertyFile.formatFloat(raceTime, 2) + " s", count}, 2);
            for (int i = 0; countdownActive && i < dialogLines.length; i++) {
                // Each dialog text appears once the countdown passes its start time and stacks
                // under the HUD lines, all of them vanishing when the race starts.
                if (enemy.dialogStarts[i] <= countdownTime) {
                    y = drawLines(dialogLines[i], y);
                }
            }
        } else if (state == RESULT) {
            // The inner call draws the outcome lines from y 20, ending with an empty line as a
            // gap; its returned y places the wrapped win or loss text below them.
            drawLines(header, drawLines(new String[]{params.getString(playerWon ? "win" : "lose"),
                "you " + PropertyFile.formatFloat(raceTime, 2) + " s",
                enemy.name + " " + PropertyFile.formatFloat(EnemyCar.time, 2) + " s", ""}, 20));
        } else {
            // the menu fills the screen with its colour first
            menu.paint();
            int y = 4;
            if (state == OPPONENTS) {
                // The selected opponent's icon is drawn centred above its description, which then
                // starts 2 pixels below the icon.
                GameScreen.screenGraphics.drawImage(enemies[menu.selectedIndex].icon, GameScreen.screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
                y += enemies[menu.selectedIndex].icon.getHeight() + 2;
            }
            drawLines(header, y);
        }
    }
}
