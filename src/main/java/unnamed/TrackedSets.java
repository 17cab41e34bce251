/*
 * Pairs a SettingsStore with two hash sets, pending and active, both empty when the constructor
 * returns.
 */
package unnamed;

import java.util.HashSet;

public final class TrackedSets {
    public final SettingsStore backingStore;
    public final HashSet activeSet;
    public final HashSet pendingSet;

    public TrackedSets(SettingsStore store) {
        this.backingStore = store;
        HashSet hashSet = new HashSet();
        this.pendingSet = hashSet;
        HashSet hashSet2 = new HashSet();
        this.activeSet = hashSet2;
    }
}
