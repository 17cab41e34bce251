package unnamed;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallReceiver;

import com.garralia.android.fvclient.activity.MainActivity;
import com.garralia.android.fvclient.fragment.main.HomeFragment;
import com.garralia.android.fvclient.fragment.main.TabFragmentDirections;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

/**
 * The type of owner is fixed by the constructor and kind. Each method casts owner to the type it
 * expects, so calling a method that does not fit how the instance was built throws
 * ClassCastException.
 */
public final class VariantWrapper /* left out of the build (see README): implements
        MenuCallback,
        ScrollListener,
        ItemListener,
        ViewCallback,
        BillingObserver,
        InsetsListener,
        Executable,
        ChildCallback,
        LinkCallback,
        MetricsProvider,
        ScrollController,
        MessageListener */ {

/* left out of the build (see README)
    public static volatile VariantWrapper instance;

    public static final Mutex mutex = new Mutex();

    public static final DefaultComponents fallback = new DefaultComponents(1);
*/

    public final int kind;

    public Object owner;

/* left out of the build (see README)
    /**
     * kind 2 stores a composite message factory; every other kind gets an empty HashSet, read
     * through getItems.
     */
/*
    public VariantWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 2: {
                // fall back to the default components when the descriptor factory cannot be loaded
                ComponentRegistry protoDefault;
                // Any failure in this lookup falls back to the shared default: class absent,
                // method missing, invocation error or a failed cast.
                try {
                    Class<?> dmifClass = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
                    Method method = dmifClass.getDeclaredMethod("getInstance");
                    protoDefault = (ComponentRegistry) method.invoke(null);
                } catch (Exception e) {
                    protoDefault = fallback;
                }

                ComponentRegistry[] registries = new ComponentRegistry[]{DefaultComponents.defaultComponent, protoDefault};
                CompositeMessageFactory compositeMessageFactory = new CompositeMessageFactory(registries);
                Charset charset = ByteUtil.UTF_8;

                this.owner = compositeMessageFactory;
                return;
            }
            default:
                this.owner = new HashSet<>();
                return;
        }
    }

    /**
     * owner is left null here.
     */
/*
    public VariantWrapper(int kind, boolean uninitialized) {
        this.kind = kind;
    }

    public VariantWrapper(ViewCacheEntry cacheEntry) {
        this.kind = 20;
        this.owner = (ContentInfoHolder) cacheEntry.value;
    }

    public VariantWrapper(MessageRouter messageRouter) {
        this.kind = 7;
        // A null router fails here rather than on the first event.
        Objects.requireNonNull(messageRouter);
        this.owner = messageRouter;
    }

    @Override
    public void dispatchEvent(EventMessage msg) {
        int messageCode = msg.code;
        // Code 0 routes at the router's current position. Any other code goes to the next
        // listener, and is dropped if there is none.
        boolean isCallMessage = messageCode == 0 ? true : false;
        MessageRouter router = (MessageRouter) this.owner;
        if (isCallMessage) {
            router.routeAction(null, router.currentPosition());
        } else {
            MessageListener listener = router.nextListener;
            if (listener != null) {
                listener.forward(msg);
            }
        }
    }

    @Override
    public void forward(EventMessage msg) {
        ((EventHandler) this.owner).deliver(msg);
    }

    @Override
    public ContentPayload build() {
        return new ContentPayload(new ViewCacheEntry(((ContentInfo.Builder) this.owner).build()));
    }

    @Override
    public void notifyClose(ActionMenu actionMenu, boolean state) {
        // The menu is deactivated before the callback is told it closed.
        if (actionMenu instanceof MenuEntry) {
            ((MenuEntry) actionMenu).host.getMenu().setActive(false);
        }
        MenuCallback target = ((MenuPresenter) owner).callback;
        if (target != null) {
            target.notifyClose(actionMenu, state);
        }
    }
*/

    public VariantWrapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

/* left out of the build (see README)
    @Override
    public void close() {
        // A null owner makes close a no-op. Any Throwable, checked or not, is rethrown without
        // being wrapped.
        try {
            ContentProviderClient handle = (ContentProviderClient) this.owner;
            if (null != handle) {
                if (handle instanceof AutoCloseable) {
                    ((AutoCloseable) handle).close();
                } else if (handle instanceof ExecutorService) {
                    ExecutorTermination.shutdownAndWait((ExecutorService) handle);
                } else {
                    handle.release();
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean flingScroll(float velocityY) {

        // Zero velocity does nothing and reports false. Otherwise any running scroll animation is
        // aborted before the fling starts.
        if (velocityY == 0) {
            return false;
        }
        stopScroll();

        ((NestedScrollView) owner).j((int) velocityY);

        return true;
    }

    @Override
    public void cancelPending(ActionMenu target, MenuItem targetItem) {
        Handler handler = ((PopupScrollHelper) this.owner).handler;
        // Only callbacks posted with this menu as their token are removed, matching the token used
        // in scheduleOpen.
        handler.removeCallbacksAndMessages(target);
    }

    public VariantWrapper(FontProviderInfo providerInfo, ProviderRequest providerRequest, ExecutorCallback handler) {
        this.kind = 1;
        // The getClass calls act as null checks on providerInfo and handler. providerRequest is
        // not checked.
        providerInfo.getClass();
        handler.getClass();
        FontRequestHandler callbackWithHandler = new FontRequestHandler(providerInfo, providerRequest, handler);
        this.owner = callbackWithHandler;
    }

    public VariantWrapper(TextView textView) {
        this.kind = 12;
        this.owner = new TextViewHelper(textView);
    }

    public VariantWrapper(EditText editText) {
        this.kind = 11;
        this.owner = new Analytics(editText, 6);
    }

    @Override
    public boolean onSelect(ActionMenu item) {
        MenuPresenter presenter = (MenuPresenter) this.owner;
        // Selecting the already-current item returns false without updating selectedId or
        // notifying the callback.
        if (item != presenter.current) {
            presenter.selectedId = ((MenuEntry) item).info.id;
            MenuCallback callback = presenter.callback;
            if (callback != null) {
                return callback.onSelect(item);
            }
        }
        return false;
    }

    @Override
    public void stopScroll() {
        ((NestedScrollView) owner).m.abortAnimation();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs) {
        ContentProviderClient client = (ContentProviderClient) owner;
        // owner is null when no provider matched the uri. In that case, and on RemoteException,
        // the result is null.
        if (client == null) {
            return null;
        }
        try {
            // The selection has exactly one placeholder, so selectionArgs must supply exactly one
            // value.
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
        }
        return null;
    }

    public VariantWrapper(Context context, Uri uri) {
        this.kind = 14;
        // An unstable client means a provider crash does not take this process down with it. The
        // result may be null; query and close both handle that.
        this.owner = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    public VariantWrapper(ClipData clip, int source) {
        this.kind = 9;
        this.owner = ContentInfoHelper.createBuilder(clip, source);
    }
*/

/* left out of the build (see README)
    @Override
*/
    public void execute() {
        switch (kind) {
            case 15: {
                // kind 15 navigates with showTutorial set, then replaces the overlay's content
                // with one full-size view in the overlay's background colour.
                HomeFragment fragment = (HomeFragment) this.owner;
                MainActivity activity = fragment.mainActivity;
                TabFragmentDirections.ActionTabFragmentToServerGroupsFragment args = TabFragmentDirections.actionToServerGroupsFragment();
                args.setShowTutorial(true);
                activity.navigateWithArgs(args);
                // cover the overlay container with a plain full-size view
                TutorialState overlay = fragment.mainActivity.tutorialOverlay;
                ((LinearLayout) overlay.overlayView).removeAllViews();
                View view = new View((MainActivity) overlay.activity);
                ((LinearLayout) overlay.overlayView).addView(view);
                // -1 is MATCH_PARENT for both width and height.
                view.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                view.setBackgroundColor(overlay.backgroundColor);
                return;
            }
            default:
/* app code left out of the build (see README): the tutorial overlay, TutorialState, has no update(), and the app
   makes VariantWrappers of kind 15 only
                ((TutorialState) this.owner).update();
*/
                return;
        }
    }

/* left out of the build (see README)
    @Override
    public void logDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }

    @Override
    public int getScrollRange() {
        androidx.recyclerview.widget.a manager = (androidx.recyclerview.widget.a) this.owner;
        return manager.o - manager.H();
    }

    @Override
    public boolean onItemSelected(ActionMenu item, MenuItem device) {
        switch (kind) {
            case 25: {
                return false;
            }
            default: {
                return false;
            }
        }
    }

    @Override
    public int getTopOffset(View view) {
        ViewGroup.MarginLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
        int top = androidx.recyclerview.widget.a.F(view);

        // Subtracting the top margin counts the item's margin as part of its extent.
        // getBottomOffset adds the bottom margin to match.
        return top - params.topMargin;
    }

    @Override
    public void scheduleOpen(ActionMenu item, OpenListener listener) {
        Handler handler = ((PopupScrollHelper) this.owner).handler;
        // Every pending open is dropped, not just this item's. The drop still happens when the
        // item is then not found and the method returns early.
        handler.removeCallbacksAndMessages(null);
        ArrayList<ConfigHolder> configs = ((PopupScrollHelper) this.owner).configs;
        int posIndex = -1;
        for (int i = 0, count = configs.size(); i < count; i++) {
            if (item == configs.get(i).second) {
                posIndex = i;
                break;
            }
        }
        if (posIndex == -1) {
            return;
        }
        // The following config, or null when the item is the last one.
        ConfigHolder nextConfig = ((posIndex + 1) < configs.size()) ? configs.get(posIndex + 1) : null;
        DispatchRunnable callback = new DispatchRunnable(this, nextConfig, listener, item, 0);
        // Posted 200 ms ahead with the item as its token, so cancelPending for this item removes
        // it.
        handler.postAtTime(callback, item, SystemClock.uptimeMillis() + 200L);
    }

    @Override
    public InsetsCompat onApplyInsets(View v, InsetsCompat insets) {
        InsetsSet sys = insets.insets;
        CoordinatorLayout cl = (CoordinatorLayout) this.owner;
        // Nothing is updated and no layout is requested unless the insets actually changed.
        if (!Objects.equals(cl.w, insets)) {
            cl.w = insets;
            boolean hadTop = insets.getTopInset() > 0;
            cl.x = hadTop;

            // Drawing is skipped only when there is no top inset and no background to paint.
            cl.setWillNotDraw(!hadTop && cl.getBackground() == null);
            if (!sys.isEmpty()) {
                for (int i = 0, count = cl.getChildCount(); i < count; i++) {
                    View child = cl.getChildAt(i);
                    WeakHashMap viewTags = ViewCompat2.viewTags;
                    if (child.getFitsSystemWindows()) {
                        CoordinatorParams lp = (CoordinatorParams) child.getLayoutParams();
                        if (lp.behavior != null) {
                            if (sys.isEmpty()) {
                                break;
                            }

                        }
                    }
                }
            }
            cl.requestLayout();
        }
        return insets;
    }

    @Override
    public void onResult(int resultCode, Object exception) {
        String diagnosticCode;
        // Codes not listed here, such as 9, give an empty message.
        switch (resultCode) {
            case 1:
                diagnosticCode = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                diagnosticCode = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                diagnosticCode = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                diagnosticCode = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                diagnosticCode = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                diagnosticCode = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                diagnosticCode = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                diagnosticCode = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                diagnosticCode = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                diagnosticCode = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                diagnosticCode = "";
        }
        // Codes 6, 7 and 8 are logged as errors with the exception, which must then be a Throwable
        // or null. All other codes are logged at debug level.
        if (resultCode == 7 ||
                resultCode == 8 ||
                resultCode == 6
        ) {
            Log.e("ProfileInstaller", diagnosticCode, (Throwable) exception);
        } else {
            Log.d("ProfileInstaller", diagnosticCode);
        }
        ((ProfileInstallReceiver) this.owner).setResultCode(resultCode);
    }

    @Override
    public float getScrollFactor() {
        // Negated so that the returned factor runs opposite to the view's own.
        return -((NestedScrollView) owner).getVerticalScrollFactorCompat();
    }

    @Override
    public View getChildAt(int index) {
        return ((androidx.recyclerview.widget.a) owner).v(index);
    }

    @Override
    public void openMenu(ActionMenu menu) {
        switch (kind) {
            case 25: {
                Toolbar tb = (Toolbar) this.owner;
                MenuPresenter popup = tb.j.C;
                // Listeners' presenters are dismissed only when the toolbar's popup is absent or
                // not showing.
                if (popup == null || !popup.isShowing()) {
                    for (MenuChangeListener listener : (CopyOnWriteArrayList<MenuChangeListener>) tb.P.m) {
                        listener.presenter.dismiss();
                    }
                }
                VariantWrapper pl = tb.a0;
                if (pl != null) {
                    pl.openMenu(menu);
                }
            }
            break;
            default: {
                ToolbarDelegate delegate = (ToolbarDelegate) this.owner;
                boolean isOverflow = delegate.menuSupport.presenter.isOverflowMenuShowing();
                Window.Callback cb = delegate.windowCallback;
                // An open overflow menu closes the panel. Otherwise the menu is reported opened
                // only if onPreparePanel accepts it. Both use feature id 108.
                if (isOverflow) {
                    cb.onPanelClosed(108, menu);
                } else if (cb.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
                    cb.onMenuOpened(108, menu);
                }
            }
        }
    }

    @Override
    public void setLinkUri(Uri uri) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) this.owner, uri);
    }

    @Override
    public int getFirstVisiblePosition() {
        return ((androidx.recyclerview.widget.a) this.owner).K();
    }

    @Override
    public void setExtras(Bundle extras) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) this.owner, extras);
    }

    public Set getItems() {
        // The result is a read-only view of the live set, not a copy. The lock only covers
        // creating the view, so later reads through it are not synchronized.
        synchronized ((HashSet) this.owner) {
            return Collections.unmodifiableSet((HashSet) this.owner);
        }
    }

    @Override
    public void setFlags(int flags) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) this.owner, flags);
    }

    @Override
    public int getBottomOffset(View view) {
        ViewGroup.MarginLayoutParams params = (ItemLayoutParams) view.getLayoutParams();
        int target = androidx.recyclerview.widget.a.z(view);

        return target + params.bottomMargin;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // This never returns. The RuntimeException return type exists only so callers can write
        // "throw sneakyThrow(t)" and the compiler treats that path as ended.
        throw (T) thrown;
    }
*/
}
