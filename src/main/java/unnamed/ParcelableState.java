/*
 * Saved state that carries one nested Parcelable, superState, on top of what SavedStateBase
 * writes; CREATOR rebuilds instances through StateCreator.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableState extends SavedStateBase {
    public static final Parcelable.Creator<ParcelableState> CREATOR = new StateCreator(6);
    public Parcelable superState;

    @Override // unnamed.SavedStateBase, android.os.Parcelable
    public final void writeToParcel(Parcel destination, int flags) {
        // The superclass data must be written before superState, because the Parcel constructor
        // reads them back in that same order.
        super.writeToParcel(destination, flags);
        destination.writeParcelable(this.superState, 0);
    }

    public ParcelableState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // A null loader falls back to the class loader of androidx.recyclerview.widget.a for
        // reading superState.
        if (loader == null) {
            loader = androidx.recyclerview.widget.a.class.getClassLoader();
        }
        this.superState = source.readParcelable(loader);
    }

    public ParcelableState(Parcelable superState) {
        super(superState);
    }
}
