/*
 * Robolectric tests of the vehicle flows: the first-run questions on the main menu, creating a
 * vehicle on NewVehicle, switching vehicles, and the odometer popup's details, edit and delete.
 * They check results through the activities that get started, the toasts, the private files and
 * the Vehicle returned by Fixture.app. fillNewVehicle fills every field the form checks, so each
 * mistake test breaks just one of them. Fixture.newVehicle sets up data in tests that need
 * existing vehicles.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Fixture.alertMessage;
import static ui.Fixture.app;
import static ui.Fixture.dialog;
import static ui.Fixture.idle;
import static ui.Fixture.press;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import data.Controller;
import data.NumberPicker;
import data.Vehicle;

/** First run, adding a vehicle, the main menu, vehicle information, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class VehicleJobsTest {

    /**
     * Idles after setup so that any dialog the menu posts on start is showing before a test reads
     * it.
     */
    private static MainMenu mainMenu() {
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        idle();
        return menu;
    }

    @Test
    public void firstRunAsksForTheFirstVehicleThenOpensNewVehicleWithTheHelpGuide() {
        MainMenu menu = mainMenu();
        // With no vehicle saved, the menu first shows the license text.
        assertTrue(alertMessage().toString().contains("END-USER LICENSE AGREEMENT"));
        // Neutral closes the license dialog and moves on to the first-vehicle question.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(alertMessage().toString().startsWith("Would you like to enter your first vehicle"));
        press(AlertDialog.BUTTON_POSITIVE);

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(NewVehicle.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(NewVehicle.class, next).setup();
        TabHost guide = (TabHost) dialog().findViewById(android.R.id.tabhost);
        // The guide shown by NewVehicle has a tab "tag4" labelled Services whose content is tab4.
        TabHost.TabSpec services = shadowOf(guide).getSpecByTag("tag4");
        assertEquals("Services", ((ShadowTabHost.ShadowTabSpec) Shadow.extract(services)).getIndicatorLabel());
        assertEquals(R.id.tab4, ((ShadowTabHost.ShadowTabSpec) Shadow.extract(services)).getContentViewId());
    }

    @Test
    public void firstRunWithoutAVehicleOffersRestoreOrReturnsToTheSplash() {
        MainMenu menu = mainMenu();
        press(AlertDialog.BUTTON_NEUTRAL);
        // Declining a first vehicle leads to the offer to restore a backup.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Would you like to try and restore a backup?", alertMessage().toString());
        // The restore dialog is kept in a variable so its negative button can still be clicked
        // after the positive one has been checked.
        AlertDialog restore = Fixture.alert();
        press(AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        // Yes opens Settings with backUP_ONLY set, the same way the splash screen does.
        assertTrue(settings.getBooleanExtra("backUP_ONLY", false));

        // No returns to the splash screen and finishes the menu.
        restore.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(SplashScreen.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    private static NewVehicle fillNewVehicle(String make, int odometer) {
        NewVehicle screen = Robolectric.setupActivity(NewVehicle.class);
        ((EditText) screen.findViewById(R.id.inMake)).setText(make);
        ((EditText) screen.findViewById(R.id.inModel)).setText("Civic");
        ((EditText) screen.findViewById(R.id.inYear)).setText("2005");
        ((Spinner) screen.findViewById(R.id.inColor)).setSelection(4);
        screen.findViewById(R.id.inOdometer).performClick();
        Fixture.pickOdometer(odometer);
        screen.findViewById(R.id.btnNVdone).performClick();
        // Idle so any toast or finish caused by Done has happened before the caller checks.
        idle();
        return screen;
    }

    @Test
    public void doneSavesTheVehicleWithItsTypesDefaultServices() {
        NewVehicle screen = fillNewVehicle("Honda", 12345);
        // The odometer field shows the picked value followed by two spaces and the unit.
        assertEquals("12345  miles",
                ((TextView) screen.findViewById(R.id.inOdometer)).getText().toString());
        assertTrue(screen.isFinishing());
        List<String> files = Arrays.asList(screen.fileList());
        // The file name is make and model joined by "_", with ".dat" added, and the same key heads
        // the index list.
        assertTrue(files.contains("Honda_Civic.dat"));
        assertEquals("Honda_Civic", Controller.indexListRead(screen).getItem(0).toString());
        screen.findViewById(R.id.btnNVPicture).performClick();
        // The picture button asks for an image from external media storage.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(screen).getNextStartedActivity().getData());

        Vehicle vehicle = app();
        // reset empties the shared Vehicle so that load must rebuild it from the file.
        vehicle.reset();
        vehicle.load("Honda_Civic.dat");
        // The saved type is 1 and its default list has ten services, starting with the oil change.
        assertEquals(1, vehicle.type);
        assertEquals(12345, vehicle.odometer);
        assertEquals("Blue", vehicle.color.toString());
        assertEquals("Oil and Filter Change", vehicle.services.get(0).name.toString());
        assertEquals(10, vehicle.services.size());
    }

    @Test
    public void mistakesKeepTheFormOpenAndSaveNothing() {
        // An empty make is refused before anything is written, not even Vehicle_List.dat.
        NewVehicle screen = fillNewVehicle("", 12345);
        assertEquals("Please enter your vehicle's make or brand.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertFalse(Controller.fileExists(screen, "Vehicle_List.dat"));

        // An odometer left at 0 is refused.
        screen = fillNewVehicle("Honda", 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The odometer should not be left at 0"));

        ((EditText) screen.findViewById(R.id.inYear)).setText("1899");
        screen.findViewById(R.id.inOdometer).performClick();
        Fixture.pickOdometer(500);
        screen.findViewById(R.id.btnNVdone).performClick();
        assertEquals("Please enter the year of your car (1900 to next year).", ShadowToast.getTextOfLatestToast());

        // The first save succeeds. The second, with the same make and model, is refused even
        // though its odometer differs.
        fillNewVehicle("Honda", 100);
        screen = fillNewVehicle("Honda", 200);
        assertEquals("Vehicle already exists! Please vary the make and model", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void choosingAnotherVehicleLoadsItAndTheButtonsOpenTheirScreens() throws Exception {
        Fixture.newVehicle(0, "Ford", "Focus", 40000);
        Fixture.newVehicle(1, "Yamaha", "R1", 9000);
        MainMenu menu = mainMenu();
        TextView odometer = (TextView) menu.findViewById(R.id.txtMainOdometer);
        // The vehicle added last is the current one, so its 9000 is shown.
        assertEquals("9000", odometer.getText().toString());

        Spinner list = (Spinner) menu.findViewById(R.id.spnVehicleList);
        assertEquals("Ford_Focus", list.getItemAtPosition(1).toString());
        // The other vehicle sits at position 1. Picking it loads it into the shared Vehicle and
        // moves it to position 0.
        list.setSelection(1);
        idle();
        assertEquals("Ford", app().make.toString());
        assertEquals("40000", odometer.getText().toString());
        assertEquals("Ford_Focus", list.getItemAtPosition(0).toString());

        int[] buttons = { R.id.btnService, R.id.btnFuel, R.id.btnSnapshot };
        Class<?>[] screens = { NewServices.class, NewFuelUp.class, SnapShot.class };
        // Each main button is paired by index with the activity it must start.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        ImageView history = (ImageView) menu.findViewById(R.id.btnHistory);
        history.performClick();
        // History opens a dialog first. Records inside it starts RecordsList.
        dialog().findViewById(R.id.btnRecords).performClick();
        assertEquals(RecordsList.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void odometerPopupShowsDetailsAndEditsOrDeletesTheVehicle() throws Exception {
        Fixture.newVehicle(0, "Ford", "Focus", 40000);
        MainMenu menu = mainMenu();
        menu.findViewById(R.id.txtMainOdometer).performClick();
        Dialog popup = dialog();
        // A type 0 vehicle shows as Standard. With no fuel-ups there is no data for the MPG
        // figure.
        assertEquals("Standard", ((TextView) popup.findViewById(R.id.outType)).getText().toString());
        assertEquals("40000 miles", ((TextView) popup.findViewById(R.id.outOdometer)).getText().toString());
        assertEquals("$15000", ((TextView) popup.findViewById(R.id.outCost)).getText().toString());
        assertEquals("Not enough data.", ((TextView) popup.findViewById(R.id.outMPG)).getText().toString());

        popup.findViewById(R.id.btnPEdit).performClick();
        Intent edit = shadowOf(menu).getNextStartedActivity();
        NewVehicle editor = Robolectric.buildActivity(NewVehicle.class, edit).setup().get();
        // In edit mode the make is locked, because it forms part of the vehicle's file name.
        assertFalse(editor.findViewById(R.id.inMake).isEnabled());
        editor.findViewById(R.id.inOdometer).performClick();
        // The odometer picker opens preset from the stored reading, checked through two of its
        // wheels by id.
        assertEquals(4, ((NumberPicker) dialog().findViewById(1055)).getValue());
        assertEquals(0, ((NumberPicker) dialog().findViewById(1051)).getValue());
        ((EditText) editor.findViewById(R.id.inLicensePlate)).setText("NEW-1");
        editor.findViewById(R.id.btnNVdone).performClick();
        // Reloads from the file to confirm the new plate was saved.
        app().load("Ford_Focus.dat");
        assertEquals("NEW-1", app().licenseNumber.toString());

        menu.findViewById(R.id.txtMainOdometer).performClick();
        dialog().findViewById(R.id.btnPDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // Deleting the only vehicle removes its file and the vehicle list, then returns to the
        // splash screen.
        assertFalse(Controller.fileExists(menu, "Ford_Focus.dat"));
        assertFalse(Controller.fileExists(menu, "Vehicle_List.dat"));
        assertEquals(SplashScreen.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAVehicleTheOdometerOnlyAsksForOne() {
        MainMenu menu = mainMenu();
        menu.findViewById(R.id.txtMainOdometer).performClick();
        // With no vehicle, tapping the odometer only shows a toast and starts nothing.
        assertEquals("You must create a vehicle first!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
