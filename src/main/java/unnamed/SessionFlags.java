/*
 * Registers three boolean measurement session flags, each defaulting to true, with a FlagBuilder
 * on the content URI from GlobalParamsSource. Only the check-on-reset flag is kept in a field; the
 * results of the other two calls are discarded.
 */
package unnamed;

import android.net.Uri;

public final class SessionFlags {
    public static final BooleanFlag CHECK_ON_RESET_FLAG;

    static {
        Uri uri = GlobalParamsSource.contentUri();
        FlagBuilder builder = new FlagBuilder(uri, false, true);
        CHECK_ON_RESET_FLAG = builder.booleanFlag("measurement.client.sessions.check_on_reset_and_enable2", true);
        builder.booleanFlag("measurement.client.sessions.check_on_startup", true);
        builder.booleanFlag("measurement.client.sessions.start_session_before_view_screen", true);
    }

}
