// Stand-in for the Baidu OCR SDK (com.baidu.ocr), plain: what to recognize – an ID card image and its side.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class IDCardParams {
    public static final String ID_CARD_SIDE_FRONT = "front";

    private File imageFile;
    private String idCardSide;

    public File getImageFile() {
        return imageFile;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    /** Whether a rotated image is turned first; the stand-in reads no pixels. */
    public void setDetectDirection(boolean detectDirection) {
    }

    /** JPEG quality of the upload; the stand-in uploads nothing. */
    public void setImageQuality(int imageQuality) {
    }
}
