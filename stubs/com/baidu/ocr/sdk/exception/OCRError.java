// Stand-in for the Baidu OCR SDK (com.baidu.ocr), plain: a failed recognition and its code.
package com.baidu.ocr.sdk.exception;

public class OCRError extends RuntimeException {
    /** The image to read is missing. */
    public static final int IMAGE_NOT_FOUND = 1;
    /** Nothing was recognized: the stand-in has no recognition service and no fields were given to it. */
    public static final int NOT_RECOGNIZED = 2;

    private final int errorCode;

    public OCRError(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
