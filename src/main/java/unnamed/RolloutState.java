/*
 * An immutable parcelable holding a rollout's name, its version and whether it is fully rolled
 * out. Two version fields exist: longVersion is used unless it is -1, in which case intVersion is
 * used. Equality, hashing, the debug string and parcel field 3 all use this effective version.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class RolloutState extends ParcelableBase {

    public static final Parcelable.Creator<RolloutState> CREATOR =
            new ParcelCreatorFactory(8);

    public final String name;
    public final int intVersion;

    public final long longVersion;

    public final boolean fullyRolledOut;

    public RolloutState(String name, int version, long longVersion, boolean fullyRolledOut) {
        this.name = name;
        this.intVersion = version;
        this.longVersion = longVersion;
        this.fullyRolledOut = fullyRolledOut;
    }

    /**
     * For example, (5, -1) gives 5 and (5, 7) gives 7.
     */
    public final long getVersion() {
        if (longVersion == -1) {
            return intVersion;
        } else {
            return longVersion;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof RolloutState)) {
            return false;
        } else {
            RolloutState other = (RolloutState)o;
            // Only the effective version is compared, so with the same name and flag, (5, -1)
            // equals (0, 5).
            return CommonUtils.areEqual(this.name, other.name)
                    && this.getVersion() == other.getVersion()
                    && this.fullyRolledOut == other.fullyRolledOut;
        }
    }

    @Override
    public final int hashCode() {
        // The effective version is boxed into a Long, which keeps the hash in line with equals.
        return Arrays.hashCode(new Object[]{this.name, this.getVersion(), this.fullyRolledOut});
    }

    @Override
    public final String toString() {
        BillingHolder helper = new BillingHolder(this);
        helper.add(this.name, "name");
        helper.add(this.getVersion(), "version");
        helper.add(this.fullyRolledOut, "is_fully_rolled_out");
        return helper.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The fields are numbered entries: 1 is the name, 2 the raw intVersion, 3 the effective
        // version as a long and 4 the flag as an int. The position returned here is needed by
        // finishObjectHeader to close the object.
        int i = JsonUtil.beginObjectHeader(parcel, 20293);
        JsonUtil.writeString(parcel, 1, this.name);
        // The header size of 4 matches the single int written next; field 3 uses 8 for its long.
        JsonUtil.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.intVersion);
        long l = this.getVersion();
        JsonUtil.writeHeader(parcel, 3, 8);
        parcel.writeLong(l);
        JsonUtil.writeHeader(parcel, 4, 4);
        boolean bool = this.fullyRolledOut;
        parcel.writeInt(bool ? 1 : 0);
        JsonUtil.finishObjectHeader(parcel, i);
    }

}
