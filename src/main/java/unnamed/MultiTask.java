package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.google.android.material.navigation.NavigationBarView;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.TabFragment;
import com.garralia.android.fvcore.FVNetClient;
import com.garralia.flyclient.R;
import com.google.firebase.FirebaseCommonRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * One class serves several unrelated callbacks. Each method casts first and second to its own
 * types, so an instance only works for the callback whose argument types it was built with.
 */
public final class MultiTask implements NavigationBarView.OnItemSelectedListener, ProductDetailsResponseListener {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Fixes kind at 2, with the factory in first and the name in second, which is the layout
     * createDeviceInfo reads.
     */
    public MultiTask(String componentName, ObjectFactory factory) {
        this.kind = 2;
        this.second = componentName;
        this.first = factory;
    }

    public MultiTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        TabFragment fragment = (TabFragment) this.first;
        NavController navController = (NavController) this.second;

        Objects.requireNonNull(fragment.mainActivity);
        int itemId = menuItem.getItemId();

        if (itemId == TabFragment.Tab.getId(TabFragment.Tab.Purchase) ||
                itemId == TabFragment.Tab.getId(TabFragment.Tab.Mine)) {

            MainActivity mainActivity = fragment.mainActivity;

            // A login sync starts only when none is pending (id 0) and the last one is over 5000
            // ms old. For example, last 10000 and now 14000 gives 4000, so nothing is sent.
            if (mainActivity.loginSyncRequestId == 0) {
                long currentTime = System.currentTimeMillis();
                long lastRefreshTime = CommonParams.getLong("LastRefreshLoginSyncTime");

                // abs also lets a sync run when the clock has moved back since the stored time.
                if (Math.abs(currentTime - lastRefreshTime) > 5000) {
                    // The time is stored before the request goes out, so taps within the next 5 s
                    // do not send it again.
                    CommonParams.putLong("LastRefreshLoginSyncTime", currentTime);
                    mainActivity.loginSyncRequestId = FVNetClient.Instance().appApiLoginSync(mainActivity, "refresh");
                }
            }
        }

