package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.garralia.android.fvclient.vpn.FVConnectionState;

/**
 * Parcel creator of FVConnectionState. The kind is the creator number the callers pass; only
 * kind 6, FVConnectionState, is in use.
 */
public final class ConnectionStateCreator implements Parcelable.Creator<FVConnectionState> {
    public final int kind;

    public ConnectionStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public FVConnectionState createFromParcel(Parcel parcel) {
        return new FVConnectionState(parcel);
    }

    @Override
    public FVConnectionState[] newArray(int size) {
        return new FVConnectionState[size];
    }
}
