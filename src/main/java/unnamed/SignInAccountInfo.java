/*
 * Parcelable value holding a version code, an Account, an int state and a GoogleSignInAccount,
 * written in the SafeParcel format as fields 1 to 4 and read back through CREATOR.
 */
package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class SignInAccountInfo extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SignInAccountInfo> CREATOR = new SafeParcelCreator(29);
    public final int versionCode;
    public final Account account;
    public final int state;
    public final GoogleSignInAccount signInAccount;

    public SignInAccountInfo(int versionCode, Account account, int state, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.state = state;
        this.signInAccount = signInAccount;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 to 4 must match what SafeParcelCreator(29) reads back.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.versionCode);
        // With writeNull false, a null account writes no entry for id 2; the same holds for the
        // sign-in account at id 4.
        SafeParcelWriter.writeParcelable(parcel, 2, this.account, flags, false);
        SafeParcelWriter.writeInt(parcel, 3, this.state);
        SafeParcelWriter.writeParcelable(parcel, 4, this.signInAccount, flags, false);
        // Fills in the length reserved by beginObjectHeader, which lets a reader find the end of
        // the object and skip ids it does not know.
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
