/*
 * Simulates one computer-controlled opponent bike in a drag race, while each instance holds one
 * opponent's profile read from a property file. All race state lives in static fields, so only one
 * opponent runs at a time; reset() clears that state and load() calls it after reading a profile.
 * Each frame, update() advances race time, starts or shifts gears by rpm plus a random margin, may
 * start a wheelie, then runs updatePhysics() and moves the 3D model. params must be assigned
 * before any update, and update also needs model to be non-null.
 */
package unnamed;

import norritra.GameMIDlet;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Group;

import road.Road;

public final class EnemyCar {
   public static Group model;
   /**
    * Grows by speed * dt * 10 and sets the model's -z position; it is compared with Road.distance
    * to choose between aheadFactor and behindFactor, and with Level.levelLength to end the race.
    */
   public static float distance;
   public static float lateralPos;
   /**
    * Speed of the driven wheel; its gap to speed gives the slip force that couples wheel and body
    * in updatePhysics.
    */
   public static float wheelSpeed;
   public static float speed;
   public static float rpm;
   public static float targetRpm;
   public static boolean finished;
   public static boolean crashed;
   public static Bike params;
   public static int gear;
   /**
    * Start delay, scaled by 0.001 before it is compared with Road.raceTime.
    */
   public static float startLag;
   public static float shiftErrorMax;
   /**
    * Rpm margin below maxEngRpm at which the next upshift happens.
    */
   public static float shiftError;
   /**
    * Multipliers on the drive force when this car is ahead of or behind Road.distance; at their
    * reset value of zero they cancel all engine thrust.
    */
   public static float aheadFactor;
   public static float behindFactor;
   public static float time;
   public static boolean wheelieReady;
   public static boolean wheelie;
   public static float wheelieAngle;
   public String name;
   public String description;
   public String lossDescription;
   public String normalDescription;
   public String neutralDescription;
   public String winBonusDescription;
   public Image icon;
   public int rating;
   public int[] prices;
   public float startLagMax;
   public float rpmErrorMax;
   public float yieldFactor;
   public float normalFactor;
   public int index;
   /**
    * Parallel to dialogStarts; both stay null when the profile has no "dlgstart" entries.
    */
   public String[] dialogTexts;
   public int[] dialogStarts;
   public Bike carSettings;
   public int bikeId;
   public boolean enabled;
   public boolean hasRating;
   public int ratingLevel = 0;

   public EnemyCar(String fileName) {
      this.hasRating = false;
      this.enabled = true;
      this.load(fileName);
   }

   /**
    * A missing numeric key or a malformed entry throws, and the exception is only printed, so
    * fields read before the failure keep their new values and the rest keep their old ones.
    */
   public final void load(String fileName) {
      try {
         PropertyFile props = new PropertyFile(fileName);
         this.name = props.getString("name");
         this.description = props.getString("desc");
         this.lossDescription = props.getString("lossdesc");
         this.normalDescription = props.getString("nmdesc");
         this.neutralDescription = props.getString("nrdesc");
         this.winBonusDescription = props.getString("wbdesc");
         this.icon = GameMIDlet.loadImage(props.getString("ico").trim());
         this.rating = props.getInt("rating");
         // A positive rating marks the opponent as rated at level 3; otherwise ratingLevel keeps
         // its initial 0.
         if (this.rating > 0) {
            this.ratingLevel = 3;
            this.hasRating = true;
         }

         this.bikeId = props.getInt("bike");
         // For example "100,250" gives {100, 250}; any part that is not an integer aborts the
         // load.
         String[] priceParts = PropertyFile.split(props.getString("price"), ',');
         this.prices = new int[priceParts.length];

         for(int i = 0; i < priceParts.length; ++i) {
            this.prices[i] = Integer.parseInt(priceParts[i]);
         }

         this.dialogTexts = null;
         this.dialogStarts = null;
         String dialogValue;
         if ((dialogValue = props.getString("dlgstart")) != null && dialogValue.length() > 0) {
            // entries are "start|text", separated by ';'
            String[] entries = PropertyFile.split(props.getString("dlgstart"), ';');
            this.dialogTexts = new String[entries.length];
            this.dialogStarts = new int[entries.length];

            for(int i = 0; i < entries.length; ++i) {
               // "5|Hello" gives start 5 and text "Hello"; an entry without '|' has no entry[1]
               // and aborts the load.
               String[] entry = PropertyFile.split(entries[i], '|');
               this.dialogStarts[i] = Integer.parseInt(entry[0].trim());
               this.dialogTexts[i] = entry[1];
            }
         }

         this.startLagMax = props.getFloat("startlagmax");
         this.rpmErrorMax = props.getFloat("rpmerrormax");
         this.yieldFactor = props.getFloat("poddavki");
         this.normalFactor = props.getFloat("normal");
         this.index = 0;
         // reset() is static, so loading any profile also clears the shared race state.
         reset();
      } catch (Exception e) {
         System.out.println("Can't load enemy params. " + fileName + " " + e.toString() + " " + e.getMessage());
      }
   }

   /**
    * Puts the car on the start line at lateral 7 in the pre-start gear 0; the model is moved only
    * if it already exists.
    */
   public static final void reset() {
      speed = 0.0F;
      wheelSpeed = 0.0F;
      distance = 0.0F;
      lateralPos = 7.0F;
      if (model != null) {
         model.setTranslation(lateralPos, 0.0F, -distance);
         model.setOrientation(0.0F, 1.0F, 0.0F, 0.0F);
      }

      finished = false;
      time = 0.0F;
      gear = 0;
      behindFactor = 0.0F;
      aheadFactor = 0.0F;
      shiftError = 0.0F;
      shiftErrorMax = 0.0F;
      startLag = 0.0F;
      rpm = 0.0F;
      wheelie = false;
      wheelieReady = false;
      crashed = false;
      wheelieAngle = 0.0F;
   }

