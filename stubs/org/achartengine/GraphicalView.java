/*
 * Stand-in for the AChartEngine chart library, which no package registry serves: only the members
 * that ui.ChartsTime calls, written from its calls.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws each series of the dataset as lines between its points, with the matching series
 * renderer's colour, width and point marks, inside the renderer's range (or the data's bounds),
 * over date and value labels, with the series titles as a legend below.
 */
public class GraphicalView extends View {
    private static final int STEPS = 4;
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DateFormat dates = DateFormat.getDateInstance(DateFormat.SHORT);
    private final DecimalFormat values = new DecimalFormat("#.##");

    /**
     * AChartEngine's GraphicalView takes a chart object built by ChartFactory; this one takes the
     * dataset and renderer and draws them itself.
     */
    public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * This view handles no touch, unlike AChartEngine's, which pans and zooms on touch where the
     * renderer allows it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        double[] r = bounds();
        int count = dataset.getSeriesCount();
        float labels = renderer.getLabelsTextSize(), legend = renderer.getLegendTextSize();
        float left = labels * 4, top = labels, right = getWidth() - labels;
        float bottom = getHeight() - labels * 2 - legend * (count + 1);

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        paint.setTextSize(labels);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        for (int i = 0; i <= STEPS; i++) {
            float x = left + (right - left) * i / STEPS, y = bottom - (bottom - top) * i / STEPS;
            if (renderer.isShowGrid()) {
                canvas.drawLine(x, top, x, bottom, paint);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setTextAlign(renderer.getXLabelsAlign());
            canvas.drawText(dates.format(new Date((long) (r[0] + (r[1] - r[0]) * i / STEPS))), x,
                    bottom + labels * 1.5f, paint);
            paint.setTextAlign(renderer.getYLabelsAlign());
            canvas.drawText(values.format(r[2] + (r[3] - r[2]) * i / STEPS), left - 4, y, paint);
        }

        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(seriesRenderer.getChartValuesTextSize());
            float lastX = 0, lastY = 0;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) ((series.getX(i) - r[0]) / (r[1] - r[0])) * (right - left);
                float y = bottom - (float) ((series.getY(i) - r[2]) / (r[3] - r[2])) * (bottom - top);
                if (i > 0)
                    canvas.drawLine(lastX, lastY, x, y, paint);
                if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE)
                    canvas.drawCircle(x, y, renderer.getPointSize() / 2, paint);
                if (seriesRenderer.isDisplayChartValues())
                    canvas.drawText(values.format(series.getY(i)), x,
                            y - seriesRenderer.getChartValuesSpacing(), paint);
                lastX = x;
                lastY = y;
            }
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(legend);
            canvas.drawText(series.getTitle(), left, getHeight() - legend * (count - s - 0.5f), paint);
        }
    }

    /** The renderer's range, or else the data's bounds with the y axis minimum; never empty. */
    private double[] bounds() {
        // Here a set range wins over setYAxisMin, whichever was called last; in AChartEngine both
        // write the same y minimum, so the later call counts.
        double[] r = renderer.getRange();
        if (r == null) {
            r = new double[] { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                XYSeries series = dataset.getSeriesAt(s);
                r[0] = Math.min(r[0], series.getMinX());
                r[1] = Math.max(r[1], series.getMaxX());
                r[2] = Math.min(r[2], series.getMinY());
                r[3] = Math.max(r[3], series.getMaxY());
            }
            if (!Double.isNaN(renderer.getYAxisMin()))
                r[2] = renderer.getYAxisMin();
        }
        r = r.clone();
        for (int i = 0; i < 4; i += 2) {
            if (!(r[i + 1] > r[i])) {
                r[i] -= 1;
                r[i + 1] = r[i] + 2;
            }
        }
        return r;
    }
}
