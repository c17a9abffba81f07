// Stand-in for OkGo 3.0.x's utils.OkLogger (com.lzy.okgo, not served).
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    public static void e(String msg) {
        Log.e("OkGo", String.valueOf(msg));
    }
}
