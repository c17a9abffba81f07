// Stand-in for Boxing (com.bilibili.boxing), the image picker: a picked image.
package com.bilibili.boxing.model.entity.impl;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.bilibili.boxing.model.entity.BaseMedia;

public class ImageMedia extends BaseMedia {
    public static final Parcelable.Creator<ImageMedia> CREATOR = new Parcelable.Creator<ImageMedia>() {
        @Override
        public ImageMedia createFromParcel(Parcel in) {
            return new ImageMedia(in);
        }

        @Override
        public ImageMedia[] newArray(int size) {
            return new ImageMedia[size];
        }
    };

    private transient BitmapFactory.Options bounds;

    public ImageMedia(String id, String path) {
        super(id, path);
    }

    /** size: bytes as text; anything else counts as unknown. */
    public ImageMedia(String id, String path, String size) {
        super(id, path);
        try {
            this.size = Long.parseLong(size);
        } catch (NumberFormatException e) {
            this.size = 0;
        }
    }

    protected ImageMedia(Parcel in) {
        super(in);
    }

    public int getWidth() {
        return bounds().outWidth;
    }

    public int getHeight() {
        return bounds().outHeight;
    }

    /** The image's dimensions, read once from the file's header (not positive when it can't be read). */
    private BitmapFactory.Options bounds() {
        if (bounds == null) {
            bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
        }
        return bounds;
    }
}
