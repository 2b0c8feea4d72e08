/*
 * Lets the Parcelable framework rebuild CoordinatorLayout saved state from a parcel and allocate
 * arrays of it.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.CoordinatorLayout;

public final class CoordinatorSavedStateCreator implements Parcelable.ClassLoaderCreator<CoordinatorLayout.SavedState> {
    @Override
    public CoordinatorLayout.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return new CoordinatorLayout.SavedState(in, loader);
    }

    @Override
    public CoordinatorLayout.SavedState createFromParcel(Parcel in) {
        // The loader-less form calls the same constructor as the two-argument form, passing null
        // as the loader.
        return new CoordinatorLayout.SavedState(in, null);
    }

    @Override
    public CoordinatorLayout.SavedState[] newArray(int size) {
        return new CoordinatorLayout.SavedState[size];
    }
}
