package com.garralia.android.fvclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garralia.android.fvclient.vpn.FVService;

import fvstub.backend.BackendServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives the app as a person would under Robolectric: starts the backend stand-in, points the app at it through
 * the CustomLoginUrl setting, launches the launcher activity named by the manifest and follows the activities and
 * the VPN service it starts (Robolectric binds the real service; a start command is handed to it here).
 */
public final class AppDriver {
    public final BackendServer backend;
    public Activity current;

    public AppDriver() {
        backend = BackendServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PrefCommon", Context.MODE_PRIVATE).edit().putString("CustomLoginUrl", backend.url()).commit();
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
            if (FVService.instance == null) {
                Robolectric.buildService(FVService.class, next).create();
            }
            FVService.instance.onStartCommand(next, 0, 1);
        }
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            launch(next);
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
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

    private static void collectFragments(Fragment f, List<String> out) {
        if (!f.isVisible()) {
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

    public void stop() {
        backend.stop();
    }
}
