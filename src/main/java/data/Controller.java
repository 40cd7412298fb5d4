package data;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ArrayAdapter;
import android.widget.TabHost;
import android.widget.Toast;

import com.melvotia.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.DataFormatException;

import ui.NewVehicle;
import ui.Settings;
import ui.SplashScreen;

/*
 *          General Controller class for the Auto Care program that
 *          utilizes each segment of the Model, in other words,
 *          it puts together how the model is used
 *          by the ui.
 */
public final class Controller {

    /**
     * Shows the end-user license agreement, then asks whether
     * to enter the first vehicle or to restore a backup.
     *
     * @param context the context from where this is
     *                called from, i.e. the activity.
     */
    public static void vehicleListStart(final Context context) {
        final CharSequence message =
            "Note: your data from Auto Care that you choose to enter "
                + "is in no way or form accessed or transmitted on the internet,"
                + " it is safe and local strictly to your phone. The only data "
                + "the user may receive if you allow it is programmatical data"
                + " that informs me of a bug that lead to a crash in the program."
                + "\r\n"
                + "\r\n"
                + "END-USER LICENSE AGREEMENT FOR AUTO CARE AND IS IMPORTANT TO "
                + "READ FOR THE CREATOR\u2019S PROTECTION (SO HOPEFULLY THE PANTS DON\u2019T GET SUED "
                + "OFF OF HIM): The author, Alex Sample\u2019s End-User License Agreement (\"EULA\") is"
                + " a legal agreement between you (either an individual or a single entity)"
                + " and the author. Software product(s) identified above which may include "
                + "associated software components, media, printed materials, and \"online\" "
                + "or electronic documentation (\"SOFTWARE PRODUCT\"). By installing, copying, "
                + "or otherwise using the SOFTWARE PRODUCT, you agree to be bound by the terms "
                + "of this EULA. This license agreement represents the entire agreement "
                + "concerning the program between you and the author, Alex Sample, "
                + "(referred to as \"licenser\"), and it supersedes any prior proposal, "
                + "representation, or understanding between the parties. "
                + "If you do not agree to the terms of this EULA, do not install or use "
                + "the SOFTWARE PRODUCT.\r\n"
                + "\r\n"
                + "The SOFTWARE PRODUCT is protected by copyright laws and international "
                + "copyright treaties, as well as other intellectual property laws and treaties."
                + " The SOFTWARE PRODUCT is licensed, not sold.\r\n"
                + "1. GRANT OF LICENSE.\r\n"
                + "The SOFTWARE PRODUCT is licensed as follows:\r\n"
                + "(a) Installation and Use.\r\n"
                + "The licenser grants you the right to install and use copies of the SOFTWARE PRODUCT"
                + " on your Android device running a validly licensed copy of the operating system "
                + "for which the SOFTWARE PRODUCT was designed.\r\n"
                + "\r\n"
                + "(b) Backup Copies.\r\n"
                + "You may also make copies of the SOFTWARE PRODUCT as may be necessary for "
                + "backup and archival purposes.\r\n"
                + "\r\n"
                + "2. DESCRIPTION OF OTHER RIGHTS AND LIMITATIONS.\r\n"
                + "(a) Maintenance of Copyright Notices.\r\n"
                + "You must not remove or alter any copyright notices on any and all copies of the SOFTWARE PRODUCT."
                + "\r\n"
                + "(b) Distribution.\r\n"
                + "You may not distribute registered copies of the SOFTWARE PRODUCT to third parties. "
                + "Evaluation versions available for download from the licenser\u2019s application page on "
                + "the Android Market may be freely distributed.\r\n"
                + "(c) Prohibition on Reverse Engineering, Decompilation, and Disassembly.\r\n"
                + "You may not reverse engineer, decompile, or disassemble the SOFTWARE PRODUCT, "
                + "except and only to the extent that such activity is expressly permitted by "
                + "applicable law notwithstanding this limitation.\r\n"
                + "(d) Rental.\r\n"
                + "You may not rent, lease, or lend the SOFTWARE PRODUCT.\r\n"
                + "(e) Support Services.\r\n"
                + "The licenser may provide you with support services related to the SOFTWARE PRODUCT (\"Support Services\"). "
                + "Any supplemental software code provided to you as part of the Support Services shall be considered part of the "
                + "SOFTWARE PRODUCT and subject to the terms and conditions of this EULA.\r\n"
                + "(f) Compliance with Applicable Laws.\r\n"
                + "You must comply with all applicable laws regarding use of the SOFTWARE PRODUCT.\r\n"
                + "\r\n"
                + "3. TERMINATION \r\n"
                + "Without prejudice to any other rights, the licenser may terminate this EULA if you fail to comply "
                + "with the terms and conditions of this EULA. In such event, you must destroy all copies of the SOFTWARE PRODUCT "
                + "in your possession.\r\n"
                + "\r\n"
                + "4. COPYRIGHT\r\n"
                + "All titles including but not limited to copyrights, in and to the SOFTWARE PRODUCT and any copies thereof are "
                + "owned by licenser or its suppliers. All title and intellectual property rights in and to the content which may be "
                + "accessed through use of the SOFTWARE PRODUCT is the property of the respective content owner and may be protected "
                + "by applicable copyright or other intellectual property laws and treaties. This EULA grants you no rights to use such content. "
                + "All rights not expressly granted are reserved by the licenser.\r\n"
                + "\r\n"
                + "5. NO WARRANTIES\r\n"
                + "The licenser expressly disclaims any warranty for the SOFTWARE PRODUCT. "
                + "The SOFTWARE PRODUCT is provided 'As Is' without any express or implied warranty of any kind, "
                + "including but not limited to any warranties of merchantability, noninfringement, or fitness "
                + "of a particular purpose. The licenser does not warrant or assume responsibility for the accuracy "
                + "or completeness of any information, text, graphics, links or other items contained within the SOFTWARE PRODUCT. "
                + "The licenser makes no warranties respecting any harm that may be caused by the transmission of a computer virus, "
                + "worm, time bomb, logic bomb, or other such computer program. "
                + "The licenser further expressly disclaims any warranty or representation to Authorized Users or to any third party.\r\n"
                + "\r\n"
                + "6. LIMITATION OF LIABILITY\r\n"
                + "In no event shall the licenser be liable for any damages (including, without limitation, lost profits, business interruption, "
                + "or lost information) rising out of 'Authorized Users' use of or inability to use the SOFTWARE PRODUCT, even if the licenser has "
                + "been advised of the possibility of such damages. In no event will the licenser be liable for loss of data or for indirect, "
                + "special, incidental, consequential (including lost profit), or other damages based in contract, "
                + "tort or otherwise. The licenser shall have no liability with respect to the content of the SOFTWARE PRODUCT or any part thereof, "
                + "including but not limited to errors or omissions contained therein, libel, infringements of rights of publicity, "
                + "privacy, trademark rights, business interruption, personal injury, loss of privacy, moral rights or the disclosure "
                + "of confidential information.";

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
            context);
        // Every dialog in this chain is non-cancelable, so the user has to answer with a button to
        // get past the agreement and the setup questions.
        dialogBuilder.setMessage(message)
            .setCancelable(false).setNeutralButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(
                        final DialogInterface parentDialog,
                        final int parentId) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                            context);
                        builder.setMessage(
                            "Would you like to enter your first vehicle information now? (if you wish to load from a backup, click no)")
                            .setCancelable(false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                        Intent myIntent = new Intent(
                                            context, NewVehicle.class);
                                        // NewVehicle receives "buildDialog" as true when opened
                                        // from this first-run flow.
                                        myIntent.putExtra("buildDialog",
                                            true);
                                        context.startActivity(myIntent);
                                        dialog.dismiss();
                                        parentDialog.dismiss();
                                    }
                                })
                            .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                            context);
                                        builder.setMessage(
                                            "Would you like to try and restore a backup?")
                                            .setCancelable(false)
                                            .setPositiveButton("Yes",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                        Intent myIntent = new Intent(
                                                            context,
                                                            Settings.class);
                                                        // Settings receives "backUP_ONLY" as true when the
                                                        // user asks to restore a backup.
                                                        myIntent
                                                            .putExtra(
                                                                Check.BACKUP,
                                                                true);
                                                        context
                                                            .startActivity(myIntent);
                                                        dialog.dismiss();
                                                        parentDialog
                                                            .dismiss();
                                                    }
                                                })
                                            .setNegativeButton(
                                                "No",
                                                new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                        final DialogInterface dialog,
                                                        final int id) {
                                                        // Declining both the first vehicle and the restore
                                                        // sends the user back to the splash screen.
                                                        dialog.cancel();
                                                        Intent myIntent = new Intent(
                                                            context,
                                                            SplashScreen.class);
                                                        context
                                                            .startActivity(myIntent);
                                                        ((Activity) context)
                                                            .finish();
                                                        dialog.dismiss();
                                                        parentDialog
                                                            .dismiss();
                                                    }
                                                });
                                        AlertDialog alert = builder
                                            .create();
                                        alert.show();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
        AlertDialog eula = dialogBuilder.create();
        eula.show();
    }

    /**
     * Loads a vehicle.
     *
     * @param context the activity context.
     * @param selection the selection loaded.
     * @param vehicle the vehicle.
     * @param vehiclesList the adapter of vehicles.
     */
    public static void vehicleLoad(final Context context,
        final CharSequence selection, final Vehicle vehicle,
        final ArrayAdapter<CharSequence> vehiclesList) {
        // Moving the selection to the front and rewriting the index keeps the last loaded vehicle
        // first in the list.
        vehiclesList.remove(selection);
        vehiclesList.insert(selection, 0);
        indexListWrite(context, vehiclesList);
        // Vehicle data files are named after the index entry plus ".dat".
        vehicle.load(selection + ".dat");
    }

    /**
     * Deletes the vehicle specified.
     *
     * @param context the activity context.
     * @param deletion the vehicle file name to be deleted.
     * @param vehicle the vehicle.
     */
    public static void vehicleDelete(final Context context,
        final CharSequence deletion, final Vehicle vehicle) {
        // indexListDelete also deletes the vehicle's ".dat" file, resets the vehicle in memory and
        // shows the toast.
        ArrayAdapter<CharSequence> vehiclesList = indexListDelete(context, vehicle,
            deletion);
        context.deleteFile(deletion.toString());
        // Writing only when more than one entry remains keeps this call from recreating the index
        // file that indexListDelete may have just removed.
        if (vehiclesList.getCount() > 1) {
            indexListWrite(context, vehiclesList);
        }
    }

    /**
     * Checks whether the file exists among the
     * application's private files.
     *
     * @param context the activity context.
     * @param file the file name.
     * @return true if the file is found, false otherwise.
     */
    public static boolean fileExists(final Context context,
        final String file) {

        // An exact, case-sensitive match against the names of the app's private files.
        for (CharSequence name : context.fileList()) {
            if (name.equals(file)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a new vehicle.
     *
     * @param context the activity context.
     * @param vehicle the vehicle.
     * @param reload boolean to say whether reloading a vehicle or not.
     * @param vehicleType 0 = car, 1 = motorcycle.
     * @param make the make.
     * @param model the model.
     * @param vehicleYear the year.
     * @param color the color.
     * @param totalMiles total odometer miles of vehicle entered.
     * @param cost how much the vehicle costed.
     * @param licenseNumber the vehicle's license number.
     * @param vin the vehicle identification number.
     * @param insuranceName vehicle's insurance name.
     * @param insuranceNumber vehicle's insurance number.
     * @param notes any vehicle notes for usage.
     * @param active whether the car is selected or not.
     * @param uri the car's picture.
     * @throws DataFormatException if the vehicle already exists.
     */
    public static void newVehicle(final Context context, final Vehicle vehicle,
        final boolean reload, final int vehicleType, final CharSequence make, final CharSequence model,
        final int vehicleYear, final String color, final int totalMiles,
        final double cost, final CharSequence licenseNumber, final CharSequence vin,
        final CharSequence insuranceName, final CharSequence insuranceNumber, final CharSequence notes,
        final boolean active, final Uri uri) throws DataFormatException {
        // One Calendar is used throughout, so a new vehicle's initialDate and currentDate hold the
        // same instant.
        final Calendar cal = Calendar.getInstance();
        // On reload the type, make, model, initial date, services and fuel ups stay as they are,
        // so the vehicle keeps its file name.
        if (!reload) {
            String title = make + "_" + model;
            // The file name is make and model joined by "_", so two vehicles with the same make
            // and model are rejected with the message "fileE".
            if (fileExists(context, title + ".dat")) {
                throw new DataFormatException("fileE");
            }
            vehicle.services.clear();
            vehicle.fuelUps.clear();
            // The picker's 0 (car) and 1 (motorcycle) are stored as 1 and 2, the values
            // getDefaultServiceTitles maps to asset names. Any other stored type gives an empty
            // asset name.
            vehicle.type = vehicleType + 1;
            vehicle.make = make;
            vehicle.model = model;
            // type and initialDate must be set before loadVehicleDefaults, which reads both to
            // pick the asset and to back-date the services.
            vehicle.initialDate = cal.getTimeInMillis();
            vehicle.initialOdometer = totalMiles;

            loadVehicleDefaults(context, vehicle, totalMiles);

            ArrayAdapter<CharSequence> vehiclesList = indexListRead(context);
            // New vehicles go to the front of the index.
            vehiclesList.insert(title, 0);
            indexListWrite(context, vehiclesList);
        }

        vehicle.year = vehicleYear;
        vehicle.color = color;
        vehicle.odometer = totalMiles;
        vehicle.cost = cost;
        vehicle.licenseNumber = licenseNumber;
        vehicle.vin = vin;
        vehicle.insuranceName = insuranceName;
        vehicle.insuranceNumber = insuranceNumber;
        vehicle.notes = notes;
        vehicle.vehicleActive = active;
        vehicle.currentDate = cal.getTimeInMillis();
        vehicle.uri = uri;

        // The vehicle is saved only after all fields are set.
        vehicle.save();
    }

    /**
     * Records a new service to the service in order of date.
     *
     * @param vehicle the vehicle object.
     * @param mileage the mileage of which the odometer was at.
     * @param location the garage where the service was done,
     * 'self' for self service.
     * @param cost the amount paid on service or parts for self.
     * @param notes miscellaneous notes to help the user.
     * @param service name of the service.
     * @param date of when the service was done.
     */
    public static void newService(final Vehicle vehicle, final int mileage,
        final CharSequence location, final double cost, final CharSequence notes,
        final CharSequence service, final long date) {
        for (Service existing : vehicle.services) {
            if (existing.name.equals(service)) {
                // The index returned for the date is reused for the location, notes and costs
                // inserts, so these lists stay aligned entry by entry. Every service with a
                // matching name is updated; when none match, nothing is recorded.
                int placement = existing.setDateLastRecorded(date);
                existing.setRecordedMiles(mileage, placement);
                existing.location.add(placement, location);
                existing.notes.add(placement, notes);
                existing.costs.add(placement, cost);
            }
        }
    }

    /**
     * Records a new fuel up information.
     *
     * @param vehicle the vehicle.
     * @param fuel the gallons.
     * @param mileage the odometer mileage.
     * @param cost the cost for fuel up.
     * @param gasStation the gas station.
     * @param fuelType the fuel type.
     * @param date the system date.
     * @param miss if the tank was missed or not.
     */
    public static void newFuelUp(final Vehicle vehicle, final double fuel,
        final int mileage, final double cost, final CharSequence gasStation,
        final CharSequence fuelType, final long date, final boolean miss) {
        FuelUp fuelUp = new FuelUp();
        fuelUp.fuel = fuel;
        fuelUp.odometer = mileage;
        fuelUp.cost = cost;
        fuelUp.gasStation = gasStation;
        fuelUp.fuelType = fuelType;
        fuelUp.date = date;
        fuelUp.missTank = miss;

        int iterator = 0;
        int size = vehicle.fuelUps.size();

        // keep fuel ups ordered newest first
        if (size > 0) {
            // The new entry goes before the first one that is not strictly newer, so ties land
            // ahead of older entries. With dates [300, 200, 100] and a new 200, the loop stops at
            // index 1, giving [300, new 200, 200, 100].
            while (iterator < size && (vehicle.fuelUps.get(iterator).date
                - fuelUp.date) > 0) {
                iterator++;
            }
        }
        vehicle.fuelUps.add(iterator, fuelUp);

        // MPG is recomputed after the insert so it includes the new fuel up.
        vehicle.setMPG();
    }

    /**
     * Finds the right line/file to load from.
     *
     * @param vehicleType car/motorcycle.
     * @return the line/file name that holds the default service data.
     */
    private static String getDefaultServiceTitles(final int vehicleType) {
        // Maps a stored vehicle type to its asset name: 1 gives "Car" and 2 gives "Motorcycle".
        return vehicleType == 0 ? "" : vehicleType
            == 1 ? "Car" : vehicleType == 2
            ? "Motorcycle" : "";
    }

    /**
     * A broad range of default services for the vehicle or motorcycle
     * to get the user started on Auto Care.
     *
     * @param context the activity context.
     * @param vehicle the vehicle to use.
     * @param totalMiles the odometer mileage(last known).
     */
    private static void loadVehicleDefaults(final Context context,
        final Vehicle vehicle, final int totalMiles) {
        try {
            BufferedReader buffReader = new BufferedReader(
                new InputStreamReader(
                    context.getAssets().open(
                        getDefaultServiceTitles(vehicle.type))));
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(vehicle.initialDate);
            // Default services start with a recorded time one month before the vehicle's initial
            // date, so time-based intervals are already partly used.
            cal.add(Calendar.MONTH, -1);

            // The asset's first line must be the integer service version; a non-numeric line
            // throws NumberFormatException, which this catch does not handle. Each entry after it
            // is 15 lines: name, needed miles, needed time, description, cost time, cost service,
            // guide, difficulty, risk, then six ignored lines. checkServiceVersion parses the same
            // layout, so the two readers must change together.
            vehicle.serviceVersion = Integer.parseInt(buffReader.readLine());
            CharSequence line = buffReader.readLine();
            while (line != null) {
                Service service = new Service();
                service.name = line;
                service.neededMiles = Check.intFormat(buffReader
                    .readLine());
                service.neededTime = Check.intFormat(buffReader
                    .readLine());
                service.description = buffReader.readLine();
                service.costTime = buffReader.readLine();
                service.costService = buffReader.readLine();
                service.guide = buffReader.readLine();
                service.difficulty = buffReader.readLine();
                service.risk = buffReader.readLine();
                // skip the unused lines of this entry
                buffReader.readLine();
                buffReader.readLine();
                buffReader.readLine();
                buffReader.readLine();
                buffReader.readLine();
                buffReader.readLine();
                line = buffReader.readLine();

                service.odometer = totalMiles;
                service.recordedTime = cal.getTimeInMillis();
                if (service.odometer < service.neededMiles) {
                    service.recordedMiles = 0;
                } else {
                    // A service already due is back-dated to 40 percent of its interval, in
                    // integer arithmetic. For example, 50000 miles with a 3000-mile interval gives
                    // 3000 * 40 / 100 = 1200, so recordedMiles is 48800. An odometer below the
                    // interval records 0 instead.
                    service.recordedMiles = service.odometer - (service.neededMiles
                        * 40 / 100);
                }

                vehicle.services.add(service);
            }
            buffReader.close();

        } catch (IOException e) {
            Toast
                .makeText(
                    context,
                    "Error! Failed to load vehicle list. "
                        + "Please report this to the creator with "
                        + "error code #V100.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads in the vehicle list.
     *
     * @param context the activity context.
     * @return an adapter list of vehicles.
     */
    public static ArrayAdapter<CharSequence> indexListRead(
        final Context context) {
        ArrayAdapter<CharSequence> carList = new ArrayAdapter<CharSequence>(
            context, R.layout.spinnerselection);

        // Without an index file, the adapter is returned empty, with no "New Vehicle" entry.
        if (fileExists(context, Check.INDEX)) {
            try {
                BufferedReader buffreader = new BufferedReader(
                    new InputStreamReader(
                        context.openFileInput(Check.INDEX)));
                CharSequence line = buffreader.readLine();
                while (line != null) {
                    // Stored "New Vehicle" lines are dropped and one is appended after the loop,
                    // so a fully read list ends with exactly one "New Vehicle". If reading fails
                    // partway, the list keeps the lines read so far without it.
                    if (!line.equals(Check.NEWVEHICLE)) {
                        carList.add(line);
                    }
                    line = buffreader.readLine();
                }
                carList.add(Check.NEWVEHICLE);
                buffreader.close();
            } catch (FileNotFoundException e) {
                Toast
                    .makeText(
                        context,
                        "Error! Failed to load to adapter. "
                            + "Please report this to the creator with error code #V200.",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (IOException e) {
                Toast
                    .makeText(
                        context,
                        "Error! Failed to read line from vehicle list! "
                            + "Please report this to the creator"
                            + " with error code #V300.",
                        Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (Exception e) {
                Toast
                    .makeText(
                        context,
                        "Error! Generic Index Read Error! "
                            + "Please report this to the creator with error code #V400.",
                        Toast.LENGTH_LONG)
                    .show();
                e.printStackTrace();
            }
        }

        return carList;
    }

    /**
     * Writes to the vehicle index.
     *
     * @param context the activity context.
     * @param vehiclesList the adapter list to be written to the file.
     */
    public static void indexListWrite(final Context context,
        final ArrayAdapter<CharSequence> vehiclesList) {
        try {
            // MODE_PRIVATE replaces the whole index with the adapter's contents, including the
            // "New Vehicle" entry. Any failure, including a null item, is caught and reported with
            // a toast.
            OutputStreamWriter writer = new OutputStreamWriter(
                context.openFileOutput(Check.INDEX, Context.MODE_PRIVATE));

            for (int i = 0; i < vehiclesList.getCount(); i++) {
                writer.write(vehiclesList.getItem(i).toString());
                writer.write("\r\n");
            }
            writer.close();
        } catch (Exception e) {
            Toast
                .makeText(
                    context,
                    "Error! Failed add to the vehicle list!! "
                        + "Please report this to the creator with error code #V500.",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Deletes a vehicle from the vehicle index.
     *
     * @param context the activity context.
     * @param vehicle the vehicle to delete.
     * @param delete the file to delete.
     * @return vehiclesList
     */
    private static ArrayAdapter<CharSequence> indexListDelete(final Context context,
        final Vehicle vehicle, final CharSequence delete) {

        ArrayAdapter<CharSequence> vehiclesList = indexListRead(context);
        vehiclesList.remove(delete);
        // With fewer than two entries, at most the "New Vehicle" entry is left, so the index file
        // is removed. fileExists then reports no index, and indexListRead returns an empty list.
        if (vehiclesList.getCount() < 2) {
            context.deleteFile(Check.INDEX);
        } else {
            indexListWrite(context, vehiclesList);
        }
        context.deleteFile(delete + ".dat");

        vehicle.reset();
        Toast.makeText(context, "Vehicle deleted!", Toast.LENGTH_LONG).show();
        return vehiclesList;
    }

    /**
     * Builds the help guide to assist with the use of the
     * program's functionality.
     *
     * @param context the activity context.
     */
    public static void buildHelpGuide(final Context context) {
        TabHost.TabSpec spec;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.helpguide);
        dialog.setTitle("Help Guide");
        dialog.setCancelable(true);
        TabHost tabhost = (TabHost) dialog.findViewById(android.R.id.tabhost);
        // setup() must run before addTab, because this TabHost is not hosted by a TabActivity.
        tabhost.setup();

        spec = tabhost.newTabSpec("tag0");
        spec.setContent(R.id.tab0);
        spec.setIndicator("Disclaimer");
        tabhost.addTab(spec);

        spec = tabhost.newTabSpec("tag1");
        spec.setContent(R.id.tab1);
        spec.setIndicator("Starting");
        tabhost.addTab(spec);

        spec = tabhost.newTabSpec("tag2");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Options");
        tabhost.addTab(spec);

        spec = tabhost.newTabSpec("tag3");
        spec.setContent(R.id.tab3);
        spec.setIndicator("Odometer");
        tabhost.addTab(spec);

        spec = tabhost.newTabSpec("tag4");
        spec.setContent(R.id.tab4);
        spec.setIndicator("Services");
        tabhost.addTab(spec);

        Toast
            .makeText(
                context,
                "Please hit the back button on your phone when done with the help guide.",
                Toast.LENGTH_LONG).show();

        dialog.show();
    }

    /**
     * Automatically opens/checks vehicles if needed services or
     * useful actions are needed.
     *
     * @param context the activity context.
     */
    public static void startNotifications(final Context context) {
        Intent broadCastIntent = new Intent(context.getApplicationContext(),
            NotifyReceiver.class);
        // This alarm uses request code 0 and the auto backup one 1, as NotifyReceiver does.
        // Android matches PendingIntents without comparing extras, so the codes keep the two
        // from sharing one PendingIntent and replacing each other's extras and alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
            broadCastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmMgr = (AlarmManager) context
            .getSystemService(Context.ALARM_SERVICE);
        // A trigger time of 0 is already in the past, so the broadcast is delivered right away.
        // RTC does not wake a sleeping device.
        alarmMgr.set(AlarmManager.RTC, 0, pendingIntent);
    }

    /**
     * Starts notification for the auto backup.
     * @param context the activity context.
     */
    public static void startAutoBackupNotify(final Context context) {
        Intent newIntent = new Intent(context, NotifyReceiver.class);
        newIntent.putExtra(Check.AUTOBACKUP, false);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1,
            newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
            .set(AlarmManager.RTC, 0, pendingIntent);
    }

    /**
     * Checks to see if the version of the default services is newer.
     * If so the descriptions of the vehicle's matching services
     * are updated.
     *
     * @param context the activity context.
     * @param vehicle the vehicle to check on.
     * @return true if a new version of the services is available,
     * otherwise false.
     */
    public static boolean checkServiceVersion(final Context context,
        Vehicle vehicle) {
        boolean returnValue = false;
        BufferedReader buffReader = null;
        try {
            buffReader = new BufferedReader(
                new InputStreamReader(
                    context.getAssets().open(getDefaultServiceTitles(vehicle.type))));
            int version = Integer.parseInt(buffReader.readLine());
            // This returns true as soon as a newer version is seen, even if a later read fails.
            if (version > vehicle.serviceVersion) {
                returnValue = true;
                CharSequence line = buffReader.readLine();

                while (line != null) {
                    Service service = new Service();
                    service.name = line;
                    buffReader.readLine(); // needed miles
                    buffReader.readLine(); // needed time
                    service.description = buffReader.readLine();
                    service.costTime = buffReader.readLine();
                    service.costService = buffReader.readLine();
                    service.guide = buffReader.readLine();
                    service.difficulty = buffReader.readLine();
                    service.risk = buffReader.readLine();
                    // skip the unused lines of this entry
                    buffReader.readLine();
                    buffReader.readLine();
                    buffReader.readLine();
                    buffReader.readLine();
                    buffReader.readLine();
                    buffReader.readLine();
                    line = buffReader.readLine();

                    // Only the descriptive text of services the vehicle already has is refreshed.
                    // Needed miles, needed time and recorded history stay as they are, and
                    // services new in the asset are not added.
                    for (Service existing : vehicle.services) {
                        if (existing.name.equals(service.name)) {
                            existing.description = service.description;
                            existing.costTime = service.costTime;
                            existing.costService = service.costService;
                            existing.guide = service.guide;
                            existing.difficulty = service.difficulty;
                            existing.risk = service.risk;
                        }
                    }
                }

                // The version advances only after the whole asset has been read. Changes here are
                // made in memory only, so the caller has to save the vehicle to keep them.
                vehicle.serviceVersion = version;
            }
            buffReader.close();

        } catch (IOException e) {
            Toast
                .makeText(
                    context,
                    "Error! Failed to check th default service version. "
                        + "Please report this to the creator with "
                        + "error code #V600.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * Decodes the image's data from a uri.
     *
     * @param selectedImage the uri image to receive data from.
     * @param context the activity context.
     * @return the bitmap of the picture, null if it can't be decoded.
     * @throws FileNotFoundException if there's no image
     */
    public static Bitmap decodeUri(final Uri selectedImage, final Context context)
        throws FileNotFoundException {
        final int requiredSize = 80;
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // This pass only fills the size fields and returns no bitmap. It consumes the stream, so
        // the second decode opens the URI again.
        BitmapFactory.decodeStream(
            context.getContentResolver()
                .openInputStream(selectedImage), null, o);

        // Find the sample size that keeps both sides at least requiredSize
        int width_tmp = o.outWidth;
        int height_tmp = o.outHeight;
        int scale = 1;

        // The sample size doubles while both halved sides would still be at least 80 pixels, which
        // keeps it a power of two. For example, 1000x600 becomes 500x300, then 250x150; 75 would
        // fall below 80, so the scale is 4. If the bounds could not be read, the sides are
        // negative and the scale stays 1.
        do {
            if ((width_tmp / 2) < requiredSize
                || (height_tmp / 2) < requiredSize) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        } while (true);

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        return BitmapFactory.decodeStream(context.getContentResolver()
                .openInputStream(selectedImage), null, o2);
    }

    /**
     * Loads the requested adapter's contents, if none found,
     * resets list with defaults. Used throughout the program
     * for various features.
     *
     * @param context the activity context.
     * @param file the file to grab adapter list from.
     * @return the requested adapter.
     */
    public static ArrayAdapter<CharSequence> getAdapterList(final Context context,
        final String file) {
        ArrayAdapter<CharSequence> list = new ArrayAdapter<CharSequence>(
            context, R.layout.spinnerselection);

        // A missing file is created with the defaults, so later reads find it.
        if (!fileExists(context, file)) {
            list.add(Check.SELECTITEM);
            list.add(Check.ADDNEWITEM);
            writeAdapterList(context, file, list);
        } else {
            try {
                BufferedReader buffreader = new BufferedReader(
                    new InputStreamReader(context.openFileInput(file)));
                CharSequence line = buffreader.readLine();
                // Lines are taken as stored; the SELECTITEM and ADDNEWITEM order comes from
                // writeAdapterList. If reading fails, the list holds only what was read before the
                // error.
                while (line != null) {
                    list.add(line);
                    line = buffreader.readLine();
                }
                buffreader.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Writes the provided list to a file.
     *
     * @param context the activity context.
     * @param file the file to write to.
     * @param list the collection of information to write to the file.
     */
    public static void writeAdapterList(final Context context,
        final String file, final ArrayAdapter<CharSequence> list) {
        try {
            OutputStreamWriter writer = new OutputStreamWriter(
                context.openFileOutput(file, Context.MODE_PRIVATE));
            // The written file always starts with SELECTITEM and ends with ADDNEWITEM. Each one is
            // added only when the list does not already have it in that spot. For example, ["Oil"]
            // is written as SELECTITEM, Oil, ADDNEWITEM.
            if (list.getCount() != 0) {
                for (int i = 0; i < list.getCount(); i++) {
                    if (i == 0
                        && !list.getItem(i).equals(Check.SELECTITEM)) {
                        writer.append(Check.SELECTITEM);
                        writer.write("\r\n");
                    }
                    writer.append(list.getItem(i));
                    writer.write("\r\n");
                }
                if (!list.getItem(list.getCount() - 1).equals(
                    Check.ADDNEWITEM)) {
                    writer.append(Check.ADDNEWITEM);
                    writer.write("\r\n");
                }
            } else {
                // An empty list still produces the two default entries.
                writer.append(Check.SELECTITEM + "\r\n");
                writer.append(Check.ADDNEWITEM + "\r\n");
            }
            writer.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Private Constructor. Should never be needed or constructed ever.
     * Must disallow constructor reflection as well.
     */
    private Controller() {
        // Throwing here also blocks creating an instance through reflection.
        throw new AssertionError();
    }
}
