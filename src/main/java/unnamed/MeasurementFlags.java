/*
 * Registers the global-params measurement flags against a URI from GlobalParamsSource in a static
 * initializer, keeping only the clear-on-uninstall flag.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags {

    public static final BooleanFlag clearGlobalParamsOnUninstall;

    static {
        Uri uri = GlobalParamsSource.getUri();
        FlagBuilder flagBuilder = new FlagBuilder(uri, true, true);
        flagBuilder.f("measurement.client.global_params", true);
        flagBuilder.f("measurement.service.global_params_in_payload", true);
        clearGlobalParamsOnUninstall = flagBuilder.f("measurement.service.clear_global_params_on_uninstall", true);
        flagBuilder.f("measurement.service.global_params", true);
        // The other builder results are discarded; only clearGlobalParamsOnUninstall is reachable
        // afterwards.
        flagBuilder.b("measurement.id.service.global_params", 0L);
    }
}
