package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.garralia.android.fvclient.activity.MainActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.util.Locale;

/**
 * Base of the app's screens: keeps the hosting MainActivity, sets up the status bar and the
 * toolbar's back arrow, and offers the hooks the activity and the tab host call on the current
 * page (login synced, connection state, protocol, selected server).
 */
public class BaseFragment extends Fragment {
    /** The hosting MainActivity; null while detached or when hosted by another activity. */
    public MainActivity mainActivity;
    /** The page's toolbar, once setupToolbar ran. */
    public Toolbar toolbar;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    /** Pages take part in the options menu (toolbar actions such as share or close). */
    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }

    /** The status bar is set up each time the page comes to the front. */
    @Override
    public void onResume() {
        super.onResume();
        setupImmersionBar();
    }

    /** Status bar setup of pages that style it themselves (they override it). */
    public void setupImmersionBar() {
    }

    /** The toolbar's navigation arrow goes back one destination. */
    public void setupToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(v -> {
                if (mainActivity != null) {
                    mainActivity.tryNavigateUp();
                }
            });
        }
    }

    /**
     * Status bar for a page with its own toolbar (set by setupToolbar): dark status-bar icons and
     * the toolbar kept below the status bar.
     */
    public void initActionBar() {
        ImmersionBar bar = ImmersionBar.with(this).statusBarDarkFont(true);
        if (toolbar != null) {
            bar.titleBar(toolbar);
        }
        bar.init();
    }

    public String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public String getStringResource(int resId) {
        return getString(resId);
    }

    /** Called by MainActivity after a login sync; the account details may have changed. */
    public void onLoginSynced() {
        updateAccountInfo();
    }

    /** Redraws what the page shows of the account. */
    public void updateAccountInfo() {
    }

    /** Checks that the selected server still exists after the server list changed. */
    public void validateSelectedServer() {
    }

    /** Redraws what the page shows of the VPN connection state. */
    public void updateConnectionState() {
    }

    /** Redraws the chosen VPN protocol (auto / UDP / TCP). */
    public void updateProtocolText() {
    }

    /** Called while registered in AppSelectionStore.listeners when the state it watches changes. */
    public void onRefresh() {
    }

    /** Posts timerRunnable; the server screens run it while connected. */
    public final Handler timerHandler = new Handler(Looper.getMainLooper());

    /**
     * Each second passes the seconds since the last connection (LastConnectionTime, written when a
     * connection is recorded) to onDurationUpdated.
     */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            final long since = StringUtils.parseLong(CommonParams.getString("LastConnectionTime", "0"));
            onDurationUpdated(Math.max(0L, (System.currentTimeMillis() - since) / 1000L));
            timerHandler.postDelayed(this, 1000L);
        }
    };

    /** Starts (or restarts) the one-second timer; at most one timerRunnable is queued. */
    public void startTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.post(timerRunnable);
    }

    public void stopTimer() {
        timerHandler.removeCallbacks(timerRunnable);
    }

    /** One timer tick with the connected seconds. */
    public void onDurationUpdated(long seconds) {
    }

    /** Called when the VPN connection state changes. */
    public void onVpnStateChanged() {
    }

    /** 3725 seconds give "01:02:05". */
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
