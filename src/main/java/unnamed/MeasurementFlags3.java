/*
 * Defines one boolean measurement flag, read through a FlagBuilder on GlobalParamsSource's content
 * URI and defaulting to false.
 */
package unnamed;

import android.net.Uri;

public final class MeasurementFlags3 {
   public static final BooleanFlag disableFirebaseInstanceIdFlag;

   static {
      Uri uri = GlobalParamsSource.getContentUri();
      disableFirebaseInstanceIdFlag = (new FlagBuilder(uri, false, true)).booleanFlag("measurement.integration.disable_firebase_instance_id", false);
   }
}
