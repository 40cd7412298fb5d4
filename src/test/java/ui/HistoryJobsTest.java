/*
 * Exercises the time chart, the statistics screen and the records list over one fixed history. The
 * setup saves three fill-ups and one oil change at day offsets from a single captured instant, so
 * expected texts and dates can be worked out from those numbers. Each screen reads the saved
 * vehicle. An edit or delete on the records list must show up in the vehicle, in the list rows and
 * in screens opened afterwards.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ui.Fixture.idle;
import static ui.Fixture.press;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvotia.R;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import data.Check;
import data.Controller;
import data.Service;
import data.Vehicle;

/** Time charts, statistics and the records list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {
    private static final long DAY = 86400000L;
    private Vehicle vehicle;
    /**
     * Captured once, so the record dates and the date strings built from them in the assertions
     * share one instant.
     */
    private long now;

    /** Fill-ups 50, 20 and 3 days ago (30 and 25 MPG) and an oil change 10 days ago. */
    @Before
    public void carWithHistory() throws Exception {
        vehicle = Fixture.newVehicle(0, "Ford", "Focus", 40000);
        now = System.currentTimeMillis();
        // Tracking starts 60 days back, before every record.
        vehicle.initialDate = now - 60 * DAY;
        Controller.newFuelUp(vehicle, 10, 40000, 30, "", "", now - 50 * DAY, false);
        Controller.newFuelUp(vehicle, 12, 40300, 32, "", "", now - 20 * DAY, false);
        Controller.newFuelUp(vehicle, 12, 40600, 36, "", "", now - 3 * DAY, false);
        // The arguments are odometer, place, cost, notes, service name and date.
        Controller.newService(vehicle, 40450, "Joe's Garage", 45, "", "Oil and Filter Change", now - 10 * DAY);
        // The statistics then show total miles as 40600 − 40000 = 600.
        vehicle.setTotalMiles(40600);
        vehicle.save();
    }

    /**
     * ChartsTime keeps its series in a private field named dataset. Reflection reads it so the
     * series can be checked without looking at pixels.
     */
    private static XYMultipleSeriesDataset dataset(ChartsTime charts) throws Exception {
        Field field = ChartsTime.class.getDeclaredField("dataset");
        field.setAccessible(true);
        return (XYMultipleSeriesDataset) field.get(charts);
    }

    @Test
    public void mpgToggleChartsMpgAndItsAverage() throws Exception {
        ChartsTime charts = Robolectric.setupActivity(ChartsTime.class);
        // Before any menu choice, the chart holds one placeholder series.
        assertEquals(1, dataset(charts).getSeriesCount());
        assertEquals("No Charts Selected.", dataset(charts).getSeriesAt(0).getTitle());

        shadowOf(charts).clickMenuItem(R.id.itemMenuMPG);
        // Toggling a chart restarts ChartsTime with a new intent, and that intent must be built to
        // see the toggled chart.
        Intent again = shadowOf(charts).getNextStartedActivity();
        charts = Robolectric.buildActivity(ChartsTime.class, again).setup().get();
        XYMultipleSeriesDataset data = dataset(charts);
        assertEquals(2, data.getSeriesCount());
        assertEquals("Fuel Efficiency Over Time ( MPG)", data.getSeriesAt(0).getTitle());
        // There are only two points because the newest fill-up has no newer one and gives no
        // reading. The remaining readings are 300 / 12 = 25 and 300 / 10 = 30.
        assertEquals(2, data.getSeriesAt(0).getItemCount());
        assertEquals(25, data.getSeriesAt(0).getY(0), 0.001);
        assertEquals(30, data.getSeriesAt(0).getY(1), 0.001);
        assertEquals("Average Fuel Efficiency", data.getSeriesAt(1).getTitle());
        // The average line sits at (25 + 30) / 2 = 27.5.
        assertEquals(27.5, data.getSeriesAt(1).getY(1), 0.001);

        GraphicalView view = (GraphicalView) ((android.view.ViewGroup) charts.findViewById(android.R.id.content)).getChildAt(0);
        // Drawing onto a 480 × 320 bitmap runs the renderer over the real series, so an exception
        // while drawing fails the test.
        view.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
    }

    private static String text(Statistics statistics, int id) {
        return ((TextView) statistics.findViewById(id)).getText().toString();
    }

    @Test
    public void statisticsShowsTheTotalsOfTheChosenRange() {
        Statistics statistics = Robolectric.setupActivity(Statistics.class);
        idle();
        assertEquals("600 miles", text(statistics, R.id.outStatV2));
        assertEquals("75 miles", text(statistics, R.id.outStatV1));
        assertEquals("$15143", text(statistics, R.id.outStatV3));
        assertEquals("10 tracked services", text(statistics, R.id.outStatS1));
        assertEquals("27.5 MPG", text(statistics, R.id.outStatF1));
        assertEquals("1 total records", text(statistics, R.id.outStatS2));
        assertEquals("$45", text(statistics, R.id.outStatS3));
        assertEquals("25 MPG", text(statistics, R.id.outStatF3));
        assertEquals("30 MPG", text(statistics, R.id.outStatF4));
        assertEquals("3 record(s)", text(statistics, R.id.outStatF5));
        assertEquals("$12.25", text(statistics, R.id.outStatF6));
        assertEquals("$0.16 per mile", text(statistics, R.id.outStatF7));
        assertEquals("$98", text(statistics, R.id.outStatF8));

        ((Spinner) statistics.findViewById(R.id.spnStatTimeSelector)).setSelection(1);
        idle();
        assertEquals("0 miles", text(statistics, R.id.outStatV2));
        assertEquals("$36", text(statistics, R.id.outStatV3));
        assertEquals("0 total records", text(statistics, R.id.outStatS2));
        assertEquals("1 record(s)", text(statistics, R.id.outStatF5));
        assertEquals("$36", text(statistics, R.id.outStatF6));
        assertEquals("0 MPG", text(statistics, R.id.outStatF3));
        assertEquals("0 MPG", text(statistics, R.id.outStatF4));
    }

    @Test
    public void recordsListViewsAndDeletesRecords() {
        RecordsList records = Robolectric.setupActivity(RecordsList.class);
        ListView list = (ListView) records.findViewById(R.id.tblRecords);
        // Four rows, newest date first, with fill-ups and the service mixed. The newest fill-up
        // shows 0 MPG because no newer fill-up follows it.
        assertEquals(4, list.getCount());
        assertEquals(Check.getDateString(now - 3 * DAY) + " -Fuel Up- 0 MPG", list.getItemAtPosition(0).toString());
        assertEquals(Check.getDateString(now - 10 * DAY) + " -Service- 1 record(s)", list.getItemAtPosition(1).toString());
        assertEquals(Check.getDateString(now - 50 * DAY) + " -Fuel Up- 30 MPG", list.getItemAtPosition(3).toString());

        // Row 2 is the 40300 fill-up from 20 days ago, and View opens it in the fuel-up editor in
        // edit mode.
        shadowOf(list).performItemClick(2);
        records.findViewById(R.id.btnRecordsListView).performClick();
        Intent view = shadowOf(records).getNextStartedActivity();
        assertEquals(NewFuelUp.class.getName(), view.getComponent().getClassName());
        assertTrue(view.getBooleanExtra("edit", false));
        NewFuelUp editor = Robolectric.buildActivity(NewFuelUp.class, view).setup().get();
        assertTrue(((TextView) editor.findViewById(R.id.boxFMileage)).getText().toString().startsWith("40300"));

        shadowOf(list).performItemClick(1);
        // Deleting row 1 removes the only oil-change record. Its lists become empty, and its last
        // recorded miles fall back to the vehicle's initial odometer.
        records.findViewById(R.id.btnRecordsListDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(3, list.getCount());
        Service oil = vehicle.services.get(vehicle.getServiceIndex("Oil and Filter Change"));
        assertEquals(0, oil.costs.size() + oil.location.size() + oil.notes.size() + oil.miles.size());
        assertEquals(vehicle.initialOdometer, oil.recordedMiles);

        // A fresh statistics screen reads the changed vehicle and no longer counts the deleted
        // record.
        Statistics statistics = Robolectric.setupActivity(Statistics.class);
        idle();
        assertEquals("0 total records", text(statistics, R.id.outStatS2));
    }

    @Test
    public void recordsListRebuildsItsRowsAfterADeleteOrAnEdit() {
        ActivityController<RecordsList> controller = Robolectric.buildActivity(RecordsList.class).setup();
        RecordsList records = controller.get();
        ListView list = (ListView) records.findViewById(R.id.tblRecords);
        // Deleting the 40300 fill-up joins its neighbours. The 50-day-old fill-up now spans 40000
        // to 40600, giving 600 / 10 = 60 MPG, which is the only reading and so also the average.
        shadowOf(list).performItemClick(2);
        records.findViewById(R.id.btnRecordsListDelete).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Check.getDateString(now - 50 * DAY) + " -Fuel Up- 60 MPG", list.getItemAtPosition(2).toString());
        assertEquals(60, vehicle.mpg, 0.001);
        // A delete leaves no row chosen, so View stays off until the next pick.
        assertFalse(records.findViewById(R.id.btnRecordsListView).isEnabled());

        shadowOf(list).performItemClick(2);
        records.findViewById(R.id.btnRecordsListView).performClick();
        NewFuelUp editor = Robolectric.buildActivity(NewFuelUp.class, shadowOf(records).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.boxFCost)).setText("31");
        editor.findViewById(R.id.btnFDone).performClick();
        // Cycling through stop and restart makes the list rebuild its rows from the vehicle, so
        // the reopened editor must show the saved cost of 31.
        controller.pause().stop().restart().start().resume();
        list = (ListView) records.findViewById(R.id.tblRecords);
        shadowOf(list).performItemClick(2);
        records.findViewById(R.id.btnRecordsListView).performClick();
        editor = Robolectric.buildActivity(NewFuelUp.class, shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("31", ((TextView) editor.findViewById(R.id.boxFCost)).getText().toString());
    }

    @Test
    public void timeChartsFollowTheMetricSetting() throws Exception {
        // With US measurements turned off, the chart titles switch from MPG to KPL.
        PreferenceManager.getDefaultSharedPreferences(vehicle).edit().putBoolean("USMeasurements", false).commit();
        ChartsTime charts = Robolectric.setupActivity(ChartsTime.class);
        shadowOf(charts).clickMenuItem(R.id.itemMenuMPG);
        charts = Robolectric.buildActivity(ChartsTime.class, shadowOf(charts).getNextStartedActivity()).setup().get();
        assertEquals("Fuel Efficiency Over Time ( KPL)", dataset(charts).getSeriesAt(0).getTitle());
    }
}
