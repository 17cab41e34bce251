/*
 * A notification message card with an id, title, content, image and creation time. It is passed
 * between components as a Parcelable and sorted by creation time, oldest first. On equal times the
 * higher id sorts first. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.garralia.android.fvclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.MessageCardCreator;

public class FVMessageCard implements Comparable<FVMessageCard>, Parcelable {
    public int mId;
    public String mNotificationTitle;
    public String mNotificationContent;
    public String mNotificationImage;
    public Long mCreateTimestamp;

    public FVMessageCard() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any field added to one
     * must be added to the other at the same position.
     */
    public FVMessageCard(Parcel in) {
        mId = in.readInt();
        mNotificationTitle = in.readString();
        mNotificationContent = in.readString();
        mNotificationImage = in.readString();
        mCreateTimestamp = in.readLong();
    }

    @Override
    public int compareTo(FVMessageCard fvFVMessageCard) {
        // Both timestamps are unboxed here, so they must be non-null. Example: timestamps 100 and
        // 200 give a negative result, so the older card sorts first.
        int diff = Long.compare(mCreateTimestamp, fvFVMessageCard.mCreateTimestamp);
        if (diff != 0) {
            return diff;
        }
        // Tie-break on id in reverse. With this.mId 3 and the other id 5, the result is 5 - 3 = 2,
        // so id 5 comes before id 3.
        return fvFVMessageCard.mId - this.mId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "FVMessageCard{" +
                "mId=" + mId +
                ", mNotificationTitle='" + mNotificationTitle + '\'' +
                ", mNotificationContent='" + mNotificationContent + '\'' +
                ", mNotificationImage='" + mNotificationImage + '\'' +
                ", mCreateTimestamp='" + mCreateTimestamp + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mNotificationTitle);
        parcel.writeString(mNotificationContent);
        parcel.writeString(mNotificationImage);
        // writeLong needs a primitive, so mCreateTimestamp must be set before the card is
        // parceled.
        parcel.writeLong(mCreateTimestamp);
    }

    public static final Creator<FVMessageCard> CREATOR = new MessageCardCreator(7);
}
