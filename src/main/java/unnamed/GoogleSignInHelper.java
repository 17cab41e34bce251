package unnamed;

import android.app.Activity;
import android.content.Context;

import com.garralia.flyclient.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * The Google sign-in gateway: holds the sign-in client, which its users create on first need
 * (createClient). The sign-in asks for a server auth code, which the login sync sends as AuthCode.
 */
public final class GoogleSignInHelper {
    public GoogleSignInClient client;

    /** A client asking for the email and a server auth code for the app's backend. */
    public static GoogleSignInClient createClient(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(activity.getString(R.string.google_server_client_id))
                .build();
        return GoogleSignIn.getClient(activity, options);
    }

    /** True when Google Play services can be used on this device. */
    public static boolean isAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }
}
