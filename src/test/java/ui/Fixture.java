/*
 * Gathers the steps the UI tests repeat: draining the main looper, creating a vehicle through
 * Controller the way the new-vehicle screen does, and driving the newest dialog. The dialog
 * helpers always act on the most recently shown dialog. A test must therefore open the dialog it
 * wants just before calling them, and must call idle after any click whose effect is posted to the
 * looper.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvotia.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import data.Controller;
import data.NumberPicker;
import data.Vehicle;

/** Shared steps of the job tests: vehicles made through the app's own Controller, dialogs. */
final class Fixture {

    private Fixture() {
    }

    /**
     * Runs every task queued on the main looper, so posted spinner callbacks and dialog handlers
     * finish before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Vehicle app() {
        return (Vehicle) RuntimeEnvironment.getApplication();
    }

    /** Adds a car (type 0) or motorcycle (type 1) as NewVehicle's Done does. */
    static Vehicle newVehicle(int type, String make, String model, int odometer) throws Exception {
        // The application object is the vehicle, so the same instance that Controller filled in is
        // returned.
        Controller.newVehicle(app(), app(), false, type, make, model, 2010, "Red", odometer, 15000,
                "PLATE1", "VIN1", "Insurer", "P-1", "notes", true, null);
        return app();
    }

    static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static CharSequence alertMessage() {
        return shadowOf(alert()).getMessage();
    }

    /** Presses a button of the newest alert dialog and lets its handler run. */
    static void press(int which) {
        alert().getButton(which).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Picks a list's "Add New Item" and cancels, which puts it back on its first item, then adds name. */
    static void addListEntry(Spinner list, String name) {
        // In a list holding only its two fixed entries, position 1 is the add-new entry, and
        // selecting it opens the text-entry dialog.
        list.setSelection(1);
        idle();
        dialog().findViewById(R.id.btnNTECancel).performClick();
        // Cancel returns the selection to position 0. Because of that, selecting position 1 again
        // is a real change and reopens the dialog.
        assertEquals(0, list.getSelectedItemPosition());
        list.setSelection(1);
        idle();
        ((EditText) dialog().findViewById(R.id.inNewTextEntry)).setText(name);
        dialog().findViewById(R.id.btnNTEDone).performClick();
        idle();
    }

    /** Sets the six digits of the open odometer dialog, most significant first, and presses Done. */
    static void pickOdometer(int value) {
        Dialog picker = dialog();
        // Zero-pads to six characters; for example, 40300 becomes "040300".
        String digits = String.format("%06d", value);
        for (int i = 0; i < 6; i++) {
            ((NumberPicker) picker.findViewById(1056 - i)).setValue(digits.charAt(i) - '0');
        }
        picker.findViewById(R.id.btnNPDone).performClick();
    }
}
