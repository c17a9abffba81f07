package com.jalrevio.erp.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel reading and writing is handed entirely to the superclass. This class adds no fields of
 * its own.
 */
public class ThemeAttrs extends y8.b_2 {
  public static final Parcelable.Creator<ThemeAttrs> CREATOR = new Parcelable.Creator<ThemeAttrs>() {
    @Override
    public ThemeAttrs createFromParcel(Parcel in) {
      return new ThemeAttrs(in);
    }

    @Override
    public ThemeAttrs[] newArray(int size) {
      return new ThemeAttrs[size];
    }
  };

  public ThemeAttrs() {
    a = 0;
    b = 0;
    c = 2130772019;
    d = 2130772020;
  }

  protected ThemeAttrs(Parcel in) {
    super(in);
  }


  @Override
  public int describeContents() {
    // Returns 0 because nothing in the parcel holds file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
