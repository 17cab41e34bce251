/*
 * Shows a splash screen with the system bars hidden, then after one second opens either the main
 * screen or the login screen, depending on whether FVNetClient reports a successful login.
 * onCreate builds the handler and the launch task. A subclass must then call initAndStart, which
 * sets up app parameters and posts the task. onPause and onDestroy cancel a pending post. When a
 * launcher intent reaches a task that already exists, the activity finishes at once and the task
 * is never built.
 */
package com.garralia.android.fvclient.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvcore.FVNetClient;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import unnamed.StringUtils;

@SuppressLint("CustomSplashScreen")
public abstract class BaseSplashActivity extends AppCompatActivity {

    /**
     * Set by the launch task when it runs; static, so the value is shared by all instances for the
     * life of the process.
     */
    public static boolean launched;

    /**
     * Becomes true once the launch task has run, so scheduleLaunch won't post it a second time.
     */
    private boolean timeUp = false;
    private Handler handler;
    private Runnable launchRunnable;

    protected void initAndStart() {
        FVApp.instance.initAppParams();
        scheduleLaunch();
    }

    /**
     * Does nothing if onCreate returned early (handler and task still null) or if the task has
     * already run.
     */
    protected void scheduleLaunch() {
        if (handler == null || launchRunnable == null || timeUp) {
            return;
        }
        handler.postDelayed(launchRunnable, 1000);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All three conditions must hold: not the task root, a MAIN action and a LAUNCHER
        // category. Returning here leaves the handler null, which turns scheduleLaunch and the
        // cleanup in onPause and onDestroy into no-ops.
        if (!isTaskRoot()
                && Intent.ACTION_MAIN.equals(getIntent().getAction())
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)) {
            // Started again from the launcher while the task already exists
            finish();
            return;
        }

        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(splashScreenViewProvider -> {
                // The splash screen view is not removed here.
            });
        }

        final BaseSplashActivity activity = this;

        handler = new Handler();
        // Runs on the main thread after the delay and decides where to go next; the splash is
        // finished in every branch.
        launchRunnable = () -> {
            activity.timeUp = true;
            launched = true;
            if (FVNetClient.mResponseApiLoginSync.isLoginOk()) {
                String action = activity.getIntent().getAction();

                // The actions are built from BaseSplashActivity's own class name, not the
                // subclass's, so they read
                // "com.garralia.android.fvclient.activity.BaseSplashActivity.OpenHome" and
                // "...SelectServer".
                if (StringUtils.isEqual(action, BaseSplashActivity.class.getName() + ".OpenHome")) {
                    MainActivity.openHome();
                } else if (StringUtils.isEqual(action, BaseSplashActivity.class.getName() + ".SelectServer")) {
                    MainActivity.selectServer();
                } else {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                }
            } else {
                LoginActivity.start(activity);
            }
            activity.finish();
        };
    }

    @Override
    protected void onDestroy() {
        // Both fields can still be null here if onCreate returned early.
        if (handler != null && launchRunnable != null) {
            handler.removeCallbacks(launchRunnable);
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a launch still waiting in the queue when the splash leaves the foreground;
        // nothing in this class posts it again on resume.
        if (handler != null && launchRunnable != null) {
            handler.removeCallbacks(launchRunnable);
        }
    }
}
