/*
 * Robolectric tests for the settings screen, backup and restore, the main menu's options, and the
 * to-do list. They check the results in default shared preferences, in app-private files and in
 * the screens that read them. read and write are the file helpers. read joins a file's lines with
 * '|' so that a whole file compares as one string, and write replaces a file's contents to set up
 * or change data before an action.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Fixture.alert;
import static ui.Fixture.alertMessage;
import static ui.Fixture.dialog;
import static ui.Fixture.idle;
import static ui.Fixture.press;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/** Settings, backup and restore, the options menu, help, about and the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Each line is followed by '|'. An empty file gives "". readLine drops the line ending, so a
     * file written as "before\r\n" reads back as "before|".
     */
    private static String read(android.content.Context context, String file) throws Exception {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(file)));
        for (String line = reader.readLine(); line != null; line = reader.readLine())
            text.append(line).append('|');
        reader.close();
        return text.toString();
    }

    private static void write(android.content.Context context, String file, String text) throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any existing contents instead of
        // appending.
        OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(file, 0));
        writer.write(text);
        writer.close();
    }

    @Test
    public void unitsThemeAndTogglesAreStoredAndUsed() throws Exception {
        Fixture.newVehicle(0, "Ford", "Focus", 40000);
        Settings settings = Robolectric.setupActivity(Settings.class);
        // Metric units are stored as USMeasurements false. A NewFuelUp opened afterwards shows km
        // and a per-liter cost.
        settings.findViewById(R.id.MetricUnits).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("USMeasurements", true));
        NewFuelUp fuel = Robolectric.setupActivity(NewFuelUp.class);
        assertEquals("40000  km", ((TextView) fuel.findViewById(R.id.boxFMileage)).getText().toString());
        assertEquals("Cost per liter", ((TextView) fuel.findViewById(R.id.txtFPerCost)).getText().toString());

        settings.findViewById(R.id.buttonToggles).performClick();
        dialog().findViewById(R.id.tggleMainScreenColor).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("Main Menu Color", true));
        dialog().findViewById(R.id.tggleHelpSelector).performClick();
        assertEquals(android.view.View.GONE, Robolectric.setupActivity(ToDo.class).findViewById(R.id.txtHelp).getVisibility());

        settings.findViewById(R.id.buttonTheme).performClick();
        // Item 2 stores Theme_Black as the theme. Choosing a theme also finishes the settings
        // screen, and screens opened later use the stored theme.
        shadowOf(alert()).clickOnItem(2);
        assertEquals(R.style.Theme_Black,
                PreferenceManager.getDefaultSharedPreferences(settings).getInt("ThemeSelection", 0));
        assertTrue(settings.isFinishing());
        assertEquals(R.style.Theme_Black, Robolectric.setupActivity(ToDo.class).getThemeResId());
    }

    @Test
    public void editListsAddsMovesAndDeletesEntries() throws Exception {
        Settings settings = Robolectric.setupActivity(Settings.class);
        settings.findViewById(R.id.buttonEditLists).performClick();
        Dialog lists = dialog();
        ((Spinner) lists.findViewById(R.id.spnELList)).setSelection(1);
        idle();
        // The empty third entry is refused with a toast, so only two stations are added.
        for (String station : new String[] { "North", "South", "" }) {
            lists.findViewById(R.id.btnELAdd).performClick();
            ((EditText) dialog().findViewById(R.id.inNewTextEntry)).setText(station);
            dialog().findViewById(R.id.btnNTEDone).performClick();
        }
        assertEquals("Please type in your entry for the list.", ShadowToast.getTextOfLatestToast());
        // New entries go between the fixed first entry "-Select Item-" and the last entry "Add New
        // Item".
        assertEquals("-Select Item-|North|South|Add New Item|", read(settings, "FuelStations.dat"));

        // South, added last, is still selected. Up swaps it with North, and Delete then removes
        // it.
        lists.findViewById(R.id.btnELUP).performClick();
        assertEquals("-Select Item-|South|North|Add New Item|", read(settings, "FuelStations.dat"));
        lists.findViewById(R.id.btnELDelete).performClick();
        assertEquals("-Select Item-|North|Add New Item|", read(settings, "FuelStations.dat"));
    }

    private static Button node(Dialog backup, int row) {
        // row indexes the backups table. Each row's first child is a button labelled with a number
        // and a backup folder name.
        return (Button) ((TableRow) ((TableLayout) backup.findViewById(R.id.tblBackups)).getChildAt(row)).getChildAt(0);
    }

    @Test
    public void backupRestoresAndDeletesNodes() throws Exception {
        // Backup needs mounted external storage, otherwise it only shows a message (see the next
        // test).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Settings settings = Robolectric.setupActivity(Settings.class);
        // Known contents are written before the backup so the restore can be checked against them.
        write(settings, "todo.dat", "before\r\n");
        settings.findViewById(R.id.buttonBackup).performClick();
        Dialog backup = dialog();
        backup.findViewById(R.id.btnBackBackup).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Backup was successful!", alertMessage().toString());
        File root = new File(Environment.getExternalStorageDirectory(), "MelvoTiaBackUps");
        // The "auto" folder is left out, so only the backup made here is counted.
        String[] nodes = root.list((dir, name) -> !name.equals("auto"));
        assertEquals(1, nodes.length);
        assertTrue(new File(new File(root, nodes[0]), "todo.dat").exists());
        assertEquals("1) " + nodes[0], node(backup, 1).getText().toString());

        write(settings, "todo.dat", "after\r\n");
        node(backup, 1).performClick();
        backup.findViewById(R.id.btnBackRestore).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("before|", read(settings, "todo.dat"));

        settings.findViewById(R.id.buttonBackup).performClick();
        backup = dialog();
        // Delete stays disabled until a backup is picked in the table.
        assertFalse(backup.findViewById(R.id.btnBackDelete).isEnabled());
        node(backup, 1).performClick();
        backup.findViewById(R.id.btnBackDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(root, nodes[0]).exists());
        // Deleting removes the backup folder and its row, leaving the table empty.
        assertEquals(0, ((TableLayout) backup.findViewById(R.id.tblBackups)).getChildCount());
    }

    @Test
    public void backupWithoutMountedStorageSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        Settings settings = Robolectric.setupActivity(Settings.class);
        settings.findViewById(R.id.buttonBackup).performClick();
        assertEquals("SD card is not accessible", alertMessage().toString());
    }

    @Test
    public void optionsMenuOpensSettingsHelpAboutAndToDo() {
        MainMenu menu = Robolectric.setupActivity(MainMenu.class);
        shadowOf(menu).clickMenuItem(R.id.itemSettings);
        assertEquals(Settings.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu).clickMenuItem(R.id.itemToDo);
        assertEquals(ToDo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        shadowOf(menu).clickMenuItem(R.id.itemHelp);
        // Help opens a tabbed guide on its first tab.
        TabHost guide = (TabHost) dialog().findViewById(android.R.id.tabhost);
        assertEquals("tag0", guide.getCurrentTabTag());

        shadowOf(menu).clickMenuItem(R.id.itemAbout);
        // Contact starts a chooser wrapping an ACTION_SEND intent rather than sending directly.
        dialog().findViewById(R.id.btnContact).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void toDoListKeepsItsOrderInTodoDat() throws Exception {
        ToDo toDo = Robolectric.setupActivity(ToDo.class);
        // Each entry is added through the shared text-entry dialog.
        for (String item : new String[] { "Wash", "Wax", "Vacuum", "Polish" }) {
            toDo.findViewById(R.id.btnToDoAdd).performClick();
            ((EditText) dialog().findViewById(R.id.inNewTextEntry)).setText(item);
            dialog().findViewById(R.id.btnNTEDone).performClick();
        }
        // the new item is the pick
        toDo.findViewById(R.id.btnToDoDelete).performClick();
        assertEquals("Wash|Wax|Vacuum|", read(toDo, "todo.dat"));
        ListView list = (ListView) toDo.findViewById(R.id.tblToDoList);
        // Row 2 is Vacuum. Up swaps it with Wax, and the file order follows at once.
        shadowOf(list).performItemClick(2);
        toDo.findViewById(R.id.btnToDoUp).performClick();
        assertEquals("Wash|Vacuum|Wax|", read(toDo, "todo.dat"));
        shadowOf(list).performItemClick(0);
        // Row 0, Wash, is deleted.
        toDo.findViewById(R.id.btnToDoDelete).performClick();
        assertEquals("Vacuum|Wax|", read(toDo, "todo.dat"));
    }

    @Test
    public void mainMenuShowsTheThemeChosenInSettings() {
        ActivityController<MainMenu> menu = Robolectric.buildActivity(MainMenu.class).setup();
        // The theme is stored after the menu was created, so only the stop/restart cycle below can
        // apply it.
        PreferenceManager.getDefaultSharedPreferences(Fixture.app()).edit()
                .putInt("ThemeSelection", R.style.Theme_Black).commit();
        menu.pause().stop().restart().start().resume();
        idle();
        // Theme_Black gives the menu window a plain black background.
        assertEquals(android.graphics.Color.BLACK,
                ((ColorDrawable) menu.get().getWindow().getDecorView().getBackground()).getColor());
    }
}
