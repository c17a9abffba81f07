/*
 * Parcelable holder for a crop request: an image Uri, an x/y offset, and an integer width and
 * height.
 */
package app.crop;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropInfo implements Parcelable {

    private Uri uri;
    private float offsetX;
    private float offsetY;
    private int width;
    private int height;

    /**
     * Android rebuilds instances through this static CREATOR field, and createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<CropInfo> CREATOR = new Creator<CropInfo>() {

        @Override
        public CropInfo createFromParcel(Parcel in) {
            return new CropInfo(in);
        }

        @Override
        public CropInfo[] newArray(int size) {
            return new CropInfo[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them: uri, offsetX, offsetY,
     * width, height. Reordering one side without the other would swap the values on the receiving
     * end.
     */
    CropInfo(Parcel in) {
        uri = in.readParcelable(Uri.class.getClassLoader());
        offsetX = in.readFloat();
        offsetY = in.readFloat();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
