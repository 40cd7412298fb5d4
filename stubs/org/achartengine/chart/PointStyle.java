/*
 * Stand-in for the AChartEngine chart library, which no package registry serves: only the members
 * that ui.ChartsTime calls, written from its calls.
 */
package org.achartengine.chart;

/** How a series marks its points. */
public enum PointStyle {
    /**
     * AChartEngine defines more styles.
     */
    CIRCLE
}
