/*
 * Holds one bike's tuning. load reads a property file into names, model references, engine and
 * chassis constants, gear ratios and fitted items, and precomputes reciprocals and the two linear
 * pieces of the torque curve, so torqueAt needs only one multiply-add. copyFrom puts every loaded
 * value into this instance; it shares the source's strings and items array but copies gear ratios
 * into this bike's own array. If load fails part way, the error is printed; fields read before the
 * failure keep their new values and the rest keep what they had.
 */
package unnamed;

/**
 * Байк
 */
public final class Bike {

    /**
     * Default ratios until load replaces the array; index 0 is a zero ratio and each later slot is
     * one gear.
     */
    public float[] gearRatios = {
        0.0F, 3.5F, 2.2F, 1.5F, 1.1F, 0.94F
    };
    /**
     * Each inverse field holds 1/x of its partner so callers can multiply instead of divide; load
     * computes each pair together and copyFrom copies both.
     */
    public float transmission,
            wheelMass,
            inverseWheelMass, //(1/wheelMass)
            maxEngRpm,
            minEngRpm,
            maxTorqueRpm,
            minTorque,
            maxTorque,
            kozelAccMin,
            kozelAlphaMin,
            kozelAlphaMax,
            kozelIncrSpeed,
            brakeLevel,
            brakeStep,
            brakeMax,
            torqueSlopeRising,
            torqueInterceptRising,
            torqueSlopeFalling,
            torqueInterceptFalling,
            inverseTyreRadius,
            tyreRadius,
            inverseMass,
            mass,
            wheelLimit,
            wheelDrift,
            dragCoef,
            rollingResistance;
    public String name,
            shortName,
            description,
            iconPath,
            modelName,
            aiModelName;
    public int modelIndex,
            aiModelIndex;
    public Item[] items;
    public int price;
    public boolean active;

    /**
     * Конструктор
     *
     * @param fileName имя файлы параметров участника
     */
    public Bike(String fileName) {
        // Starts false on every new bike, and neither load nor copyFrom changes it.
        active = false;
        load(fileName);
    }

    // скопировать параметры из sourceBike 
    public final void copyFrom(Bike sourceBike) {

        // Strings and the items array are shared by reference with sourceBike, so changing an Item
        // through one bike is seen by the other.
        shortName = sourceBike.shortName;
        name = sourceBike.name;
        iconPath = sourceBike.iconPath;
        modelName = sourceBike.modelName;
        aiModelName = sourceBike.aiModelName;
        modelIndex = sourceBike.modelIndex;
        aiModelIndex = sourceBike.aiModelIndex;
        items = sourceBike.items;
        description = sourceBike.description;
        price = sourceBike.price;

        // Reallocates only when the lengths differ, so this bike always writes into its own array
        // and never aliases the source's ratios.
        if (gearRatios.length != sourceBike.gearRatios.length) {
            gearRatios = new float[sourceBike.gearRatios.length];
        }
        // After the check above, both arrays have the same length, so the whole source array is
        // copied.
        System.arraycopy(sourceBike.gearRatios, 0, gearRatios, 0, gearRatios.length);

        // Derived values such as the reciprocals and torque coefficients are copied as they are,
        // not recomputed from the copied inputs.
        transmission = sourceBike.transmission;
        wheelMass = sourceBike.wheelMass;
        inverseWheelMass = sourceBike.inverseWheelMass;
        maxEngRpm = sourceBike.maxEngRpm;
        minEngRpm = sourceBike.minEngRpm;
        maxTorqueRpm = sourceBike.maxTorqueRpm;
        minTorque = sourceBike.minTorque;
        maxTorque = sourceBike.maxTorque;
        kozelAccMin = sourceBike.kozelAccMin;
        kozelAlphaMin = sourceBike.kozelAlphaMin;
        kozelAlphaMax = sourceBike.kozelAlphaMax;
        kozelIncrSpeed = sourceBike.kozelIncrSpeed;
        brakeLevel = sourceBike.brakeLevel;
        brakeStep = sourceBike.brakeStep;
        brakeMax = sourceBike.brakeMax;
        torqueSlopeRising = sourceBike.torqueSlopeRising;
        torqueInterceptRising = sourceBike.torqueInterceptRising;
        torqueSlopeFalling = sourceBike.torqueSlopeFalling;
        torqueInterceptFalling = sourceBike.torqueInterceptFalling;
        tyreRadius = sourceBike.tyreRadius;
        inverseTyreRadius = sourceBike.inverseTyreRadius;
        mass = sourceBike.mass;
        inverseMass = sourceBike.inverseMass;
        wheelLimit = sourceBike.wheelLimit;
        wheelDrift = sourceBike.wheelDrift;
        dragCoef = sourceBike.dragCoef;
        rollingResistance = sourceBike.rollingResistance;
    }

