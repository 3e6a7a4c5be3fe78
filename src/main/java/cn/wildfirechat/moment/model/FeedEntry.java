/*
 * Holds one media item of a feed, namely its URL, thumbnail URL and pixel size, and makes it
 * Parcelable so it can be passed through an Android Parcel.
 */
package cn.wildfirechat.moment.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedEntry implements Parcelable {
    public String mediaUrl;
    public String thumbUrl;
    public int mediaWidth;
    public int mediaHeight;

    public FeedEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaUrl);
        dest.writeString(this.thumbUrl);
        dest.writeInt(this.mediaWidth);
        dest.writeInt(this.mediaHeight);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other assigns the values to the wrong fields.
     */
    public FeedEntry(Parcel in) {
        this.mediaUrl = in.readString();
        this.thumbUrl = in.readString();
        this.mediaWidth = in.readInt();
        this.mediaHeight = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FeedEntry> CREATOR = new Creator<FeedEntry>() {
        @Override
        public FeedEntry createFromParcel(Parcel source) {
            return new FeedEntry(source);
        }

        @Override
        public FeedEntry[] newArray(int size) {
            return new FeedEntry[size];
        }
    };
}
