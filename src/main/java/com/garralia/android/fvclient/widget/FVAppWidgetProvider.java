/*
 * Draws and drives a home-screen widget that shows VPN state and lets the user connect, sign in or
 * pick a server. The system calls onUpdate, which builds each widget through updateWidget; the
 * connect button sends a ClickToggle broadcast back to this provider, and onReceive either asks
 * for VPN permission or starts a connection. Other code can call refreshWidget with a new
 * connection state to redraw every placed widget. updateWidget reads shared static login data and
 * the selected server id, and the static lastState and startTime fields carry the connected timer
 * between calls and across all widget instances.
 */
package com.garralia.android.fvclient.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.activity.SplashActivity;
import com.garralia.android.fvclient.vpn.FVConnectionState;
import com.garralia.android.fvcore.FVClient;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;

import java.util.ArrayList;

import unnamed.AppSelectionStore;
import unnamed.Analytics;
import unnamed.ConnectivityHelper;
import unnamed.Logger2;
import unnamed.LoginSyncData;
import unnamed.ServerInfo;
import unnamed.StringUtils;
import unnamed.VpnConnectionManager;

public class FVAppWidgetProvider extends AppWidgetProvider
{
    /**
     * Last state drawn, shared by every widget instance; -1 means signed out or not drawn yet,
     * which makes the next Connected update restart the timer.
     */
    public static int lastState = -1;
    /**
     * Chronometer base taken from SystemClock.elapsedRealtime() when the state first becomes
     * Connected; it is reset to 0 on the switch to Stopped.
     */
    public static long startTime;

    /**
     * Runs when the last widget of this provider is removed from the home screen.
     */
    @Override
    public final void onDisabled(Context context)
    {
        Analytics.instance.logEvent("Event_WidgetDisabled", null);
    }

