package com.jalrevio.erp.utils;

import com.jalrevio.erp.app.ErpApp;

import java.io.File;

/**
 * Makes the files the camera writes photos to.
 */
public class PhotoFileManager {

    /**
     * A new empty image file, or null when it cannot be created.
     */
    public File newIconFile() {
        return ErpUiExtensionsKt.createTempImageFile(ErpApp.getAppContext());
    }
}
