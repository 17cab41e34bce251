/*
 * Drives a home-screen widget that shows a connect/disconnect button and a colored status line,
 * both taken from FVService's current connection state. The system's onUpdate and the app's own
 * updateAllWidgets both rebuild each widget through updateWidget. A tap on the button comes back
 * to this same provider as a broadcast, and onReceive either opens the main screen or hands the
 * tap to the connection manager.
 */
package com.garralia.android.fvclient.widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.vpn.FVService;
import com.garralia.android.fvclient.vpn.VpnStatus;
import com.garralia.android.support.StringUtils;
import com.garralia.flyclient.R;

import unnamed.ConnectivityHelper;

public class FVAppWidget extends AppWidgetProvider {
	
	 public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		    // Construct the RemoteViews object

		    RemoteViews views = new RemoteViews(context.getPackageName(),
		            R.layout.fvapp_widget);

		    // The explicit intent with this custom action sends the tap back to onReceive, and the
		    // action string must match the one checked there.
		    Intent intent = new Intent(context, FVAppWidget.class);
			  intent.setAction("com.garralia.fvappwidget.clickbutton");
		    // Request code 0 is used for every widget id, so all widget instances share one
		    // PendingIntent.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			  views.setOnClickPendingIntent(R.id.widgetConnectButton, pendingIntent);
			  // Example: while FVService reports connected, the button reads the disconnect
			  // string, otherwise the connect string.
			  views.setTextViewText(R.id.widgetConnectButton, context.getString(FVService.isConnected() ? R.string.disconnect : R.string.connect));
			  views.setTextViewText(R.id.widgetOfflineText, FVService.getStatusInfo().getStatusText(context));
			  views.setTextColor(R.id.widgetOfflineText, FVService.getStatusInfo().getStatusColor(context));
			    // Instruct the widget manager to update the widget
			    appWidgetManager.updateAppWidget(appWidgetId, views);
	    }
    
	 @Override
	 public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	        int[] appWidgetIds) {
	    // Perform this loop procedure for each App Widget that belongs to this provider
	    for (int appWidgetId : appWidgetIds) {
	        updateWidget(context, appWidgetManager, appWidgetId);
	    }
	 }
	 
	 /**
	  * Runs on a new background thread and uses the application context, since no caller context
	  * is passed in. Any failure is only printed, which leaves the widgets showing their previous
	  * state.
	  */
	 public static void updateAllWidgets() {
		 new Thread(new Runnable() {
			public void run() {
				Context context = FVApp.appContext;
		        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		        try {
		        	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, FVAppWidget.class));
		        	for (int appWidgetId : appWidgetIds) {
		        		updateWidget(context, appWidgetManager, appWidgetId);
		        	}
		        } catch(Exception e) {
		        	e.printStackTrace();
		        }
			}
		 }).start();
	 }
	 
	 @Override
	 public void onEnabled(Context context) {
	     // Enter relevant functionality for when the first widget is created
	 }
	 
	 @Override
	 public void onDisabled(Context context) {
	     // Enter relevant functionality for when the last widget is disabled
	 }
	 
	 @Override
	 public void onReceive(Context context, Intent intent) {
		// Calling super first keeps the standard widget broadcasts routed to onUpdate, onEnabled
		// and onDisabled.
		super.onReceive(context, intent);
		
		if ((intent != null) && StringUtils.equals("com.garralia.fvappwidget.clickbutton", intent.getAction())) {
			// The null is cast to Activity to pick that getState overload, since no activity
			// exists in a receiver.
			VpnStatus.State st = VpnStatus.getInstance().getState((Activity) null);
			// With no server or no activity there is nothing to connect, so the user is sent to
			// the app instead.
			if ((st == VpnStatus.State.NoServer) || (st == VpnStatus.State.NoActivity)) {
				// No server or no activity: open the main activity
				MainActivity.openMainScreen();
			} else {
				// Connects, or disconnects a connected service
				ConnectivityHelper.connectionManager.requestConnect(null);
			}
		}
	 }
}
