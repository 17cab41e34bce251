package unnamed;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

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
        // Field ids 1 to 4 must match what SafeParcelCreator(29) reads back. Int fields are
        // written as a header with size 4, then the value.
        int headerStart = JsonUtil.beginObjectHeader(parcel, 20293);
        JsonUtil.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        JsonUtil.writeParcelable(parcel, 2, this.account, flags);
        JsonUtil.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.state);
        JsonUtil.writeParcelable(parcel, 4, this.signInAccount, flags);
        // Must come last; it closes the header opened above, using its start position.
        JsonUtil.finishObjectHeader(parcel, headerStart);
    }
}
