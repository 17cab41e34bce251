package com.garralia.android.fvclient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;
import android.widget.Toast;

import androidx.navigation.fragment.NavHostFragment;

import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.android.fvclient.fragment.login.LoginFragment;
import com.garralia.android.fvclient.fragment.login.RegisterFragment;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionBarHelper;
import unnamed.Analytics;
import unnamed.ApiException;
import unnamed.AppSelectionStore;
import unnamed.BackPressCallback;
import unnamed.BarParams;
import unnamed.BaseActivity;
import unnamed.CommonParams;
import unnamed.ConnectivityHelper;
import unnamed.CustomMovementMethod;
import unnamed.DialogBuilder;
import unnamed.FragmentHost;
import unnamed.GoogleSignInHelper;
import unnamed.LazyLoader;
import unnamed.LinkAction;
import unnamed.ListenerHolder;
import unnamed.Logger2;
import unnamed.LoginSyncData;
import unnamed.NavGraphProvider;
import unnamed.NavigationDestination;
import unnamed.NavigationDirections;
import unnamed.NavigationGraph;
import unnamed.NavigationState;
import unnamed.NotificationManager2;
import unnamed.ResolvableApiException;
import unnamed.SignInClient;
import unnamed.SignInGateway;
import unnamed.SignInOptions;
import unnamed.SignInResult;
import unnamed.SignInTask;
import unnamed.StringUtils;
import unnamed.UrlClickListener;
import unnamed.VpnConnectionManager;
import unnamed.VpnServiceBinder;

/**
 * Hosts the login and register screens, runs the login sync request and Google sign-in, and
 * receives the login sync result through onNetClientProgress.
 */
