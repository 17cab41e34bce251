/*
 * Hosts the login and registration screens in a navigation host, starts login requests and handles
 * their outcome. startLogin, whether called directly or after Google sign-in, calls
 * appApiLoginSync with this activity as the progress callback. onNetClientProgress then logs
 * timing, dismisses the progress dialog, clears loginSyncRequestId, and either opens MainActivity
 * or shows an error. loginSyncRequestId, progressDialog and loginStartTime are the state shared
 * between starting a request and handling its reply. On the login and register screens a second
 * back press within two seconds exits, inside the web view back steps back, and elsewhere it
 * navigates up.
 */
package com.garralia.android.fvclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.NavInflater;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.android.fvclient.fragment.login.LoginFragment;
import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Analytics;
import unnamed.AppSelectionStore;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.CommonParams;
import unnamed.ConnectivityHelper;
import unnamed.CustomMovementMethod;
import unnamed.DialogBuilder;
import unnamed.GoogleSignInHelper;
import unnamed.LinkAction;
import unnamed.Logger2;
import unnamed.LoginSyncData;
import unnamed.StringUtils;
import unnamed.UrlClickListener;
import unnamed.VpnConnectionManager;

public class LoginActivity extends BaseActivity
        implements FVNetClient.ProgressCallback {
    public static final int DEFAULT_STATE = 0;

    /**
     * Time in ms of the last back press that showed the exit prompt. It starts at 0, so the first
     * press always prompts.
     */
    public long lastBackPressTime = 0;

    /**
     * Id of the login request in flight, or 0 when there is none. startLogin returns the existing
     * id instead of sending a second request.
     */
    public int loginSyncRequestId;
    public DialogBuilder progressDialog;
    /**
     * SystemClock.elapsedRealtime at the last login start, used for the sign-in duration event; it
     * stays 0 until the first login.
     */
    public long loginStartTime;

    /** Opens the login screen (from the splash or the guide). */
    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setupImmersionBar();

        // The DoRegister action resets the host's graph to nav_login_graph with registerFragment
        // as its start destination, so the register screen shows first. Any other action keeps the
        // default start.
        if (StringUtils.isEqual(getIntent().getAction(), "com.garralia.LoginActivity.DoRegister")) {
            NavController navController = ((NavHostFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.loginContent)).getNavController();
            NavInflater navInflater = navController.getNavInflater();
            NavGraph graph = navInflater.inflate(R.navigation.nav_login_graph);
            graph.setStartDestination(R.id.registerFragment);
            navController.setGraph(graph, null);
        }

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(2, this));
    }

    /**
     * Returns true when the press is consumed. The visible screen is the first child of the
     * primary navigation fragment. If that fragment has no activity, the screen stays null and the
     * press goes to navigateUp. On login or register, a press more than 2000 ms after the last
     * prompt shows the prompt again and restarts the window, and a press inside the window
     * finishes. Example: a press 1.5 s after the prompt exits, a press 2.5 s after prompts again.
     */
    @Override
    public final boolean handleBackPress() {
        Fragment primaryFragment = getSupportFragmentManager().getPrimaryNavigationFragment();
        Fragment fragment = null;
        if (primaryFragment.getActivity() != null) {
            fragment = primaryFragment.getChildFragmentManager().getFragments().get(0);
        }
        if ((fragment instanceof RegisterFragment) || (fragment instanceof LoginFragment)) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), R.string.prompt_tap_again_to_exit,
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
            else {
                finish();
            }
            return true;
        }
        else if (fragment instanceof AppWebViewFragment) {
            ((AppWebViewFragment) fragment).goBack();
        }
        else {
            // Returns false when there is nothing to navigate up to.
            NavController controller = Navigation.findNavController(this, R.id.loginContent);
            return controller.navigateUp();
        }
        return true;
    }

    /**
     * Sets a white status bar with dark icons, and fitsSystemWindows keeps content below the bar.
     */
    @Override
    public final void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.colorWhite);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }

    /**
     * Handles the reply to appApiLoginSync. The teardown of the dialog and request id runs on
     * every reply, whatever its outcome, so a new login can start after any error.
     */
    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        // Skipped if no login was timed here. timeSpent is in ms on the elapsedRealtime clock: a
        // start at 10000 and a reply at 12500 gives 2500.
        if (loginStartTime > 0) {
            long timeSpent = SystemClock.elapsedRealtime() - loginStartTime;
            HashMap<String, String> eventArgs = new HashMap<>();
            eventArgs.put("timeSpent", String.valueOf(timeSpent));
            eventArgs.put("overError", responseInfo.overError.name());
            Analytics.instance.logEvent("Event_SignInEnd", eventArgs);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        loginSyncRequestId = 0;

        // If the request succeeded but the login is rejected, the server's authMessage is shown,
        // or a generic protocol error when that message is empty.
        if (responseInfo.isOverSucceeded()) {
            UpdateActivity.showUpdatePrompt(1, FVNetClient.mResponseApiLoginSync);

            // An accepted login resets several pieces of local state before MainActivity opens:
            // the never-logged-in flag, the stored app selection, the widget, notification 1 and
            // the VPN service.
            if (FVNetClient.mResponseApiLoginSync.isLoginOk()) {
                CommonParams.putBoolean("IsNeverLoggedIn", false);

                AppSelectionStore.clearSelection();

                FVAppWidgetProvider.refreshWidget(null);

                NotificationManagerCompat.from(this).cancel(1);

                VpnConnectionManager vpnConnectionManager = ConnectivityHelper.connectionManager;
                vpnConnectionManager.stopService();

                // MainActivity gets the OnLogin action and any extras this activity was started
                // with, and then this screen closes.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.setAction("com.garralia.android.fvclient.activity.MainActivity.OnLogin");
                Bundle bundle;
                if ((bundle = getIntent().getExtras()) != null) {
                    intent.putExtras(bundle);
                }
                startActivity(intent);
                finish();
            } else {
                LoginSyncData loginSyncData = FVNetClient.mResponseApiLoginSync;
                if (StringUtils.isNotEmpty(loginSyncData.authMessage)) {
                    DialogBuilder.showMessage(loginSyncData.authMessage);
                } else {
                    DialogBuilder.showMessage(R.string.prompt_signing_in_failed_protocol_error);
                }
            }
        } else {
            // A cancelled request ends silently; every other failure reports a network error.
            if (responseInfo.overError != FVNetClient.OverError.Canceled) {
                DialogBuilder.showMessage(R.string.prompt_signing_in_failed_network_error);
            }
        }
    }

    /**
     * Navigates only when the action id resolves from the current destination, or from the graph
     * when there is no current destination. Otherwise the call does nothing, because
     * NavController.navigate throws for an action it cannot resolve.
     */
    public final void navigateTo(NavDirections navArgs) {
        NavController controller = Navigation.findNavController(this, R.id.loginContent);
        int id = navArgs.getActionId();
        NavDestination dest = controller.getCurrentDestination();
        if ((dest == null ? controller.getGraph() : dest).getAction(id) != null) {
            controller.navigate(navArgs.getActionId(), navArgs.getArguments(), null);
        }
    }

    /**
     * Builds the text greetings, terms, and, privacy, joined by single spaces, and makes the two
     * link phrases clickable. The offsets follow that layout. With Hi (2 chars), Terms (5), and
     * (3), Privacy (7), the text is Hi Terms and Privacy, the terms span is 3 to 8 and the privacy
     * span is 13 to 20. Changing a separator means changing the offsets too.
     */
    public final void setTermsText(TextView termsView, String greetings) {
        CharSequence termsText = getText(R.string.text_terms_of_agreement);
        CharSequence andText = getText(R.string.text_and);
        CharSequence privacyText = getText(R.string.text_privacy_policy);

        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(
                greetings + ' ' + termsText + " " + andText + " " + privacyText);

        // The two spans differ only in the LinkAction code: 1 for terms, 2 for privacy.
        LinkAction action = new LinkAction(this, 1);
        UrlClickListener clickListener = new UrlClickListener(this, 1, action);
        spannableStrBuilder.setSpan(clickListener, greetings.length() + 1,
                greetings.length() + 1 + termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        action = new LinkAction(this, 2);
        clickListener = new UrlClickListener(this, 1, action);
        spannableStrBuilder.setSpan(clickListener,
                greetings.length() + 1 + termsText.length() + 1 + andText.length() + 1,
                greetings.length() + 1 + termsText.length() + 1 + andText.length() + 1 + privacyText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // One CustomMovementMethod is created on first use and kept in its static instance for
        // reuse.
        CustomMovementMethod movementMethod = CustomMovementMethod.instance;
        if (movementMethod == null) {
            movementMethod = new CustomMovementMethod();
            CustomMovementMethod.instance = movementMethod;
        }
        termsView.setMovementMethod(movementMethod);
        // These settings come after setMovementMethod, because TextView marks the view clickable
        // and long-clickable when a movement method is set. The transparent highlight hides the
        // tap background on a link.
        termsView.setHighlightColor(getColor(android.R.color.transparent));
        termsView.setClickable(false);
        termsView.setLongClickable(false);

        termsView.setText(spannableStrBuilder);
    }

    /**
     * Returns the login request id. A call while a request is pending returns that id without
     * resending, so repeated taps do not stack requests. Credentials are set on the client and the
     * progress dialog opens before the request is sent.
     */
    public final int startLogin(String userName, String password,
                           HashMap<String, String> authData) {
        if (loginSyncRequestId != 0) {
            return loginSyncRequestId;
        }

        FVNetClient.Instance().appSetAccountNamePassword(userName, password);

        progressDialog = DialogBuilder.showProgress(
                R.string.prompt_signing_in,
                new LinkAction(this, 0));
        loginSyncRequestId = FVNetClient.Instance().appApiLoginSync(this,
                "login", authData);
        loginStartTime = SystemClock.elapsedRealtime();
        return loginSyncRequestId;
    }

    /**
     * Opens the Google account picker with request code 34817, which onActivityResult matches. The
     * helper's client is created with createClient only when it holds none.
     */
    public final void startGoogleSignIn() {
        ArrayList list = new ArrayList();
        list.add(new GoogleSignInHelper());

        GoogleSignInHelper instance;
        if (StringUtils.isNotEmpty("Google") && list.size() > 0) {
            instance = (GoogleSignInHelper) list.get(0);
        }
        else {
            instance = (GoogleSignInHelper) null;
        }

        if (instance == null) {
            Logger2.warn("StartThirdPartySignIn", "invalid Sign in gateway thirdPartyName: " + "Google");
            return;
        }
        else {
            GoogleSignInClient signInClient = instance.client;
            if (signInClient == null) {
                signInClient = GoogleSignInHelper.createClient(this);
                instance.client = signInClient;
            }

            Intent signInIntent = signInClient.getSignInIntent();

            startActivityForResult(signInIntent, 34817);
        }
    }

    /**
     * Handles only request code 34817; other codes go to the superclass. An account with a
     * non-empty server auth code starts a login with an empty user name and password and an auth
     * map of AuthProvider Google plus the AuthCode. A null account or an empty code ends without
     * any message.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList gateways = new ArrayList();
        gateways.add(new GoogleSignInHelper());

        // the gateway that owns this request code
        GoogleSignInHelper gateway = null;
        for (Object item : gateways) {
            if (requestCode == 34817) {
                gateway = (GoogleSignInHelper) item;
                break;
            }
        }

        if (gateway != null) {
            // No data or no account yields a failed task carrying the sign-in status.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            HashMap<String, String> signInData = null;
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    final String authCode;

                    authCode = account.getServerAuthCode();
                    if (!StringUtils.isEmpty(authCode)) {
                        signInData = new HashMap<>();
                        signInData.put("AuthProvider", "Google");
                        signInData.put("AuthCode", authCode);
                    }

                    if (signInData != null) {
                        startLogin("", "", signInData);
                        return;
                    }
                }
            } catch (ApiException e) {
                // A cancelled sign-in or one already in progress is not reported. SIGN_IN_FAILED
                // gets a fixed text, and any other code gets its platform status name, such as
                // NETWORK_ERROR, inside the third-party failure prompt.
                int statusCode = e.getStatus().getStatusCode();
                if (statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED
                        && statusCode != GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                    String userMsg;
                    switch (statusCode) {
                        case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                            userMsg = "Sign in action cancelled";
                            break;

                        case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                            userMsg = "Sign-in in progress";
                            break;

                        case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                            userMsg = "A non-recoverable sign in failure occurred";
                            break;

                        default:
                            userMsg = CommonStatusCodes.getStatusCodeString(statusCode);
                            break;
                    }
                    DialogBuilder.showMessage(getString(R.string.prompt_sign_in_failed_third_party, userMsg));
                }
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
