package app.linechart.model;

/**
 * A rectangle in data values, the chart's counterpart of a pixel RectF; top is the larger value.
 */
public class DataRect {
    public double left;
    public double top;
    public double right;
    public double bottom;
}
