package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

/** Time texts of the message lists. */
public final class TimeFormatUtils {
    /** Date formats by pattern, shared by the message lists. */
    public static final ConcurrentHashMap<String, SimpleDateFormat> formatCache = new ConcurrentHashMap<>();

    private TimeFormatUtils() {
    }

    /** A time from today shows as "HH:mm", an older one as "yyyy-MM-dd". */
    public static String formatTime(long millis) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        String pattern = millis >= today.getTimeInMillis() ? "HH:mm" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