    /**
     * Runs when the first widget of this provider is placed.
     */
    @Override
    public final void onEnabled(Context context)
    {
        Analytics.instance.logEvent("WidgetEnabled", null);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Called first so the standard widget broadcasts still reach onUpdate, onEnabled and
        // onDisabled; only the custom toggle action is handled below.
        super.onReceive(context, intent);

        // Matches the action of the broadcast PendingIntent that updateWidget attaches to the
        // toggle button when the user is signed in and a server is cached.
        if (intent != null && StringUtils.isEqual(intent.getAction(), "com.garralia.android.fvclient.widget.FVAppWidgetProvider.ClickToggle"))
        {
            // VpnService.prepare returns an intent when the user still has to grant VPN consent
            // and null when consent is already given.
            final Intent i = VpnService.prepare(context);
            if (i != null)
            {
                // 权限未授权
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // A broadcast receiver cannot show the consent dialog, so every widget is redrawn
                // with an authorize button that opens MainActivity with the DoConnect action; any
                // failure is logged and the broadcast is dropped.
                try
                {
                    int[] wid = appWidgetManager.getAppWidgetIds(new ComponentName(context, FVAppWidgetProvider.class));
                    for (int id : wid)
                    {
                        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);
                        remoteViews.setTextViewText(R.id.textState, context.getString(R.string.text_widget_unauthorized));
                        remoteViews.setTextViewText(R.id.buttonToggle, context.getString(R.string.action_widget_authorize_now));
                        setMainClickIntent(context, remoteViews, R.id.buttonToggle, "com.garralia.android.fvclient.activity.MainActivity.DoConnect");
                        appWidgetManager.updateAppWidget(id, remoteViews);
                    }
                }
                catch (Exception e)
                {
                    Logger2.error("onUnauthorized error", e);
                    return;
                }
            }
            else
            {
                // Initializes the app selection store before the connection request.
                AppSelectionStore.init();

                // 权限已授权
                VpnConnectionManager connectionManager = ConnectivityHelper.connectionManager;
                int prepareRet = connectionManager.requestConnect(null);
                // Only a return value of 5 pushes a Prepared state into the widgets here, and that
                // state lands in the default branch of updateWidget, which shows the connecting
                // text; any other value leaves the widgets as they are.
                if (5 == prepareRet)
                {
                    FVConnectionState connectionState = new FVConnectionState();
                    connectionState.mState = FVClient.State_Prepared;
                    refreshWidget(connectionState);
                }
            }
        }
    }

    /**
     * Passes a null state to each widget, so updateWidget asks the connection manager for the
     * current state.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        for (int id : appWidgetIds)
        {
            updateWidget(context, appWidgetManager, id, null);
        }
    }

    /**
     * Request code 0 is shared by every PendingIntent here, so they are told apart only by target
     * class and action; FLAG_UPDATE_CURRENT reuses an existing match, and a null action gives one
     * shared intent for the splash screen.
     */
    public static void setSplashClickIntent(Context context, RemoteViews remoteViews, int viewId, String intentAction)
    {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setAction(intentAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        remoteViews.setOnClickPendingIntent(viewId, pi);
    }

    public static void setMainClickIntent(Context context, RemoteViews remoteViews, int viewId, String intentAction)
    {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(intentAction);
        // The intent is new and carries no flags yet, so setFlags here has the same effect as the
        // addFlags call in setSplashClickIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pi = PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        remoteViews.setOnClickPendingIntent(viewId, pi);
    }

    /**
     * Builds a full RemoteViews for one widget and pushes it; a null connectionState is filled
     * from the connection manager only when a selected server is found. Three layouts come out:
     * signed out, signed in without a cached server, and signed in with a server, the last one
     * split further by connection state.
     */
    public static void updateWidget(
            Context context,
            AppWidgetManager appWidgetManager,
            int widgetId,
            FVConnectionState connectionState)
    {
        VpnConnectionManager connectionManager = ConnectivityHelper.connectionManager;
        connectionManager.bind();

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_appwidget);

        // 打开登录界面
        setSplashClickIntent(context, remoteViews, R.id.buttonIcon, null);

        LoginSyncData loginSync = FVNetClient.mResponseApiLoginSync;
        // When signed in, error details open the home screen, in MainActivity if the splash
        // activity was already launched and through the splash activity otherwise; signed out,
        // they open the splash activity with no action.
        if (loginSync != null && loginSync.isLoginOk())
        {
            if (SplashActivity.isLaunched)
            {
                setMainClickIntent(context, remoteViews, R.id.buttonErrorDetail, "com.garralia.android.fvclient.activity.MainActivity.OpenHome");
            }
            else
            {
                setSplashClickIntent(context, remoteViews, R.id.buttonErrorDetail, "com.garralia.android.fvclient.activity.BaseSplashActivity.OpenHome");
            }
        }
        else
        {
            setSplashClickIntent(context, remoteViews, R.id.buttonErrorDetail, null);
        }

        // 选择服务器界面
        LoginSyncData loginSync1 = FVNetClient.mResponseApiLoginSync;
        if (loginSync1 != null && loginSync1.isLoginOk())
        {
            if (SplashActivity.isLaunched)
            {
                setMainClickIntent(context, remoteViews, R.id.buttonSelectServer, "com.garralia.android.fvclient.activity.MainActivity.SelectServer");
            }
            else
            {
                setSplashClickIntent(context, remoteViews, R.id.buttonSelectServer, "com.garralia.android.fvclient.activity.BaseSplashActivity.SelectServer");
            }
        }
        else
        {
            setSplashClickIntent(context, remoteViews, R.id.buttonSelectServer, null);
        }

        LoginSyncData loginSync2 = FVNetClient.mResponseApiLoginSync;
        if (loginSync2 != null && loginSync2.isLoginOk())
        {
            // Looks up the server with the id currently held in the static field; that field is
            // reloaded from stored settings further below.
            ServerInfo info = FVNetClient.mResponseApiLoginSync.getCachedServer(AppSelectionStore.selectedServerId);
            if (info == null)
            {
                // 服务器不见了
                setMainClickIntent(context, remoteViews, R.id.buttonToggle, "com.garralia.android.fvclient.activity.MainActivity.SelectServer");
            }
            else
            {
                // 正常
                Intent intent = new Intent(context, FVAppWidgetProvider.class);
                intent.setAction("com.garralia.android.fvclient.widget.FVAppWidgetProvider.ClickToggle");
                PendingIntent pi = PendingIntent.getBroadcast(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                remoteViews.setOnClickPendingIntent(R.id.buttonToggle, pi);
            }
        }
        else
        {
            setSplashClickIntent(context, remoteViews, R.id.buttonToggle, null);
        }

        int paddingDp = 18;
        // Converts 18dp to pixels with rounding; at density 2.0 this is 18 * 2.0 + 0.5 = 36.5,
        // truncated to 36 px, and at 1.5 it is 27.5, giving 27 px.
        int paddingPxLarge = (int) (paddingDp * context.getResources().getDisplayMetrics().density + 0.5f);

        // Tries to fill the static login data from saved login info before it is read below.
        if (null == FVNetClient.mResponseApiLoginSync)
        {
            // 尝试载入登录信息
            FVNetClient.loadSavedUserLoginInfo();
        }

        if (FVNetClient.mResponseApiLoginSync.isLoginOk())
        {

            // Reads the id stored under SelectedServerId, defaulting to an empty string, and
            // writes it back into the static field so other readers see it too.
            final String selectedId = AppSelectionStore.selectedServerId = AppSelectionStore.getString("SelectedServerId", "");
            ServerInfo server = FVNetClient.mResponseApiLoginSync.getCachedServer(selectedId);

            // No cached server for that id: the widget hides timer, server title, error details
            // and picker, and the toggle button invites the user to choose a server.
            if (null == server)
            {
                remoteViews.setInt(R.id.buttonIcon, "setBackgroundResource", R.drawable.ic_widget_state_disconnected);
                remoteViews.setTextViewText(R.id.textState, context.getString(R.string.state_not_connected));
                remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.GONE);
                remoteViews.setViewVisibility(R.id.chronometer, View.GONE);
                remoteViews.setViewVisibility(R.id.textCurrentServerTitle, View.GONE);
                remoteViews.setViewVisibility(R.id.buttonSelectServer, View.GONE);
                remoteViews.setViewPadding(R.id.buttonToggle, paddingPxLarge, 0, paddingPxLarge, 0);
                remoteViews.setTextViewText(R.id.buttonToggle, context.getString(R.string.text_widget_choose_a_server));
            }
            else
            {
                if (connectionState == null)
                {
                    connectionState = connectionManager.getConnectionState();
                }
                final FVConnectionState state = connectionState;

                remoteViews.setViewVisibility(R.id.textCurrentServerTitle, View.VISIBLE);
                remoteViews.setTextViewText(R.id.textCurrentServerTitle, server.title);

                // Connected and Stopped each get their own layout; every other value,
                // State_Prepared among them, shows the connecting text with a disconnect button.
                switch (state.mState)
                {
                    case FVClient.State_Connected:
                    {
                        // The base is only reset on the switch into Connected; when refreshWidget
                        // draws several widgets, the first sets lastState and the rest reuse the
                        // same startTime, so every timer shows the same count.
                        if (lastState != state.mState)
                        {
                            startTime = SystemClock.elapsedRealtime();
                        }

                        // Starts the chronometer counting up from startTime, which is on the
                        // elapsedRealtime clock that the chronometer uses.
                        remoteViews.setChronometer(R.id.chronometer, startTime, null, true);
                        remoteViews.setViewVisibility(R.id.chronometer, View.VISIBLE);

                        remoteViews.setViewVisibility(R.id.buttonSelectServer, View.GONE);

                        remoteViews.setTextViewText(R.id.buttonToggle, context.getString(R.string.action_disconnect));

                        // Connected with network lock on and a failure type set shows the lock
                        // icon and text and reveals the error details button.
                        if (state.mUsingNetworkLock && StringUtils.isNotEmpty(state.mFailureType))
                        {
                            remoteViews.setInt(R.id.buttonIcon, "setBackgroundResource", R.drawable.ic_widget_state_network_lock);
                            remoteViews.setTextViewText(R.id.textState, context.getString(R.string.text_network_locked));
                            remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.VISIBLE);
                            remoteViews.setViewPadding(R.id.buttonToggle, paddingPxLarge, 0, paddingPxLarge, 0);
                        }
                        else
                        {
                            remoteViews.setInt(R.id.buttonIcon, "setBackgroundResource", R.drawable.ic_widget_state_connected);
                            remoteViews.setTextViewText(R.id.textState, context.getString(R.string.state_connected));
                            remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.GONE);
                            remoteViews.setViewPadding(R.id.buttonToggle, paddingPxLarge, 0, paddingPxLarge, 0);
                        }

                        break;
                    }
                    case FVClient.State_Stopped:
                    {
                        // Only on the switch into Stopped is the timer cleared and halted at base
                        // 0.
                        if (lastState != state.mState)
                        {
                            startTime = 0L;
                            remoteViews.setChronometer(R.id.chronometer, 0L, null, false);
                        }

                        remoteViews.setInt(R.id.buttonIcon, "setBackgroundResource", R.drawable.ic_widget_state_disconnected);
                        remoteViews.setViewVisibility(R.id.chronometer, View.GONE);
                        remoteViews.setViewVisibility(R.id.buttonSelectServer, View.VISIBLE);
                        // 5dp gives a narrower toggle button because the server picker becomes
                        // visible beside it; at density 2.0 this is 5 * 2.0 + 0.5 = 10.5,
                        // truncated to 10 px.
                        int paddingPxSmall = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
                        remoteViews.setViewPadding(R.id.buttonToggle, paddingPxSmall, 0, paddingPxSmall, 0);
                        remoteViews.setTextViewText(R.id.buttonToggle, context.getString(R.string.action_connect));

                        // A failure type left behind by the last session shows the disconnected
                        // text and the error details button; with no failure type the plain
                        // not-connected text is shown.
                        if (StringUtils.isNotEmpty(state.mFailureType))
                        {
                            remoteViews.setTextViewText(R.id.textState, context.getString(R.string.state_disconnected));
                            remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.VISIBLE);
                        }
                        else
                        {
                            remoteViews.setTextViewText(R.id.textState, context.getString(R.string.state_not_connected));
                            remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.GONE);
                        }
                        break;
                    }
                    default:
                    {
                        remoteViews.setInt(R.id.buttonIcon, "setBackgroundResource", R.drawable.ic_widget_state_disconnected);
                        remoteViews.setTextViewText(R.id.textState, context.getString(R.string.state_connecting));
                        remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.GONE);
                        remoteViews.setViewVisibility(R.id.chronometer, View.GONE);
                        remoteViews.setViewVisibility(R.id.buttonSelectServer, View.GONE);
                        remoteViews.setViewPadding(R.id.buttonToggle, paddingPxLarge, 0, paddingPxLarge, 0);
                        remoteViews.setTextViewText(R.id.buttonToggle, context.getString(R.string.action_disconnect));
                        break;
                    }
                }

                // Recorded only when a server is shown; without a cached server lastState keeps
                // its old value.
                lastState = state.mState;
            }
        }
        else
        {
            // Signed out: the widget shows only the sign-in state and a sign-in button, and
            // lastState is set to -1 so the timer restarts on the next connection.
            remoteViews.setInt(R.id.buttonIcon, "setBackgroundResource", R.drawable.ic_widget_state_not_signed_in);
            remoteViews.setTextViewText(R.id.textState, context.getString(R.string.text_not_signed_in));
            remoteViews.setViewVisibility(R.id.buttonErrorDetail, View.GONE);
            remoteViews.setViewVisibility(R.id.chronometer, View.GONE);
            remoteViews.setViewVisibility(R.id.textCurrentServerTitle, View.GONE);
            remoteViews.setViewVisibility(R.id.buttonSelectServer, View.GONE);
            remoteViews.setViewPadding(R.id.buttonToggle, paddingPxLarge, 0, paddingPxLarge, 0);
            remoteViews.setTextViewText(R.id.buttonToggle, context.getString(R.string.action_sign_in));
            lastState = -1;
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Redraws every widget of this provider using the application context, so callers need no
     * Context of their own; any failure is logged and not rethrown.
     */
    public static void refreshWidget(FVConnectionState connectionState)
    {
        Context context = FVApp.appContext;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        try
        {
            int[] wid = appWidgetManager.getAppWidgetIds(new ComponentName(context, FVAppWidgetProvider.class));
            for (int id : wid)
            {
                updateWidget(context, appWidgetManager, id, connectionState);
            }
        }
        catch (Exception e)
        {
            Logger2.error("refreshWidget error", e);
        }
    }
}
