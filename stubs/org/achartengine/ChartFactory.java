/*
 * Stand-in for the AChartEngine chart library, which no package registry serves: only the members
 * that ui.ChartsTime calls, written from its calls.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views. */
public final class ChartFactory {

    private ChartFactory() {
    }

    /**
     * A chart whose x values are times; this stand-in labels them as short dates, whatever the
     * format asked for.
     */
    public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, String format) {
        // Unlike AChartEngine, which throws IllegalArgumentException on null or unequal series
        // counts, this stub checks nothing.
        return new GraphicalView(context, dataset, renderer);
    }
}
