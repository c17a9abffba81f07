package app.linechart.mapping;

import android.graphics.RectF;

import app.linechart.model.DataRect;

/**
 * Maps pixels of the plot area to data values of the range it shows: x grows to the right, y
 * grows upwards.
 */
public class MappingManager {
    private final RectF plotRect;
    private final DataRect dataRange;

    public MappingManager(RectF plotRect, DataRect dataRange) {
        this.plotRect = plotRect;
        this.dataRange = dataRange;
    }

    public double pixelToValueX(float x) {
        return dataRange.left + (x - plotRect.left) / plotRect.width() * (dataRange.right - dataRange.left);
    }

    public double pixelToValueY(float y) {
        return dataRange.bottom + (plotRect.bottom - y) / plotRect.height() * (dataRange.top - dataRange.bottom);
    }
}
