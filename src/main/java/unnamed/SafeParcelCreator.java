/*
 * Rebuilds a SignInAccountInfo from a safe-parcel. The object header gives the end position. Each
 * field header's id then picks which of the four values to read, and fields with any other id are
 * skipped.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a safe-parcelable object back from a parcel. Kind 29: SignInAccountInfo, with the field
 * ids its writeToParcel writes (1 versionCode, 2 account, 3 state, 4 signInAccount).
 */
public final class SafeParcelCreator implements Parcelable.Creator<SignInAccountInfo> {
    public final int kind;

    public SafeParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final SignInAccountInfo createFromParcel(Parcel parcel) {
        // The returned value is the position where this object's data ends, and the loop below
        // reads fields until it reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        Account account = null;
        int state = 0;
        GoogleSignInAccount signInAccount = null;
        // Fields absent from the parcel keep these defaults. For example, a parcel holding only
        // field 1 yields an info with state 0 and a null account and signInAccount.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    account = SafeParcelReader.createParcelable(parcel, header, Account.CREATOR);
                    break;
                case 3:
                    state = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    signInAccount = SafeParcelReader.createParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    // Other ids are skipped by the size in their header, so a parcel written with
                    // extra fields can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws unless the reads ended exactly at end, so no partly read object is returned.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SignInAccountInfo(versionCode, account, state, signInAccount);
    }

    @Override
    public final SignInAccountInfo[] newArray(int size) {
        return new SignInAccountInfo[size];
    }
}
