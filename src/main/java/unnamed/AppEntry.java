package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An installed app with a launcher activity, as AppUtil.getInstalledLaunchableApps lists it;
 * ordered by label, case ignored.
 */
public class AppEntry implements Comparable<AppEntry> {
    public String packageName;
    public String label;
    /** Loaded only when asked for. */
    public Drawable icon;
    public String versionCode;
    public String versionName;
    public long firstInstallTime;
    public long lastUpdateTime;
    /** The first signing certificate, Base64. */
    public String signature;

    @Override
    public int compareTo(AppEntry other) {
        String a = label == null ? "" : label;
        String b = other.label == null ? "" : other.label;
        return a.compareToIgnoreCase(b);
    }
}
