/*
 * Hosts the settings screen: measurement units, theme choice, display toggles, editing of three
 * stored lists, and backup and restore of the app's private files to external storage. onCreate
 * finds the views and attaches one listener per button; each listener builds its own dialog and
 * writes choices through the inherited settings and editor fields. The backup listener keeps its
 * helpers inside itself and shares the selected, sortedDirectory and backUpArray fields with the
 * row buttons it creates. The list editor relies on ItemSelectedListener to load the items
 * adapter, which the move, delete and add buttons then change and save with
 * Controller.writeAdapterList. When the starting intent carries Check.BACKUP as true, every
 * control except Backup is disabled.
 */
package ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melvotia.R;

import data.Check;
import data.Controller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * This class represents the activity for user selectable configuration options.
 *
 */
public class Settings extends ActivitySetup {

    /**
     * These three names fill the list spinner. ItemSelectedListener and getSaveFile compare the
     * selected item against them to choose a storage file, so the text here must stay the same as
     * what those comparisons expect.
     */
    private static final CharSequence LOCATIONS = "Service Locations";
    private static final CharSequence FUELSTATIONS = "Fuel Stations";
    private static final CharSequence FUELTYPES = "Fuel Types";
    //General Buttons
    private Button backup, theme, backupB, deleteB, restoreB, editLists, toggles;
    //General Vars
    private RadioButton usMeasurement, metricMeasurement;
    //For back up -> keeps track of all created tables in the dialog
    private TableLayout backUpTable;
    //Spinners
    private Spinner spnBackupFrequency, spnBackupCount, spnLists, spnItems;
    /**
     * Assigned again each time the Toggles dialog opens, because the view belongs to that dialog
     * and not to the activity layout.
     */
    private ToggleButton mainColor;
    /**
     * This field is the help ToggleButton in the Toggles dialog. The dialogs also declare local
     * TextViews named txtHelp, and those locals hide this field inside their own blocks.
     */
    private ToggleButton txtHelp;
    /**
     * Buttons of the Edit Lists dialog. They are enabled only while the loaded list has at least
     * one entry.
     */
    private Button btnUp, btnDown, btnDelete, btnAdd;
    /**
     * Reused by both spinners in the Toggles dialog; each spinner keeps its own adapter once
     * setAdapter has been called.
     */
    private SpinnerAdapter adapter;
    /**
     * items holds the entries of the list currently chosen and is replaced each time
     * ItemSelectedListener runs; lists holds the three list names.
     */
    private ArrayAdapter<CharSequence> items, lists;
    /**
     * Index into sortedDirectory of the backup row the user clicked, or -1 when no row is picked.
     * Delete and Restore are enabled only while this is not -1.
     */
    private int selected = -1;
    /**
     * Scratch values for Up and Down: the target index and the entry being moved.
     */
    private int position;
    private CharSequence selection;
    /**
     * Names of the backup nodes in the order the rows are shown. Auto nodes carry an "AUTO "
     * prefix, so row index and list index match and the name maps back to a folder.
     */
    private ArrayList<String> sortedDirectory;
    //For back up -> dynamically keeps track of all buttons in the back up nodes Table
    private ArrayList<Button> backUpArray;
    /**
     * File names read from the app's private storage when the backup dialog opens. Backup copies
     * exactly these names.
     */
    private String[] filenames;

