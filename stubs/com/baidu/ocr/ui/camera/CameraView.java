// Stand-in for the Baidu OCR camera UI (com.baidu.ocr.ui), plain: the error codes of the camera's native
// quality-control model.
package com.baidu.ocr.ui.camera;

public class CameraView {
    public static final int NATIVE_SOLOAD_FAIL = 10;
    public static final int NATIVE_AUTH_FAIL = 11;
    public static final int NATIVE_INIT_FAIL = 12;
}
