/*
 * Rebuilds bottom app bar saved state from a parcel, either with a class loader the caller gives
 * or with none, and allocates arrays of that state type for the Parcelable machinery.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.bottomappbar.BottomAppBar;

public final class BottomAppBarSavedStateCreator implements Parcelable.ClassLoaderCreator<BottomAppBar.SavedState> {
    public BottomAppBarSavedStateCreator() {
    }

    @Override
    public BottomAppBar.SavedState createFromParcel(Parcel parcel) {
        return new BottomAppBar.SavedState(parcel, null);
    }

    @Override
    public BottomAppBar.SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new BottomAppBar.SavedState(parcel, classLoader);
    }

    @Override
    public BottomAppBar.SavedState[] newArray(int size) {
        return new BottomAppBar.SavedState[size];
    }
}
