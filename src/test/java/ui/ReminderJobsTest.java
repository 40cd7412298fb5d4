/*
 * Covers the two alarms the main menu schedules: the service reminder and the automatic backup.
 * Setup saves a car with one service well past its interval, starts MainMenu to arm both alarms,
 * and keeps the alarm manager's shadow. Each test fires one alarm by sending its pending intent.
 * It then checks the started service, the posted notification, the backup folders and the
 * rescheduled time.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Fixture.app;
import static ui.Fixture.idle;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import data.Notify;
import data.Service;
import data.Vehicle;

/** Service reminders and automatic backups, from the alarms the main menu sets. */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {
    private Vehicle vehicle;
    private ShadowAlarmManager alarms;

    @Before
    public void mainMenuArmsBothAlarms() throws Exception {
        vehicle = Fixture.newVehicle(0, "Ford", "Focus", 40000);
        Service oil = vehicle.services.get(vehicle.getServiceIndex("Oil and Filter Change"));
        // 40000 − 30000 = 10000 miles since the last oil change.
        oil.recordedMiles = 30000;
        // 20% left: normal in SnapShot's colours, so not counted
        vehicle.services.get(vehicle.getServiceIndex("Tire Rotation")).recordedMiles = 35200;
        vehicle.save();
        Robolectric.setupActivity(MainMenu.class);
        alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // One alarm is for reminders and one is for backups.
        assertEquals(2, alarms.getScheduledAlarms().size());
    }

    /** Fires the scheduled alarm whose intent carries this backup extra (absent is a reminder). */
    private void fire(boolean backup) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The backup alarm's intent carries the extra as false and the reminder's has none,
            // which reads as the default true. So fire(false) sends the reminder and fire(true)
            // sends the backup.
            if (intent.getBooleanExtra("~auto backup~", true) != backup) {
                alarm.operation.send();
                idle();
                return;
            }
        }
        throw new AssertionError("no alarm");
    }

    @Test
    public void reminderNotifiesOfDueServicesAndOpensSnapShot() throws Exception {
        fire(false);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(Notify.class.getName(), started.getComponent().getClassName());
        // The vehicle is cleared first so that Notify must load it from its saved file. A failed
        // load would show the load-failure toast checked below.
        vehicle.reset();
        Robolectric.buildService(Notify.class, started).create();
        assertFalse(ShadowToast.showedToast(
                "Error! Failed to load. Please report this to the creator with error code #E200."));

        List<Notification> posted = shadowOf((NotificationManager) app().getSystemService(
                Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Ford_Focus services due!", shadowOf(posted.get(0)).getContentTitle().toString());
        // Only the oil service counts as red; the tire rotation, with 20 percent left, does not.
        assertEquals("1 RED services.", shadowOf(posted.get(0)).getContentText().toString());

        vehicle.reset();
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        // Tapping the notification opens MainMenu, which reloads the cleared vehicle and starts
        // SnapShot.
        MainMenu menu = Robolectric.buildActivity(MainMenu.class, tap).setup().get();
        assertEquals("Ford", vehicle.make.toString());
        // the newest start first: SnapShot above the fresh main menu
        assertEquals(SnapShot.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainMenu.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        fire(false);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    private long backupAlarmTime() {
        // Stays -1 when no backup alarm is scheduled.
        long next = -1;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (!shadowOf(alarm.operation).getSavedIntent().getBooleanExtra("~auto backup~", true))
                next = alarm.triggerAtTime;
        return next;
    }

    @Test
    public void dueBackupKeepsTheNewestCopiesAndRearms() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Keep three automatic copies, with backup frequency code 1.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("Auto Back Up Count", 3)
                .putInt("AUTO BACK UP TIME", 1).commit();
        File auto = new File(Environment.getExternalStorageDirectory(), "MelvoTiaBackUps/auto");
        // As plain text these four names sort wrongly across a year boundary. Keeping the two
        // latest therefore shows that folders are ranked by the date they name.
        for (String made : new String[] { "12_28_2025", "01_05_2026", "06_15_2026", "11_02_2026" }) {
            File old = new File(auto, made + "_9_00_AM");
            old.mkdirs();
            new File(old, "Old_Car.dat").createNewFile();
        }

        long before = System.currentTimeMillis();
        fire(true);
        long after = System.currentTimeMillis();
        List<String> kept = new java.util.ArrayList<String>(Arrays.asList(auto.list()));
        assertEquals(3, kept.size());
        // The two oldest folders are removed to make room, leaving the two latest and the new
        // copy.
        assertTrue(kept.remove("06_15_2026_9_00_AM") && kept.remove("11_02_2026_9_00_AM"));
        String made = kept.get(0);
        long madeAt = new java.text.SimpleDateFormat("MM_dd_yyyy_h_mm_a").parse(made).getTime();
        // The folder name keeps only minutes and drops seconds, so the lower bound is widened by
        // one minute.
        assertTrue(madeAt > before - 60000 && madeAt <= after);
        List<String> copied = Arrays.asList(new File(auto, made).list());
        // The backup copies the vehicle's file together with the vehicle index file.
        assertTrue(copied.contains("Ford_Focus.dat") && copied.contains("Vehicle_List.dat"));

        long due = PreferenceManager.getDefaultSharedPreferences(app()).getLong("notificationBackUP", 0);
        // After a backup the next due time is stored, and for frequency 1 it lies within two
        // weeks.
        assertTrue(due > before && due < before + 14 * 86400000L);
        // The backup alarm is rearmed for that same due time.
        assertEquals(due, backupAlarmTime());

        // The main menu arms the alarm for now again; firing before the due time backs up nothing
        // and arms it for the due time.
        Robolectric.setupActivity(MainMenu.class);
        deleteAll(auto);
        fire(true);
        assertEquals(0, auto.list().length);
        assertEquals(due, backupAlarmTime());
    }

    private static void deleteAll(File dir) {
        // Files are deleted first because File.delete leaves a non-empty folder in place. Only one
        // level of folders is walked.
        for (File node : dir.listFiles()) {
            for (File file : node.listFiles())
                file.delete();
            node.delete();
        }
    }
}
