package com.garralia.android.fvclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvcore.FVClient;
import com.garralia.flyclient.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import fvstub.backend.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Drives the app as a person would under Robolectric: starts the backend stand-in, points the app at it through
 * the CustomLoginUrl setting, launches the launcher activity named by the manifest and follows the activities and
 * the VPN service it starts (Robolectric binds the real service; a start command is handed to it here).
 */
public final class AppDriver {
    public final BackendServer backend;
    public Activity current;
    private ActivityController<? extends Activity> controller;
    /** Started activity intents with no component of the app (to be handled by other apps), in start order. */
    public final List<Intent> external = new ArrayList<>();

    public AppDriver() {
        synchronized (unnamed.PreferencesWrapper.CACHE) { // wrappers of an earlier test's preferences (a static cache)
            unnamed.PreferencesWrapper.CACHE.clear();
        }
        backend = BackendServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PrefCommon", Context.MODE_PRIVATE).edit().putString("CustomLoginUrl", backend.url()).commit();
        unnamed.CommonParams.initTracking(); // the URLs FVApp's start reads from the setting (set before the start on a device)
        FVClient.Instance().resetState(); // a new process: the engine holds no earlier failure
        try { // granted as on a device where the user allowed notifications; Robolectric grants none by itself
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked == null ? new String[0] : asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Launches the manifest's MAIN/LAUNCHER activity and lets the splash route on. */
    public Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        launch(main);
        return settle(1500);
    }

    /**
     * Starts the app as a returning user (the sign-in screen first), signs in with the given account through the
     * sign-in screen and returns the activity shown after it.
     */
    public Activity startSignedIn(String account, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("PrefCommon", Context.MODE_PRIVATE).edit()
                .putBoolean("IsNeverLoggedIn", false).commit();
        start();
        return signIn(account, password);
    }

    /** Signs in on the sign-in screen shown and returns the activity shown after it. */
    public Activity signIn(String account, String password) {
        type(R.id.textAccountName, account);
        type(R.id.textPassword, password);
        View agree = current.findViewById(R.id.checkBoxAgree);
        if (agree instanceof CheckBox && agree.isShown()) {
            ((CheckBox) agree).setChecked(true);
        }
        click(R.id.buttonLogin);
        return settle(3000);
    }

    /** Signs in with the backend stand-in's demo account. */
    public Activity startSignedIn() {
        return startSignedIn("demo@example.com", "demo1234");
    }

    public void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
        settle(50);
    }

    public void click(int id) {
        current.findViewById(id).performClick();
        settle(50);
    }

    /** Runs the main looper for the given time, waiting for background work, and follows started activities. */
    public Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            followStarted();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        followStarted();
        return current;
    }

    private void followStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getAction() == null) {
                continue; // Robolectric lists bindService intents among the started ones; a bind starts nothing
            }
            if (FVService.instance == null) {
                Robolectric.buildService(FVService.class, next).create();
            }
            FVService.instance.onStartCommand(next, 0, 1);
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                external.add(next); // for another app (browser, installer...): kept for the test to look at
                continue;
            }
            launch(next);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(cls, intent).setup();
            current = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the activity the current one has just started for a result (the real one, the caller paused meanwhile, as
     * Android would) and hands its result back to the caller.
     */
    @SuppressWarnings("unchecked")
    public void runForResult() {
        ShadowActivity.IntentForResult started = shadowOf(current).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, as the app saw it
        controller.pause();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
            Activity other = Robolectric.buildActivity(cls, started.intent).setup().pause().stop().destroy().get();
            shadowOf(current).receiveResult(started.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        controller.resume();
        settle(300);
    }

    /**
     * Answers the activity the current one has just started for a result as that activity would (the caller paused
     * meanwhile), for one the test environment cannot run to the answer wanted.
     */
    public void answerForResult(int resultCode, Intent data) {
        Intent started = shadowOf(current).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, as the app saw it
        controller.pause();
        shadowOf(current).receiveResult(started, resultCode, data);
        controller.resume();
        settle(300);
    }

    /** The visible texts of the current activity's views, in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The innermost fragments shown in the current activity. */
    public List<String> fragments() {
        List<String> out = new ArrayList<>();
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                collectFragments(f, out);
            }
        }
        return out;
    }

    /**
     * Fetches a page from the backend as a WebView would (with the given request headers; a POST when form is not null).
     * A redirect to an app command gives the command's URL.
     */
    public static String fetch(String url, Map<String, String> headers, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            headers.forEach(c::setRequestProperty);
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            String location = c.getResponseCode() / 100 == 3 ? c.getHeaderField("Location") : null;
            if (location != null) { // followed as the WebView would; a redirect to an app command (cmd:) is returned
                String next = URI.create(url).resolve(location).toString();
                return next.startsWith("http") ? fetch(next, headers, null) : next;
            }
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The target of the page's link with this text (resolved against the page's URL), as the WebView would follow it. */
    public static String link(String pageUrl, String html, String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<a href=\"([^\"]*)\">" + java.util.regex.Pattern.quote(text) + "</a>").matcher(html);
        if (!m.find()) {
            throw new AssertionError("no link \"" + text + "\" in " + html);
        }
        return URI.create(pageUrl).resolve(m.group(1).replace("&amp;", "&")).toString();
    }

    /** The first added fragment of the given class in the current activity (searched through child managers), or null. */
    public <T extends Fragment> T fragment(Class<T> cls) {
        return current instanceof FragmentActivity ? find(((FragmentActivity) current).getSupportFragmentManager().getFragments(), cls) : null;
    }

    private static <T extends Fragment> T find(List<Fragment> list, Class<T> cls) {
        for (Fragment f : list) {
            T found = f.isAdded() && cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager().getFragments(), cls) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collectFragments(Fragment f, List<String> out) {
        if (!f.isAdded() || f.isHidden()) {
            return;
        }
        List<Fragment> children = f.getChildFragmentManager().getFragments();
        if (children.isEmpty()) {
            out.add(f.getClass().getSimpleName());
        }
        for (Fragment c : children) {
            collectFragments(c, out);
        }
    }

    /**
     * Clicks the first shown view with the given text, or the nearest ancestor that takes clicks; in a list, the
     * row holding it as an item click.
     */
    public void clickText(String text) {
        View view = findText(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\" in " + texts());
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle(300);
    }

    /** The visible texts of the latest dialog shown (an alert, a bottom sheet), or none. */
    public List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** The list row (the child of a list or grid) that shows the given text. */
    public View row(String text) {
        View view = findText(current.getWindow().getDecorView(), text);
        while (view != null && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("no list row shows \"" + text + "\" in " + texts());
        }
        return view;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Shows a tab of MainActivity's bottom bar (R.id.homeFragment, purchaseFragment, mineFragment). */
    public void tab(int itemId) {
        ((BottomNavigationView) current.findViewById(R.id.bottomNav)).setSelectedItemId(itemId);
        settle(300);
    }

    /** Connects to the given server with Home's connect button, the VPN consent given before. */
    public void connectTo(String serverId) {
        tab(R.id.homeFragment);
        unnamed.AppSelectionStore.selectedServerId = serverId;
        ShadowVpnService.setPrepareResult(null);
        click(R.id.buttonOnOff);
        settle(3000);
    }

    public void stop() {
        backend.stop();
    }
}
