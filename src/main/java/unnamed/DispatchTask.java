package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garralia.android.fvclient.FVApp;
import com.garralia.android.fvclient.fragment.main.SpecifyAppsFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * One Runnable for three jobs chosen by taskId. The payload must be the type that id expects, or
 * the cast throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final Object payload;
    public final int taskId;

    public DispatchTask(int i, Object obj) {
        this.taskId = i;
        this.payload = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.taskId;
        Object obj = this.payload;
        switch (i) {
            case 0:
                SpecifyAppsFragment specifyAppsFragment = (SpecifyAppsFragment) obj;
                ArrayList arrayList = new ArrayList();
                LinkedHashMap map = new LinkedHashMap();
                ArrayList list = specifyAppsFragment.installedApps;
                // Refills the fragment's installed-app list in place. Only apps that are still
                // installed and already selected are kept.
                list.clear();
                list.addAll(AppUtil.getInstalledLaunchableApps(FVApp.appContext, true, false, true, false));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    AppEntry appEntry = (AppEntry) it.next();
                    if (AppSelectionStore.specifiedApps.containsKey(appEntry.packageName)) {
                        map.put(appEntry.packageName, appEntry.label);
                        arrayList.add(appEntry);
                    }
                }
                // Saving the filtered map drops selections for apps no longer installed.
                AppSelectionStore.save(map);
                // The selected entries are handed back on the main thread.
                FVApp.runOnMainThread(new ProductTask(specifyAppsFragment, 15, arrayList));
                return;
            case 1:
/* library code merged into DispatchTask by the decompile (androidx fragment and Firebase transport internals); nothing in the app posts this kind (left out, see README)
                View view = ((ViewContainer) obj).view;
                ViewParent parent = view.getParent();
                // Detaches the view from its parent. A view without a ViewGroup parent is left as
                // is.
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                    return;
                }
                return;
            // Every id other than 0 and 1 lands here.
*/
                break;
            default:
/* library code merged into DispatchTask by the decompile (androidx fragment and Firebase transport internals); nothing in the app posts this kind (left out, see README)
                GlyphTable iapViewModel = (GlyphTable) obj;
                ((EventStore) iapViewModel.store).post(new MarkClickListener(19, iapViewModel));
                return;
*/
                break;
        }
    }
}
