/*
 * Carries one asset record between Android components by flattening its twelve string fields into
 * a Parcel and rebuilding it from one. A Parcel holds values by position, not by name, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order. CREATOR is
 * the hook the platform calls to reach that constructor.
 */
package com.jalrevio.erp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资产
 */

public class AssetBean implements Parcelable{

    public String ID;
    public String Code;
    public String TypeName;
    public String Brand;
    public String Description;
    public String DeptName;
    public String Price;
    public String PersonAmount;
    public String BuyDate;
    public String AssetStatus;
    public String Memo;
    public String CustodianID;

    /**
     * Platform entry point for unparceling; newArray lets typed arrays of assets be rebuilt too.
     */
    public static final Creator<AssetBean> CREATOR = new Creator<AssetBean>() {
        @Override
        public AssetBean createFromParcel(Parcel in) {
            return new AssetBean(in);
        }

        @Override
        public AssetBean[] newArray(int size) {
            return new AssetBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(ID);
        parcel.writeString(Code);
        parcel.writeString(TypeName);
        parcel.writeString(Brand);
        parcel.writeString(Description);
        parcel.writeString(DeptName);
        parcel.writeString(Price);
        parcel.writeString(PersonAmount);
        parcel.writeString(BuyDate);
        parcel.writeString(AssetStatus);
        parcel.writeString(Memo);
        parcel.writeString(CustodianID);
    }

    public AssetBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so a new field must be added at
     * the same position in both methods.
     */
    protected AssetBean(Parcel in) {
        ID = in.readString();
        Code = in.readString();
        TypeName = in.readString();
        Brand = in.readString();
        Description = in.readString();
        DeptName = in.readString();
        Price = in.readString();
        PersonAmount = in.readString();
        BuyDate = in.readString();
        AssetStatus = in.readString();
        Memo = in.readString();
        CustodianID = in.readString();
    }
}
