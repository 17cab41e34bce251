/*
 * Runs the app's main screen: a navigation host on R.id.mainContent whose current page is reached
 * through getCurrentFragment(), plus handlers for the custom intent actions OnLogin,
 * OnPaymentResult, DoConnect, SelectServer and OpenHome, which arrive through onNewIntent. The
 * static helpers build those intents, and they start this activity with FLAG_ACTIVITY_NEW_TASK
 * when they attach an action. onCreate sets up the Play Billing client, the network callback and
 * the VPN state listener, and onDestroy removes them again. Login-sync results come back through
 * onNetClientProgress, which drives message fetching, the billing refresh, the rating prompt and
 * the auth-message dialogs. The request-id fields and lastShownMessage carry state between these
 * callbacks.
 */
package com.garralia.android.fvclient.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavDirections;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PendingPurchasesParams;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.fragment.AppWebViewFragment;
import com.garralia.android.fvclient.fragment.main.HomeFragment;
import com.garralia.android.fvclient.fragment.main.PurchaseFragment;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.android.fvclient.model.MessageItem;
import com.garralia.android.fvclient.view.FVRadioGroup;
import com.garralia.android.fvclient.widget.FVAppWidgetProvider;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BillingManager;
import unnamed.BackPressCallback;
import unnamed.DescriptionClickListener;
import unnamed.DialogBuilder;
import unnamed.GoogleSignInHelper;
import unnamed.ObjectFactory;
import unnamed.TabArgs;
import unnamed.AppUtil;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.LoginSyncData;
import unnamed.PaymentProvider;
import unnamed.PurchaseClickListener;
import unnamed.RatingListener;
import unnamed.RequestParams;
import unnamed.ResponseCallback;
import unnamed.NetworkStateCallback;
import unnamed.StringUtils;
import unnamed.StringUtils2;
import unnamed.TaskRunnable2;
import unnamed.TutorialState;
import unnamed.TutorialStepRunnable;
import unnamed.VariantWrapper;
import unnamed.VpnStateListener;
import unnamed.ContentInfoHelper;
import unnamed.AppSelectionStore;
import unnamed.CommonParams;
import unnamed.ConnectivityHelper;
import unnamed.Logger2;
import unnamed.VpnConnectionManager;

/**
 * Registers as the FVNetClient progress callback. refreshLoginSync passes this instance, so the
 * login-sync outcome is delivered to onNetClientProgress.
 */
public class MainActivity extends BaseActivity implements FVNetClient.ProgressCallback {

    /**
     * Sentinel for "no request in flight". Both request-id fields start with it, and the code
     * compares against it before issuing a new request.
     */
    public static final int NO_REQUEST_ID = 0;

    /**
     * Built when OnLogin starts the tutorial, and dismissed when handleIntent processes any action
     * other than OnLogin or OnPaymentResult.
     */
    public TutorialState tutorialOverlay;
    public boolean enabled = true;
    /**
     * Time in wall-clock milliseconds of the last back press that showed the "tap again to exit"
     * toast. handleBackPress compares it against a 2000 ms window.
     */
    public long lastBackPressTime = 0;
    /**
     * Set by refreshLoginSync, cleared at the start of onNetClientProgress, and passed to
     * httpRequestCancel in onStop. A nonzero value blocks a second login-sync request.
     */
    public int loginSyncRequestId = NO_REQUEST_ID;
    /**
     * Pending WebView file-chooser callback. onActivityResult hands it the result once for request
     * code 1 and then drops it.
     */
    public ValueCallback filePathCallback;
    /**
     * onCreate checks that this is still NO_REQUEST_ID before sending the stored upgrade record,
     * so one instance sends it at most once.
     */
    public int upgradeRequestId = NO_REQUEST_ID;
    /**
     * Last auth message shown in a dialog. Both onNetClientProgress and OnLogin skip the dialog
     * when the new message equals this one.
     */
    public String lastShownMessage;
    /**
     * Set on every touch from the MotionEvent flags. onActivityResult reads it to pick the dialog
     * shown when VPN permission is refused.
     */
    public boolean windowObscured;
    /**
     * Created lazily and registered in onCreate on API 24 and up. onDestroy unregisters it and
     * sets it back to null, so a later onCreate creates a fresh one.
     */
    public NetworkStateCallback networkCallback;

