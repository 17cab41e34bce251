/*
 * Multi-purpose helper implementing several callback interfaces at once; the constructor's type is
 * read only by now(). Static methods compute a tab's indicator rectangle and create back stack
 * entries, and updateIndicator uses the former to move an indicator drawable between two tabs. The
 * interface methods compare local and remote module versions, add window insets to view padding,
 * hand out FlaggedModel instances and supply a new single-thread executor on each get. The event,
 * scroll and dispose callbacks do nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import java.util.UUID;
import java.util.concurrent.Executors;

public class TabHelper implements InstanceProvider, BillingCallback, ModelFactory, InsetsApplier, Disposable, OnScrollListener, ModuleVersionPolicy {
    public final int type;

    public TabHelper(int i) {
        this.type = i;
    }

    /**
     * Returns a rectangle in the view's parent coordinates; a null view yields an empty RectF at
     * 0,0.
     */
    public static RectF getTabBounds(TabLayout tabLayout, View view) {
        if (view == null) {
            return new RectF();
        }
        // When tabLayout.N is false and the view is a TabItemView, the rectangle is narrowed to
        // the tab's content, centred within the tab.
        if (!tabLayout.N && (view instanceof TabItemView)) {
            TabItemView tabView = (TabItemView) view;
            int contentWidth = tabView.getContentWidth();
            int contentHeight = tabView.getContentHeight();
            int minWidth = (int) DeviceUtils.dpToPx(tabView.getContext(), 24);
            // Content narrower than 24dp, converted to pixels, is widened to that minimum.
            if (contentWidth < minWidth) {
                contentWidth = minWidth;
            }
            int left = tabView.getLeft();
            int right = tabView.getRight();
            int top = tabView.getTop();
            int bottom = tabView.getBottom();
            // Centres use integer division. With left 0, right 200, top 0, bottom 48 and content
            // 40 wide by 20 high, the centre is (100, 24), so left is 80, right 120 and top 14.
            int i = (right + left) / 2;
            int i2 = (bottom + top) / 2;
            int i3 = contentWidth / 2;
            int i4 = contentHeight / 2;
            return new RectF(i - i3, i2 - i4, i + i3, i2 + (i / 2));
        }
        // Any other view, or N being true, gives the view's full bounds.
        return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    public static BackStackEntry createSession(EntryContext context, EntryDestination destination, Bundle arguments, EntryState state, EntryStoreProvider storeProvider, String id, Bundle savedState) {
        return new BackStackEntry(context, destination, arguments, state, storeProvider, id, savedState);
    }

    /**
     * Uses a fresh random UUID string as the id and no saved state.
     */
    public static BackStackEntry createSessionWithRandomId(EntryContext context, EntryDestination destination, Bundle arguments, EntryState state, EntryStoreProvider storeProvider) {
        String uuid = UUID.randomUUID().toString();
        return createSession(context, destination, arguments, state, storeProvider, uuid, null);
    }

    @Override
    public ModuleSelection selectModule(Context context, String str, VersionSource source) {
        ModuleSelection selection = new ModuleSelection();
        int d = source.getLocalVersion(context, str);
        selection.localVersion = d;
        // The flag passed to the remote lookup is true only when no local version was found (0).
        if (d != 0) {
            selection.remoteVersion = source.getRemoteVersion(context, str, false);
        } else {
            selection.remoteVersion = source.getRemoteVersion(context, str, true);
        }
        // Example: local 3 and remote 5 give 1, 5 and 5 give -1, 0 and 0 give 0, and 0 and 2 give
        // 1.
        int i = selection.localVersion;
        int i2 = selection.remoteVersion;
        // 0 when neither is available, -1 when the local version is at least the remote one, 1 otherwise
        if (i == 0 && i2 == 0) {
            selection.choice = 0;
        } else if (i >= i2) {
            selection.choice = -1;
        } else {
            selection.choice = 1;
        }
        return selection;
    }

    @Override
    public StoredModel createModel(Class cls) {
        // The class argument is ignored; every call returns a new FlaggedModel built with true.
        return new FlaggedModel(true);
    }

    @Override
    public InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets, PaddingState padding) {
        // Padding is updated in place, so each side afterwards holds its earlier value plus the
        // inset. Top is left unchanged, and the same insets object is returned.
        int i = padding.bottom;
        padding.bottom = insets.bottomInset() + i;
        // Direction 1 is View.LAYOUT_DIRECTION_RTL, where the start edge takes the right inset and
        // the end edge the left one. For example, with start padding 8 and a right inset of 16,
        // start becomes 24 in RTL.
        boolean z = view.getLayoutDirection() == 1;
        int b = insets.leftInset();
        int c = insets.rightInset();
        int i2 = padding.start;
        padding.start = i2 + (z ? c : b);
        int i3 = padding.end;
        padding.end = i3 + (z ? b : c);
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom);
        return insets;
    }

    public long now() {
        // Type 11 uses SystemClock.elapsedRealtime, milliseconds since boot that keep counting in
        // deep sleep. Every other type uses wall clock time, so readings from different types are
        // not comparable.
        return switch (this.type) {
            case 11 -> SystemClock.elapsedRealtime();
            default -> System.currentTimeMillis();
        };
    }

    @Override
    public StoredModel createModelWithExtras(Class cls, ModelExtras extras) {
        return createModel(cls);
    }

    @Override
    public void onEvent(int i, Object obj) {
    }

    @Override
    public void onScrollLimit(int position, int offset, int range, boolean reachedEnd) {
    }

    @Override
    public void onScrollProgress(int position, int offset, int range, int extent) {
    }

    @Override
    public StoredModel createModelForType(TypeReference typeReference, ModelExtras extras) {
        Class cls = typeReference.javaClass;
        // Unwraps the class and delegates through createModelWithExtras to createModel, so neither
        // the type nor the extras affect the result.
        return createModelWithExtras(cls, extras);
    }

    @Override
    public Object get() {
        // Each call creates a new single-thread executor wrapped in an ExecutorWrapper tagged 1.
        return new ExecutorWrapper(1, Executors.newSingleThreadExecutor());
    }

    @Override
    public void dispose() {
    }

    public void updateIndicator(TabLayout tabLayout, View startTab, View endTab, float fraction, Drawable indicatorDrawable) {
        // Both rectangles come from getTabBounds, so a null tab counts as a zero-size rectangle at
        // the origin.
        RectF startBounds = getTabBounds(tabLayout, startTab);
        RectF endBounds = getTabBounds(tabLayout, endTab);
        // Only the horizontal edges move. Left and right are blended from start to end by fraction
        // with AnimationMath.lerp after the float edges are truncated to int, while the drawable's
        // current top and bottom are kept.
        indicatorDrawable.setBounds(
                AnimationMath.lerp(
                        fraction,
                        (int)startBounds.left,
                        (int)endBounds.left
                ),
                indicatorDrawable.getBounds().top,
                AnimationMath.lerp(
                        fraction,
                        (int)startBounds.right,
                        (int)endBounds.right
                ),
                indicatorDrawable.getBounds().bottom
        );
    }
}
