/*
 * Turns drag and pinch gestures on a LineChart into changes of its visible data range. Each touch
 * event goes to a GestureDetector for panning and a ScaleGestureDetector for pinch zoom. Both
 * listeners edit the pixel rect from get_GodRect in place, keep it inside get_MainPlotRect with
 * clampRect, then convert its edges to data values and pass them to setVisibleRect. The chart is
 * redrawn whenever either detector reports it handled an event.
 */
package app.linechart.interaction;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import app.linechart.mapping.MappingManager;
import app.linechart.model.DataRect;

import com.mm.android.deviceaddmodule.mobilecommon.widget.linechart.charts.LineChart;

public class ChartTouchListener implements View.OnTouchListener {

    LineChart chart;
    GestureDetector gestureDetector;
    ScaleGestureDetector scaleDetector;

    DataRect dataRect = new DataRect();

    public ChartTouchListener(LineChart t) {
        chart = t;
        gestureDetector = new GestureDetector(
                t.getContext(),
                new GestureListener()
        );
        scaleDetector = new ScaleGestureDetector(
                t.getContext(),
                new ScaleListener()
        );
    }

    /**
     * Adjusts rect so that it is totally contained inside bounds.
     * @param rect the RectF to adjust. this object is modified.
     * @param bounds the RectF that rect must stay inside of.
     */
    private void clampRect(RectF rect, RectF bounds) {
        // The first pass shifts the rect inside the bounds while keeping its size; for example,
        // bounds 0..100 and rect -10..60 become 0..70.
        float w = rect.width();
        float h = rect.height();
        if (rect.left < bounds.left) { rect.left = bounds.left; rect.right = bounds.left + w; }
        if (rect.top < bounds.top) { rect.top = bounds.top; rect.bottom = bounds.top + h; }
        if (rect.right > bounds.right) { rect.right = bounds.right; rect.left = bounds.right - w; }
        if (rect.bottom > bounds.bottom) { rect.bottom = bounds.bottom; rect.top = bounds.bottom - h; }
        // The second pass trims a rect larger than the bounds; for example, width 150 at -10..140
        // shifts to 0..150, then to -50..100, and is trimmed here to 0..100.
        if (rect.left < bounds.left) rect.left = bounds.left;
        if (rect.top < bounds.top) rect.top = bounds.top;
        if (rect.right > bounds.right) rect.right = bounds.right;
        if (rect.bottom > bounds.bottom) rect.bottom = bounds.bottom;
    }

    /**
     * A single DataRect is reused for every call, and its edges are overwritten from the pixel
     * rect through the chart's mapping manager.
     */
    private void syncChartRect(RectF rect) {
        MappingManager manager = chart.get_MappingManager();

        double
                left = manager.pixelToValueX(rect.left),
                right = manager.pixelToValueX(rect.right),
                bottom = manager.pixelToValueY(rect.bottom),
                top = manager.pixelToValueY(rect.top);

        dataRect.left = left;
        dataRect.top = top;
        dataRect.right = right;
        dataRect.bottom = bottom;

        chart.setVisibleRect(dataRect);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        ViewParent parent = view.getParent();
        // This stops an enclosing scrolling parent from taking over the gesture while the chart is
        // being dragged or pinched.
        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);

        // The non-short-circuit | ensures the scale detector sees every event, even when the
        // gesture detector has already handled it.
        if (gestureDetector.onTouchEvent(event) | scaleDetector.onTouchEvent(event)) {
            chart.invalidate();
            return true;
        } else return false;
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch return true, so the view keeps
            // receiving the rest of the gesture.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            RectF
                    r = chart.get_GodRect(),
                    b = chart.get_MainPlotRect();

            float
                    w = r.width(),
                    h = r.height();

            // The scroll distance is the previous position minus the current one, so subtracting
            // it moves the rect with the finger. The saved width and height keep the rect's size
            // unchanged while it moves.
            r.left += -distanceX; r.right = r.left + w;
            r.top += -distanceY; r.bottom = r.top + h;

            clampRect(r, b);
            syncChartRect(r);

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        float lastSpanX; // In the latest scaled event
        float lastSpanY; // In the latest scaled event

        public ScaleListener() { super(); }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The span ratio since the previous scale event gives the zoom factor; for example, a
            // span going from 200 to 220 gives 1.1, so a width of 50 becomes 55. Left and top stay
            // fixed, so the rect grows or shrinks from its top-left corner.
            float currSpanX = detector.getCurrentSpanX();
            float dX = currSpanX / lastSpanX;

            float currSpanY = detector.getCurrentSpanY();
            float dY = currSpanY / lastSpanY;

            RectF r = chart.get_GodRect();
            RectF b = chart.get_MainPlotRect();

            r.right = r.left + r.width() * dX;
            r.bottom = r.top + r.height() * dY;

            clampRect(r, b);
            syncChartRect(r);

            lastSpanX = currSpanX;
            lastSpanY = currSpanY;

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            // Seeding the last spans here makes the first onScale ratio relative to the span at
            // the start of the gesture.
            lastSpanX = detector.getCurrentSpanX();
            lastSpanY = detector.getCurrentSpanY();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
        }
    }
}
