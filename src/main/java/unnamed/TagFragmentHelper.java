/*
 * Tracks invisible helper fragments, keyed by string tag, in both framework and support fragment
 * managers, and removes a dialog's helper when attachDialog is called. Each lookup first asks the
 * manager, then checks an in-memory map of fragments added but not yet cleared. Every add or
 * removal also posts a message to a main-looper handler, and handleMessage later drops the
 * matching map or pending-removal entry, so the maps only bridge the time until the transaction
 * has run. The maps are plain HashMaps with no locking.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TagFragmentHelper implements Handler.Callback {
    /**
     * Prefix ending in a dot that starts every tag built here.
     */
    public final String tagPrefix;
    /**
     * Maps each FragmentManager to a tag-to-HelperFragment map of adds that message 1 has not yet
     * cleared.
     */
    public final HashMap fragmentManagerMap;
    /**
     * Support-manager counterpart of fragmentManagerMap, cleared by message 2.
     */
    public final HashMap supportFragmentManagerMap;
    public final Handler handler;
    /**
     * Tags whose removal has been issued but not yet cleared by message 3; an entry here blocks a
     * second removal of the same tag.
     */
    public final HashMap pendingRemoval = new HashMap();
    /**
     * Support counterpart of pendingRemoval, cleared by message 4.
     */
    public final HashMap pendingSupportRemoval = new HashMap();

    public final void attachDialog(Activity activity, Dialog dialog) {
        if (activity == null) {
            return;
        }
        // Combining the prefix, the dialog's class name and its identity hash makes the tag
        // specific to this dialog instance.
        String str = this.tagPrefix + dialog.getClass().getName() + System.identityHashCode(dialog) + ".tag.notOnly.";
        // Hosts that implement ActivityHost take the support path; z is true, so an existing
        // helper for this tag is removed and none is created.
        if (activity instanceof ActivityHost) {
            findOrCreateSupportFragment(((ActivityHost) activity).getFragmentLog(), str, true);
        } else {
            findOrCreateFragment(activity.getFragmentManager(), str, true);
        }
    }

    /**
     * With z false, returns the existing helper fragment or a newly added one; with z true,
     * schedules removal of any existing one and returns null.
     */
    public final HelperFragment findOrCreateFragment(FragmentManager fragmentManager, String str, boolean z) {
        HelperFragment helperFragment = (HelperFragment) fragmentManager.findFragmentByTag(str);
        if (helperFragment == null) {
            Map tagMap = (Map) this.fragmentManagerMap.get(fragmentManager);
            helperFragment = tagMap == null ? null : (HelperFragment) tagMap.get(str);
            if (helperFragment == null) {
                // Removal was asked for and no fragment exists, so there is nothing to do.
                if (z) {
                    return null;
                }
                // On API 26 and above, getFragments is used to remove untagged HelperFragments
                // before the new one is added.
                if (Build.VERSION.SDK_INT >= 26) {
                    for (Fragment fragment : fragmentManager.getFragments()) {
                        if ((fragment instanceof HelperFragment) && fragment.getTag() == null) {
                            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
                        }
                    }
                }
                helperFragment = new HelperFragment(0);
                HashMap hashMap3 = this.fragmentManagerMap;
                Map hashMap4 = (Map) hashMap3.get(fragmentManager);
                if (hashMap4 == null) {
                    hashMap4 = new HashMap();
                    hashMap3.put(fragmentManager, hashMap4);
                }
                hashMap4.put(str, helperFragment);
                // commitAllowingStateLoss does not throw after state is saved, and the commit runs
                // later, so the map entry covers lookups until message 1 is handled.
                fragmentManager.beginTransaction().add(helperFragment, str).commitAllowingStateLoss();
                this.handler.obtainMessage(1, new TagHolder(fragmentManager, str)).sendToTarget();
            }
        }
        if (!z) {
            return helperFragment;
        }
        // Skips the removal if one for this tag is still pending, so the same fragment is not
        // removed twice.
        if (this.pendingRemoval.get(str) == null) {
            HashMap hashMap = this.pendingRemoval;
            hashMap.put(str, helperFragment);
            fragmentManager.beginTransaction().remove(helperFragment).commitAllowingStateLoss();
            this.handler.obtainMessage(3, str).sendToTarget();
        }
        return null;
    }

    public final SupportHelperFragment findOrCreateSupportFragment(FragmentLog fragmentLog, String str, boolean z) {
        SupportHelperFragment supportHelperFragment = (SupportHelperFragment) fragmentLog.findFragmentByTag(str);
        if (supportHelperFragment == null) {
            Map tagMap = (Map) this.supportFragmentManagerMap.get(fragmentLog);
            supportHelperFragment = tagMap == null ? null : (SupportHelperFragment) tagMap.get(str);
            if (supportHelperFragment == null) {
                if (z) {
                    return null;
                }
                // Removes SupportHelperFragments whose parent is null before adding; unlike the
                // framework path, there is no API level check here.
                for (SupportFragment supportFragment : (List<SupportFragment>) fragmentLog.fragmentManager.getFragments()) {
                    if ((supportFragment instanceof SupportHelperFragment) && supportFragment.parent == null) {
                        FragmentEditor editor = new FragmentEditor(fragmentLog);
                        editor.remove(supportFragment);
                        editor.commit(true);
                    }
                }
                supportHelperFragment = new SupportHelperFragment();
                HashMap hashMap3 = this.supportFragmentManagerMap;
                Map hashMap4 = (Map) hashMap3.get(fragmentLog);
                if (hashMap4 == null) {
                    hashMap4 = new HashMap();
                    hashMap3.put(fragmentLog, hashMap4);
                }
                hashMap4.put(str, supportHelperFragment);
                FragmentEditor editor = new FragmentEditor(fragmentLog);
                editor.add(0, supportHelperFragment, str, 1);
                editor.commit(true);
                // Message 2 later clears this support map entry.
                this.handler.obtainMessage(2, new TagHolder(fragmentLog, str)).sendToTarget();
            }
        }
        if (!z) {
            return supportHelperFragment;
        }
        if (this.pendingSupportRemoval.get(str) == null) {
            HashMap hashMap = this.pendingSupportRemoval;
            hashMap.put(str, supportHelperFragment);
            FragmentEditor editor = new FragmentEditor(fragmentLog);
            editor.remove(supportHelperFragment);
            editor.commit(true);
            this.handler.obtainMessage(4, str).sendToTarget();
        }
        return null;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        // Codes 1 and 2 clear the add maps, and codes 3 and 4 clear the pending-removal maps; any
        // other code returns false, so the Handler's own handleMessage processes it.
        int i = msg.what;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        return false;
                    }
                    this.pendingSupportRemoval.remove((String) msg.obj);
                    return true;
                }
                this.pendingRemoval.remove((String) msg.obj);
                return true;
            }
            TagHolder tagHolder = (TagHolder) msg.obj;
            FragmentLog fragmentLog = (FragmentLog) tagHolder.owner;
            String str = tagHolder.tag;
            Map map = (Map) this.supportFragmentManagerMap.get(fragmentLog);
            if (map != null) {
                map.remove(str);
                // Empty inner maps are dropped, so managers with no tags left are not kept in the
                // outer map.
                if (map.isEmpty()) {
                    this.supportFragmentManagerMap.remove(fragmentLog);
                }
            }
            return true;
        }
        TagHolder tagHolder2 = (TagHolder) msg.obj;
        FragmentManager fragmentManager = (FragmentManager) tagHolder2.owner;
        String str2 = tagHolder2.tag;
        Map map2 = (Map) this.fragmentManagerMap.get(fragmentManager);
        if (map2 != null) {
            map2.remove(str2);
            if (map2.isEmpty()) {
                this.fragmentManagerMap.remove(fragmentManager);
            }
        }
        return true;
    }

    public TagFragmentHelper() {
        this.tagPrefix = com.gyf.immersionbar.a.class.getName() + ".";
        this.fragmentManagerMap = new HashMap();
        this.supportFragmentManagerMap = new HashMap();
        // Binding to the main Looper makes every cleanup message run on the main thread, whichever
        // thread posted it.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }
}
