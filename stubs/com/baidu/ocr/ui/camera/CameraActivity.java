// Stand-in for the Baidu OCR camera UI (com.baidu.ocr.ui), plain: there is no camera; the shutter returns the output
// file path and content type that the caller passed in (RESULT_OK), back returns RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Nothing is written to the output file path, unlike Baidu's camera, which saves the photo there;
 * the caller reads back whatever file that path already holds.
 */
public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String CONTENT_TYPE_BANK_CARD = "bankCard";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout preview = new FrameLayout(this);
        preview.setBackgroundColor(Color.BLACK);
        TextView shutter = new TextView(this);
        shutter.setText("拍照");
        shutter.setTextColor(Color.BLACK);
        shutter.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        shutter.setPadding(pad, pad, pad, pad);
        preview.addView(shutter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        shutter.setOnClickListener(v -> {
            Intent result = new Intent();
            result.putExtra(KEY_OUTPUT_FILE_PATH, getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
            result.putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE));
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(preview);
    }
}
