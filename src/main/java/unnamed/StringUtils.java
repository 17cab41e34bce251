package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.garralia.android.fvcore.FVNetClient;

import java.io.Closeable;
import java.io.IOException;

/**
 * Null-safe string helpers used all over the app.
 */
public final class StringUtils {
    /** Shares the login sync's invitation text and link through the system share sheet. */
    public static void shareInvitationPage(Activity activity) {
        LoginSyncData sync = FVNetClient.mResponseApiLoginSync;
        String text = sync.shareInviterText == null ? "" : sync.shareInviterText;
        if (isNotEmpty(sync.shareInviterUrl) && !text.contains(sync.shareInviterUrl)) {
            text = text.isEmpty() ? sync.shareInviterUrl : text + " " + sync.shareInviterUrl;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** True when s holds at least one character that is not whitespace. */
    public static boolean hasText(CharSequence s) {
        return s != null && s.toString().trim().length() > 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        return a.toString().equals(b.toString());
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** False when s is null. */
    public static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    /** False when s is null. */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** Parses a decimal int; null or an unparsable text gives 0. */
    public static int parseInt(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Parses a decimal long; null or an unparsable text gives 0. */
    public static long parseLong(String s) {
        if (s == null) {
            return 0L;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Closes c, ignoring null and any IOException. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
