// Stand-in for Boxing (com.bilibili.boxing), the image picker: what the picker offers.
package com.bilibili.boxing.model.config;

import java.io.Serializable;

public class BoxingConfig implements Serializable {
    public enum Mode {
        MULTI_IMG
    }

    private final Mode mode;
    private int cameraRes;
    private boolean needGif;
    private int maxCount = 9;

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** Offers taking a photo too; cameraRes is the camera entry's icon. */
    public BoxingConfig needCamera(int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    /** GIF images may be picked too. */
    public BoxingConfig needGif() {
        this.needGif = true;
        return this;
    }

    public BoxingConfig withMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public boolean isNeedCamera() {
        return cameraRes != 0;
    }

    public boolean isNeedGif() {
        return needGif;
    }

    public boolean isMultiImage() {
        return mode == Mode.MULTI_IMG && maxCount > 1;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
