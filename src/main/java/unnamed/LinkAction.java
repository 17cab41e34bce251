/*
 * Runs one LoginActivity action chosen by kind. Kind 0 asks the shared FVNetClient to cancel the
 * request whose id is in loginSyncRequestId; any other kind opens WebViewActivity through
 * openPage, with a title and a URL from CommonParams.
 */
package unnamed;

import android.content.Intent;

import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.activity.WebViewActivity;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

/**
 * An action of LoginActivity: kind 0 cancels the login request (the progress dialog's cancel),
 * 1 shows the terms of agreement page, 2 the privacy policy page.
 */
public final class LinkAction implements Runnable {
    public final LoginActivity activity;
    public final int kind;

    public LinkAction(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                FVNetClient.Instance().httpRequestCancel(activity.loginSyncRequestId);
                break;
            case 1:
                openPage(R.string.text_terms_of_agreement, CommonParams.agreementUrl);
                break;
            // Any kind other than 0 or 1 lands here, so it opens the privacy policy page.
            default:
                openPage(R.string.text_privacy_policy, CommonParams.privacyUrl);
                break;
        }
    }

    private void openPage(int titleRes, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        // The title is resolved to its text here, so the extra carries a string rather than a
        // resource id.
        intent.putExtra("Title", activity.getString(titleRes));
        intent.putExtra("Url", url);
        activity.startActivity(intent);
    }
}
