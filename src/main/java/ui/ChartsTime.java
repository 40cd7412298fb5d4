package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.melvotia.R;

import data.Check;
import data.FuelUp;
import data.Vehicle;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Displays timestamped fuel efficiency information for a vehicle as time charts.
 *
 */
public class ChartsTime extends Activity {

    private final static String MPGCHART = "Fuel Efficiency Over Time";
    private final static String MPGCHARTAVG = "Average Fuel Efficiency";
    private final static String NOCHARTS = "No Charts Selected.";  
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    private XYMultipleSeriesDataset dataset;
    private XYMultipleSeriesRenderer renderer;
    private GraphicalView view;
    private Vehicle vehicle;
    private boolean usMeasurements;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        vehicle = ((Vehicle) this.getApplication());
        // getPreferences reads this activity's own preferences file, which holds the "MPG"
        // toggle. "USMeasurements" comes from the default shared preferences, where Settings
        // writes it.
        settings = this.getPreferences(Context.MODE_PRIVATE);
        editor = settings.edit();
          
        dataset = new XYMultipleSeriesDataset();
        renderer = new XYMultipleSeriesRenderer();
 
        usMeasurements = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Check.USMEASUREMENTS, true);
        
        renderer.setAxisTitleTextSize(16);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(15);
        renderer.setLegendTextSize(20);
        renderer.setPointSize(12);
        renderer.setShowGrid(true);
        renderer.setXLabelsAlign(Paint.Align.RIGHT);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false);
        renderer.setYAxisMin(0);

        Toast.makeText(this, "Press options key to bring up data selections", Toast.LENGTH_LONG).show();

        // Order matters. Real series go in first, and makeNonEmpty then adds its placeholder only
        // if nothing was added. The chart view is built last, from the filled dataset.
        addFuelData(renderer);

        makeNonEmpty();

        view = ChartFactory.getTimeChartView(this, dataset, renderer, "Time Charts");
        setContentView(view);
    }

    
    /**
     * Renders the fuel up information within the graphical view.
     */
    private void addFuelData(XYMultipleSeriesRenderer renderer) {

        if (settings.getBoolean("MPG", false)) {

            // Clears a leading NOCHARTS placeholder and its renderer so the two lists stay in
            // step.
            if (dataset.getSeriesCount() != 0
                    && dataset.getSeriesAt(0).getTitle()
                            .equals(NOCHARTS)) {
                dataset.removeSeries(0);
                renderer.removeSeriesRenderer(renderer.getSeriesRendererAt(0));
            }

            vehicle.setMPG();

            // vehicle.mpg is read after setMPG(); zero is treated as too little data to plot.
            if (vehicle.mpg != 0) {
                String unitDistance = usMeasurements ? " MPG" : " KPL";
                TimeSeries series = new TimeSeries(MPGCHART + " ("+unitDistance+")");

                for (FuelUp fuel : vehicle.fuelUps) {
                    // Fuel-ups with zero efficiency are left off the chart.
                    if (fuel.mpg != 0) {
                        series.add(fuel.date, Check.roundToDecimal(fuel.mpg));
                    }
                }
                // The x-axis gets one week of padding on each side and the y-axis 5 units. For
                // example, data from 20 to 30 MPG is shown from 15 to 35.
                double[] range = new double[] {
                        series.getMinX() - DateUtils.WEEK_IN_MILLIS, series.getMaxX() + DateUtils.WEEK_IN_MILLIS,
                        series.getMinY() - 5, series.getMaxY() + 5 };
                
                renderer.setRange(range);

                // Renderers pair with series by index. The point renderer and then the average
                // renderer must be added in the same order as the two series below.
                XYSeriesRenderer xyRenderer = new XYSeriesRenderer();
                xyRenderer.setColor(Color.GREEN);
                xyRenderer.setPointStyle(PointStyle.CIRCLE);
                xyRenderer.setLineWidth(1);
                xyRenderer.setDisplayChartValues(true);
                xyRenderer.setChartValuesTextSize(22);
                xyRenderer.setChartValuesSpacing(10);
                renderer.addSeriesRenderer(xyRenderer);

                XYSeriesRenderer xyRendererAvg = new XYSeriesRenderer();
                xyRendererAvg.setColor(Color.rgb(70, 170, 90));
                xyRendererAvg.setLineWidth(3);

                renderer.addSeriesRenderer(xyRendererAvg);

                dataset.addSeries(series);
                dataset.addSeries(addFuelDataAvg(series));

            } else {
                Toast.makeText(this,
                        "Not enough fuel up data, please enter odometer when fueling!",
                        Toast.LENGTH_LONG).show();
            }
        }
        
    }

    /**
     * Computes linear series based on the average fuel efficiency.
     */
    private TimeSeries addFuelDataAvg(TimeSeries series) {
        // Two points with the same y at the series' first and last dates draw a flat average line
        // across the data span.
        double average = Check.roundToDecimal(vehicle.mpg);
        TimeSeries seriesAVG = new TimeSeries(MPGCHARTAVG);
        seriesAVG.add(series.getMinX(), average);
        seriesAVG.add(series.getMaxX(), average);
        return seriesAVG;

    }


    /**
     * Inflates menu options for selecting which time charts are displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.timecharts, menu);
        return true;
    }

    /**
     * Toggles the selected chart and reloads the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item, not just the MPG toggle, restarts this activity. onCreate then rebuilds the
        // chart from the stored preferences.
        switch (item.getItemId()) {
        case R.id.itemMenuMPG:
            boolean currentMPG = settings.getBoolean("MPG", false);
            editor.putBoolean("MPG", !currentMPG);
            editor.commit();
        break;
        }
        Intent intent = new Intent(this, ChartsTime.class);
        startActivity(intent);
        finish();
        return false;
    }

    /**
     * Ensures that the view is non-empty to avoid rendering exceptions.
     */
    private void makeNonEmpty() {

        if (dataset.getSeriesCount() == 0) {
            // The placeholder gets a single point at (0,0) and its own renderer, so series and
            // renderer counts match.
            XYSeries series = new XYSeries(NOCHARTS);
            renderer.addSeriesRenderer(new XYSeriesRenderer());
            series.add(0, 0);
            dataset.addSeries(series);
        }
    }

    /**
     * Purges various chart objects and view from memory and prompts for garbage collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        settings = null;
        editor = null;
        dataset = null;
        renderer = null;
        // view is set at the end of onCreate, so it is non-null here.
        view.destroyDrawingCache();
        view = null;
        System.gc();

    }
}
