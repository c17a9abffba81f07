package com.jalrevio.erp.greendao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact as the contact and person-search replies give it (fields named as the server sends
 * them). select is the pick state of the people screens (1 = picked), which hand picked lists on
 * in a Bundle. Two entries are the same person when their KeyID matches, so a fresh search result
 * is found in the picked list.
 */
public class UserInfo implements Parcelable {
    public String KeyID;
    public String Name;
    public String Dept;
    public String Email;
    public int select;

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo() {
    }

    protected UserInfo(Parcel in) {
        KeyID = in.readString();
        Name = in.readString();
        Dept = in.readString();
        Email = in.readString();
        select = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(KeyID);
        parcel.writeString(Name);
        parcel.writeString(Dept);
        parcel.writeString(Email);
        parcel.writeInt(select);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof UserInfo && KeyID != null && KeyID.equals(((UserInfo) o).KeyID);
    }

    @Override
    public int hashCode() {
        return KeyID == null ? 0 : KeyID.hashCode();
    }
}