    /**
     * The description is split on "/", and only an exactly two-part value is cut to its first
     * part: "googleplay_billing/x" becomes "googleplay_billing" and matches, while
     * "googleplay_billing/a/b" stays whole and fails. The match depends only on the description,
     * so the single provider in the list is picked whenever it matches. With no match, "Invalid
     * payment result" is shown and MainActivity is started with no action.
     */
    public static void sendPaymentResult(int paymentResult, Context context, String paymentDescription) {
        ArrayList<PaymentProvider> paymentProviders = new ArrayList<>();
        paymentProviders.add(new PaymentProvider());
        PaymentProvider paymentProvider = null;
        if (!StringUtils.isEmpty(paymentDescription)) {
            String[] parts = paymentDescription.split("/");
            if (parts.length == 2) {
                paymentDescription = parts[0];
            }
            for (PaymentProvider provider : paymentProviders) {
                if (StringUtils.isEqual(paymentDescription, "googleplay_billing")) {
                    paymentProvider = provider;
                    break;
                }
            }
        }
        // Built before the branch because both outcomes start MainActivity. Only the matched path
        // adds the action and the result extra.
        Intent intent = new Intent(context, MainActivity.class);
        if (paymentProvider != null) {
            // The result is forwarded only when checkPendingPayment(context, 2) returns false.
            // Otherwise nothing is started on this path.
            if (!PaymentResultSubmitActivity.checkPendingPayment(context, 2)) {
                Logger2.log("Payment Result: googleplay_billing ".concat(StringUtils2.paymentResultName(paymentResult)));
                intent.setAction("com.garralia.android.fvclient.activity.MainActivity.OnPaymentResult");
                // The caller's context need not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The result travels as its name string. handleIntent maps "Success",
                // "Processing", "Failure" and "None" back to 1 through 4.
                intent.putExtra("com.garralia.android.fvclient.activity.MainActivity.PaymentResult", StringUtils2.paymentResultName(paymentResult));
                context.startActivity(intent);
            }
        } else {
            DialogBuilder.showMessage("Invalid payment result");
            context.startActivity(intent);
        }
    }

    /**
     * Same forwarding as the matched branch of sendPaymentResult, with no provider check and no
     * message when checkPendingPayment returns true.
     */
    public static void sendWebPaymentResult(Context context, int paymentResult) {
        Logger2.log("Web payment success");
        Intent intent = new Intent(context, MainActivity.class);
        if (!PaymentResultSubmitActivity.checkPendingPayment(context, 2)) {
            intent.setAction("com.garralia.android.fvclient.activity.MainActivity.OnPaymentResult");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.garralia.android.fvclient.activity.MainActivity.PaymentResult", StringUtils2.paymentResultName(paymentResult));
            context.startActivity(intent);
        }
    }

    /** Opens the home tab (the splash's OpenHome action). */
    public static void openHome() {
        startWithAction("com.garralia.android.fvclient.activity.MainActivity.OpenHome");
    }

    /** Opens the server selection (the splash's SelectServer action). */
    public static void selectServer() {
        startWithAction("com.garralia.android.fvclient.activity.MainActivity.SelectServer");
    }

