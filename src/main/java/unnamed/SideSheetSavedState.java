/*
 * Carries a side sheet's state int through a parcel. The behavior constructor captures its h
 * field, writeToParcel appends that field after the superclass data, and the parcel constructor
 * reads it back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends SavedStateBase {
    public final int sheetState;
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new SavedStateCreator(7);

    public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Read after super so the read order matches the write order.
        this.sheetState = parcel.readInt();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.sheetState);
    }

    public SideSheetSavedState(SideSheetBehavior sideSheetBehavior) {
        super(AbsSavedState.EMPTY_STATE);
        this.sheetState = sideSheetBehavior.h;
    }
}
