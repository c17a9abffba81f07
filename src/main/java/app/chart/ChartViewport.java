/*
 * Holds a LineChart reference together with X and Y scale factors, both starting at 1.
 */
package app.chart;

import com.mm.android.deviceaddmodule.mobilecommon.widget.linechart.charts.LineChart;

public class ChartViewport {
    LineChart chart;

    public ChartViewport(LineChart chart) {
        this.chart = chart;
    }

    float scaleX   = 1f;
    float scaleY   = 1f;
}
