/*
 * Stand-in for the AChartEngine chart library, which no package registry serves: only the members
 * that ui.ChartsTime calls, written from its calls.
 */
package org.achartengine.model;

/** A series whose x values are times in milliseconds. */
public class TimeSeries extends XYSeries {

    /**
     * Lacks AChartEngine's add(Date, double) overload.
     */
    public TimeSeries(String title) {
        super(title);
    }
}
