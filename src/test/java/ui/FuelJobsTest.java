/*
 * Drives the fuel-up screen through Robolectric against a car saved with one 12-gallon fill-up at
 * 40000 miles. Each test types into the form, picks the odometer through the digit dialog and
 * presses Done. It then reloads the car's file to see what was saved. The fuel list dialog, opened
 * from the same screen, edits or deletes records by their index in the newest-first list.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Fixture.app;
import static ui.Fixture.dialog;
import static ui.Fixture.idle;
import static ui.Fixture.press;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvotia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import data.Controller;
import data.Vehicle;

/** Recording a fuel-up and the fuel list. */
@RunWith(RobolectricTestRunner.class)
public class FuelJobsTest {
    private static final long DAY = 86400000L;
    /**
     * The application object, which is also the vehicle every screen reads.
     */
    private Vehicle vehicle;

    @Before
    public void carWithOneFillUp() throws Exception {
        vehicle = Fixture.newVehicle(0, "Ford", "Focus", 40000);
        // Saved so that the car's file, which the tests reload after each save, starts with this
        // record.
        Controller.newFuelUp(vehicle, 12, 40000, 40, "", "", System.currentTimeMillis() - 5 * DAY, false);
        vehicle.save();
    }

    private static void type(NewFuelUp screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void saveComputesTheTotalAddsTheStationAndRecomputesMpg() {
        NewFuelUp screen = Robolectric.setupActivity(NewFuelUp.class);
        type(screen, R.id.boxFTotalFuel, "10");
        type(screen, R.id.boxFPerCost, "3.5");
        screen.findViewById(R.id.boxFMileage).performClick();
        Fixture.pickOdometer(40300);

        Spinner stations = (Spinner) screen.findViewById(R.id.boxFStation);
        Fixture.addListEntry(stations, "Corner Gas");
        assertEquals("Corner Gas", stations.getSelectedItem().toString());

        screen.findViewById(R.id.btnFDone).performClick();
        // Done fills the cost box with fuel times price: 10 × 3.5 = 35.
        assertEquals("35", ((TextView) screen.findViewById(R.id.boxFCost)).getText().toString());
        assertTrue(screen.isFinishing());

        vehicle.load("Ford_Focus.dat");
        assertEquals(2, vehicle.fuelUps.size());
        assertEquals(40300, vehicle.fuelUps.get(0).odometer);
        assertEquals(35, vehicle.fuelUps.get(0).cost, 0.001);
        assertEquals("Corner Gas", vehicle.fuelUps.get(0).gasStation.toString());
        assertEquals(25, vehicle.fuelUps.get(1).mpg, 0.001);
        assertEquals(40300, vehicle.odometer);
        // The new station is kept in the station list file, right after the select entry.
        assertEquals("Corner Gas", Controller.getAdapterList(screen, "FuelStations.dat").getItem(1).toString());
    }

    @Test
    public void noFuelShowsAToastAndSavesNothing() {
        NewFuelUp screen = Robolectric.setupActivity(NewFuelUp.class);
        type(screen, R.id.boxFCost, "20");
        screen.findViewById(R.id.btnFDone).performClick();
        assertEquals("Please enter in the amount of fuel pumped into the tank.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(1, vehicle.fuelUps.size());
    }

    @Test
    public void aLowerOdometerAsksFirstAndSavesOnTheSecondPress() {
        NewFuelUp screen = Robolectric.setupActivity(NewFuelUp.class);
        type(screen, R.id.boxFTotalFuel, "8");
        screen.findViewById(R.id.boxFMileage).performClick();
        Fixture.pickOdometer(39000);
        screen.findViewById(R.id.btnFDone).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your odometer reading shouldn't be less"));
        assertEquals(1, vehicle.fuelUps.size());

        press(AlertDialog.BUTTON_POSITIVE);
        screen.findViewById(R.id.btnFDone).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, vehicle.fuelUps.size());
        // The car's odometer stays at the higher 40000.
        assertEquals(40000, vehicle.odometer);
    }

    @Test
    public void fuelListShowsEditsAndDeletesFillUps() {
        // A second fill-up 300 miles later gives the first one 300 / 12 = 25 MPG.
        Controller.newFuelUp(vehicle, 10, 40300, 35, "", "", System.currentTimeMillis() - DAY, false);
        NewFuelUp screen = Robolectric.setupActivity(NewFuelUp.class);
        screen.findViewById(R.id.btnFLists).performClick();
        Dialog list = dialog();
        Spinner fillUps = (Spinner) list.findViewById(R.id.SpnFuelList);
        // Spinner positions follow the newest-first record list, so position 1 is the original
        // 40000 fill-up.
        assertTrue(fillUps.getItemAtPosition(1).toString().endsWith(" 25 MPG"));
        fillUps.setSelection(1);
        idle();
        assertEquals("40000 miles", ((TextView) list.findViewById(R.id.outFLOdometer)).getText().toString());
        assertEquals("25 MPG", ((TextView) list.findViewById(R.id.outFLMiles)).getText().toString());

        list.findViewById(R.id.btnFLEdit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The editor is told which record to change by its list index.
        assertEquals(1, edit.getIntExtra("index", -1));
        NewFuelUp editor = Robolectric.buildActivity(NewFuelUp.class, edit).setup().get();
        assertEquals("12", ((TextView) editor.findViewById(R.id.boxFTotalFuel)).getText().toString());
        type(editor, R.id.boxFTotalFuel, "15");
        editor.findViewById(R.id.btnFDone).performClick();
        assertTrue(editor.isFinishing());
        vehicle.load("Ford_Focus.dat");
        assertEquals(15, vehicle.fuelUps.get(1).fuel, 0.001);
        // The same 300 miles over the edited 15 gallons gives 300 / 15 = 20.
        assertEquals(20, vehicle.fuelUps.get(1).mpg, 0.001);
        // The untouched station and fuel type stay empty rather than taking a list entry.
        assertEquals("", vehicle.fuelUps.get(1).gasStation.toString());
        assertEquals("", vehicle.fuelUps.get(1).fuelType.toString());

        screen.findViewById(R.id.btnFLists).performClick();
        list = dialog();
        // With no new selection, the dialog acts on position 0, the newer 40300 fill-up, once the
        // alert is confirmed.
        list.findViewById(R.id.btnFLDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // The one fill-up left has no newer one to measure against, so both its reading and the
        // car's average drop to 0.
        assertEquals(0, vehicle.mpg, 0.001);
        assertEquals(0, vehicle.fuelUps.get(0).mpg, 0.001);
        vehicle.load("Ford_Focus.dat");
        assertEquals(1, vehicle.fuelUps.size());
        assertEquals(40000, vehicle.fuelUps.get(0).odometer);
    }
}
