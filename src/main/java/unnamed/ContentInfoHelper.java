/*
 * Static one-call wrappers over Android APIs: building a ContentInfo from ClipData and setting its
 * flags, link URI and extras; reading a top corner from WindowInsets; and switching a Window's
 * hide-overlay-windows setting on or off. Each method forwards its arguments unchanged and adds no
 * checks.
 */
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.Window;
import android.view.WindowInsets;

public abstract class ContentInfoHelper {
    public static ContentInfo.Builder createBuilder(ClipData clipData, int i) {
        // The int is passed through as the ContentInfo source value.
        return new ContentInfo.Builder(clipData, i);
    }

    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // Position 0 is RoundedCorner.POSITION_TOP_LEFT; the result is null when the display
        // reports no rounded corner there.
        return windowInsets.getRoundedCorner(0);
    }

    public static void setFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static void enableHideOverlayWindows(Window window) {
        window.setHideOverlayWindows(true);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        // Position 1 is RoundedCorner.POSITION_TOP_RIGHT, also null when absent.
        return windowInsets.getRoundedCorner(1);
    }

    public static void disableHideOverlayWindows(Window window) {
        window.setHideOverlayWindows(false);
    }
}
