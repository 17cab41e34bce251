/*
 * Plain mutable holder for system bar and screen layout state: orientation flags, notch,
 * navigation bar presence, position, type and visibility, plus bar heights and widths. equals and
 * hashCode cover the same seventeen fields and leave out firstCallback and changedFlags, so two
 * snapshots that differ only in those two compare equal. toString prints every field, including
 * those two, and shows navigationBarType through StringUtils2.navigationTypeName rather than as a
 * raw int.
 */
package unnamed;

public final class BarProperties {
    public boolean landscapeLeft;
    public boolean landscapeRight;
    public boolean portrait;
    public boolean navigationAtBottom;
    public int navigationBarType;
    public boolean statusBarVisible;
    public boolean navigationBarVisible;
    public boolean firstCallback;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because the check uses getClass(), only another BarProperties can be equal, and a null
        // argument returns false.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BarProperties barProperties = (BarProperties) obj;
        return this.portrait == barProperties.portrait && this.landscapeLeft == barProperties.landscapeLeft && this.landscapeRight == barProperties.landscapeRight && this.notchScreen == barProperties.notchScreen && this.hasNavigationBar == barProperties.hasNavigationBar && this.navigationAtBottom == barProperties.navigationAtBottom && this.gestureNavigation == barProperties.gestureNavigation && this.statusBarVisible == barProperties.statusBarVisible && this.navigationBarVisible == barProperties.navigationBarVisible && this.statusBarHeight == barProperties.statusBarHeight && this.statusBarHeightIgnoringVisibility == barProperties.statusBarHeightIgnoringVisibility && this.navigationBarHeight == barProperties.navigationBarHeight && this.navigationBarHeightIgnoringVisibility == barProperties.navigationBarHeightIgnoringVisibility && this.navigationBarWidth == barProperties.navigationBarWidth && this.notchHeight == barProperties.notchHeight && this.actionBarHeight == barProperties.actionBarHeight && this.navigationBarType == barProperties.navigationBarType;
    }

    @Override
    public final int hashCode() {
        // Folds the nine booleans, each as 1 or 0, into a base-31 polynomial, then multiplies once
        // more so the type term can be added next; for example, with only navigationBarVisible
        // true this value is 31.
        int i34 = (((((((((this.portrait ? 1 : 0) * 31 + (this.landscapeLeft ? 1 : 0)) * 31
                + (this.landscapeRight ? 1 : 0)) * 31 + (this.notchScreen ? 1 : 0)) * 31
                + (this.hasNavigationBar ? 1 : 0)) * 31 + (this.navigationAtBottom ? 1 : 0)) * 31
                + (this.gestureNavigation ? 1 : 0)) * 31 + (this.statusBarVisible ? 1 : 0)) * 31
                + (this.navigationBarVisible ? 1 : 0)) * 31;
        int i35 = this.navigationBarType;
        // A zero type adds 0 directly, and any other value goes through StringUtils2.hashInt, so
        // equal types still give equal hashes as equals requires.
        if (i35 != 0) {
            i35 = StringUtils2.hashInt(i35);
        }
        // Continues the same multiply-by-31 chain over the seven int sizes; int overflow wraps
        // silently in Java, so the result can be negative.
        return (((((((i34 + i35) * 31 + this.statusBarHeight) * 31 + this.statusBarHeightIgnoringVisibility) * 31 + this.navigationBarHeight) * 31 + this.navigationBarHeightIgnoringVisibility) * 31 + this.navigationBarWidth) * 31 + this.notchHeight) * 31 + this.actionBarHeight;
    }

    @Override
    public final String toString() {
        String str = "BarProperties{";
        return str + "portrait=" + this.portrait + ", landscapeLeft=" + this.landscapeLeft + ", landscapeRight=" + this.landscapeRight + ", notchScreen=" + this.notchScreen + ", hasNavigationBar=" + this.hasNavigationBar + ", navigationAtBottom=" + this.navigationAtBottom + ", navigationBarType=" + StringUtils2.navigationTypeName(this.navigationBarType) + ", gestureNavigation=" + this.gestureNavigation + ", statusBarVisible=" + this.statusBarVisible + ", navigationBarVisible=" + this.navigationBarVisible + ", statusBarHeight=" + this.statusBarHeight + ", statusBarHeightIgnoringVisibility=" + this.statusBarHeightIgnoringVisibility + ", navigationBarHeight=" + this.navigationBarHeight + ", navigationBarHeightIgnoringVisibility=" + this.navigationBarHeightIgnoringVisibility + ", navigationBarWidth=" + this.navigationBarWidth + ", notchHeight=" + this.notchHeight + ", actionBarHeight=" + this.actionBarHeight + ", firstCallback=" + this.firstCallback + ", changedFlags=" + this.changedFlags + "}";
    }

    public boolean notchScreen;
    public boolean hasNavigationBar;
    public boolean gestureNavigation;
    public int statusBarHeight;
    public int statusBarHeightIgnoringVisibility;
    public int navigationBarHeight;
    public int navigationBarHeightIgnoringVisibility;
    public int navigationBarWidth;
    public int notchHeight;
    public int actionBarHeight;
    public int changedFlags;
}
