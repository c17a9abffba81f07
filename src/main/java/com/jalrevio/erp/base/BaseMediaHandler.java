/*
 * Partial media-result callback: selection does nothing by default, and each subclass must handle
 * previewing a media list from a given position.
 */
package com.jalrevio.erp.base;

import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public abstract class BaseMediaHandler implements BaseActivity.MediaResultCallback {
    @Override
    public void onMediaSelected(ArrayList<BaseMedia> medias) {}

    public abstract void onMediaPreview(ArrayList<BaseMedia> medias, int currentPosition);
}
