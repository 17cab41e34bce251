/*
 * Runs the launch screen: it closes a duplicate launcher start and hides the system bars. In
 * onResume it initialises app parameters and analytics, binds the connection manager and posts
 * delayedTask to run one second later. onPause and onDestroy withdraw that post, so the task runs
 * only if the screen stays resumed for a full second, and each return to the foreground restarts
 * the wait.
 */
package com.garralia.android.fvclient.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.garralia.android.fvclient.FVApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import unnamed.Analytics;
import unnamed.ConnectivityHelper;
import unnamed.TaskRunnable2;

public class SplashActivity extends BaseSplashActivity {
    public Handler handler;
    public TaskRunnable2 delayedTask;
    public boolean delayCancelled = false;

    public static boolean isLaunched = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher start while this is not the task root only closes the duplicate
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a MAIN/LAUNCHER start is dropped; other intents reaching an instance that is
            // not the task root carry on.
            if (Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish();
                return;
            }
        }

        ImmersionBar immersionBar = ImmersionBar.with(this);
        // FLAG_HIDE_BAR hides both bars; on EMUI 3.x hideBar also sets hideNavigationBar.
        immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
        immersionBar.init();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSplashScreen().setOnExitAnimationListener(splashScreenView -> { });
        }

        handler = new Handler();
        delayedTask = new TaskRunnable2(6, this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        FVApp.instance.initAppParams();
        Analytics analytics = Analytics.instance;
        // The analytics instance gets its FirebaseAnalytics object here, after initAppParams, from
        // the application it stores.
        analytics.firebaseAnalytics = FirebaseAnalytics.getInstance((FVApp) analytics.application);

        ConnectivityHelper.connectionManager.bind();
        // When delayCancelled is true, nothing is posted on later resumes.
        if (handler != null && delayedTask != null && !delayCancelled)
            handler.postDelayed(delayedTask, 1000);
    }

    @Override
    public final void onPause() {
        super.onPause();

        if (handler != null && delayedTask != null)
            handler.removeCallbacks(delayedTask);
    }

    @Override
    public final void onDestroy() {
        // Removed before super.onDestroy, so a pending post cannot run on a destroyed activity.
        if (handler != null && delayedTask != null)
            handler.removeCallbacks(delayedTask);
        super.onDestroy();
    }
}
