package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.garralia.android.fvclient.model.FVMessageCard;

/**
 * Parcelable creator of FVMessageCard; the number given to the constructor is not used.
 */
public final class MessageCardCreator implements Parcelable.Creator<FVMessageCard> {

    public MessageCardCreator(int kind) {
    }

    @Override
    public FVMessageCard createFromParcel(Parcel in) {
        return new FVMessageCard(in);
    }

    @Override
    public FVMessageCard[] newArray(int size) {
        return new FVMessageCard[size];
    }
}
