// Stand-in for Huawei HMS Scan Kit (com.huawei.hms), plain: the camera scanning view. There is no camera; a run or
// test hands it the code text in front of it with scan(), which reaches the result callback while the view is resumed.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        /** The scan frame on screen; the stand-in reads the whole view. */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        /** The code formats to read; the stand-in reads any text. */
        public Builder setFormat(int format) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }

    private OnResultCallback callback;
    private boolean resumed;
    private boolean light;

    private RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    /** The camera sees a code with this text. */
    public void scan(String originalValue) {
        if (resumed && callback != null) {
            callback.onResult(new HmsScan[]{new HmsScan(originalValue)});
        }
    }

    public boolean getLightStatus() {
        return light;
    }

    public void switchLight() {
        light = !light;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onStop() {
    }

    public void onDestroy() {
        callback = null;
    }
}
