/*
 * Rebuilds RecyclerView saved state from a parcel, with a class loader the caller gives or a null
 * one, and allocates typed arrays of that state for the Parcelable machinery.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;

public final class RecyclerViewSavedStateCreator implements Parcelable.ClassLoaderCreator<RecyclerView.SavedState> {
    public RecyclerViewSavedStateCreator() {
    }

    @Override
    public RecyclerView.SavedState createFromParcel(Parcel parcel) {
        return new RecyclerView.SavedState(parcel, (ClassLoader) null);
    }

    @Override
    public RecyclerView.SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new RecyclerView.SavedState(parcel, classLoader);
    }

    @Override
    public RecyclerView.SavedState[] newArray(int i) {
        return new RecyclerView.SavedState[i];
    }
}
