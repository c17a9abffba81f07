/*
 * Robolectric tests that walk from the project screen into the output forecast. One test follows
 * the right-hand label to the forecast history. The other taps the explanation label before the
 * forecast's data has arrived and checks that the label still works once the data is in. Both
 * tests poll for text, because loading finishes after the taps return.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.ConstructChangeListFragment;
import com.jalrevio.erp.engineer.fragment.ConstructForecastFragment;

import org.junit.Test;

/** The output forecast and its forecast history. */
public class ConstructReportTest extends EngineerAppTest {

    @Test
    public void forecastAndItsHistory() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "施工产值预报");
        View forecast = waitFragment(project, ConstructForecastFragment.class).getView();
        waitUntil("the forecast", () -> findText(forecast, "预报下月施工产值。") != null);
        // The right-hand label must lead to ConstructChangeListFragment, which lists the earlier
        // forecast by its time.
        click(forecast.findViewById(R.id.tv_right_label));
        View history = waitFragment(project, ConstructChangeListFragment.class).getView();
        waitUntil("the earlier forecast listed", () -> findText(history, "2024-11-25 10:00:00") != null);
    }

    @Test
    public void forecastExplanationOpenedBeforeTheForecastLoads() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        View forecast;
        TextView label;
        synchronized (server) { // the stand-in answers no request until the label is tapped
            clickRow(root(project), "施工产值预报");
            forecast = waitFragment(project, ConstructForecastFragment.class).getView();
            label = forecast.findViewById(R.id.tv_quality_explain);
            // Waiting for a click listener makes sure the early tap reaches the label's handler.
            waitUntil("the explanation label", label::hasOnClickListeners);
            click(label);
        }
        waitUntil("the forecast", () -> findText(forecast, "预报下月施工产值。") != null);
        // Once the data is in, one more tap must leave the label reading 收起 and the explanation
        // view holding the forecast's text, whatever the early tap did.
        click(label);
        assertEquals("收起", label.getText().toString());
        assertEquals("预报下月施工产值。", ((TextView) forecast.findViewById(R.id.tv_explain_info)).getText().toString());
    }
}