    /**
     * This is the onCreate method that is called for this activity.
     *
     * @param savedInstanceState the saved instance for the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings);
        // The findViewById calls below find views only after setContentView has installed the
        // settings layout.
        super.setupContent();
        //Build Array (needed to check for back up button visibility, color)
        backUpArray = new ArrayList<Button>();
        //Build list (needed to keep a properly ordered list of all back up nodes)
        sortedDirectory = new ArrayList<String>();
        //General Buttons
        backup = (Button) findViewById(R.id.buttonBackup);
        theme = (Button) findViewById(R.id.buttonTheme);
        toggles = (Button) findViewById(R.id.buttonToggles);
        editLists = (Button) findViewById(R.id.buttonEditLists);
        usMeasurement = (RadioButton) findViewById(R.id.USUnits);
        metricMeasurement = (RadioButton) findViewById(R.id.MetricUnits);

        Intent intent = getIntent();
        // A true Check.BACKUP extra limits the screen to backups. Theme, toggles, units and list
        // editing are turned off, and the default of false keeps them enabled.
        if (intent.getBooleanExtra(Check.BACKUP, false)) {
            theme.setEnabled(false);
            toggles.setEnabled(false);
            usMeasurement.setEnabled(false);
            metricMeasurement.setEnabled(false);
            editLists.setEnabled(false);
        }

        usMeasurement.setOnClickListener(radio_listener);
        metricMeasurement.setOnClickListener(radio_listener);
        // The stored flag defaults to true, meaning US units, so Metric is checked only when false
        // was saved earlier.
        if (!settings.getBoolean(Check.USMEASUREMENTS, true)) {
            metricMeasurement.setChecked(true);
        }

        backup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The backup dialog opens only when external storage is mounted. Otherwise only
                // the message in the else branch is shown.
                if (Environment.MEDIA_MOUNTED.equals(Environment
                       .getExternalStorageState())) {
                    final Dialog dialog = new Dialog(Settings.this);
                    dialog.setContentView(R.layout.backup);
                    dialog.setTitle("Backup List");
                    dialog.setCancelable(true);
                    dialog.show();
                    // The help text is shown unless the help toggle was saved as off. The default
                    // of true keeps it visible.
                    if (!settings.getBoolean(Check.TOGGLETXTHELP, true)) {
                        TextView txtHelp = (TextView) dialog.findViewById(R.id.txtHelp);
                        txtHelp.setVisibility(View.GONE);
                    }
                    //For editing table upon saving
                    backUpTable = (TableLayout) dialog.findViewById(R.id.tblBackups);
                    // The list is read once when the dialog opens. A later Backup in the same
                    // dialog copies this same set of names.
                    filenames = fileList();
                    // Manual nodes are folders directly under MelvoTiaBackUps, and automatic ones
                    // live in its auto subfolder.
                    final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/MelvoTiaBackUps/");
                    // The folder is created first so that dir.list() in refreshDirectoryList has a
                    // directory to read.
                    dir.mkdirs();
                    backupB = (Button) dialog.findViewById(R.id.btnBackBackup);
                    deleteB = (Button) dialog.findViewById(R.id.btnBackDelete);
                    restoreB = (Button) dialog.findViewById(R.id.btnBackRestore);
                    // This call must come after backUpTable, deleteB and restoreB are assigned,
                    // because the reload clears the table and sets the state of both buttons.
                    reloadDirectoryList(dir);
                    //events to handle what the buttons in the backup dialog do
                    backupB.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                            builder.setMessage("Are you sure you want to Backup your Data?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int id) {
                                    try {
                                        Date dateNow = new Date();
                                        // Folder names are built from month, day, year, hour,
                                        // minute and the AM/PM marker. Two backups in the same
                                        // minute therefore write into the same folder, and
                                        // same-named files are overwritten.
                                        SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat("MM_dd_yyyy_h_mm_a");
                                        File newDir = new File(dir, "/" + dateformatMMDDYYYY.format(dateNow));
                                        newDir.mkdirs();
                                        File currentDB = getFilesDir();
                                        // Each file is copied into the new folder. The first
                                        // exception skips the rest of the loop and shows the
                                        // failure message, and files copied before it stay in the
                                        // folder.
                                        for (String fileName : filenames) {
                                            copy(new File(currentDB.getAbsoluteFile() + "/" + fileName), new File(newDir.getAbsoluteFile() + "/" + fileName));
                                        }
                                        displayMessage("Backup was successful!");
                                        // The table is rebuilt so the new node appears. Like every
                                        // reload, this clears the current pick.
                                        reloadDirectoryList(dir);
                                        dialogInterface.dismiss();
                                    } catch (Exception e) {
                                        displayMessage("Backup not successful.");
                                    }
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                    deleteB.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            // With no row picked, Delete does nothing.
                            if (selected != -1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                                builder.setMessage("Are you sure you want to DELETE this Backup node?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogA, int id) {
                                        // The selected index points into sortedDirectory as built
                                        // by the last reload. The table is rebuilt right after,
                                        // since the indices of the remaining nodes shift once one
                                        // is removed. The rebuild clears the pick, which turns
                                        // Delete and Restore off until another node is clicked.
                                        deleteDir(dir, sortedDirectory.get(selected));
                                        reloadDirectoryList(dir);
                                        Toast.makeText(Settings.this, "Backup deleted!", Toast.LENGTH_LONG).show();
                                        dialogA.dismiss();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogA, int id) {
                                        dialogA.dismiss();
                                    }
                                });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    });
                    restoreB.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                            builder.setMessage("Are you positive you would like to restore from this node? It will override ALL current data (be sure to back it up if you don't want to lose it!).").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogA, int id) {
                                    // The current private files are removed before the node's
                                    // files are copied in, so the restored set replaces them.
                                    deleteDir(getFilesDir(), "");
                                    // selected is not checked here. Restore is only enabled by
                                    // disableButtonsOnEmpty while a node is selected, which keeps
                                    // this index in range.
                                    String folder = sortedDirectory.get(selected);
                                    File newDir;
                                    // Names that start with "A" are auto entries. substring(5)
                                    // drops the five-character "AUTO " prefix, so "AUTO x"
                                    // resolves to auto/x. Manual names start with a month digit,
                                    // so they never take this branch.
                                    if (!folder.startsWith("A")) {
                                        newDir = new File(dir, folder);
                                    } else {
                                        newDir = new File(dir, "/auto/" + folder.substring(5));
                                    }
                                    // A file that fails to copy shows its own error and the loop
                                    // moves on to the next file. The success message below is
                                    // shown only when every file was copied.
                                    boolean failed = false;
                                    // Each file in the node is copied into the app's private files
                                    // directory and overwrites any file with the same name.
                                    for (String file : newDir.list()) {
                                        try {
                                            copy(new File(newDir, file), new File(getFilesDir(), file));
                                        } catch (IOException e) {
                                            failed = true;
                                            displayMessage("Restore error while loading the " + file + " file. Please report this to the creator with error code #B100.");
                                        }
                                    }
                                    if (!failed) displayMessage("Restore was a success! Your data from this node has been fully restored.");
                                    dialogA.dismiss();
                                    // The backup dialog is closed as well, so the next backup
                                    // dialog is built from a fresh directory listing.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogA, int id) {
                                    dialogA.dismiss();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                } else {
                    displayMessage("SD card is not accessible");
                }
            }

            /**
             * This method is used to refresh the directory list of
             * back ups.
             *
             * @param dir the directory to be refreshed
             */
            private void refreshDirectoryList(File dir) {
                // The list is rebuilt from scratch on every call. The auto folder itself is
                // skipped and its contents are added with the "AUTO " prefix that deleteDir and
                // Restore strip again.
                sortedDirectory.clear();
                for (String name : dir.list()) {
                    if (!name.equals("auto")) {
                        sortedDirectory.add(name);
                    }
                }
                File auto = new File(dir, "/auto/");
                // The auto folder is created so auto.list() reads an existing directory, even
                // before any automatic backup exists.
                auto.mkdirs();
                for (String name : auto.list()) {
                    sortedDirectory.add("AUTO " + name);
                }
                // Reverse order puts later names first. Because 'A' sorts above the digits, every
                // "AUTO " entry comes before the manual ones.
                Collections.sort(sortedDirectory, Collections.reverseOrder());
            }

