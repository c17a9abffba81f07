// Stand-in for the Baidu OCR SDK (com.baidu.ocr), plain: Baidu's recognition service can't be had, so an ID card
// reads as the fields that a run or test gave with setIDCardFields; without them nothing is recognized (an error).
// There is no licence server: getLicense has no licence to give.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;

public class OCR {
    private static OCR instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile IDCardResult idCardFields;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** The fields that the next ID card images read as; null: nothing is recognized. */
    public void setIDCardFields(IDCardResult fields) {
        idCardFields = fields;
    }

    public String getLicense() {
        return null;
    }

    /** Answers on the main thread. */
    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        final IDCardResult fields = idCardFields;
        mainHandler.post(() -> {
            if (params.getImageFile() == null || !params.getImageFile().exists()) {
                listener.onError(new OCRError(OCRError.IMAGE_NOT_FOUND, "image file not found"));
            } else if (fields == null) {
                listener.onError(new OCRError(OCRError.NOT_RECOGNIZED, "no ID card recognized"));
            } else {
                listener.onResult(fields);
            }
        });
    }
}
