/*
 * Layout parameters that add an anchor field to BaseLayoutParams; each constructor only forwards
 * its arguments to the matching superclass constructor.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class ExtendedLayoutParams extends BaseLayoutParams {
   /**
    * Starts null; no constructor sets it.
    */
   public AnchorSpec anchor;

   public ExtendedLayoutParams(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public ExtendedLayoutParams(int width, int height) {
      super(width, height);
   }

   public ExtendedLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
   }

   public ExtendedLayoutParams(ViewGroup.MarginLayoutParams source) {
      super(source);
   }
}