            /**
             * This method is used to delete a directory.
             *
             * @param dir the directory to be deleted
             * @param name the name of the directory to be deleted
             */
            private void deleteDir(File dir, String name) {
                File delDir;
                // Uses the same prefix rule as Restore: names starting with "A" resolve under
                // auto/ without their first five characters.
                if (!name.startsWith("A")) {
                    delDir = new File(dir, name);
                } else {
                    delDir = new File(dir, "/auto/" + name.substring(5));
                }
                // The direct children are deleted first, because File.delete removes a directory
                // only when it is empty.
                for (String child : delDir.list()) {
                    new File(delDir, child).delete();
                }
                delDir.delete();
            }

            /**
             * This method is used to refresh the backup list.
             *
             * @param dir the directory to be refreshed
             */
            private void reloadDirectoryList(File dir) {
                // Old rows are removed first, otherwise each reload would add the whole list
                // again. The rebuilt list has nothing picked.
                selected = -1;
                // The old rows are removed before loadBackupTable adds the new ones;
                // disableButtonsOnEmpty then turns off Delete and Restore, since selected is now
                // -1.
                backUpTable.removeAllViews();
                loadBackupTable(dir);
                disableButtonsOnEmpty();
            }

            /**
             * This method is used to display a small view of
             * something.
             *
             * @param message the message to display
             */
            private void displayMessage(String message) {
                // Shows a modal alert that stays open until OK is pressed. Every result of backup
                // and restore is reported through it.
                AlertDialog.Builder taskCompleted = new AlertDialog.Builder(Settings.this);
                taskCompleted.setMessage(message).setCancelable(false).setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog success = taskCompleted.create();
                success.show();
            }

