package unnamed;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.LoginActivity;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.activity.SplashActivity;
import com.garralia.android.fvclient.fragment.login.LoginFragment;
import com.garralia.android.fvclient.fragment.main.BaseMainWebFragment;
import com.garralia.android.fvclient.fragment.main.ModifyAccountWebViewFragment;
import com.garralia.android.fvclient.fragment.main.SelectAppsFragment;
import com.garralia.android.fvclient.fragment.main.ServerGroupsFragment;
import com.garralia.android.fvclient.fragment.main.ServerNodesFragment;
import com.garralia.android.fvclient.fragment.main.SettingsFragment;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.android.fvcore.FVPingManager;
import com.garralia.flyclient.R;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.gyf.immersionbar.NotchUtils;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs one of many small tasks chosen by kind; payload is cast to the type that kind expects, so a
 * mismatched payload throws ClassCastException. Any kind without its own case goes to the default
 * branch.
 */
public final class TaskRunnable2 implements Runnable {
    public final int kind;
    public final Object payload;

    /**
     * Always kind 8; only the purchase list is kept, and the manager argument is not stored.
     */
    public TaskRunnable2(BillingManager manager, List purchases) {
        kind = 8;
        payload = purchases;
    }

    public TaskRunnable2(int id, Object target) {
        kind = id;
        payload = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        MainActivity mainActivity = null;
        Object target = payload;
        switch (kind) {
            case 0:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                Activity activity = (Activity) target;
                if (!activity.isFinishing()) {
                    Handler mainHandler = ActivityRecreateHelper.mainHandler;
                    Method relaunchMethod = ActivityRecreateHelper.relaunchMethod;
                    int sdkInt = Build.VERSION.SDK_INT;

                    if (sdkInt >= 28) {
                        // From Android P (28) on, call Activity#recreate() directly.
                        activity.recreate();
                    } else {
                        // On O and O_MR1 the reflective route needs the relaunch method; without
                        // it the code falls back to the plain recreate below.
                        boolean relaunchUnavailable = false;
                        if (sdkInt == Build.VERSION_CODES.O
                                || sdkInt == Build.VERSION_CODES.O_MR1) {
                            if (relaunchMethod == null) {
                                // Android O and O_MR1 need the relaunch method.
                                relaunchUnavailable = true;
                            }
                        }
                        if (!relaunchUnavailable && (ActivityRecreateHelper.stopMethod != null
                                || ActivityRecreateHelper.legacyStopMethod != null)) {
                            try {
                                Object token = ActivityRecreateHelper.tokenField.get(activity);
                                if (token != null) {
                                    Object activityThread = ActivityRecreateHelper.activityThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        // The tracker is registered before the relaunch so it sees
                                        // the lifecycle calls that the relaunch triggers.
                                        RecreateTracker callback = new RecreateTracker(activity);
                                        application.registerActivityLifecycleCallbacks(callback);
                                        mainHandler.post(new DispatchTask(callback, 2, token));
                                        boolean useRelaunchMethod = (sdkInt == Build.VERSION_CODES.O
                                                || sdkInt == Build.VERSION_CODES.O_MR1);
                                        try {
                                            if (useRelaunchMethod) {
                                                // Ask the activity thread to relaunch the activity.
                                                relaunchMethod.invoke(
                                                        activityThread, token, null, null, 0, false, null, null,
                                                        false, false);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally so this follow-up task runs
                                            // whether or not the relaunch call throws.
                                            mainHandler.post(new DispatchTask(application, 3, callback));
                                        }
                                        // Returning here skips the plain recreate below; a throw
                                        // from invoke instead reaches the catch and then that
                                        // recreate.
                                        return;
                                    }
                                }
                            } catch (Throwable throwable) {
                                // FALL THROUGH
                            }
                        }

                        // Reached when the reflective route is unavailable, the token or activity
                        // thread is null, or any reflective step threw.
                        activity.recreate();
                    }
                }
                break;
*/
                break;
            case 1: {
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                FrameAnimationHandler self =
                        (FrameAnimationHandler) ((FrameAnimationHandler) target).source.handler;
                long now = SystemClock.uptimeMillis();
                ArrayList<SpringAnimator> list = self.callbacks;
                long clockRealtime = SystemClock.uptimeMillis();
                for (int i = 0; i < list.size(); i++) {
                    SpringAnimator animation = list.get(i);
                    if (animation == null) continue;
                    StartTimeMap delayMap = self.delayedStartTimes;
                    Long l = (Long) delayMap.get(animation);
                    boolean finished = false;
                    if (l != null) {
                        // A delayed animation is skipped until its start time has passed; after
                        // that its entry is dropped so the check is not repeated.
                        if (l >= clockRealtime) continue;
                        delayMap.remove(animation);
                    }
                    long lastTime = animation.lastFrameTime;
                    // The first frame after a start only records the time and pushes the current
                    // value; physics begins on the next frame.
                    if (lastTime == 0L) {
                        animation.lastFrameTime = now;
                        animation.setPropertyValue(animation.value);
                    } else {
                        animation.lastFrameTime = now;
                        float scale = FrameAnimationHandler.getInstance().durationScale;
                        // Elapsed time is stretched by the duration scale, e.g. 16 ms at scale 0.5
                        // gives 32 ms. A scale of 0 gives a huge step, so the spring settles at
                        // once.
                        long deltaTime = (scale == 0.0f) ? Integer.MAX_VALUE : (long) ((now - lastTime) / scale);
                        boolean endRequested = animation.endRequested;
                        float pendingPosition = animation.pendingPosition;
                        // An end request snaps to the final position, applying any pending
                        // position first, and stops with zero velocity.
                        if (endRequested) {
                            if (pendingPosition != Float.MAX_VALUE) {
                                animation.spring.finalPosition = pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                            }
                            animation.value = (float) animation.spring.finalPosition;
                            animation.velocity = 0.0f;
                            animation.endRequested = false;
                            finished = true;
                        } else {
                            SpringModel spring = animation.spring;
                            float value = animation.value;
                            float velocity = animation.velocity;
                            float newValue;
                            if (pendingPosition != Float.MAX_VALUE) {
                                // Advance half a step, move the spring to the pending position, then finish the step.
                                SpringState halfState = spring.updateValues(value, velocity, deltaTime / 2);
                                animation.spring.finalPosition = animation.pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                                SpringState state = animation.spring.updateValues(
                                        halfState.value, halfState.velocity, deltaTime / 2);
                                newValue = state.value;
                                animation.value = newValue;
                                animation.velocity = state.velocity;
                            } else {
                                SpringState state = spring.updateValues(value, velocity,
                                        deltaTime);
                                newValue = state.value;
                                animation.value = newValue;
                                animation.velocity = state.velocity;
                            }
                            // The value is clamped to the finite float range, so an infinite
                            // result becomes plus or minus Float.MAX_VALUE.
                            float clamped = Math.min(newValue, Float.MAX_VALUE);
                            animation.value = clamped;
                            float max = Math.max(clamped, -3.4028235E38f);
                            animation.value = max;
                            float currentVelocity = animation.velocity;
                            SpringModel spring2 = animation.spring;
                            spring2.getClass();
                            // The spring counts as settled only when both speed and distance to
                            // the final position are under their thresholds; it then snaps exactly
                            // to the target.
                            if (Math.abs(currentVelocity) < spring2.velocityThreshold
                                    && Math.abs(max - (float) spring2.finalPosition) < spring2.valueThreshold) {
                                animation.value = (float) animation.spring.finalPosition;
                                animation.velocity = 0.0f;
                                finished = true;
                            }
                        }
                        float clamped = Math.min(animation.value, Float.MAX_VALUE);
                        animation.value = clamped;
                        float max = Math.max(clamped, -3.4028235E38f);
                        animation.value = max;
                        animation.setPropertyValue(max);
                        if (finished) {
                            ArrayList endListeners = animation.endListeners;
                            animation.running = false;
                            FrameAnimationHandler handler = FrameAnimationHandler.getInstance();
                            handler.delayedStartTimes.remove(animation);
                            ArrayList callbacks = handler.callbacks;
                            int indexOf = callbacks.indexOf(animation);
                            if (indexOf >= 0) {
                                // The slot is nulled rather than removed, so list indexes stay
                                // stable; listDirty asks for the later compaction.
                                callbacks.set(indexOf, null);
                                handler.listDirty = true;
                            }
                            // Resetting to 0 makes the next start take the first-frame path above.
                            animation.lastFrameTime = 0L;
                            for (int index = 0; index < endListeners.size(); index++) {
                                if (endListeners.get(index) != null) {
                                    throw LangUtil.listElementError(endListeners, index);
                                }
                            }
                            // Walks backwards so removing an entry does not shift the ones still
                            // to be checked.
                            for (int index = endListeners.size() - 1; index >= 0; index--) {
                                if (endListeners.get(index) == null) {
                                    endListeners.remove(index);
                                }
                            }
                        }
                    }
                }

                if (self.listDirty) {
                    // Compacts nulled slots back to front so removals do not skip entries.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i) == null) list.remove(i);
                    }
                    if (list.size() == 0) {
                        BillingManager callback = self.scaleListenerOwner;
                        // The duration-scale listener API exists only from API 33. The listener is
                        // unregistered once no animations remain.
                        if (Build.VERSION.SDK_INT >= 33) {
                            ValueAnimator.unregisterDurationScaleChangeListener(
                                    (ScaleChangeListener) callback.scaleListener);
                            callback.scaleListener = null;
                        }
                    }
                    self.listDirty = false;
                }
                // The next frame is requested only while animations remain; otherwise the loop
                // stops until something re-posts it.
                if (list.size() > 0) {
                    EventTracker eventTracker = self.frameScheduler;
                    TaskRunnable2 runnable = self.frameTask;
                    ((Choreographer) eventTracker.choreographer)
                            .postFrameCallback(new FrameCallbackAdapter(runnable));
                }
                break;
*/
                break;
            }
            case 2:
                JsResult jsResult = (JsResult) target;
                jsResult.confirm();
                break;
            case 3:
                BaseMainWebFragment fragment2 = (BaseMainWebFragment) target;
                fragment2.mainActivity.logout();
                break;
            case 4:
                MatchServerFragment fragment3 = (MatchServerFragment) target;
                ConnectivityHelper.connectionManager.requestConnect(fragment3.mainActivity);
                break;
            case 5:
                ServerSelectFragment fragment4 = (ServerSelectFragment) target;
                FVNetClient.Instance().httpRequestCancel(fragment4.requestId);
                break;
            case 6:
                SplashActivity activity2 = (SplashActivity) target;
                // Both flags are set before navigating. The static one outlives this activity
                // instance.
                activity2.delayCancelled = true;
                SplashActivity.isLaunched = true;
                if (FVNetClient.mResponseApiLoginSync.isLoginOk()) {
                    String action = activity2.getIntent().getAction();

                    if (StringUtils.isEqual(action,
                            "com.garralia.android.fvclient.activity.BaseSplashActivity.OpenHome")) {
                        Intent intent = new Intent(FVApp.appContext, MainActivity.class);
                        // Starting an activity from the application context requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("com.garralia.android.fvclient.activity.MainActivity.OpenHome");
                        FVApp.appContext.startActivity(intent);
                    } else if (StringUtils.isEqual(action,
                            "com.garralia.android.fvclient.activity.BaseSplashActivity.SelectServer")) {
                        Intent intent = new Intent(FVApp.appContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("com.garralia.android.fvclient.activity.MainActivity.SelectServer");
                        FVApp.appContext.startActivity(intent);
                    } else {
                        // Without a recognised action, the home screen is started from the splash
                        // activity itself.
                        Intent intent = new Intent(activity2, MainActivity.class);
                        activity2.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(activity2, LoginActivity.class);
                    // The preference defaults to true, so a missing value opens the registration
                    // flow.
                    if (CommonParams.getBoolean("IsNeverLoggedIn", true)) {
                        intent.setAction("com.garralia.LoginActivity.DoRegister");
                    }
                    activity2.startActivity(intent);
                }
                // The splash finishes on every path so it does not stay on the back stack.
                activity2.finish();
                break;
            case 7:
                String sku = (String) target;
                // Builds the subscription management URL from the SKU and this app's package name.
                FVApp.instance.openUrl(
                        "https://play.google.com/store/account/subscriptions?sku="
                                + sku
                                + "&package="
                                + FVApp.appContext.getPackageName(),
                        R.string.prompt_rating_failed);
                break;
            case 8:
                BillingManager.processPurchaseList((List) target, false, true);
                break;
            case 9:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                carouselLayoutManager.u0();
                break;
*/
                break;
            case 10:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                FragmentExecutor adapter = (FragmentExecutor) target;
                adapter.invalidateOptionsMenu();
                break;
*/
                break;
            case 11:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                RunnableSlot onDrawRunnable = (RunnableSlot) target;
                // Runs the stored runnable once; it is cleared only after it returns.
                if (onDrawRunnable.runnable != null) {
                    onDrawRunnable.runnable.run();
                    onDrawRunnable.runnable = null;
                }
                break;
*/
                break;
            case 12:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                PendingSaveWorker saveOnNextLayoutWorker = (PendingSaveWorker) target;
                PendingSaveWorker.runSave(saveOnNextLayoutWorker);
                break;
*/
                break;
            case 13:
                VpnStateListener stateListener = (VpnStateListener) target;
                MainActivity activity6 = stateListener.activity;
                activity6.handleIntent(activity6.getIntent());
                break;
            case 14:
                FVService service = (FVService) target;
                Toast.makeText(
                        service, R.string.prompt_reconnection_successful, Toast.LENGTH_LONG).show();
                break;
            case 15:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                FontMetadataLoader fontLoader = (FontMetadataLoader) target;
                synchronized (fontLoader.lock) {
                    // With no registered callback there is nobody to deliver to, so no font is
                    // fetched.
                    if (fontLoader.callback == null) return;
                }

                try {
                    FetchedFont fontResult = fontLoader.fetchFont();
                    int resultcode = fontResult.resultCode;
                    if (resultcode == 2) {
                        synchronized (fontLoader.lock) {
                        }
                    }
                    // Any nonzero result code is a failure; the throw is reported through onFailed
                    // in the catch below.
                    if (resultcode != 0) {
                        throw new RuntimeException(
                                "fetchFonts result is not OK. (" + resultcode + ")");
                    }

                    Typeface typeface;
                    FontMetadataRepo runtimeTypeface;
                    try {
                        // Each trace section is closed in a finally block, so sections stay
                        // balanced even when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        MiscUtil.beginTraceSection("TypefaceCompat.createFromFontInfo");
                        try {
                            typeface = TypefaceHelper.impl.createFromFontInfo(
                                    fontLoader.context, new FetchedFont[]{fontResult}, 0);
                        } finally {
                            Trace.endSection();
                        }
                        MappedByteBuffer buffer = SupportHelper.mapFontFile(
                                fontLoader.context, fontResult.uri);
                        // A missing buffer or typeface is turned into a failure rather than
                        // building a repo from partial data.
                        if (buffer == null || typeface == null)
                            throw new RuntimeException("Unable to open file.");

                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            runtimeTypeface = new FontMetadataRepo(
                                    typeface, MiscUtil.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }

                    synchronized (fontLoader.lock) {
                        // The callback is read again under the lock because it may have changed
                        // since the first check.
                        SupportHelper listener = fontLoader.callback;
                        if (listener != null) {
                            listener.onLoaded(runtimeTypeface);
                        }
                    }

                    fontLoader.cleanUp();
                } catch (Throwable throwable13) {
                    synchronized (fontLoader.lock) {
                        SupportHelper listener2 = fontLoader.callback;
                        if (listener2 != null) {
                            listener2.onFailed(throwable13);
                        }
                    }
                    // cleanUp runs after both success and failure.
                    fontLoader.cleanUp();
                }
                break;
*/
                break;
            case 16:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                LazyLoader loader = (LazyLoader) target;
                ChildHost navigation = loader.childHost;
                Bundle extra = loader.savedState;
                navigation.manager.restoreSaveState(extra);
                // Cleared after restoring, so the same state is not restored twice.
                loader.savedState = null;
                break;
*/
                break;
            case 17:
                LoginFragment fragment7 = (LoginFragment) target;
                // Submits only when the input passes validation.
                if (fragment7.isInputValid()) {
                    fragment7.submitLogin();
                }
                break;
            case 18:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                WindowUpdater window = (WindowUpdater) target;
                window.update();
                break;
*/
                break;
            case 19:
                ModifyAccountWebViewFragment fragment9 = (ModifyAccountWebViewFragment) target;
                fragment9.mainActivity.tryNavigateUp();
                break;
            case 20:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                Window window2 = (Window) target;
                NotchUtils.a(window2);
                break;
*/
                break;
            case 21:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                AppLifecycleTracker tracker = (AppLifecycleTracker) target;
                LifecycleDispatcher lifecycleRegistry = tracker.registry;
                // ON_PAUSE is sent only when no activity is resumed. ON_STOP requires that pause
                // was already sent, which keeps the events in order.
                if (tracker.resumedCount == 0) {
                    tracker.pauseSent = true;
                    lifecycleRegistry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (tracker.startedCount == 0 && tracker.pauseSent) {
                    lifecycleRegistry.handleEvent(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                }
                break;
*/
                break;
            case 22:
                SelectAppsFragment fragment13 = (SelectAppsFragment) target;
                ArrayList apps = AppUtil.getInstalledLaunchableApps(
                        FVApp.appContext, true, false, true, false);
                // The app list is handed to the fragment through runOnMainThread.
                FVApp.runOnMainThread(new ProductTask(fragment13, 13, apps));
                break;
            case 23:
                ArrayList servers = (ArrayList) target;
                FVPingManager.Instance().pingServers(servers, FVPingManager.OUTDATE_SECONDS);
                break;
            case 24:
                FragmentLayoutListener layoutListener = (FragmentLayoutListener) target;
                ServerGroupsFragment fragment14 = (ServerGroupsFragment) layoutListener.target;
                ViewSlot anchorSlot = fragment14.groupAdapter.anchorSlot;
                View layout = anchorSlot.view;
                // Without a cached anchor, the view at child index 1 of the list is used and
                // cached.
                if (layout == null) {
                    layout = fragment14.groupListView.getChildAt(1);
                    anchorSlot.view = layout;
                }
                if (layout != null) {
                    View cardView = layout.findViewById(R.id.layoutRegionCard);
                    TutorialState tutorial = fragment14.mainActivity.tutorialOverlay;
                    if (tutorial != null && cardView != null) {
                        GuideTask callback2 = new GuideTask(anchorSlot, 4, tutorial);
                        MainActivity compatActivity = (MainActivity) tutorial.activity;
                        // The tutorial advances only from step 1 to step 2, so repeated layout
                        // passes show the second step at most once.
                        if (compatActivity != null && tutorial.step == 1) {
                            tutorial.step = 2;
                            FVApp.mainHandler.postDelayed(new TutorialStepRunnable(tutorial, cardView,
                                    callback2, R.layout.view_tutorual_bottom_step_two, 0, 0),
                                    tutorial.delay);
                        }
                    }
                }
                break;
            case 25:
                ServerRowHolder viewHolder2 = (ServerRowHolder) target;
                FragmentActivity host = viewHolder2.host.getActivity();
                if (host != null) {
                    ((MainActivity) host).selectPurchaseTab();
                }
                break;
            case 26:
                ServerRowHolder2 viewHolder3 = (ServerRowHolder2) target;
                // The purchase tab is selected only when the fragment is added and its host is a
                // MainActivity; otherwise mainActivity stays null.
                if (viewHolder3.fragment != null && viewHolder3.fragment.isAdded()) {
                    FragmentActivity host2 = viewHolder3.fragment.getActivity();
                    if (host2 instanceof MainActivity) {
                        mainActivity = (MainActivity) host2;
                    }
                }
                if (mainActivity != null) {
                    mainActivity.selectPurchaseTab();
                }
                break;
            case 27:
                ServerNodesFragment fragment17 = (ServerNodesFragment) target;
                long now = SystemClock.elapsedRealtime();
                // Elapsed milliseconds are turned into whole seconds. E.g. 45 s since the last
                // refresh shows a 15 s countdown.
                long elapsedSeconds = (now - fragment17.lastRefreshTime) / 1000;
                String str;
                // Refresh at most once a minute, otherwise show the remaining seconds.
                if (elapsedSeconds >= 60L) {
                    fragment17.lastRefreshTime = now;
                    FVPingManager.Instance().pingServers(fragment17.servers, FVPingManager.OUTDATE_SECONDS);
                    str = fragment17.getString(R.string.prompt_servers_refreshed);
                } else {
                    str = fragment17.getFormattedString(R.string.prompt_servers_refreshed_countdown,
                            60L - elapsedSeconds);
                }
                // One toast is reused, so repeated taps update its text instead of stacking
                // toasts.
                Toast toast = fragment17.toast;
                if (toast == null) {
                    fragment17.toast =
                            Toast.makeText(fragment17.getContext(), str, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(str);
                }
                fragment17.toast.show();
                break;
            case 28:
                SettingsFragment fragment18 = (SettingsFragment) target;
                fragment18.mainActivity.logout();
                break;
            default:
/* library code merged into TaskRunnable2 by the decompile (androidx, material and ImmersionBar internals); nothing in the app posts this kind (left out, see README)
                BottomSheetCallback bottomSheetCallback = (BottomSheetCallback) target;
                // Cleared first so another settle step can be posted.
                bottomSheetCallback.settlingPosted = false;
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) bottomSheetCallback.behavior;
                if (sideSheetBehavior.i != null && sideSheetBehavior.i.continueSettling()) {
                    bottomSheetCallback.continueSettlingTo(bottomSheetCallback.targetState);
                } else if (sideSheetBehavior.h == 2) {
                    sideSheetBehavior.w(bottomSheetCallback.targetState);
                }
*/
                break;
        }
    }
}
