/*
 * Checks that the Data tab shows the report modules from the server and that tapping one starts
 * the WebView with the report's address.
 */
package com.jalrevio.erp.main;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalrevio.erp.R;
import com.jalrevio.erp.widget.webview.NougatWebViewActivity;

import org.junit.Test;

/** The Data tab lists the stand-in's report modules and opens one in the WebView. */
public class DataTabTest extends HomeAppTest {

    @Test
    public void dataTabOpensAReport() {
        openFeed();
        click(home.findViewById(R.id.tab_data));
        View root = home.getWindow().getDecorView();
        waitUntil("the modules", () -> findText(root, "经营数据") != null && findText(root, "产值报表") != null);
        click(row(root, "产值报表"));
        // The token part of the query is cut off, so the check holds whatever token the session
        // got; started only reads the intent and never creates the activity.
        assertEquals("https://bi.company.example:8843/decision/view/report?viewlet=output.cpt",
                started(NougatWebViewActivity.class).getStringExtra("webviewUrl").replaceAll("&token=.*", ""));
    }
}