            /**
             * This is the method that will be called to copy a
             * file.
             *
             * @param src the source file.
             * @param dst the destination file.
             * @throws IOException
             */
            private void copy(File src, File dst) throws IOException {
                // Copies in 1024-byte chunks until read returns -1 at end of file. The destination
                // is created or overwritten, and a failure to open either file throws to the
                // caller.
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst);
                // Transfer bytes from src to dst
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }

            /**
             * This is the method that will disable buttons on empty
             * backups.
             */
            private void disableButtonsOnEmpty() {
                // With no pick, both buttons are turned off. Otherwise both are turned on, but
                // only when Delete is currently off, so the two always change together.
                if (selected == -1) {
                    deleteB.setEnabled(false);
                    deleteB.setFocusable(false);
                    restoreB.setEnabled(false);
                    restoreB.setFocusable(false);
                } else if (!deleteB.isEnabled()) {
                    deleteB.setEnabled(true);
                    deleteB.setFocusable(true);
                    restoreB.setEnabled(true);
                    restoreB.setFocusable(true);
                }
            }

            /**
             * This is the method that will be called to load the
             * backup table.
             *
             * @param dir the directory to be loaded
             */
            private void loadBackupTable(File dir) {
                refreshDirectoryList(dir);
                // With no nodes, the table stays empty, with no header and no rows.
                if (sortedDirectory.size() != 0) {
                    backUpArray.clear();
                    //Service Header
                    TableRow hr = new TableRow(Settings.this);
                    // Row ids start at 10 and button ids at 20, so entry i gets row id i + 10 and
                    // button id i + 20.
                    hr.setId(10);
                    TextView serviceHead = new TextView(Settings.this);
                    serviceHead.setId(0);
                    serviceHead.setText("Backups by date :");
                    serviceHead.setTextColor(textColor);
                    hr.addView(serviceHead);
                    backUpTable.addView(hr);
                    // current counts from 0 in step with sortedDirectory, so the index a row
                    // stores in selected points at its own name.
                    int current = 0;
                    for (String title : sortedDirectory) {
                        buildBackUpButton(current, title);
                        current++;
                    }
                }
            }

            /**
             * This is the method that will be called to build a
             * button to be put in the backup list.
             *
             * @param current the current index of the amount of
             * backups being shown
             * @param title the title of the button
             */
            private void buildBackUpButton(final int current, String title) {
                TableRow tr = new TableRow(Settings.this);
                tr.setId(current + 10);
                final Button labelButton = new Button(Settings.this);
                labelButton.setId(current + 20);
                labelButton.setTextSize(14);
                // The label is numbered from 1, so index 0 shows as "1) " followed by the node
                // name.
                labelButton.setText((current + 1) + ") " + title);
                labelButton.setTextColor(Color.BLACK);
                labelButton.setWidth(415);
                labelButton.setGravity(Gravity.CENTER);
                tr.addView(labelButton);
                backUpArray.add(labelButton);
                labelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Stores this row's index and enables Delete and Restore. Every row is
                        // then reset to black and clickable, and this row is marked red and made
                        // unclickable, so only one row looks picked at a time.
                        selected = current;
                        disableButtonsOnEmpty();
                        for (Button b : backUpArray) {
                            b.setClickable(true);
                            b.setTextColor(Color.BLACK);
                        }
                        labelButton.setClickable(false);
                        labelButton.setTextColor(Color.RED);
                    }
                });
                backUpTable.addView(tr);
            }
        });
        theme.setOnClickListener(new View.OnClickListener() {
            // show a list of the themes you can select
            public void onClick(View v) {
                // The order of these names matches the case numbers below and the index stored
                // under ThemeSelectionnum.
                final CharSequence[] items ={"Environment Green", "Light Green", "Simple Black", "Dark Asphault", "Purple Monster", "Wild Tangerene", "Sky Blue", "Turbo Red"};
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this);
                builder.setTitle("Pick a Theme");
                // The saved index, default 0, is pre-checked. Each case stores both the style
                // resource and the index so the dialog can show the current choice next time.
                builder.setSingleChoiceItems(items, settings.getInt("ThemeSelectionnum", 0), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                editor.putInt(Check.THEME, R.style.Theme_Green);
                                editor.putInt("ThemeSelectionnum", 0);
                                break;
                            case 1:
                                editor.putInt(Check.THEME, R.style.Theme_Classic);
                                editor.putInt("ThemeSelectionnum", 1);
                                break;
                            case 2:
                                editor.putInt(Check.THEME, R.style.Theme_Black);
                                editor.putInt("ThemeSelectionnum", 2);
                                break;
                            case 3:
                                editor.putInt(Check.THEME, R.style.Theme_Gray);
                                editor.putInt("ThemeSelectionnum", 3);
                                break;
                            case 4:
                                editor.putInt(Check.THEME, R.style.Theme_Purple);
                                editor.putInt("ThemeSelectionnum", 4);
                                break;
                            case 5:
                                editor.putInt(Check.THEME, R.style.Theme_LBlue);
                                editor.putInt("ThemeSelectionnum", 5);
                                break;
                            case 6:
                                editor.putInt(Check.THEME, R.style.Theme_Blue);
                                editor.putInt("ThemeSelectionnum", 6);
                                break;
                            case 7:
                                editor.putInt(Check.THEME, R.style.Theme_Red);
                                editor.putInt("ThemeSelectionnum", 7);
                                break;
                        }

                        // The choice is saved before finish closes the settings screen.
                        editor.commit();
                        Toast.makeText(getApplicationContext(), items[item] + " selected.", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        finish();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        toggles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Settings.this);
                dialog.setContentView(R.layout.toggles);
                dialog.setTitle("Toggles");
                dialog.setCancelable(true);
                if (!settings.getBoolean(Check.TOGGLETXTHELP, true)) {
                    TextView txtHelp = (TextView) dialog.findViewById(R.id.txtHelp);
                    txtHelp.setVisibility(View.GONE);
                }
                mainColor = (ToggleButton) dialog.findViewById(R.id.tggleMainScreenColor);
                mainColor.setChecked(settings.getBoolean(Check.TOGGLEMAINMENUCOLOR, true));
                spnBackupFrequency = (Spinner) dialog.findViewById(R.id.spnTggleAutoBckTime);
                adapter = ArrayAdapter.createFromResource(dialog.getContext(), R.array.autobckup_frequency_array, R.layout.spinnerselection);
                spnBackupFrequency.setAdapter(adapter);
                // The frequency is stored as the spinner position, so the saved value is used
                // directly as the selection.
                spnBackupFrequency.setSelection(settings.getInt(Check.AUTOBACKUPTIME, 0));
                spnBackupFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {
                        editor.putInt(Check.AUTOBACKUPTIME, pos);
                        editor.commit();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                spnBackupCount = (Spinner) dialog.findViewById(R.id.spnTggleAutoBckCount);
                adapter = ArrayAdapter.createFromResource(dialog.getContext(), R.array.autobckup_count_array, R.layout.spinnerselection);
                spnBackupCount.setAdapter(adapter);
                // The count is stored as the number parsed from the item text, not as a position.
                // Check.getBackUpCountMatch turns the stored count, default 1, back into a spinner
                // position.
                spnBackupCount.setSelection(Check.getBackUpCountMatch(settings.getInt(Check.AUTOBACKUPCOUNT, 1)));
                spnBackupCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {
                        // Check.intFormat parses the selected item's text into the count that is
                        // stored.
                        editor.putInt(Check.AUTOBACKUPCOUNT, Check.intFormat(parent.getItemAtPosition(pos).toString()));
                        editor.commit();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                // This sets the ToggleButton field, not the TextView local used for the help text
                // a few lines up.
                txtHelp = (ToggleButton) dialog.findViewById(R.id.tggleHelpSelector);
                txtHelp.setChecked(settings.getBoolean(Check.TOGGLETXTHELP, true));

                //monitor the toggle buttons
                dialog.show();
                // Each toggle saves its new checked state as soon as it is clicked, so no save
                // step is needed when the dialog closes.
                mainColor.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        editor.putBoolean(Check.TOGGLEMAINMENUCOLOR, mainColor.isChecked()).commit();
                    }
                });
                txtHelp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        editor.putBoolean(Check.TOGGLETXTHELP, txtHelp.isChecked()).commit();
                    }
                });
            }
        });
        editLists.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Settings.this);
                dialog.setContentView(R.layout.editlists);
                dialog.setTitle("Edit Lists");
                dialog.setCancelable(true);
                if (!settings.getBoolean(Check.TOGGLETXTHELP, true)) {
                    TextView txtHelp = (TextView) dialog.findViewById(R.id.txtHelp);
                    txtHelp.setVisibility(View.GONE);
                }
                spnLists = (Spinner) dialog.findViewById(R.id.spnELList);
                spnItems = (Spinner) dialog.findViewById(R.id.spnELItem);
                btnUp = (Button) dialog.findViewById(R.id.btnELUP);
                btnDown = (Button) dialog.findViewById(R.id.btnELDown);
                btnDelete = (Button) dialog.findViewById(R.id.btnELDelete);
                btnAdd = (Button) dialog.findViewById(R.id.btnELAdd);
                // The names adapter is built anew each time the dialog opens. Choosing a name
                // loads that list's entries into items through ItemSelectedListener.
                lists = new ArrayAdapter<CharSequence>(Settings.this,
                        R.layout.spinnerselection);
                lists.add(LOCATIONS);
                lists.add(FUELSTATIONS);
                lists.add(FUELTYPES);
                spnLists.setAdapter(lists);
                spnLists.setOnItemSelectedListener(new ItemSelectedListener());
                btnUp.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selection = items.getItem(spnItems.getSelectedItemPosition());
                        // The target is one above the current entry. At index 0 it is -1 and
                        // nothing moves. At index 2 the entry is removed and inserted at 1, then
                        // the whole list is saved to the file for the chosen list.
                        position = spnItems.getSelectedItemPosition() - 1;
                        if (position != -1) {
                            items.remove(selection);
                            items.insert(selection, position);
                            spnItems.setSelection(position);
                            Controller.writeAdapterList(Settings.this, getSaveFile(spnLists.getSelectedItem().toString()), items);
                        }
                    }
                });
                btnDown.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        selection = items.getItem(spnItems.getSelectedItemPosition());
                        position = spnItems.getSelectedItemPosition() + 1;
                        // The target is one below the current entry. With three entries and index
                        // 2 selected, it is 3, equal to the count, so nothing moves.
                        if (position != spnItems.getCount()) {
                            items.remove(selection);
                            items.insert(selection, position);
                            spnItems.setSelection(position);
                            Controller.writeAdapterList(Settings.this, getSaveFile(spnLists.getSelectedItem().toString()), items);
                        }
                    }
                });
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // An empty list is left as it is. When a delete empties the list, Delete,
                        // Up and Down stay off until Add inserts an entry.
                        if (items.getCount() != 0) {
                            items.remove(items.getItem(spnItems.getSelectedItemPosition()));
                            Controller.writeAdapterList(Settings.this, getSaveFile(spnLists.getSelectedItem().toString()), items);
                            if (items.getCount() == 0) {
                                btnDelete.setEnabled(false);
                                btnDown.setEnabled(false);
                                btnUp.setEnabled(false);
                            }
                        }
                    }
                });
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        final Dialog dialog = new Dialog(Settings.this);
                        dialog.setContentView(R.layout.newtext);
                        dialog.setTitle("New Entry Name");
                        final TextView entry = (TextView) dialog.findViewById(R.id.inNewTextEntry);
                        Button done = (Button) dialog.findViewById(R.id.btnNTEDone);
                        Button cancel = (Button) dialog.findViewById(R.id.btnNTECancel);
                        done.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                CharSequence entryText = entry.getText();
                                // Empty text is rejected with a toast and the entry dialog stays
                                // open. A new entry is appended, selected and saved, and the list
                                // buttons are enabled again.
                                if (!entryText.toString().equals("")) {
                                    items.add(entryText);
                                    spnItems.setSelection(items.getCount() - 1);
                                    Controller.writeAdapterList(Settings.this, getSaveFile(spnLists.getSelectedItem().toString()), items);
                                    btnDelete.setEnabled(true);
                                    btnDown.setEnabled(true);
                                    btnUp.setEnabled(true);
                                    dialog.dismiss();
                                } else {//validation
                                    Toast.makeText(Settings.this, "Please type in your entry for the list.", Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                dialog.show();
            }
        });
    }
    private final android.view.View.OnClickListener radio_listener = new View.OnClickListener() {
        public void onClick(View v) {
            // Perform action on clicks, depending on whether it's now checked
            RadioButton rb = (RadioButton) v;
            // The radio button's text decides the unit. "US Units" sets the flag to true, and any
            // other button sets it to false.
            if (rb.getText().equals("US Units")) {
                editor.putBoolean(Check.USMEASUREMENTS, true);

            } else {
                editor.putBoolean(Check.USMEASUREMENTS, false);

            }
            editor.commit();
            // Only the flag changes. Values already stored keep the units they were entered in.
            Toast.makeText(Settings.this, "Measurement units changed. Note that this DOES NOT convert pre-existing measurements.", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Loads the list whose name is selected. The name decides which file is read, and any name
     * other than the first two falls through to fuel types.
     */
    class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (parent.getSelectedItem().equals(LOCATIONS)) {
                items = Controller.getAdapterList(Settings.this, Check.FILELOCATION);
            } else if (parent.getSelectedItem().equals(FUELSTATIONS)) {
                items = Controller.getAdapterList(Settings.this, Check.FILEGASSTATION);
            } else {
                items = Controller.getAdapterList(Settings.this, Check.FILEFUELTYPES);
            }
            // The ADDNEWITEM and SELECTITEM entries are removed if present, so they cannot be
            // moved or deleted, and lists saved from this editor do not contain them.
            items.remove(Check.ADDNEWITEM);
            items.remove(Check.SELECTITEM);
            spnItems.setAdapter(items);
            // The edit buttons follow the entry count of the list just loaded.
            if (items.getCount() == 0) {
                btnDelete.setEnabled(false);
                btnDown.setEnabled(false);
                btnUp.setEnabled(false);
            } else {
                btnDelete.setEnabled(true);
                btnDown.setEnabled(true);
                btnUp.setEnabled(true);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Maps a list name to its storage file with the same rule as ItemSelectedListener, so edits
     * are saved to the file they were read from.
     */
    private String getSaveFile(String file) {
        return file.equals(LOCATIONS) ? Check.FILELOCATION : file.equals(FUELSTATIONS) ? Check.FILEGASSTATION : Check.FILEFUELTYPES;
    }

    /**
     * This method is used to recycle the main constants in the settings class.
     */
    @Override
    protected void onDestroy() {
        // Clears the references to views, adapters and lists before the superclass finishes
        // destroying the activity.
        backup = null;
        theme = null;
        backupB = null;
        deleteB = null;
        restoreB = null;
        editLists = null;
        toggles = null;
        usMeasurement = null;
        metricMeasurement = null;
        backUpTable = null;
        spnBackupFrequency = null;
        spnBackupCount = null;
        mainColor = null;
        sortedDirectory = null;
        backUpArray = null;
        filenames = null;
        spnLists = null;
        spnItems = null;
        items = null;
        lists = null;
        btnAdd = null;
        btnDelete = null;
        btnDown = null;
        btnUp = null;
        selection = null;
        super.onDestroy();
    }
}