    /**
     * Вычисление вращающего момента
     *
     * @param rpm число оборотов двигателя в минуту
     */
    public final float torqueAt(float rpm) {
        // Piecewise linear curve: from minEngRpm to maxTorqueRpm, torque rises from minTorque to
        // maxTorque. Example: minEngRpm 1000, maxTorqueRpm 5000, minTorque 10 and maxTorque 30
        // give slope 0.005 and intercept 5, so 3000 rpm returns 20.
        if ((rpm >= minEngRpm) && (rpm <= maxTorqueRpm)) {
            return torqueSlopeRising * rpm + torqueInterceptRising;
        }
        // There is no upper bound here, so rpm past maxEngRpm keeps following the falling line
        // below minTorque.
        if (rpm > maxTorqueRpm) {
            return torqueSlopeFalling * rpm + torqueInterceptFalling;
        }
        return 0.0F; // rpms below min. rpm is cut off
    }

    /**
     * Загрузка параметров мопеда
     *
     * @param fileName имя файла с параметрами
     */
    public final void load(String fileName) {
        // All reads share one try, so the first missing or malformed key stops the rest of the
        // load.
        try {
            PropertyFile bikeParams = new PropertyFile(fileName);
            name = bikeParams.getString("name");
            shortName = bikeParams.getString("shortname");
            description = bikeParams.getString("desc");
            iconPath = bikeParams.getString("ico");

            // model is "name,index"; with fewer than two tokens, modelName and modelIndex keep
            // their previous values.
            String string = bikeParams.getString("model");
            String[] tokens = PropertyFile.split(string, ',');
            if (tokens.length >= 2) {
                modelName = tokens[0];
                modelIndex = Integer.parseInt(tokens[1]);
            }
            string = bikeParams.getString("aimodel");
            tokens = PropertyFile.split(string, ',');
            aiModelName = tokens[0];
            aiModelIndex = Integer.parseInt(tokens[1]);

            price = bikeParams.getInt("price");

            maxEngRpm = bikeParams.getFloat("maxengrpm");
            minEngRpm = bikeParams.getFloat("minengrpm");
            maxTorqueRpm = bikeParams.getFloat("maxtorqengrpm");
            transmission = bikeParams.getFloat("transmission");
            wheelMass = bikeParams.getFloat("wheelmass");
            // Each reciprocal is computed right after the value it inverts; in float arithmetic a
            // zero gives Infinity, not an exception.
            inverseWheelMass = 1 / wheelMass;
            kozelAccMin = bikeParams.getFloat("kozelaccmin");
            kozelAlphaMin = bikeParams.getFloat("kozelalphamin");
            kozelAlphaMax = bikeParams.getFloat("kozelalphamax");
            kozelIncrSpeed = bikeParams.getFloat("kozelincrspeed");
            // The brake level is reset to zero on every load rather than read from the file.
            brakeLevel = 0.0F;
            brakeStep = bikeParams.getFloat("brakestep");
            brakeMax = bikeParams.getFloat("brakemax");
            minTorque = bikeParams.getFloat("mintorque");
            maxTorque = bikeParams.getFloat("maxtorque");
            // вычислить коэффициенты полиномов
            torqueSlopeRising = (maxTorque - minTorque) / (maxTorqueRpm - minEngRpm);
            // The intercepts make the rising line pass through (minEngRpm, minTorque) and
            // (maxTorqueRpm, maxTorque); equal rpm end points divide by zero in the slope and give
            // an infinite or NaN float.
            torqueInterceptRising = minTorque - torqueSlopeRising * minEngRpm;
            // The falling line runs from (maxTorqueRpm, maxTorque) to (maxEngRpm, minTorque). With
            // the numbers above and maxEngRpm 7000, the slope is -0.01 and the intercept 80, so
            // 6000 rpm returns 20.
            torqueSlopeFalling = (minTorque - maxTorque) / (maxEngRpm - maxTorqueRpm);
            torqueInterceptFalling = maxTorque - torqueSlopeFalling * maxTorqueRpm;
            tyreRadius = bikeParams.getFloat("tyreradius");
            inverseTyreRadius = 1.0F / tyreRadius;
            mass = bikeParams.getFloat("mass");
            inverseMass = 1 / mass;
            wheelLimit = bikeParams.getFloat("wheellimit");
            wheelDrift = bikeParams.getFloat("wheeldrift");
            dragCoef = bikeParams.getFloat("cdrag");
            rollingResistance = bikeParams.getFloat("crr");

            string = bikeParams.getString("gears");
            tokens = PropertyFile.split(string, ',');
            // One extra slot keeps index 0 as a zero ratio and puts gear n at index n. Each listed
            // ratio is pre-multiplied by transmission, so "3.5,2.2" with transmission 2 gives {0,
            // 7.0, 4.4}.
            gearRatios = new float[tokens.length + 1];
            gearRatios[0] = 0;
            for (int i = 1, lastGear = gearRatios.length; i < lastGear; i++) {
                gearRatios[i] = Float.parseFloat(tokens[i - 1].trim()) * transmission;
            }

            // Each token is appended to the item path, so "1,3" loads /bike/item1 and /bike/item3;
            // a null or blank value leaves items null rather than an empty array.
            string = bikeParams.getString("items");
            items = null;
            if ((string != null) && (string.trim().length() > 0)) {
                tokens = PropertyFile.split(string, ',');
                int n = tokens.length;
                items = new Item[n];
                for (int j = 0; j < n; j++) {
                    items[j] = new Item("/bike/item" + tokens[j]);
                }
            }

        } catch (Exception exception) {
            System.out.println("Can't load bike params from file " + fileName + ". " + exception.toString() + " " + exception.getMessage());
        }
    }
}
