package com.jalrevio.erp.engineer;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.ConstructChangeListFragment;
import com.jalrevio.erp.engineer.fragment.ConstructForecastFragment;

import org.junit.Test;

/** Job D5: the output forecast and its forecast history. */
public class ConstructReportTest extends EngineerAppTest {

    @Test
    public void forecastAndItsHistory() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "施工产值预报");
        View forecast = waitFragment(project, ConstructForecastFragment.class).getView();
        waitUntil("the forecast", () -> findText(forecast, "预报下月施工产值。") != null);
        click(forecast.findViewById(R.id.tv_right_label));
        View history = waitFragment(project, ConstructChangeListFragment.class).getView();
        waitUntil("the earlier forecast listed", () -> findText(history, "2024-11-25 10:00:00") != null);
    }
}
