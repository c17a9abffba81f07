package com.jalrevio.erp.widget.webview;

import android.os.Bundle;

/**
 * WebViewLauncher's screen from API 24 on: LinkWebViewActivity's WebViewFragment page, with the
 * orientation and screenshot options the launcher puts in the intent.
 */
public class NougatWebViewActivity extends LinkWebViewActivity {

    @Override
    protected boolean isPortrait() {
        return false;
    }

    @Override
    protected void handleIntentExtras(Bundle extras) {
        super.handleIntentExtras(extras);
        WebViewCompatActivity.applyWindowOptions(this, extras);
    }
}
