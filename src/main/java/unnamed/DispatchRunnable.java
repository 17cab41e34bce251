/*
 * Packs an integer kind and up to four objects into one Runnable whose run method casts the
 * objects by kind and does one of several jobs. These jobs are closing a popup and opening a
 * submenu, showing a loaded bitmap and caching it, applying a view state before starting an
 * animator, or queuing measurement service work. The measurement branches first check that they
 * are on the client's worker thread and that the client is initialized. Kind 4 may enqueue a new
 * instance of kind 5, which makes the bundle call and answers the receiver. What each slot holds
 * depends on the kind, so callers must pass objects matching that kind's casts.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.RemoteException;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: values 0 through 5 have their own cases, and any other value
     * takes the default branch, which queues a receiver-based service call.
     */
    public final int kind;
    public final Object adapter;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Generic constructor for every kind; the slots are stored as given and only cast in run, so a
     * mismatched object fails there with a ClassCastException rather than here.
     */
    public DispatchRunnable(Object adapter, Object first, Object second, Object third, int i) {
        this.kind = i;
        this.adapter = adapter;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        int i = this.kind;
        // Starts as null so that in kind 5 the finally block sends null when the service is
        // missing or the remote call throws.
        byte[] bytes = null;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object adapter = this.adapter;
        switch (i) {
            case 0: {
                PopupScrollHelper helper = (PopupScrollHelper) ((VariantWrapper) adapter).target;
                MenuEntry item = (MenuEntry) second;
                ConfigHolder info = (ConfigHolder) first;
                // With no config holder there is nothing to close, but the submenu check below
                // still runs.
                if (info != null) {
                    // The flag is true only around close(false), so code reading it sees it set
                    // only while this close is in progress.
                    helper.suppressDismiss = true;
                    info.second.close(false);
                    helper.suppressDismiss = false;
                }
                // A disabled item, or one without a submenu, leaves the menu closed.
                if (item.isEnabled() && item.hasSubMenu()) {
                    ((ActionMenu) third).openMenu(item, null, 4);
                    return;
                }
                return;
            }
            case 1: {
                ImageView imageView = (ImageView) first;
                Bitmap bitmap = (Bitmap) second;
                imageView.setImageBitmap(bitmap);
                ImageLoader loader = ((ImageLoadTask) adapter).loader;
                String key = (String) third;
                ExecutorService executor = ImageLoader.executor;
                // The bitmap is cached under the key only after it has been set on the view,
                // within the same run call.
                loader.memoryCache.put(key, bitmap);
                return;
            }
            case 2:
                ViewTransitions.applyState((View) first, (TransitionState) second, (Analytics) third);
                ((ValueAnimator) adapter).start();
                return;
            case 3: {
                MeasurementServiceClient client = ((MeasurementContext) ((ContextHolder) adapter).context).getServiceClient();
                AtomicReference reference = (AtomicReference) first;
                String value = (String) second;
                String otherValue = (String) third;
                // Both checks come before building metadata. The AtomicReference overload of
                // ServiceCallTask is used here, unlike the default branch, which passes a
                // receiver.
                client.checkOnWorkerThread();
                client.checkInitialized();
                AppMetadata metadata = client.createAppMetadata(false);
                client.queueTask(new ServiceCallTask(client, reference, value, otherValue, metadata));
                return;
            }
            case 4: {
                MeasurementServiceClient client = ((AppMeasurementDynamiteService) adapter).a.getServiceClient();
                ResponseReceiver receiver = (ResponseReceiver) first;
                EventParcel event = (EventParcel) second;
                String value = (String) third;
                client.checkOnWorkerThread();
                client.checkInitialized();
                MeasurementContext context = (MeasurementContext) client.context;
                MeasurementComponent component = context.utils;
                MeasurementContext.ensureRegistered(component);
                // Any nonzero result from the availability check skips the bundle call. The
                // receiver then gets an empty byte array, unlike the null that kind 5 sends on
                // failure.
                if (ApiAvailability.INSTANCE.checkAvailability(((MeasurementContext) component.context).appContext, 12451000) != 0) {
                    MeasurementLog log = context.log;
                    MeasurementContext.ensureInitialized(log);
                    log.warnings.log("Not bundling data. Service unavailable or out of date");
                    MeasurementUtils utils = context.utils;
                    MeasurementContext.ensureRegistered(utils);
                    utils.sendBytes(receiver, new byte[0]);
                } else {
                    // The real call is deferred to kind 5 on the client's queue, with the client
                    // as adapter and the receiver in the third slot, matching that branch's casts.
                    client.queueTask(new DispatchRunnable(client, event, value, receiver, 5));
                }
                return;
            }
            case 5: {
                ResponseReceiver receiver = (ResponseReceiver) third;
                MeasurementServiceClient client = (MeasurementServiceClient) adapter;
                MeasurementContext context = (MeasurementContext) client.context;
                // The receiver is always answered, also when the service call fails
                try {
                    MeasurementService service = client.service;
                    if (service == null) {
                        MeasurementLog log = context.log;
                        MeasurementContext.ensureInitialized(log);
                        log.errors.log("Discarding data. Failed to send event to service to bundle");
                        return;
                    }
                    // The idle timeout is reset only once bundleEvent has returned without
                    // throwing.
                    bytes = service.bundleEvent((EventParcel) first, (String) second);
                    client.resetIdleTimeout();
                } catch (RemoteException e) {
                    MeasurementLog log = context.log;
                    MeasurementContext.ensureInitialized(log);
                    log.errors.logValue(e, "Failed to send event to the service to bundle");
                } finally {
                    MeasurementUtils utils = context.utils;
                    MeasurementContext.ensureRegistered(utils);
                    utils.sendBytes(receiver, bytes);
                }
                return;
            }
            default: {
                MeasurementServiceClient client = ((AppMeasurementDynamiteService) adapter).a.getServiceClient();
                ResponseReceiver receiver = (ResponseReceiver) first;
                String value = (String) second;
                String otherValue = (String) third;
                client.checkOnWorkerThread();
                client.checkInitialized();
                AppMetadata metadata = client.createAppMetadata(false);
                // The receiver goes last, selecting the ServiceCallTask overload that takes a
                // receiver instead of an AtomicReference.
                client.queueTask(new ServiceCallTask(client, value, otherValue, metadata, receiver));
                return;
            }
        }
    }

    /**
     * Kind 2 shortcut: the animator goes into the adapter slot, where that branch casts it.
     */
    public DispatchRunnable(View view, TransitionState state, Analytics analytics, ValueAnimator valueAnimator) {
        this.kind = 2;
        this.first = view;
        this.second = state;
        this.third = analytics;
        this.adapter = valueAnimator;
    }
}
