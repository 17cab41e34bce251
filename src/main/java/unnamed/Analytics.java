package unnamed;

import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.Map;

/**
 * Sends the app's events to Firebase Analytics. FVApp sets application, and firebaseAnalytics once
 * the main process is set up; events before that are dropped.
 */
public final class Analytics {
    public static final Analytics instance = new Analytics();

    public Application application;
    public FirebaseAnalytics firebaseAnalytics;

    /** A screen (named by its class) came into view: logged as Firebase's screen_view. */
    public void onPageStart(String page) {
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW,
                Collections.singletonMap(FirebaseAnalytics.Param.SCREEN_CLASS, page));
    }

    /** The screen left view. Firebase times screens itself, so nothing is sent. */
    public void onPageEnd(String page) {
    }

    /** Logs the event with its string params (params may be null). */
    public void logEvent(String name, Map<String, String> params) {
        FirebaseAnalytics analytics = firebaseAnalytics;
        if (analytics == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        analytics.logEvent(name, bundle);
    }
}
