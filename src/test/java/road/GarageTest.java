/*
 * Drives the garage with key presses and checks the rules under it: upgrades change only the
 * player's copy, each item applies once, Item's operations work as coded, and Bike.copyFrom copies
 * figures while sharing the item list.
 */
package road;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Bike;
import unnamed.Item;

/** The garage, played with keys, and the rules it rests on: Item and Bike.copyFrom. */
public class GarageTest {

    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void garageUpgradesThePlayersOwnBikeOnce() throws Exception {
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE); // Garage
        assertEquals(Road.GARAGE_BIKES, Road.state);
        assertArrayEquals(new String[] {"Street 600", "Track 1000"}, Road.menu.items);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE); // Track 1000
        assertEquals(Road.GARAGE_ITEMS, Road.state);
        // The second bike has two items plus the Back row at the end.
        assertArrayEquals(new String[] {"Short gears", "Carbon body", "Back"}, Road.menu.items);
        assertEquals("Track 1000", Road.playerBike.name);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE); // Carbon body
        assertNull(Road.menu.items[1]);
        // Carbon body takes the player's copy from the listed 240 to 200, as the check on bikes[1]
        // below shows.
        assertEquals(200.0F, Road.playerBike.mass, 0.0F);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE); // Short gears
        float ratio = Road.bikes[1].gearRatios[1];
        // Short gears scales the gear ratios by 1.15 on the player's copy only.
        assertEquals(ratio * 1.15F, Road.playerBike.gearRatios[1], 0.001F);
        Phone.press(Phone.FIRE); // its row is a gap now: nothing happens
        assertEquals(ratio * 1.15F, Road.playerBike.gearRatios[1], 0.001F);
        assertEquals(240.0F, Road.bikes[1].mass, 0.0F);
        // The opponent uses the listed bike object itself, and it keeps its original ratio.
        assertSame(Road.bikes[1], Road.enemies[1].carSettings);
        assertEquals(ratio, Road.enemies[1].carSettings.gearRatios[1], 0.0F);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Road.MAIN_MENU, Road.state);
    }

    @Test
    public void itemLoadsAndAppliesEachOperation() {
        Item item = new Item("/bike/item2");
        assertEquals(1, item.ratingOp); // >
        assertEquals(2, item.torqueOp); // *
        assertEquals(0, item.gearOp); // +
        assertEquals(-1, Item.parseOp("-"));
        // Operation 0 adds (3.5 + 0.9 = 4.4), 1 replaces with the new value, 2 multiplies (3.5 *
        // 0.9 = 3.15), and -1 gives 0.
        assertEquals(4.4F, Item.applyOperation(3.5F, 0.9F, 0), 0.0001F);
        assertEquals(0.9F, Item.applyOperation(3.5F, 0.9F, 1), 0.0F);
        assertEquals(3.15F, Item.applyOperation(3.5F, 0.9F, 2), 0.0001F);
        assertEquals(0.0F, Item.applyOperation(3.5F, 0.9F, -1), 0.0F);

        Bike bike = new Bike("/testbike"); // gears {0, 7, 4.4}
        new Item("/bike/item1").applyTo(bike); // seven gear values
        // Only the bike's three gears change: neutral stays 0, 7 * 1.15 = 8.05 and 4.4 * 1.15 =
        // 5.06.
        assertArrayEquals(new float[] {0.0F, 8.05F, 5.06F}, bike.gearRatios, 0.001F);
        new Item("/bike/item0").applyTo(bike); // one gear value, rpm +1000
        assertArrayEquals(new float[] {0.0F, 8.05F, 5.06F}, bike.gearRatios, 0.001F);
        assertEquals(10000.0F, bike.maxEngRpm, 0.0F);
    }

    @Test
    public void copyFromCopiesEveryFigureAndSharesItems() throws Exception {
        Bike source = new Bike("/bike/bike1");
        Bike bike = new Bike("/testbike");
        bike.copyFrom(source);
        // The gear array is copied into a new array, while the item list is the same object.
        assertNotSame(source.gearRatios, bike.gearRatios);
        assertArrayEquals(source.gearRatios, bike.gearRatios, 0.0F);
        assertSame(source.items, bike.items);
        Field[] fields = Bike.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            // Every public field other than a float array must hold the same value after the copy.
            if (fields[i].getType() != float[].class) {
                assertEquals(fields[i].getName(), fields[i].get(source), fields[i].get(bike));
            }
        }
    }
}
