// Stand-in for Boxing (com.bilibili.boxing), the image picker: a picked file.
package com.bilibili.boxing.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public abstract class BaseMedia implements Parcelable {
    protected String id;
    protected String path;
    protected long size;

    public BaseMedia(String id, String path) {
        this.id = id;
        this.path = path;
    }

    protected BaseMedia(Parcel in) {
        id = in.readString();
        path = in.readString();
        size = in.readLong();
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /** Bytes: the given size, else the length of the local file at path (0 for a remote one). */
    public long getSize() {
        return size > 0 || path == null ? size : new File(path).length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(path);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
