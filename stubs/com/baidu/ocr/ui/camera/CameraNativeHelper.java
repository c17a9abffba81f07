// Stand-in for the Baidu OCR camera UI (com.baidu.ocr.ui), plain: the native quality-control model isn't here, so
// init always reports that its library could not be loaded.
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {
    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(CameraView.NATIVE_SOLOAD_FAIL, new UnsatisfiedLinkError("no native quality-control library"));
    }

    public static void release() {
    }
}
