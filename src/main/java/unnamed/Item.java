/*
 * Describes an upgrade read from a property file, storing each tuned quantity as an operation code
 * plus a value. applyTo rewrites a bike's max torque, max rpm, peak-torque rpm, mass and gear
 * ratios with these pairs. parseOp maps "+", ">" and "*" to codes 0, 1 and 2, and applyOperation
 * adds, replaces or multiplies to match.
 */
package unnamed;

/**
 * Предмет
 */
public final class Item {

    public String name,
            description,
            iconPath;
    public int price,
            ratingOp,
            massOp,
            torqueOp,
            maxRpmOp,
            peakRpmOp,
            gearOp;
    public float ratingValue,
            torqueValue,
            maxRpmValue,
            peakRpmValue,
            massValue;
    public float[] gearValues;
    public boolean ready;//загружен ли

    /**
     * Конструктор
     *
     * @param fileName имя параметров
     */
    public Item(String fileName) {
        load(fileName);
    }

    /**
     * Загрузка предмета
     */
    public final void load(String fileName) {
        // Set false first, so a reload that fails reports not ready even if an earlier load
        // succeeded; it turns true only after every key has parsed.
        ready = false;
        try {
            PropertyFile itemParams = new PropertyFile(fileName);
            name = itemParams.getString("name");
            description = itemParams.getString("desc");
            price = itemParams.getInt("price");
            iconPath = itemParams.getString("ico");

            String[] op;

            // Each entry is "op,value"; for example "*,1.2" gives code 2 and value 1.2.
            op = PropertyFile.split(itemParams.getString("rating"), ',');
            ratingOp = Item.parseOp(op[0]);
            ratingValue = Float.parseFloat(op[1]);

            op = PropertyFile.split(itemParams.getString("maxtorque"), ',');
            torqueOp = Item.parseOp(op[0]);
            torqueValue = Float.parseFloat(op[1]);

            op = PropertyFile.split(itemParams.getString("maxengrpm"), ',');
            maxRpmOp = Item.parseOp(op[0]);
            maxRpmValue = Float.parseFloat(op[1]);

            op = PropertyFile.split(itemParams.getString("maxtorqengrpm"), ',');
            peakRpmOp = Item.parseOp(op[0]);
            peakRpmValue = Float.parseFloat(op[1]);

            // gears is one op followed by any number of values: "+,0,0.1,0.2" gives gearOp 0 and
            // gearValues {0, 0.1, 0.2}.
            op = PropertyFile.split(itemParams.getString("gears"), ',');
            gearOp = Item.parseOp(op[0]);
            gearValues = new float[op.length - 1];
            for (int i = 1; i < op.length; i++) {
                gearValues[i - 1] = Float.parseFloat(op[i]);
            }

            op = PropertyFile.split(itemParams.getString("mass"), ',');
            massOp = Item.parseOp(op[0]);
            massValue = Float.parseFloat(op[1]);
            ready = true;

        } catch (Exception exception) {
            System.out.println("Can't load item from file " + fileName + ". " + exception.toString() + " " + exception.getMessage());
        }
    }

    /**
     * Приминение предмета
     */
    public final void applyTo(Bike bike) {
        bike.maxTorque = Item.applyOperation(bike.maxTorque, torqueValue, torqueOp);
        bike.maxEngRpm = Item.applyOperation(bike.maxEngRpm, maxRpmValue, maxRpmOp);
        bike.maxTorqueRpm = Item.applyOperation(bike.maxTorqueRpm, peakRpmValue, peakRpmOp);
        bike.mass = Item.applyOperation(bike.mass, massValue, massOp);

        int na = gearValues.length;
        int nb = bike.gearRatios.length;
        // Pairs entries by index and stops at the shorter array, so gearValues[0] meets
        // gearRatios[0] and any extra values or gears are left unchanged.
        for (int i = 0; i < na && i < nb; i++) {
            bike.gearRatios[i] = Item.applyOperation(bike.gearRatios[i], gearValues[i], gearOp);
        }
    }

    /**
     * Парсинг операции для предмета
     */
    public static final int parseOp(String token) {
        // An unknown token is printed and returns -1, which applyOperation later turns into 0.
        if (token.equals("+")) {
            return 0;
        }
        if (token.equals(">")) {
            return 1;
        }
        if (token.equals("*")) {
            return 2;
        }
        System.out.println("unknown operation " + token);
        return -1;
    }

    /**
     * Вычисление значения
     *
     * @param a значение 1
     * @param b значение 2
     * @param op тип операции
     */
    public static final float applyOperation(float a, float b, int op) {
        // Example with a 100 and b 20: op 0 gives 120, op 1 gives 20 and op 2 gives 2000; any
        // other code prints and returns 0, which zeroes the bike field.
        switch (op) {
            case 0:
                return a + b;
            case 1:
                return b;
            case 2:
                return a * b;
            default:
                System.out.println("unknown operation " + op);
        }
        return 0;
    }
}
