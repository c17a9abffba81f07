/*
 * Describes one attached document by id, name, path, size and preview URL, and can travel either
 * by Java serialization or as an Android Parcel. The Parcel form writes the int id first and then
 * four strings, and the protected constructor reads them back in that same order.
 */
package com.jalrevio.erp.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Attachment implements Serializable, Parcelable {

	public int id;
	public String doc_name;
	public String doc_path;
	public String doc_size;
	public String doc_previewUrl;

	/**
	 * Starts name, path and preview URL as empty strings, but doc_size stays null.
	 */
	public Attachment() {
		doc_name = "";
		doc_path = "";
		doc_previewUrl = "";
	}

	public static final Parcelable.Creator<Attachment> CREATOR = new Creator<Attachment>() {
		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
		@Override
		public Attachment createFromParcel(Parcel source) {
			return new Attachment(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(doc_name);
		dest.writeString(doc_path);
		dest.writeString(doc_size);
		dest.writeString(doc_previewUrl);
	}
	protected Attachment(Parcel parcel) {
		this.id = parcel.readInt();
		this.doc_name = parcel.readString();
		this.doc_path = parcel.readString();
		this.doc_size = parcel.readString();
		this.doc_previewUrl = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
