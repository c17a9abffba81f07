package com.mm.android.deviceaddmodule.mobilecommon.widget.linechart.charts;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import app.linechart.mapping.MappingManager;
import app.linechart.model.DataRect;

/**
 * Plain stand-in for the Lechange device-add module's line chart, which is not served: a view
 * that keeps its plot area, the dragged viewport rectangle and the data range it shows. It draws
 * nothing.
 */
public class LineChart extends View {
    private final RectF mainPlotRect = new RectF();
    private final RectF godRect = new RectF();
    private final DataRect dataRange = new DataRect();
    private final DataRect visibleRect = new DataRect();
    private final MappingManager mappingManager = new MappingManager(mainPlotRect, dataRange);

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mainPlotRect.set(0, 0, w, h);
        godRect.set(mainPlotRect);
    }

    public MappingManager get_MappingManager() {
        return mappingManager;
    }

    public RectF get_GodRect() {
        return godRect;
    }

    public RectF get_MainPlotRect() {
        return mainPlotRect;
    }

    public void setVisibleRect(DataRect rect) {
        visibleRect.left = rect.left;
        visibleRect.top = rect.top;
        visibleRect.right = rect.right;
        visibleRect.bottom = rect.bottom;
    }
}
