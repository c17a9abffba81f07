package com.jalrevio.erp.widget.webview;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * WebViewCompatActivity without the status bar, for pages shown full screen (templates, banners).
 */
public class WebViewFullCompatActivity extends WebViewCompatActivity {

    @Override
    protected void handleIntentExtras(Bundle extras) {
        super.handleIntentExtras(extras);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
