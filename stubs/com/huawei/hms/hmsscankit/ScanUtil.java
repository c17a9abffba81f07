// Stand-in for Huawei HMS Scan Kit (com.huawei.hms), plain: there is no decoder, so a picture holds the code that a
// run or test put in with setPictureCode, else nothing is found.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    private static volatile String pictureCode;

    /** The code text that the next decoded pictures hold; null for none. */
    public static void setPictureCode(String code) {
        pictureCode = code;
    }

    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        String code = pictureCode;
        return bitmap == null || code == null ? new HmsScan[0] : new HmsScan[]{new HmsScan(code)};
    }
}