   public static final void updatePhysics(float dt) {
      // Drag grows with the square of speed, rolling resistance with speed, and the slip force
      // pulls the body towards the wheel speed.
      float drag = 0.3125F * params.dragCoef * speed * speed;
      float rolling = speed * params.rollingResistance;
      float slipForce = (wheelSpeed - speed) * params.mass;
      // The grip left after slip caps the engine force, e.g. grip 100 and engine force 150 give a
      // drive force of 100.
      float gripLimit = params.wheelLimit - Math.abs(slipForce);
      float engineForce = params.torqueAt(rpm) * params.gearRatios[gear] * params.inverseTyreRadius * 0.85F;
      float driveForce;
      if (engineForce <= gripLimit) {
         driveForce = engineForce;
      } else {
         driveForce = gripLimit;
      }

      // At the rev limit no drive force is applied.
      if (rpm >= params.maxEngRpm) {
         rpm = params.maxEngRpm;
         driveForce = 0.0F;
      }

      float force;
      if (distance > Road.distance) {
         force = driveForce * aheadFactor;
      } else {
         force = driveForce * behindFactor;
      }

      // A crashed car gets a negative force as large as the remaining grip, so it brakes.
      if (crashed) {
         force = -gripLimit;
      }

      float wheelForce = slipForce + force;
      float accel = (wheelForce - drag - rolling) * params.inverseMass;
      // force - wheelForce equals -slipForce, so the wheel is pulled back towards body speed by
      // the inverse wheel mass.
      float wheelAccel = accel + (force - wheelForce) * params.inverseWheelMass;
      wheelSpeed += wheelAccel * dt;
      speed += accel * dt;
      // Distance never decreases, even at negative speed.
      distance += (speed > 0.0F ? speed : 0.0F) * dt * 10.0F;
      // In gear, target rpm follows the wheel speed through the current ratio; in gear 0 the
      // engine idles at half the maximum.
      if (gear > 0) {
         targetRpm = wheelSpeed * params.inverseTyreRadius * Road.rpmFactor * params.gearRatios[gear];
      } else {
         targetRpm = params.maxEngRpm * 0.5F;
      }

      // rpm moves towards the target at 4000 per second
      if (rpm < targetRpm) {
         rpm += 4000.0F * dt;
         if (rpm > targetRpm) {
            rpm = targetRpm;
         }
      }

      if (rpm > targetRpm) {
         rpm -= 4000.0F * dt;
         if (rpm < targetRpm) {
            rpm = targetRpm;
         }
      }

      // The final rpm is clamped to [minEngRpm, maxEngRpm].
      if (rpm < params.minEngRpm) {
         rpm = params.minEngRpm;
      }

      if (rpm >= params.maxEngRpm) {
         rpm = params.maxEngRpm;
      }

      // During a wheelie, the angle grows when accel is above kozelAccMin and shrinks when below. It
      // is capped at kozelAlphaMax and the wheelie ends below kozelAlphaMin.
      wheelieReady = accel > params.kozelAccMin;
      if (wheelie) {
         wheelieAngle += (accel - params.kozelAccMin) * params.kozelIncrSpeed * dt;
         if (wheelieAngle > params.kozelAlphaMax) {
            wheelieAngle = params.kozelAlphaMax;
         }

         if (wheelieAngle < params.kozelAlphaMin) {
            wheelieAngle = 0.0F;
            wheelie = false;
         }
      }

   }

   /**
    * Gives a value in [0, shiftErrorMax).
    */
   public static final void randomizeShiftError() {
      // Called after each shift, so each upshift point is drawn anew; with maxEngRpm 10000 and
      // shiftErrorMax 500, the next shift happens at an rpm in (9500, 10000].
      shiftError = shiftErrorMax * Road.random.nextFloat();
   }

   /**
    * During the countdown or after finishing, only the physics and the model placement run.
    */
   public static final void update(float dt) {
      if (!Road.countdownActive && !finished) {
         time += dt;
         if (gear == 0) {
            // The car stays in gear 0 (rpm aimed at half of max) until race time passes
            // startLag * 0.001.
            if (Road.raceTime > startLag * 0.001) {
               gear = 1;
               // On launch the rpm jumps to just below the maximum, by the current margin.
               rpm = params.maxEngRpm - shiftError;
               randomizeShiftError();
            }
         } else if (rpm + shiftError >= params.maxEngRpm && gear < params.gearRatios.length - 1) {
            ++gear;
            randomizeShiftError();
         }

         if (wheelieReady && !wheelie) {
            // Each update while the pull is strong enough has a 20% chance to lift the front wheel.
            if (Road.random.nextInt(100) < 20) {
               wheelie = true;
               wheelieAngle = params.kozelAlphaMin;
            }
         }

         // Passing the level length sets both crashed and finished, so from then on the physics
         // brakes the car.
         if (distance > Level.levelLength) {
            crashed = true;
            finished = true;
         }
      }

      updatePhysics(dt);
      // wheelieAngle is in radians; the model tilts about the x axis.
      model.setOrientation((float)Math.toDegrees(wheelieAngle), 1.0F, 0.0F, 0.0F);
      model.setTranslation(lateralPos, 0.0F, -distance);
   }
}
