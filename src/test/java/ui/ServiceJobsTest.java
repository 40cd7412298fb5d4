/*
 * Robolectric tests that record, view, edit and delete service entries through the NewServices,
 * SnapShot and EditService screens, and check the results on a vehicle that Fixture creates before
 * each test. recordTwoServices is the shared starting point: it saves one entry covering two
 * services, and later tests open that entry again through an edit intent. Tests that check
 * persistence call vehicle.load first, so they read what was written to the vehicle's file rather
 * than only the objects in memory. The service helper always looks names up in the current
 * contents of the vehicle field, so it sees reloaded data.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Fixture.alert;
import static ui.Fixture.dialog;
import static ui.Fixture.idle;
import static ui.Fixture.press;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvotia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import data.Controller;
import data.Service;
import data.Vehicle;

/** Recording a service, SnapShot and editing services. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    /**
     * Created fresh for each test. vehicle.load refills this same object from its file, which is
     * why service(name) sees saved changes after a load.
     */
    private Vehicle vehicle;

    @Before
    public void carWithDefaultServices() throws Exception {
        // Type 0 with odometer 40000 and its default services, ten of them, as
        // editServiceChangesAddsAndDeletesServices counts.
        vehicle = Fixture.newVehicle(0, "Ford", "Focus", 40000);
    }

    private Service service(String name) {
        // The name must be one the vehicle holds, because getServiceIndex returns -1 for an
        // unknown name.
        return vehicle.services.get(vehicle.getServiceIndex(name));
    }

    /** Records Oil and Filter Change and Tire Rotation for 90 at a new location, at 41000. */
    private NewServices recordTwoServices() {
        // A fresh activity, so no service starts ticked.
        NewServices screen = Robolectric.setupActivity(NewServices.class);
        screen.findViewById(R.id.btnSService).performClick();
        // Items 0 and 1 of the multi-choice list are the first two services, and the button text
        // checked below confirms which ones they are.
        shadowOf(alert()).clickOnItem(0);
        shadowOf(alert()).clickOnItem(1);
        assertEquals("Oil and Filter Change, Tire Rotation",
                ((Button) screen.findViewById(R.id.btnSService)).getText().toString());
        // The location is added as a new spinner entry, and the save test finds it stored at
        // position 1 of ServiceLocations.dat.
        Fixture.addListEntry((Spinner) screen.findViewById(R.id.boxSLocation), "Joe's Garage");
        ((EditText) screen.findViewById(R.id.boxSCost)).setText("90");
        screen.findViewById(R.id.boxSOdometer).performClick();
        // Sets 41000, 1000 above the vehicle's 40000, so the save has to move the vehicle odometer
        // forward.
        Fixture.pickOdometer(41000);
        // Done saves and finishes the screen. The activity is returned so callers can check that.
        screen.findViewById(R.id.btnFDone).performClick();
        return screen;
    }

    @Test
    public void savingSplitsTheCostOverTheChosenServices() {
        // Worked example: a cost of 90 over two ticked services is stored as 45 on each, one date
        // each, and both take 41000 as their last recorded miles.
        NewServices screen = recordTwoServices();
        assertTrue(screen.isFinishing());
        vehicle.load("Ford_Focus.dat");
        for (String name : new String[] { "Oil and Filter Change", "Tire Rotation" }) {
            assertEquals(1, service(name).dates.size());
            assertEquals(45, service(name).costs.get(0), 0.001);
            assertEquals("Joe's Garage", service(name).location.get(0).toString());
            assertEquals(41000, service(name).recordedMiles);
        }
        // A service that was not ticked gets no record.
        assertEquals(0, service("Spark Plugs").dates.size());
        assertEquals(41000, vehicle.odometer);
        assertEquals("Joe's Garage", Controller.getAdapterList(screen, "ServiceLocations.dat").getItem(1).toString());
    }

    @Test
    public void savingWithNoServiceChosenRecordsNothing() {
        NewServices screen = Robolectric.setupActivity(NewServices.class);
        // With nothing ticked, Done must refuse to save. It shows a toast and keeps the screen
        // open.
        screen.findViewById(R.id.btnFDone).performClick();
        assertEquals("You must select the service you have done first.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // No service at all, not only the two used elsewhere, may gain a date.
        for (Service s : vehicle.services)
            assertEquals(0, s.dates.size());
    }

    private static Button serviceButton(SnapShot snapShot, String name) {
        // Row 0 of the table is a header, so the search starts at row 1. Each row's first child is
        // the button holding the service label.
        TableLayout table = (TableLayout) snapShot.findViewById(R.id.maintable);
        for (int i = 1; i < table.getChildCount(); i++) {
            Button label = (Button) ((TableRow) table.getChildAt(i)).getChildAt(0);
            // The label ends with ") " and the name after a prefix, so the name is matched at the
            // end rather than the whole text.
            if (label.getText().toString().endsWith(") " + name))
                return label;
        }
        // Fails the test with the missing name rather than returning null.
        throw new AssertionError(name);
    }

    private static String cell(Button label, int column) {
        // Columns are siblings of the label in the same TableRow. Column 1 holds the percentage
        // text.
        return ((TextView) ((TableRow) label.getParent()).getChildAt(column)).getText().toString();
    }

    @Test
    public void snapShotListsServicesAndShowsEditsAndDeletesRecords() {
        recordTwoServices();
        SnapShot snapShot = Robolectric.setupActivity(SnapShot.class);
        TableLayout table = (TableLayout) snapShot.findViewById(R.id.maintable);
        // One row per service plus the header.
        assertEquals(vehicle.services.size() + 1, table.getChildCount());
        Button oil = serviceButton(snapShot, "Oil and Filter Change");
        // Oil was just serviced at the current odometer, so it reads 100%. Wiper Blades has no
        // record and reads N/A.
        assertEquals("100%", cell(oil, 1));
        assertEquals("N/A", cell(serviceButton(snapShot, "Wiper Blades"), 1));

        oil.performClick();
        Dialog popup = dialog();
        ((Spinner) popup.findViewById(R.id.spnServiceData)).setSelection(0);
        // Lets the spinner's selection callback run, which fills in the location and cost fields.
        idle();
        assertEquals("Joe's Garage", ((TextView) popup.findViewById(R.id.outServLocations)).getText().toString());
        // Shows this service's share of 90, not the whole amount.
        assertEquals("$45", ((TextView) popup.findViewById(R.id.outServCosts)).getText().toString());

        popup.findViewById(R.id.btnPEdit).performClick();
        Intent edit = shadowOf(snapShot).getNextStartedActivity();
        NewServices editor = Robolectric.buildActivity(NewServices.class, edit).setup().get();
        // In edit mode the button lists every service sharing the entry's date, each followed by
        // ", ", so the text ends with a trailing separator.
        assertEquals("Oil and Filter Change, Tire Rotation, ",
                ((Button) editor.findViewById(R.id.btnSService)).getText().toString());
        ((EditText) editor.findViewById(R.id.boxSCost)).setText("120");
        editor.findViewById(R.id.btnFDone).performClick();
        // Because the entry is shared, saving asks whether to update every record with that date.
        assertTrue(Fixture.alertMessage().toString().startsWith("Would you like to update all services records"));
        press(AlertDialog.BUTTON_POSITIVE);
        // Yes splits the new total of 120 into 60 each. The edit replaces the shared record rather
        // than adding a date.
        assertEquals(60, service("Oil and Filter Change").costs.get(0), 0.001);
        assertEquals(60, service("Tire Rotation").costs.get(0), 0.001);
        assertEquals(1, service("Tire Rotation").dates.size());

        // A new SnapShot is opened so the popup reads the edited data.
        snapShot = Robolectric.setupActivity(SnapShot.class);
        serviceButton(snapShot, "Oil and Filter Change").performClick();
        dialog().findViewById(R.id.btnPDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        Service oilChange = service("Oil and Filter Change");
        // Deleting must empty all five parallel lists together. Otherwise their entries would no
        // longer line up by index.
        for (int size : new int[] { oilChange.dates.size(), oilChange.location.size(), oilChange.costs.size(),
                oilChange.notes.size(), oilChange.miles.size() })
            assertEquals(0, size);
        // Deleting oil's record leaves the Tire Rotation record that shared its date.
        assertEquals(1, service("Tire Rotation").dates.size());
    }

    @Test
    public void editingOnlyThisRecordOfASharedDateLeavesTheOthers() {
        recordTwoServices();
        // The same extras the SnapShot edit button sends: edit mode, record index 0 and the
        // service name.
        Intent edit = new Intent().putExtra("edit", true).putExtra("index", 0)
                .putExtra("servicename", "Oil and Filter Change");
        NewServices editor = Robolectric.buildActivity(NewServices.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.boxSCost)).setText("120");
        editor.findViewById(R.id.btnFDone).performClick();
        // No limits the change to the named service, so it gets the full 120 unsplit. Tire
        // Rotation keeps 45.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(120, service("Oil and Filter Change").costs.get(0), 0.001);
        assertEquals(1, service("Oil and Filter Change").dates.size());
        assertEquals(45, service("Tire Rotation").costs.get(0), 0.001);
        assertEquals(1, service("Tire Rotation").dates.size());
    }

    @Test
    public void reSavingASharedEntryUntouchedKeepsEachRecordsCost() {
        recordTwoServices();
        // Both answers run on the same data in turn, Yes first, then No on whatever Yes left
        // behind.
        for (int answer : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            Intent edit = new Intent().putExtra("edit", true).putExtra("index", 0)
                    .putExtra("servicename", "Oil and Filter Change");
            NewServices editor = Robolectric.buildActivity(NewServices.class, edit).setup().get();
            // The cost box shows the entry's total, 45 plus 45, formatted as a double.
            assertEquals("90.0", ((EditText) editor.findViewById(R.id.boxSCost)).getText().toString());
            editor.findViewById(R.id.btnFDone).performClick();
            press(answer);
            // Saving without changes must not turn 90 into 90 per service (No) or double-split it
            // (Yes), so both stay at 45.
            assertEquals(45, service("Oil and Filter Change").costs.get(0), 0.001);
            assertEquals(45, service("Tire Rotation").costs.get(0), 0.001);
        }
    }

    @Test
    public void resetPutsServicesWithoutRecordsBackToSixtyPercent() {
        // The Service is taken before the screens run, so the ratio checks below read this
        // in-memory object.
        Service oil = service("Oil and Filter Change");
        // A recorded mileage of 0 makes the ratio negative, as the next assertion checks. That is
        // the state that reset repairs.
        oil.recordedMiles = 0;
        SnapShot snapShot = Robolectric.setupActivity(SnapShot.class);
        assertTrue(oil.getMileageRatio() < 0);
        shadowOf(snapShot).clickMenuItem(R.id.itemReset);
        press(AlertDialog.BUTTON_POSITIVE);
        // After Yes, the service's ratio reads 60.
        assertEquals(60, oil.getMileageRatio());
        vehicle.load("Ford_Focus.dat");
        // The reset is also written to the file: with the odometer at 40000, the reloaded service
        // holds 38000 as its recorded miles.
        assertEquals(38000, service("Oil and Filter Change").recordedMiles);
    }

    @Test
    public void editServiceChangesAddsAndDeletesServices() {
        EditService screen = Robolectric.setupActivity(EditService.class);
        Spinner list = (Spinner) screen.findViewById(R.id.spnServiceEditList);
        assertEquals("Battery", list.getItemAtPosition(0).toString());
        // Selects the last service and then idles so the form loads its fields.
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        assertEquals("Wiper Blades", list.getSelectedItem().toString());
        assertEquals("12", ((EditText) screen.findViewById(R.id.outTimeRequired)).getText().toString());
        ((EditText) screen.findViewById(R.id.outMilesRequired)).setText("20000");
        // Save writes the new required miles to the vehicle's file, which the reload below
        // confirms.
        screen.findViewById(R.id.btnServiceSave).performClick();
        vehicle.load("Ford_Focus.dat");
        assertEquals(20000, service("Wiper Blades").neededMiles);

        screen.findViewById(R.id.btnNewService).performClick();
        ((EditText) dialog().findViewById(R.id.inServiceQuestionName)).setText("Timing Belt");
        // The new service becomes the selection and is saved at once, giving 11 services instead
        // of 10.
        dialog().findViewById(R.id.btnSQdone).performClick();
        assertEquals("Timing Belt", list.getSelectedItem().toString());
        vehicle.load("Ford_Focus.dat");
        assertEquals(11, vehicle.services.size());

        // Deletes the selected service, which is still Timing Belt.
        screen.findViewById(R.id.btnServiceDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        vehicle.load("Ford_Focus.dat");
        // getServiceIndex returns -1 once the name is gone.
        assertEquals(-1, vehicle.getServiceIndex("Timing Belt"));
        assertEquals(10, vehicle.services.size());
    }

    @Test
    public void editServicesFromSnapShotOpensTheServiceChosenThere() {
        SnapShot snapShot = Robolectric.setupActivity(SnapShot.class);
        // Opening and dismissing the popup leaves Coolant as SnapShot's chosen service. The Edit
        // Services intent carries that choice.
        serviceButton(snapShot, "Coolant").performClick();
        dialog().dismiss();
        snapShot.findViewById(R.id.btnEditServices).performClick();
        EditService screen = Robolectric.buildActivity(EditService.class,
                shadowOf(snapShot).getNextStartedActivity()).setup().get();
        // Idle so the spinner's preset selection settles before it is read.
        idle();
        assertEquals("Coolant", ((Spinner) screen.findViewById(R.id.spnServiceEditList)).getSelectedItem().toString());
    }

    @Test
    public void editServiceDeleteLoadsTheServiceTheSpinnerShows() {
        EditService screen = Robolectric.setupActivity(EditService.class);
        Spinner list = (Spinner) screen.findViewById(R.id.spnServiceEditList);
        EditText miles = (EditText) screen.findViewById(R.id.outMilesRequired);
        // Deletes until one service is left. With two left it picks position 0, otherwise position
        // 5 or the last one. Example: ten entries pick 5, six entries pick 5 (the last), two
        // entries pick 0.
        while (list.getAdapter().getCount() > 1) {
            int count = list.getAdapter().getCount();
            list.setSelection(count == 2 ? 0 : Math.min(5, count - 1));
            idle();
            screen.findViewById(R.id.btnServiceDelete).performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            String shown = list.getSelectedItem().toString();
            // After each delete, the miles field must match the service the spinner now shows.
            // That proves the form was reloaded for the new selection.
            assertEquals(String.valueOf(service(shown).neededMiles), miles.getText().toString());
        }
    }

    @Test
    public void editServiceSavesTheSpecificationAsItWasWhenSaved() {
        EditService screen = Robolectric.setupActivity(EditService.class);
        EditText specification = (EditText) screen.findViewById(R.id.outSpecifications);
        specification.setText("5W-30");
        screen.findViewById(R.id.btnServiceSave).performClick();
        // Text typed after the save is not saved. The stored specification must stay as it was at
        // the save.
        specification.append(" typed, not saved");
        String shown = ((Spinner) screen.findViewById(R.id.spnServiceEditList)).getSelectedItem().toString();
        assertEquals("5W-30", service(shown).specification.toString());
    }

    @Test
    public void untickingEveryServiceStillAsksForOne() {
        NewServices screen = Robolectric.setupActivity(NewServices.class);
        screen.findViewById(R.id.btnSService).performClick();
        // Ticking and then unticking the same item leaves nothing chosen. Done must still refuse
        // to save.
        shadowOf(alert()).clickOnItem(8);
        shadowOf(alert()).clickOnItem(8);
        screen.findViewById(R.id.btnFDone).performClick();
        assertEquals("You must select the service you have done first.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingARecordAfterARotationChangesThatService() {
        recordTwoServices();
        Intent edit = new Intent().putExtra("edit", true).putExtra("index", 0)
                .putExtra("servicename", "Tire Rotation");
        ActivityController<NewServices> controller = Robolectric.buildActivity(NewServices.class, edit).setup();
        // recreate rebuilds the activity as on a rotation, so the edit target must survive from
        // the intent or the saved state.
        NewServices editor = controller.recreate().get();
        ((EditText) editor.findViewById(R.id.boxSNotes)).setText("rotated");
        editor.findViewById(R.id.btnFDone).performClick();
        // No edits only this record, so the note lands on Tire Rotation alone. The oil record that
        // shared the date keeps an empty note.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("rotated", service("Tire Rotation").notes.get(0).toString());
        assertEquals("", service("Oil and Filter Change").notes.get(0).toString());
    }
}
