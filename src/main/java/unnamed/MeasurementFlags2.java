/*
 * Holds one BooleanFlag built from GlobalParamsSource's content URI under a fixed key.
 */
package unnamed;

public final class MeasurementFlags2 {
    public static final BooleanFlag logEventAndBundleV2Flag = new FlagBuilder(GlobalParamsSource.contentUri(), false, true).createFlag("measurement.collection.log_event_and_bundle_v2", true);
}