    /** Started from the application context, hence FLAG_ACTIVITY_NEW_TASK. */
    private static void startWithAction(String action) {
        Intent intent = new Intent(FVApp.appContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(action);
        FVApp.appContext.startActivity(intent);
    }

    /**
     * Looks for an action of the current destination (or a global one), then for a destination in
     * the graph. An id that is neither makes the navigate helpers do nothing.
     */
    public static boolean hasDestination(NavController listener, int destinationId) {
        NavController controller = listener;
        NavGraph graph = controller.getGraph();
        NavDestination current = controller.getCurrentDestination();
        // NavDestination.getAction also searches the enclosing graphs, so both a destination-local
        // action and a global action count as found.
        if (current != null && current.getAction(destinationId) != null) {
            return true;
        }
        return graph.findNode(destinationId) != null;
    }

    public final void navigateToDestination(int destinationId) {
        try {
            // findNavController throws IllegalStateException when no controller is attached yet
            // and IllegalArgumentException for a bad view id. Both are swallowed here, so the call
            // simply does nothing, for example before the layout is set.
            NavController listener = Navigation.findNavController(this, R.id.mainContent);
            if (hasDestination(listener, destinationId)) {
                listener.navigate(destinationId, null, null);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
        }
    }

    /**
     * Navigates by the action id and argument bundle held in the NavDirections. selectHomeTab and
     * selectPurchaseTab use it with TabArgs when the tab host is not showing.
     */
    public final void navigateWithArgs(NavDirections args) {
        try {
            NavController listener = Navigation.findNavController(this, R.id.mainContent);
            if (hasDestination(listener, args.getActionId())) {
                listener.navigate(args.getActionId(), args.getArguments(), null);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
        }
    }

    public final boolean tryNavigateUp() {
        try {
            NavController listener = Navigation.findNavController(this, R.id.mainContent);
            // Returns false when nothing could be popped or no controller exists. handleBackPress
            // passes this result through as "consumed".
            return listener.popBackStack();
        } catch (IllegalArgumentException | IllegalStateException e) {
            return false;
        }
    }

    public final void selectHomeTab() {
        Fragment current = getCurrentFragment();
        // When the tab host is attached, switching the bottom-navigation item changes the page
        // without creating a new navigation entry. Otherwise the code navigates to the tab host
        // with the tab passed as the "tab" argument.
        if (current instanceof TabFragment && current.isAdded()) {
            TabFragment tabFrag = (TabFragment) current;
            TabFragment.Tab tab = TabFragment.Tab.Home;
            BottomNavigationView bottomNavigation = tabFrag.bottomNav;
            if (bottomNavigation != null) {
                bottomNavigation.setSelectedItemId(TabFragment.Tab.getId(tab));
            }
        } else {
            TabArgs args = new TabArgs();
            TabFragment.Tab tab = TabFragment.Tab.Home;
            if (tab != null) {
                args.values.put("tab", tab);
                navigateWithArgs(args);
            } else {
                ObjectFactory.throwIllegalArgumentMessage("Argument \"tab\" is marked as non-null but was passed a null value.");
            }
        }
    }

    public final void selectPurchaseTab() {
        Fragment current = getCurrentFragment();
        if (current instanceof TabFragment && current.isAdded()) {
            TabFragment tabFrag = (TabFragment) current;
            Fragment active = tabFrag.getCurrentFragment();
            // When the purchase page is already showing, its web view is reloaded instead of
            // reselecting the same tab.
            if (active instanceof PurchaseFragment && active.isAdded()) {
                ((PurchaseFragment) active).webViewLayout.reload();
                return;
            }
            TabFragment.Tab tab = TabFragment.Tab.Purchase;
            BottomNavigationView bottomNavigation = tabFrag.bottomNav;
            if (bottomNavigation != null) {
                bottomNavigation.setSelectedItemId(TabFragment.Tab.getId(tab));
            }
        } else {
            TabArgs args = new TabArgs();
            TabFragment.Tab tab = TabFragment.Tab.Purchase;
            if (tab != null) {
                args.values.put("tab", tab);
                navigateWithArgs(args);
            } else {
                ObjectFactory.throwIllegalArgumentMessage("Argument \"tab\" is marked as non-null but was passed a null value.");
            }
        }
    }

    public final void refreshLoginSync() {
        // The request-id guard allows one login sync at a time, and the send time is stored even
        // if the request later fails.
        if (loginSyncRequestId == NO_REQUEST_ID) {
            CommonParams.putLong("LastRefreshLoginSyncTime", System.currentTimeMillis());
            int requestId = FVNetClient.Instance().appApiLoginSync(this, "refresh");
            loginSyncRequestId = requestId;
        }
    }

    public final void showVpnProtocolDialog(String titleMode) {
        LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.view_vpn_protocol, null);

        FVRadioGroup xprotocolRadio = layout.findViewById(R.id.fvRadioGroup);
        // Preselects the row at index AppSelectionStore.protocol without firing change notifications.
        // One listener serves all three rows.
        xprotocolRadio.setCheckWithoutNotifByIndex(AppSelectionStore.protocol);

        // The dialog is created before the listener because the listener is constructed with a
        // reference to it, along with titleMode.
        DialogBuilder dialog = new DialogBuilder();
        dialog.setTitle(R.string.action_vpn_mode);
        dialog.customView = layout;

        DescriptionClickListener listener = new DescriptionClickListener(titleMode, 6, dialog);

        View itemAuto = layout.findViewById(R.id.layoutImplAuto);
        View itemUdp = layout.findViewById(R.id.layoutImplUDP);
        View itemTcp = layout.findViewById(R.id.layoutImplTCP);

        // The same listener instance is attached to all three rows, so it has to tell the clicked
        // view apart itself.
        itemAuto.setOnClickListener(listener);
        itemUdp.setOnClickListener(listener);
        itemTcp.setOnClickListener(listener);

        dialog.show();
    }

    public final void logout() {
        VpnConnectionManager vpnController = ConnectivityHelper.connectionManager;
        // The shared connection manager is paused and then stopped before any account data is
        // cleared.
        vpnController.pauseService();
        vpnController.stopService();

        // Sign out from Google
        ArrayList<GoogleSignInHelper> clients = new ArrayList<>();
        clients.add(new GoogleSignInHelper());
        for (GoogleSignInHelper client : clients) {
            GoogleSignInAccount account;
            // Google sign-out runs only when an account is signed in and Google sign-in is
            // available, and the client is created lazily.
            account = GoogleSignIn.getLastSignedInAccount(this);
            if (account == null) {
                continue;
            }
            for (GoogleSignInHelper client2 : clients) {
                if (GoogleSignInHelper.isAvailable(this)) {
                    GoogleSignInClient signInClient = client2.client;
                    if (signInClient == null) {
                        signInClient = GoogleSignInHelper.createClient(this);
                        client2.client = signInClient;
                    }
                    signInClient.signOut();
                }
            }
            // This break ends the outer loop after the first helper, so sign-out is attempted at
            // most once per logout.
            break;
        }
        // Clears the stored login response, then refreshes the widget so it no longer reflects the
        // logged-out account.
        FVNetClient instance = FVNetClient.Instance();
        instance.appUserLogoutClearResponse();

        FVAppWidgetProvider.refreshWidget(null);

        // Removing the stored fetch time keeps the throttle in fetchMessageNotifications from
        // carrying over to the next login.
        CommonParams.remove("LastGetMessageNumAndAnnounceTime");

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);

        // Finishing after starting LoginActivity removes the main screen from the back stack, so
        // back from login does not return here.
        this.finish();
    }

    /**
     * Bit 0x1 of MotionEvent.getFlags() is FLAG_WINDOW_IS_OBSCURED. It is recorded on every touch
     * before normal dispatch, so the value reflects the most recent touch, such as the tap that
     * launched the VPN permission dialog.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        windowObscured = (event.getFlags() & 0x1) == 1;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Request code 0 is the VPN permission result and 1 is the file chooser. Any other code goes
     * through the payment-provider loop, where only -1 returns early. An approved VPN permission
     * and request code -1 both skip super.onActivityResult; all other paths reach it.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // VPN permission result
        if (requestCode == 0) {
            if (Build.VERSION.SDK_INT >= 31) {
                ContentInfoHelper.disableHideOverlayWindows(this.getWindow());
            }
            // On approval the VPN service is started and the method returns, so neither dialog
            // below is shown.
            if (resultCode == RESULT_OK) {
                VpnConnectionManager.startVpnService(this, 1, 0L);
                return;
            } else {
                // An obscured touch gets a non-cancelable dialog with Help and Cancel. Otherwise a
                // configuration-failed dialog offers Help and Try Again.
                if (this.windowObscured) {
                    DialogBuilder dialog = new DialogBuilder();
                    dialog.setMessage(R.string.prompt_connect_cant_authorize);
                    dialog.setPositiveButton(R.string.action_help, new PurchaseClickListener(this, 6));
                    dialog.setNegativeButton(R.string.action_cancel, null);
                    dialog.cancelable = false;
                    dialog.onDismissListener = null;
                    dialog.canceledOnTouchOutside = false;
                    dialog.show();
                } else {
                    DialogBuilder dialog = new DialogBuilder();
                    dialog.setTitle(R.string.title_vpn_configuration_failed);
                    dialog.message = getString(R.string.prompt_vpn_configuration_failed, getString(R.string.app));
                    dialog.setPositiveButton(R.string.action_help, new PurchaseClickListener(this, 7));
                    dialog.setNegativeButton(R.string.action_try_again, new PurchaseClickListener(this, 8));
                    dialog.show();
                }
            }
            // Payment Others
        } else if (requestCode != 1) {
            ArrayList<PaymentProvider> paymentProviders = new ArrayList<>();
            paymentProviders.add(new PaymentProvider());
            PaymentProvider provider = null;
            for (PaymentProvider paymentProvider : paymentProviders) {
                if (-1 == requestCode) {
                    provider = paymentProvider;
                    break;
                }
            }
            if (provider != null) return;

        } else if (this.filePathCallback != null) {
            // File chooser result
            Uri[] uris = null;
            // Only the single URI from getData is passed on. A cancelled or empty result passes
            // null, which ends the WebView chooser without a selection.
            if (resultCode == RESULT_OK && intent != null && intent.getData() != null) {
                uris = new Uri[]{intent.getData()};
            }
            this.filePathCallback.onReceiveValue(uris);
            // Cleared after use so a later result with code 1 cannot call the same callback twice.
            this.filePathCallback = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);

        // Init Google Play billing
        BillingManager billingmanager = BillingManager.getInstance();
        // A billing client is built only when the shared manager reports it is not ready. The
        // manager is both the purchase listener and the connection-state listener, and a failed
        // startConnection is logged rather than thrown.
        if (!billingmanager.isBillingReady()) {
            FVApp instance = FVApp.instance;
            BillingClient stateMachine = BillingClient.newBuilder(instance)
                    .setListener(billingmanager)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
            billingmanager.state = stateMachine;
            try {
                stateMachine.startConnection(billingmanager);
            } catch (IllegalStateException e) {
                Logger2.error("startConnection failed: " + e.getMessage());
            }
        }

        VpnConnectionManager vpnController = ConnectivityHelper.connectionManager;
        // Attaches this activity to the shared connection manager. onDestroy sets it to null so
        // the manager does not keep a destroyed activity.
        vpnController.activityListener = new VpnStateListener(this);

        // Registered with this activity as the lifecycle owner, so the dispatcher removes the
        // callback when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(3, this));

        if (upgradeRequestId == NO_REQUEST_ID) {
            // The upgrade record is a JSON string in CommonParams. A JSONException is printed and
            // leaves the record in place, so it is parsed again on the next onCreate.
            String upgradeRecord = CommonParams.getString("UpgradeRecord", "");
            if (!StringUtils.isEmpty(upgradeRecord)) {
                try {
                    JSONObject obj = new JSONObject(upgradeRecord);
                    String upgradeType = obj.optString("UpgradeType");
                    String priorVersion = obj.optString("PriorVersion");
                    String upgradeDatetime = obj.optString("UpgradeDatetime");
                    String popupInterval = obj.optString("PopupInterval");
                    // Requires UpgradeType, PriorVersion and UpgradeDatetime to be non-empty and
                    // PriorVersion to differ from the running version. For example, a record whose
                    // PriorVersion equals CommonParams.appVersion is cleared without being sent.
                    boolean isValid = !StringUtils.isEmpty(upgradeType) && !StringUtils.isEmpty(priorVersion) && !StringUtils.isEmpty(upgradeDatetime) && !StringUtils.isEqual(priorVersion, CommonParams.appVersion);
                    if (isValid) {
                        RequestParams params = new RequestParams(CommonParams.requestParams);
                        // RequestParams.add takes the value first and the key second, so this sets
                        // cmd to ClientApiUpgrade/UpgradeRecord.
                        params.add("ClientApiUpgrade/UpgradeRecord", "cmd");
                        params.add(upgradeType, "UpgradeType");
                        params.add(priorVersion, "PriorVersion");
                        params.add(upgradeDatetime, "UpgradeDatetime");
                        params.add(FVNetClient.mResponseApiLoginSync.userName, "username");
                        if (StringUtils.isNotEmpty(popupInterval)) {
                            params.add(popupInterval, "PopupInterval");
                        }
                        // The request id is kept so the guard above skips resending. The reply is
                        // handled by ResponseCallback with case 2.
                        this.upgradeRequestId = FVNetClient.Instance().appHttpRequestParams("/client.php", AppUtil.buildQueryString(params), new ResponseCallback(this, 2));
                    } else {
                        // An incomplete or same-version record is erased so it is not examined
                        // again.
                        CommonParams.putString("UpgradeRecord", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (Build.VERSION.SDK_INT >= 24) {
            ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mgr != null) {
                // Reuses an existing callback object if there is one, then registers it for
                // default-network changes.
                NetworkStateCallback networkCallback = this.networkCallback;
                if (networkCallback == null) {
                    networkCallback = new NetworkStateCallback(this);
                    this.networkCallback = networkCallback;
                }
                mgr.registerDefaultNetworkCallback(networkCallback);
                FVApp.mainHandler.postDelayed(new PurchaseClickListener(this, 3), 100);
            }
        }
        VpnStateListener listener = new VpnStateListener(this);
        // Posted 200 ms later on the main handler, after the other setup in this method has
        // finished.
        FVApp.mainHandler.postDelayed(new TaskRunnable2(13, listener), 200);
    }

    @Override
    public final void onDestroy() {
        // The connection is ended only when the manager reports ready, which matches the condition
        // under which onCreate builds a new client.
        BillingManager billingmanager = BillingManager.getInstance();
        if (billingmanager.isBillingReady())
            ((BillingClient) billingmanager.state).endConnection();

        // Unregisters only on API 24 and up with a non-null callback, the same condition under
        // which onCreate registered it.
        if (Build.VERSION.SDK_INT >= 24) {
            NetworkStateCallback networkCallback = this.networkCallback;
            if (networkCallback != null) {
                ConnectivityManager mgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mgr != null) {
                    mgr.unregisterNetworkCallback(networkCallback);
                }
                this.networkCallback = null;
            }
        }
        VpnConnectionManager vpnController = ConnectivityHelper.connectionManager;
        vpnController.activityListener = null;

        super.onDestroy();
    }

    @Override
    public final void onNetClientProgress(FVNetClient.ResponseInfo responseInfo) {
        // Login
        this.loginSyncRequestId = NO_REQUEST_ID;
        // The request id is cleared before this check, so refreshLoginSync can retry even when the
        // response did not succeed.
        if (responseInfo.isOverSucceeded()) {
            LoginSyncData data = FVNetClient.mResponseApiLoginSync;
            UpdateActivity.showUpdatePrompt(1, data);

            // The current page is told about the sync only when it is a BaseFragment still
            // attached to the activity.
            Fragment current = getCurrentFragment();
            if (current instanceof BaseFragment && current.isAdded()) {
                ((BaseFragment) current).onLoginSynced();
            }
            // A successful login triggers the message fetch, a widget refresh and the
            // pending-payment check. Its result, submitted, suppresses the rating prompt.
            if (data.isLoginOk()) {
                // Message - init
                fetchMessageNotifications();
                FVAppWidgetProvider.refreshWidget(null);

                // Purchases
                boolean submitted = PaymentResultSubmitActivity.checkPendingPayment(this, 1);

                // Billing
                String sectionsChanged = responseInfo.getSectionsChanged();
                // sectionsChanged is split on commas with no trimming. "Servers,GooglePlay"
                // matches, but "Servers, GooglePlay" yields " GooglePlay" and does not trigger the
                // product-details query.
                if (sectionsChanged != null) {
                    List<String> list = Arrays.asList(sectionsChanged.split(","));
                    if (list.contains("GooglePlay")) {
                        BillingManager.getInstance().queryProductDetails();
                    }
                }

                // Rating dialog
                if (!submitted && AppSelectionStore.allowRating && FVNetClient.mResponseApiLoginSync.useCount <= 5 && !ConnectivityHelper.connectionManager.isVpnActive()) {
                    // The rating path also requires rating to be allowed, at most 5 uses, no
                    // active VPN, and the SkipRating flag not being set.
                    if (!CommonParams.getBoolean("SkipRating", false)) {
                        // Missing times default to "0", that is the epoch. A missing
                        // first-connection time therefore gives a very large day count that passes
                        // the 5-day test, while a missing last-connection time fails the 2-day
                        // test.
                        long firstConnectionTime = StringUtils.parseLong(CommonParams.getString("FirstConnectionTime", "0"));
                        long lastConnectionTime = StringUtils.parseLong(CommonParams.getString("LastConnectionTime", "0"));
                        long postponedRatingTime = StringUtils.parseLong(CommonParams.getString("PostponedRatingTime", "0"));
                        long currentTime = System.currentTimeMillis();
                        // The long division truncates before conversion to double, so 4.9 days
                        // becomes 4.0 and fails the at-least-5-days test.
                        double firstConnectionDays = (currentTime - firstConnectionTime) / 86400000L;
                        double lastConnectionDays = (currentTime - lastConnectionTime) / 86400000L;
                        Logger2.log("processRatingPrompt firstConnectionDays=%f, lastConnectionDays=%f", firstConnectionDays, lastConnectionDays);

                        // 15552000000 ms is 180 days. The prompt shows when the postponed time is
                        // in the past, or lies at least 180 days away from now.
                        boolean showRating = firstConnectionDays >= 5.0 && lastConnectionDays <= 2.0 &&
                                (postponedRatingTime < currentTime || Math.abs(currentTime - postponedRatingTime) >= 15552000000L);
                        if (showRating) {
                            RatingListener listener = new RatingListener(3);
                            DialogBuilder dialog = new DialogBuilder();
                            dialog.setMessage(R.string.prompt_please_rating);
                            dialog.setPositiveButton(R.string.action_go_rating, new RatingListener(1));
                            dialog.setNegativeButton(R.string.action_skip_rating, listener);
                            dialog.cancelable = true;
                            dialog.onDismissListener = listener;
                            dialog.show();
                        }
                    }
                }
                String authMessage = FVNetClient.mResponseApiLoginSync.authMessage;
                // The same message is not shown twice in a row. The check shares lastShownMessage
                // with the OnLogin handling in handleIntent.
                if (StringUtils.isNotEmpty(authMessage) && !StringUtils.isEqual(this.lastShownMessage, authMessage)) {
                    this.lastShownMessage = authMessage;
                    DialogBuilder.showMessage(authMessage);
                }
            } else {
                // Login failed
                String authMessage = StringUtils.isNotEmpty(data.authMessage) ? data.authMessage : getString(R.string.prompt_account_verification_failed);
                // A failed login shows the server message, or a default text when it is empty. The
                // dialog can only be closed with OK, which runs PurchaseClickListener case 4.
                DialogBuilder dialog = new DialogBuilder();
                dialog.message = authMessage;
                dialog.cancelable = false;
                dialog.onDismissListener = null;
                dialog.canceledOnTouchOutside = false;
                dialog.setPositiveButton(R.string.action_ok, new PurchaseClickListener(this, 4));
                dialog.show();
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent before it is handled.
        setIntent(intent);
        this.handleIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        FVApp.mainHandler.postDelayed(new PurchaseClickListener(this, 9), 100);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        // Clears the cached login response and cancels any in-flight login sync whenever the
        // activity stops.
        FVNetClient.mResponseApiLoginSync.cachedResponse = null;
        FVNetClient.Instance().httpRequestCancel(this.loginSyncRequestId);
        super.onStop();
    }

    @Override
    public final boolean handleBackPress() {
        Fragment current = this.getCurrentFragment();
        if (current instanceof TabFragment) {
            // Example: a press at t shows the toast. A second press at t+1500 ms exits, while one
            // at t+2500 ms shows the toast again and restarts the window.
            if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
                Toast.makeText(this.getApplicationContext(), R.string.prompt_tap_again_to_exit, Toast.LENGTH_SHORT).show();
                this.lastBackPressTime = System.currentTimeMillis();
            } else {
                this.finish();
            }
            return true;
        }
        // On a web-view page, back goes back in the web history and is always consumed, even when
        // there is no web history left.
        if (current instanceof AppWebViewFragment) {
            ((AppWebViewFragment) current).goBack();
            return true;
        }
        // Any other page pops the navigation stack, and the press counts as handled only if
        // something was popped.
        return this.tryNavigateUp();
    }

    public final void goToServerGroups() {
        LoginSyncData data = FVNetClient.mResponseApiLoginSync;
        if (data.isLoginOk()) {
            // Navigation happens only when requestConnect returns 2. Other return values leave the
            // screen unchanged.
            int connectionMode = ConnectivityHelper.connectionManager.requestConnect(this);
            if (2 == connectionMode) {
                // The Mine page's switch UseLegacyServerPages opens the older server pages instead.
                navigateToDestination(AppSelectionStore.getBoolean("UseLegacyServerPages", false)
                        ? R.id.action_global_serversLevelOneFragment : R.id.action_tabFragment_to_serverGroupsFragment);
            }
        }
    }

    public final Fragment getCurrentFragment() {
        // Returns the first child of the primary navigation fragment, and only while that
        // fragment's view exists. It returns null before the view exists or when there are no
        // children.
        Fragment currentFragment = this.getSupportFragmentManager().getPrimaryNavigationFragment();
        if (currentFragment != null) {
            if (currentFragment.getView() != null) {
                List fragments = currentFragment.getChildFragmentManager().getFragments();
                return fragments.isEmpty() ? null : (Fragment) fragments.get(0);
            }
        }
        return null;
    }

    /** Opens a message of the older message list (MessageListFragment): shows its title and text. */
    public final void openMessage(MessageItem message) {
        DialogBuilder dialog = new DialogBuilder();
        dialog.setTitle(message.title);
        dialog.setMessage(message.subTitle);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

    public final void fetchMessageNotifications() {
        LoginSyncData data = FVNetClient.mResponseApiLoginSync;
        long apiIntervalMessage = data.apiIntervalMessage;
        // An interval of 0 disables fetching. The interval is compared directly with
        // elapsedRealtime milliseconds.
        if (apiIntervalMessage != 0) {
            long lastTime = CommonParams.getLong("LastGetMessageNumAndAnnounceTime");
            long currentTime = SystemClock.elapsedRealtime();
            // elapsedRealtime restarts at boot, so a stored time larger than now forces a fetch.
            // Example: an interval of 60000 with last 100000 and now 130000 gives a difference of
            // 30000, so nothing is fetched.
            if (currentTime < lastTime || currentTime - lastTime > apiIntervalMessage) {
                final LoginSyncData loginSyncData = data;
                // The unread-count request is sent only when the message center is displayed. The
                // announcement request below is always sent once the throttle passes.
                if (loginSyncData.messageCenterDisplay) {
                    RequestParams requestParams = new RequestParams(CommonParams.requestParams);
                    requestParams.add(loginSyncData.loginToken, "_client_login");
                    requestParams.add(loginSyncData.userName, "username");
                    requestParams.add("ClientApiMessageCenter/GetUnreadNotificationCount", "cmd");
                    String params = AppUtil.buildQueryString(requestParams);
                    FVNetClient.Instance().appHttpRequestParams("/client.php", params, new ResponseCallback(this, 0));
                }
                final LoginSyncData loginSyncData2 = data;
                RequestParams requestParams = new RequestParams(CommonParams.requestParams);
                requestParams.add(loginSyncData2.loginToken, "_client_login");
                requestParams.add(loginSyncData2.userName, "username");
                requestParams.add("ClientApiMessageCenter/GetAnnounce", "cmd");
                String params2 = AppUtil.buildQueryString(requestParams);
                FVNetClient.Instance().appHttpRequestParams("/client.php", params2, new ResponseCallback(this, 1));
                // The fetch time is stored when the requests are issued, not when they succeed, so
                // a failed fetch still waits a full interval.
                CommonParams.putLong("LastGetMessageNumAndAnnounceTime", currentTime);
            }
        }
    }

    public final void handleIntent(Intent intent) {
        String action = intent.getAction();
        // OnLogin is handled regardless of the launch flags. Every other action is ignored when
        // the intent was relaunched from history.
        if (StringUtils.isEqual(action, "com.garralia.android.fvclient.activity.MainActivity.OnLogin")) {
            if (CommonParams.getInt("TutorialVersion", 0) != 1) {
                // The tutorial version is saved before checking login, VPN or tab state. The
                // tutorial is offered only once, even when it cannot be shown at that moment.
                CommonParams.putInt("TutorialVersion", 1);

                LoginSyncData data = FVNetClient.mResponseApiLoginSync;
                if (data.isLoginOk()) {
                    VpnConnectionManager vpnController = ConnectivityHelper.connectionManager;
                    if (vpnController.isVpnActive()) {
                        Toast.makeText(this, R.string.prompt_disconnect_and_try_again, Toast.LENGTH_SHORT).show();
                    } else {
                        Fragment current = getCurrentFragment();
                        if (current instanceof TabFragment) {
                            TabFragment tabFragment = (TabFragment) current;
                            // The tutorial starts only on the Home tab, with an attached
                            // HomeFragment, while no VPN is active. An active VPN shows a toast
                            // instead.
                            if (tabFragment.bottomNav.getSelectedItemId() == TabFragment.Tab.getId(TabFragment.Tab.Home)) {
                                Fragment currentPage = tabFragment.getCurrentFragment();
                                if (currentPage instanceof HomeFragment && currentPage.isAdded()) {
                                    HomeFragment homeFrag = (HomeFragment) currentPage;
                                    MainActivity activity = homeFrag.mainActivity;

                                    TutorialState overlay = new TutorialState();
                                    overlay.step = 0;
                                    overlay.activity = activity;
                                    overlay.backgroundColor = activity.getColor(R.color.colorBgTutorial);
                                    overlay.animDuration = ((MainActivity) overlay.activity).getResources().getInteger(android.R.integer.config_mediumAnimTime);

                                    // The overlay is a full-size, clickable, vertical LinearLayout
                                    // added to the window's decor view, so it covers the whole
                                    // screen and absorbs touches.
                                    ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
                                    overlay.rootView = container;
                                    View overlayView = new LinearLayout((MainActivity) overlay.activity);
                                    overlay.overlayView = overlayView;
                                    overlayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                                    ((LinearLayout) overlay.overlayView).setOrientation(LinearLayout.VERTICAL);
                                    ((LinearLayout) overlay.overlayView).setClickable(true);
                                    activity.tutorialOverlay = overlay;

                                    TutorialState overlay2 = homeFrag.mainActivity.tutorialOverlay;
                                    View view = homeFrag.serverSelectLayout;
                                    VariantWrapper wrapper = new VariantWrapper(15, homeFrag);
                                    // Advancing the step from 0 to 1 guards against starting the
                                    // first step twice on the same overlay.
                                    if (((MainActivity) overlay2.activity) != null && overlay2.step == 0) {
                                        overlay2.step = 1;
                                        // addView throws if the view already has a parent, so the
                                        // overlay is detached from any previous parent first.
                                        ViewGroup parent = (ViewGroup) ((LinearLayout) overlay2.overlayView).getParent();
                                        if (parent != null) {
                                            parent.removeView((LinearLayout) overlay2.overlayView);
                                        }
                                        ((ViewGroup) overlay2.rootView).addView((LinearLayout) overlay2.overlayView);
                                        TutorialStepRunnable runnable = new TutorialStepRunnable(overlay2, view, wrapper, R.layout.view_tutorual_bottom_step_one, 10, -10);
                                        // The first step is posted after the medium animation
                                        // duration, with the server-select view as its target.
                                        FVApp.mainHandler.postDelayed(runnable, overlay2.animDuration);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            String authMessage = FVNetClient.mResponseApiLoginSync.authMessage;
            if (StringUtils.isNotEmpty(authMessage)) {
                if (!StringUtils.isEqual(this.lastShownMessage, authMessage)) {
                    this.lastShownMessage = authMessage;
                    DialogBuilder.showMessage(authMessage);
                }
            }
        } else if ((intent.getFlags() & 0x100000) != 1048576) {
            if (StringUtils.isEqual(action, "com.garralia.android.fvclient.activity.MainActivity.OnPaymentResult")) {
                String paymentResultName = intent.getStringExtra("com.garralia.android.fvclient.activity.MainActivity.PaymentResult");
                // Result 0 means unparsed. A null name is only logged, and an unknown name reaches
                // the catch through throwIllegalArgumentMessage. In both cases 0 remains and leads
                // to the failure dialog.
                int result = 0;
                try {
                    if (paymentResultName != null) {
                        boolean isEnum = false;
                        if (paymentResultName.equals("Success")) {
                            isEnum = true;
                            result = 1;
                        } else if (paymentResultName.equals("Processing")) {
                            isEnum = true;
                            result = 2;
                        } else if (paymentResultName.equals("Failure")) {
                            isEnum = true;
                            result = 3;
                        } else if (paymentResultName.equals("None")) {
                            isEnum = true;
                            result = 4;
                        }
                        if (!isEnum) {
                            ObjectFactory.throwIllegalArgumentMessage("No enum constant com.garralia.android.fvclient.payment.PaymentResult." + paymentResultName);
                            result = 0;
                        }
                    } else {
                        Logger2.error("Name is null");
                    }
                } catch (RuntimeException e) {
                    String errorMsg = e.getMessage();
                    Logger2.logError("MainActivity", errorMsg, e);
                }
                // The home tab is selected before any dialog, whatever the result.
                this.selectHomeTab();

                // None (4) shows nothing. Success (1) and Processing (2) share the success dialog,
                // and every other value shows a failure text that depends on
                // noOtherWaysToPurchase.
                if (result != 4) {
                    DialogBuilder dialog = new DialogBuilder();
                    dialog.setTitle(R.string.app);
                    dialog.cancelable = false;
                    dialog.onDismissListener = null;
                    dialog.canceledOnTouchOutside = false;

                    if (result != 1 && result != 2) {
                        int messageId = CommonParams.noOtherWaysToPurchase ? R.string.prompt_purchase_failure_no_other_ways : R.string.prompt_purchase_failure;
                        dialog.setMessage(messageId);
                        dialog.setPositiveButton(R.string.action_ok, null);
                    } else {
                        PurchaseClickListener listener = new PurchaseClickListener(this, 5);
                        dialog.setMessage(R.string.prompt_purchase_success);
                        dialog.setPositiveButton(R.string.action_ok, listener);
                        // Only the success dialog can be cancelled, and its listener runs both on
                        // OK and on dismiss.
                        dialog.cancelable = true;
                        dialog.onDismissListener = listener;
                    }
                    dialog.show();
                }
            } else {
                // Any pending tutorial overlay is dismissed first. An unrecognized action does
                // nothing beyond this.
                TutorialState overlay = this.tutorialOverlay;
                if (overlay != null) {
                    overlay.dismiss();
                }
                if (StringUtils.isEqual(action, "com.garralia.android.fvclient.activity.MainActivity.DoConnect")) {
                    this.goToServerGroups();
                } else if (StringUtils.isEqual(action, "com.garralia.android.fvclient.activity.MainActivity.SelectServer")) {
                    navigateToDestination(R.id.action_global_serverGroupsFragment);
                } else if (StringUtils.isEqual(action, "com.garralia.android.fvclient.activity.MainActivity.OpenHome")) {
                    selectHomeTab();
                }
            }
        }
    }
}
