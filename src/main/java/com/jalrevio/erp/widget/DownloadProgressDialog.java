package com.jalrevio.erp.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Horizontal progress dialog shown while a file downloads or uploads; progress runs from 0 to
 * the maximum given to setProgressMax.
 */
public class DownloadProgressDialog extends ProgressDialog {

    public DownloadProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    public void setProgressMax(int max) {
        setMax(max);
    }
}
