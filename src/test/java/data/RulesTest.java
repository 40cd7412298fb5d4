/*
 * Checks the data rules the screens rely on by calling the model classes directly on the
 * Robolectric application object. Each test builds records through Controller, then reads back
 * fields, ratios or orderings. The vehicle tests all work on that one application instance, so
 * state built in a test stays on it until the runner gives the next test a fresh application.
 * Record dates are whole-day offsets from the epoch, built from DAY.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ArrayAdapter;

import com.melvotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.zip.DataFormatException;

/** The rules the jobs rest on: the vehicle file, MPG, service ratios, ordering, checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Milliseconds in one day, 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    /**
     * The application object is itself the Vehicle, so every Controller call here edits and saves
     * that one shared vehicle.
     */
    private static Vehicle app() {
        return (Vehicle) RuntimeEnvironment.getApplication();
    }

    @Test
    public void vehicleFileKeepsEveryFieldRecordAndLineBreak() {
        Vehicle vehicle = app();
        vehicle.type = 2;
        vehicle.make = "Yamaha";
        vehicle.model = "R1";
        vehicle.notes = "first\nsecond";
        vehicle.vehicleActive = false;
        Service chain = new Service();
        chain.name = "Chain";
        chain.active = false;
        // The service is added first so that newService has an entry to attach its record to,
        // matched by the "Chain" argument.
        vehicle.services.add(chain);
        Controller.newService(vehicle, 900, "Shop\nBay 2", 12.5, "tight\nnow", "Chain", 5 * DAY);
        Controller.newFuelUp(vehicle, 4, 900, 20, "Corner", "Premium", 6 * DAY, true);
        vehicle.serviceVersion = 3;
        vehicle.save();

        // Fields are cleared before loading, so each assertion can pass only if load restored the
        // value from the file, whose name is make and model joined by an underscore.
        vehicle.reset();
        vehicle.load("Yamaha_R1.dat");
        assertEquals("first\nsecond", vehicle.notes.toString());
        assertEquals(false, vehicle.vehicleActive);
        Service loaded = vehicle.services.get(0);
        assertEquals(false, loaded.active);
        assertEquals("Shop\nBay 2", loaded.location.get(0).toString());
        assertEquals("tight\nnow", loaded.notes.get(0).toString());
        assertEquals(12.5, loaded.costs.get(0), 0);
        assertEquals(900, (int) loaded.miles.get(0));
        assertEquals(5 * DAY, (long) loaded.dates.get(0));
        assertEquals(true, vehicle.fuelUps.get(0).missTank);
        assertEquals("Premium", vehicle.fuelUps.get(0).fuelType.toString());
        assertEquals(3, vehicle.serviceVersion);
    }

    @Test
    public void mpgLeavesOutTheFillUpBeforeAMissedTank() {
        Vehicle vehicle = app();
        Controller.newFuelUp(vehicle, 10, 1000, 0, "", "", 1 * DAY, false);
        Controller.newFuelUp(vehicle, 10, 1300, 0, "", "", 3 * DAY, false);
        // The records are inserted out of date order, yet the list ends up newest first: 1300,
        // 1200, 1000.
        Controller.newFuelUp(vehicle, 10, 1200, 0, "", "", 2 * DAY, true);
        assertEquals(1300, vehicle.fuelUps.get(0).odometer);
        assertEquals(1000, vehicle.fuelUps.get(2).odometer);
        // The 1200 entry gets (1300 − 1200) / 10 = 10. The 1000 entry gets 0 because the fill-up
        // after it followed a missed tank, so the average rests on the single reading of 10.
        assertEquals(10, vehicle.fuelUps.get(1).mpg, 0);
        assertEquals(0, vehicle.fuelUps.get(2).mpg, 0);
        assertEquals(10, vehicle.mpg, 0);

        // Without the newest fill-up no reading is left: its neighbour's old reading goes, no NaN.
        vehicle.fuelUps.remove(0);
        vehicle.setMPG();
        assertEquals(0, vehicle.fuelUps.get(0).mpg, 0);
        assertEquals(0, vehicle.mpg, 0);
    }

    @Test
    public void serviceRecordsStayNewestFirstAndRatiosRankUrgency() {
        Service oil = new Service();
        oil.neededMiles = 5000;
        oil.odometer = 12500;
        oil.setRecordedMiles(10000, oil.setDateLastRecorded(10 * DAY));
        oil.setRecordedMiles(8000, oil.setDateLastRecorded(5 * DAY));
        assertEquals(10 * DAY, (long) oil.dates.get(0));
        assertEquals(8000, (int) oil.miles.get(1));
        assertEquals(10000, oil.recordedMiles);
        assertEquals(10 * DAY, oil.recordedTime);
        // 12500 − 10000 = 2500 miles driven of a 5000-mile interval leaves 2500, which is 50
        // percent.
        assertEquals(50, oil.getMileageRatio());
        // With neededTime left unset, the date ratio is the fixed 9999 rather than a percentage.
        assertEquals(9999, oil.getDateRatio());

        Service overdue = new Service();
        overdue.neededTime = 6;
        Calendar sevenMonthsAgo = Calendar.getInstance();
        sevenMonthsAgo.add(Calendar.MONTH, -7);
        overdue.recordedTime = sevenMonthsAgo.getTimeInMillis();
        // Seven months since the record against a six-month interval is past due, so the share
        // left falls below zero.
        assertTrue(overdue.getDateRatio() < 0);
        java.util.List<Service> services = new java.util.ArrayList<Service>(java.util.Arrays.asList(oil, overdue));
        // Sorting ranks the service with the negative ratio ahead of the one with 50 percent left.
        Collections.sort(services);
        assertEquals(overdue, services.get(0));
    }

    @Test
    public void odometerDigitsAndYearsAreChecked() throws Exception {
        // Odometer values travel as six digits, most significant first and zero-padded, to match
        // the six digit pickers: 12345 becomes 0,1,2,3,4,5 and converts back.
        assertEquals("[0, 1, 2, 3, 4, 5]", java.util.Arrays.toString(Check.integerToArray(12345)));
        assertEquals(12345, Check.arrayToInteger(new int[] { 0, 1, 2, 3, 4, 5 }));
        assertEquals(0, Check.arrayToInteger(new int[6]));
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Years from 1900 through next year pass unchanged. One step outside either end throws
        // DataFormatException with the message "Year".
        assertEquals(nextYear, Check.yearCheck(nextYear));
        assertEquals(1900, Check.yearCheck(1900));
        for (int year : new int[] { 1899, nextYear + 1 }) {
            try {
                Check.yearCheck(year);
                // This line is reached only when yearCheck returns normally. AssertionError is not
                // a DataFormatException, so the catch below lets it fail the test.
                throw new AssertionError(year);
            } catch (DataFormatException expected) {
                assertEquals("Year", expected.getMessage());
            }
        }
        // The first pair stays the same and the last pair is swapped, so the result turns on the
        // order of the last two arguments.
        assertTrue(Check.newDataEntryCheck(100, 200, 1, 2));
        assertTrue(!Check.newDataEntryCheck(100, 200, 2, 1));
    }

    @Test
    public void nextBackupIsTheStartOfTheNextPeriod() {
        long now = System.currentTimeMillis();
        for (int frequency = 0; frequency < 4; frequency++) {
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(now + Check.getBackupFrequency(frequency));
            assertTrue(next.getTimeInMillis() > now);
            assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
            assertEquals(1, next.get(Calendar.MINUTE));
            // Whole days to the target, rounded down. For code 0 this is 0, so that backup falls
            // within the next day.
            long days = (next.getTimeInMillis() - now) / DAY;
            int[] most = { 0, 13, 20, 30 };
            assertTrue(frequency + ": " + days, days <= most[frequency]);
        }
        Calendar monthly = Calendar.getInstance();
        monthly.setTimeInMillis(now + Check.getBackupFrequency(3));
        assertEquals(1, monthly.get(Calendar.DAY_OF_MONTH));
        Calendar weekly = Calendar.getInstance();
        weekly.setTimeInMillis(now + Check.getBackupFrequency(1));
        assertEquals(Calendar.SUNDAY, weekly.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void listsKeepTheirSelectAndAddEntriesAndTheIndexOneNewVehicle() throws Exception {
        Vehicle context = app();
        ArrayAdapter<CharSequence> list = new ArrayAdapter<CharSequence>(context, R.layout.spinnerselection);
        list.add("Shell");
        Controller.writeAdapterList(context, "FuelStations.dat", list);
        ArrayAdapter<CharSequence> read = Controller.getAdapterList(context, "FuelStations.dat");
        assertEquals(3, read.getCount());
        assertEquals(Check.SELECTITEM, read.getItem(0).toString());
        assertEquals(Check.ADDNEWITEM, read.getItem(2).toString());

        // Two vehicles are made through the same path. The index lists the newest first as
        // make_model and ends with the "New Vehicle" entry.
        Controller.newVehicle(context, context, false, 0, "A", "B", 2000, "Red", 10, 0, "", "", "", "", "", true, null);
        Controller.newVehicle(context, context, false, 1, "C", "D", 2000, "Red", 10, 0, "", "", "", "", "", true, null);
        ArrayAdapter<CharSequence> index = Controller.indexListRead(context);
        assertEquals("C_D", index.getItem(0).toString());
        assertEquals("A_B", index.getItem(1).toString());
        assertEquals("New Vehicle", index.getItem(2).toString());
        assertEquals(3, index.getCount());
        // The shared vehicle now holds the service list of the second vehicle, which is type 1,
        // with seven entries.
        assertEquals(7, context.services.size());
    }
}
