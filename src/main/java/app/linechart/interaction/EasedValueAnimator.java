/*
 * Produces a value that eases from startValue toward 1 over duration milliseconds; advance must be
 * called each frame to update it.
 */
package app.linechart.interaction;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class EasedValueAnimator {

    long startTime;
    float currentValue, startValue;
    int duration = 500;
    boolean finished = true;

    Interpolator interpolator = new LinearInterpolator();

    public EasedValueAnimator() {

    }

    public boolean advance() {
        if (finished) return false;

        long dt = SystemClock.elapsedRealtime() - startTime;
        if (dt > duration) {
            currentValue = startValue;
            finished = true;
            return false;
        }
        // For example, with startValue 0.2 at 250 of 500 ms and the linear interpolator, the value
        // is 1 - 0.8 × 0.5 = 0.6.
        currentValue = 1 - (1 - startValue) * interpolator.getInterpolation(
                (dt * 1.0f) / duration
        );
        return true;
    }

    public float getCurrentValue() { return currentValue; }
    public void finish() { finished = true; }
}