public class LoginActivity extends BaseActivity
        implements FVNetClient.ProgressCallback {
    public static final int DEFAULT_STATE = 0;

    public long lastBackPressTime = 0;

    public int loginSyncRequestId;
    public DialogBuilder progressDialog;
    public long loginStartTime;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setupImmersionBar();

        // The DoRegister action replaces the graph so that it starts on the register screen
        // instead of login.
        if (StringUtils.equals(getIntent().getAction(), "com.garralia.LoginActivity.DoRegister")) {
            ListenerHolder listenerHolder = ((NavHostFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.loginContent)).getNavController();
            NavGraphProvider navGraphProvider = (NavGraphProvider) listenerHolder.navGraphProviderLazy.getValue();
            NavigationGraph graph = navGraphProvider.inflate(R.navigation.nav_login_graph);
            graph.impl.setStartDestination(R.id.registerFragment);
            NavigationState state = listenerHolder.state;
            state.setGraph(graph, null);
        }

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(2, this));
    }

    @Override
    public final boolean handleBackPress() {
        LazyLoader primaryFragment = getSupportFragmentManager().primaryNavigationFragment;
        FragmentHost fragmentHost = primaryFragment.host;
        LazyLoader fragment = null;
        // The child fragment is read only while the primary fragment is attached. Otherwise
        // fragment stays null and back falls through to navigateUp.
        if ((fragmentHost == null ? null : fragmentHost.activity) != null) {
            fragment = (LazyLoader) primaryFragment.getChildFragmentManager().fragmentStore.getFragments().get(0);
        }
        if ((fragment instanceof RegisterFragment) || (fragment instanceof LoginFragment)) {
            // Example: a press at t=0 shows the toast, a press at 1500 ms exits, and a press at
            // 2500 ms shows the toast again and restarts the window.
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
            ListenerHolder controller = ActionBarHelper.findNavController(this, R.id.loginContent);
            return controller.navigateUp();
        }
        return true;
    }

    @Override
    public final void setupImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        int color = immersionBar.mActivity.getColor(R.color.colorWhite);
        BarParams barParams = immersionBar.mBarParams;
        barParams.j = color;
        barParams.l = true;
        barParams.k = 0;
        barParams.o = true;
        immersionBar.v(true);
        immersionBar.k();
        immersionBar.mBarParams.fits = true;
        // The fits type is set only when none has been chosen yet (0).
        if (immersionBar.mFitsStatusBarType == 0) {
            immersionBar.mFitsStatusBarType = 4;
        }
        immersionBar.init();
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        // The timing event is sent only after a login started in this activity; loginStartTime is
        // 0 otherwise.
        if (loginStartTime > 0) {
            long timeSpent = SystemClock.elapsedRealtime() - loginStartTime;
            HashMap<String, String> eventArgs = new HashMap<>();
            eventArgs.put("timeSpent", String.valueOf(timeSpent));
            eventArgs.put("overError", responseInfo.overError.name());
            Analytics.instance.trackEvent("Event_SignInEnd", eventArgs);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Resetting the id to 0 is what lets startLogin issue another request.
        loginSyncRequestId = 0;

        if (responseInfo.isOverSucceeded()) {
            UpdateActivity.showUpdatePrompt(1, FVNetClient.mResponseApiLoginSync);

            if (FVNetClient.mResponseApiLoginSync.isLoginOk()) {
                CommonParams.setBoolean("IsNeverLoggedIn", false);

                AppSelectionStore.clearSelection();

                FVAppWidgetProvider.refreshWidget(null);

                NotificationManager2.getInstance().cancel(1);

                VpnConnectionManager vpnConnectionManager = ConnectivityHelper.connectionManager;
                // The VPN is stopped only if its service is alive. A RemoteException is just
                // printed, and login goes on.
                if (vpnConnectionManager.isServiceAlive()) {
                    try {
                        ((VpnServiceBinder) vpnConnectionManager.service).stopVpn();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.setAction("com.garralia.android.fvclient.activity.MainActivity.OnLogin");
                Bundle bundle;
                // This intent's extras are forwarded so MainActivity receives whatever was passed
                // in with the login request.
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
                    DialogBuilder.showMessageRes(R.string.prompt_signing_in_failed_protocol_error);
                }
            }
        } else {
            // A canceled request shows no message.
            if (responseInfo.overError != FVNetClient.OverError.Canceled) {
                DialogBuilder.showMessageRes(R.string.prompt_signing_in_failed_network_error);
            }
        }
    }

    /**
     * Navigation happens only if the destination can be found from the current destination, or
     * from the graph when there is none. Otherwise the call is silently ignored.
     */
    public final void navigateTo(NavigationDirections navArgs) {
        ListenerHolder controller = ActionBarHelper.findNavController(this, R.id.loginContent);
        int id = navArgs.getDestinationId();
        NavigationState state = controller.state;
        NavigationDestination dest = state.getCurrentDestination();
        if ((dest == null ? state.getGraph() : dest).findDestination(id) != null) {
            controller.navigate(navArgs.getDestinationId(), navArgs.getArgs(), null);
        }
    }

    /**
     * Builds "greetings terms and privacy" with the terms and privacy parts clickable. Span
     * offsets count the single-character separators, so the text and the offsets must change
     * together.
     */
    public final void setTermsText(TextView termsView, String greetings) {
        CharSequence termsText = getText(R.string.text_terms_of_agreement);
        CharSequence andText = getText(R.string.text_and);
        CharSequence privacyText = getText(R.string.text_privacy_policy);

        SpannableStringBuilder spannableStrBuilder = new SpannableStringBuilder(
                greetings + ' ' + termsText + " " + andText + " " + privacyText);

        LinkAction action = new LinkAction(this, 1);
        UrlClickListener clickListener = new UrlClickListener(this, 1, action);
        spannableStrBuilder.setSpan(clickListener, greetings.length() + 1,
                greetings.length() + 1 + termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        action = new LinkAction(this, 2);
        clickListener = new UrlClickListener(this, 1, action);
        // Example: greetings "Hi" (2), terms 5, and 3, privacy 7 chars. The first span is [3,8)
        // and the second is [13,20), since 2+1+5+1+3+1=13.
        spannableStrBuilder.setSpan(clickListener,
                greetings.length() + 1 + termsText.length() + 1 + andText.length() + 1,
                greetings.length() + 1 + termsText.length() + 1 + andText.length() + 1 + privacyText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A single movement method instance is created on first use and shared afterwards.
        CustomMovementMethod movementMethod = CustomMovementMethod.instance;
        if (movementMethod == null) {
            movementMethod = new CustomMovementMethod();
            CustomMovementMethod.instance = movementMethod;
        }
        termsView.setMovementMethod(movementMethod);
        termsView.setHighlightColor(getColor(android.R.color.transparent));
        // Set after setMovementMethod, which otherwise leaves the view clickable and
        // long-clickable.
        termsView.setClickable(false);
        termsView.setLongClickable(false);

        termsView.setText(spannableStrBuilder);
    }

    /**
     * While a request is outstanding (nonzero id), the existing id is returned and no second
     * request starts. Google sign-in calls this with empty credentials and the auth data.
     */
    public final int startLogin(String userName, String password,
                           HashMap<String, String> authData) {
        if (loginSyncRequestId != 0) {
            return loginSyncRequestId;
        }

        FVNetClient.Instance().appSetAccountNamePassword(userName, password);

        progressDialog = DialogBuilder.showProgressDialog(
                R.string.prompt_signing_in,
                new LinkAction(this, 0));
        loginSyncRequestId = FVNetClient.Instance().appApiLoginSync(this,
                "login", authData);
        // elapsedRealtime is unaffected by wall-clock changes, so timeSpent in Event_SignInEnd
        // stays correct.
        loginStartTime = SystemClock.elapsedRealtime();
        return loginSyncRequestId;
    }

    public final void startGoogleSignIn() {
        ArrayList list = new ArrayList();
        list.add(new SignInGateway());

        SignInGateway instance;
        if (StringUtils.isNotEmpty("Google") && list.size() > 0) {
            instance = (SignInGateway) list.get(0);
        }
        else {
            instance = (SignInGateway) null;
        }

        if (instance == null) {
            Logger2.warn("StartThirdPartySignIn", "invalid Sign in gateway thirdPartyName: " + "Google");
            return;
        }
        else {
            // The client is created only when the gateway has none.
            SignInClient signInClient = instance.client;
            if (signInClient == null) {
                signInClient = SignInGateway.createClient(this);
                instance.client = signInClient;
            }

            SignInOptions options = signInClient.options;
            Context applicationContext = signInClient.context;
            int signType = signInClient.getSignInType();
            // value is the sign-in type minus one. Type 3 (value 2) gets the APPAUTH_SIGN_IN
            // action, type 4 (value 3) the plain intent, and any other nonzero type the NO_IMPL
            // action.
            Integer value = signType - 1;
            Intent signInIntent;
            if (signType == 0) {
                throw null;
            }
            else {
                if (value.intValue() != 2) {
                    if (value.intValue() != 3) {
                        GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) options;

                        GoogleSignInHelper.logger.debug("getNoImplementationSignInIntent()");
                        signInIntent = GoogleSignInHelper.getSignInIntent(applicationContext, googleSignInOptions);
                        signInIntent.setAction("com.google.android.gms.auth.NO_IMPL");
                    }
                    else {
                        signInIntent = GoogleSignInHelper.getSignInIntent(applicationContext,
                                (GoogleSignInOptions) options);
                    }
                }
                else {
                    GoogleSignInOptions googleSignInOptions = (GoogleSignInOptions) options;
                    GoogleSignInHelper.logger.debug("getFallbackSignInIntent()");
                    signInIntent = GoogleSignInHelper.getSignInIntent(applicationContext, googleSignInOptions);
                    signInIntent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                }
            }

            // This request code must match the one checked in onActivityResult.
            startActivityForResult(signInIntent, 34817);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList gateways = new ArrayList();
        gateways.add(new SignInGateway());

        // the gateway that owns this request code
        SignInGateway gateway = null;
        for (Object item : gateways) {
            if (requestCode == 34817) {
                gateway = (SignInGateway) item;
                break;
            }
        }

        if (gateway != null) {
            SignInResult result;
            // No data yields an internal error. Data without an account yields its status, or an
            // internal error when the status is missing.
            if (data == null) {
                result = new SignInResult(null, Status.RESULT_INTERNAL_ERROR);
            } else {
                Status status = data.getParcelableExtra("googleSignInStatus");
                GoogleSignInAccount account = data.getParcelableExtra("googleSignInAccount");
                if (account == null) {
                    result = new SignInResult(null, status != null ? status : Status.RESULT_INTERNAL_ERROR);
                } else {
                    result = new SignInResult(account, Status.RESULT_SUCCESS);
                }
            }

            Status resultStatus = result.status;
            GoogleSignInAccount resultAccount;
            SignInTask task;
            // Success requires both a status code of at most 0 and an account. A status with a
            // resolution becomes a ResolvableApiException.
            if (resultStatus.getStatusCode() <= 0 && (resultAccount = result.account) != null) {
                task = new SignInTask();
                task.setResult(resultAccount);
            } else {
                ApiException exception = resultStatus.getResolution() != null
                        ? new ResolvableApiException(resultStatus) : new ApiException(resultStatus);
                task = new SignInTask();
                task.setException(exception);
            }

            HashMap<String, String> signInData = null;
            try {
                GoogleSignInAccount account = (GoogleSignInAccount) task.getResult();
                if (account != null) {
                    final String authCode;

                    authCode = account.getServerAuthCode();
                    // Login starts only with a non-empty server auth code. Otherwise the result is
                    // consumed without any message.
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
                int statusCode = e.getStatus().getStatusCode();
                // A cancelled or still-in-progress sign-in shows no message.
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
                            userMsg = CommonParams.getErrorMessage(statusCode);
                            break;
                    }
                    DialogBuilder.showMessage(getString(R.string.prompt_sign_in_failed_third_party, userMsg));
                }
            }
            // The sign-in result is consumed, so super is not called.
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