        // Runs for every tab, whether or not a sync was started: the tab's page is shown as the only
        // page above the start page, keeping each tab's state.
        NavOptions options = new NavOptions.Builder().setLaunchSingleTop(true).setRestoreState(true)
                .setPopUpTo(navController.getGraph().getStartDestinationId(), false, true).build();
        try {
            navController.navigate(menuItem.getItemId(), null, options);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

/* library code merged into MultiTask by the decompile (Firebase transport and components, androidx fragment internals); nothing in the app calls it (left out, see README)
    @Override
    public Object apply(Object database) {
        EventStore eventStore = (EventStore) this.first;
        EventRecord record = (EventRecord) this.second;
        SQLiteDatabase db = (SQLiteDatabase) database;

        LoadOptions options = eventStore.config;
        // Loads the record's own priority first, then fills up to batchSize from the other
        // priorities. With batchSize 100 and 70 loaded, the next priority may add at most 30.
        ArrayList<EventEntry> events = eventStore.loadEvents(db, record, options.batchSize);

        for (Priority priority : Priority.values()) {
            if (priority != record.priority) {
                int remaining = options.batchSize - events.size();
                if (remaining <= 0) break;

                EventQueryBuilder builder = EventRecord.builder();
                builder.setName(record.name);

                // A null priority discards everything gathered so far and returns null.
                if (priority == null) {
                    LogUtil.error("Null priority");
                    return null;
                }

                builder.priority = priority;
                builder.data = record.data;
                events.addAll(eventStore.loadEvents(db, builder.build(), remaining));
            }
        }

        HashMap<Long, Set<EventMetadata>> metadataMap = new HashMap<>();
        // Builds one clause such as "event_id IN (4,7,9)" so all metadata comes back in a single
        // query.
        StringBuilder queryBuilder = new StringBuilder("event_id IN (");

        for (int i = 0; i < events.size(); ++i) {
            queryBuilder.append(events.get(i).id);
            if (i < events.size() - 1) {
                queryBuilder.append(',');
            }
        }

        queryBuilder.append(')');

        Cursor cursor = db.query("event_metadata",
                new String[]{"event_id", "name", "value"},
                queryBuilder.toString(),
                null, null, null, null);

        // The finally block closes the cursor even when reading a row throws.
        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);
                Set<EventMetadata> metadataSet = metadataMap.get(eventId);

                // Rows are grouped by event id, so the cursor's order does not matter.
                if (metadataSet == null) {
                    metadataSet = new HashSet<>();
                    metadataMap.put(eventId, metadataSet);
                }

                metadataSet.add(new EventMetadata(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }

        ListIterator<EventEntry> iterator = events.listIterator();

        while (iterator.hasNext()) {
            EventEntry entry = iterator.next();
            long eventId = entry.id;

            // Events with no metadata rows keep their original entry.
            if (metadataMap.containsKey(eventId)) {
                EventBuilder eventBuilder = entry.event.toBuilder();
                for (EventMetadata meta : metadataMap.get(eventId)) {
                    eventBuilder.addMetadata(meta.name, meta.value);
                }

                EventRecord eventRecord = entry.record;
                EventResult eventResult = eventBuilder.build();
                // set() replaces the entry in place, so the list keeps its load order.
                iterator.set(new EventEntry(eventId, eventRecord, eventResult));
            }
        }

        return events;
    }
*/

    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails) {
        List details = productDetails;
        List unfetched = new ArrayList();
        BillingManager manager = (BillingManager) this.first;
        String s = (String) this.second;

        int code = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();

        // Only code 0 passes details on. The other codes are just logged at different levels.
        switch (code) {
            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                Logger2.warn("onProductDetailsResponse: " + code + " " + debugMessage);
                break;
            case 0:
                Logger2.info("onProductDetailsResponse: " + code + " " + debugMessage);
                if (!unfetched.isEmpty()) {
                    Logger2.warn("onProductDetailsResponse: %s has %d unfetched products", s, unfetched.size());
                }

                if (details.isEmpty()) {
                    Logger2.warn("onProductDetailsResponse: Found empty %s ProductDetails. Check to see if the Products you requested are correctly published in the Google Play Console.", s);
                } else {
                    // Details are handed to the main thread only when the list is not empty.
                    FVApp.runOnMainThread(new ProductTask(manager, 3, details));
                }
                break;
            case 1:
                Logger2.debug("onProductDetailsResponse: " + code + " " + debugMessage);
                break;
            default:
                Logger2.info("onProductDetailsResponse what a terrible failure: " + code + " " + debugMessage);
                break;
        }
    }

/* library code merged into MultiTask by the decompile (Firebase transport and components, androidx fragment internals); nothing in the app calls it (left out, see README)
    @Override
    public Object createDeviceInfo(ComponentContainer container) {
        String firebaseComponent = (String) this.second;
        ObjectFactory objectFactory = (ObjectFactory) this.first;
        Context context = (Context) container.get(Context.class);

        int factoryType = objectFactory.kind;
        String header;

        switch (factoryType) {
            case 17:
                PackageManager packageManager = context.getPackageManager();
                // The first feature that matches wins, so a device reporting both tv and watch is
                // tagged "tv".
                if (packageManager.hasSystemFeature("android.hardware.type.television")) {
                    header = "tv";
                } else if (packageManager.hasSystemFeature("android.hardware.type.watch")) {
                    header = "watch";
                } else if (packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                    header = "auto";
                } else if (Build.VERSION.SDK_INT >= 26 && packageManager.hasSystemFeature("android.hardware.type.embedded")) {
                    header = "embedded";
                } else {
                    header = "";
                }
                break;
            case 16:
                ApplicationInfo appInfo = context.getApplicationInfo();
                // minSdkVersion is read only on API 24 and above. Older devices get "".
                if (appInfo != null && Build.VERSION.SDK_INT >= 24) {
                    header = String.valueOf(appInfo.minSdkVersion);
                } else {
                    header = "";
                }
                break;
            case 15:
                appInfo = context.getApplicationInfo();
                header = appInfo != null ? String.valueOf(appInfo.targetSdkVersion) : "";
                break;
            default:
                String packageName = context.getPackageName();
                String installerPackage = context.getPackageManager().getInstallerPackageName(packageName);
                if (installerPackage != null) {
                    header = FirebaseCommonRegistrar.safeValue(installerPackage);
                } else {
                    header = "";
                }
                break;
        }

        return new ComponentDependency(firebaseComponent, header);
    }
*/

/* library code merged into MultiTask by the decompile (Firebase transport and components, androidx fragment internals); nothing in the app calls it (left out, see README)
    @Override
    public Object runDatabaseTask() {
        int taskType = this.kind;
        Object taskData = this.second;
        DbTaskData dataAccess = (DbTaskData) this.first;

        switch (taskType) {
            // Any kind other than 6 records the map's counts as dropped with INVALID_PAYLOD, keyed
            // by the map key.
            default:
                HashMap<String, Integer> failureMap = (HashMap<String, Integer>) taskData;
                for (Map.Entry<String, Integer> entry : failureMap.entrySet()) {
                    dataAccess.metricsStore.recordDropped(
                            entry.getValue(),
                            ErrorCode.INVALID_PAYLOD,
                            entry.getKey()
                    );
                }
                return null;
            case 6:
                Iterable events = (Iterable) taskData;
                EventStore eventStore = dataAccess.eventStore;
                // getClass() throws here if eventStore is null, before any SQL is built.
                eventStore.getClass();

                // The statement is skipped when there is nothing to delete.
                if (events.iterator().hasNext()) {
                    String deleteQuery = "DELETE FROM events WHERE _id in " + EventStore.toIdList(events);
                    eventStore.getDatabase().compileStatement(deleteQuery).execute();
                }

                return null;
        }
    }
*/

    public void onFinished() {
        final VariantWrapper target = (VariantWrapper) this.first;
        final TutorialState state = (TutorialState) this.second;

        final View imageNextLevel = ((View) target.owner).findViewById(R.id.imageNextLevel);

        final Runnable clickListener = state::dismiss;

        MainActivity activity = (MainActivity) state.activity;
        // Advances only from step 2 with a live activity. Setting step 3 before posting keeps a
        // repeated call from scheduling the next step twice.
        if (activity == null || state.step != 2) return;

        state.step = 3;

        FVApp.mainHandler.postDelayed(
                new TutorialStepRunnable(
                        state,
                        imageNextLevel,
                        clickListener,
                        R.layout.view_tutorual_bottom_step_three,
                        0,
                        0
                ),
                state.delay
        );
    }

/* library code merged into MultiTask by the decompile (Firebase transport and components, androidx fragment internals); nothing in the app calls it (left out, see README)
    @Override
    public void onCancel() {
        Animator animator = (Animator) this.first;
        AnimatorOperation operation = (AnimatorOperation) this.second;

        // end() moves the animator to its final values rather than leaving it mid-frame.
        animator.end();

        // Logs only when verbose logging (level 2) is enabled.
        if (FragmentLog.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.");
        }
    }
*/
}
