/*
 * Runs incoming intents on the IntentService's worker thread. It reads two string extras and logs
 * them. launchService always sends ACTION_BAZ, with the title as the first extra and the url as
 * the second. Both recognised actions end in the same debug log line.
 */
package com.jalrevio.erp.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalrevio.erp.utils.LogUtils;

public class WebViewIntentService extends IntentService {

    /**
     * onHandleIntent matches these action strings exactly and ignores any other action.
     */
    private static final String ACTION_FOO = "com.jalrevio.erp.app.action.FOO";
    private static final String ACTION_BAZ = "com.jalrevio.erp.app.action.BAZ";

    private static final String EXTRA_PARAM1 = "com.jalrevio.erp.app.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.jalrevio.erp.app.extra.PARAM2";

    public WebViewIntentService() {
        super("WebViewIntentService");
    }

    /**
     * Starts the service with startService, so the caller must be in a state where the app may
     * start a service.
     */
    public static void launchService(Context context, String title, String url) {
        Intent service = new Intent(context, WebViewIntentService.class);
        service.setAction(ACTION_BAZ);
        service.putExtra(EXTRA_PARAM1, title);
        service.putExtra(EXTRA_PARAM2, url);
        context.startService(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is skipped. An extra that is missing arrives as null and is logged as
        // null.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                logFooParams(param1, param2);
            } else if (ACTION_BAZ.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                logBazParams(param1, param2);
            }
        }
    }

    private void logBazParams(String param1, String param2) {
        LogUtils.logDebug("传过来的参数为：%s，%s", param1, param2);
    }

    private void logFooParams(String param1, String param2) {
        LogUtils.logDebug("传过来的参数为：%s，%s", param1, param2);
    }
}
