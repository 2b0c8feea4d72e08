/*
 * Parcelable creator that rebuilds ExtendableSavedState objects from a Parcel. It passes along the
 * class loader when one is given and null otherwise. newArray allocates typed arrays for bulk
 * unparceling.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.stateful.ExtendableSavedState;

public final class ExtendableSavedStateCreator implements Parcelable.ClassLoaderCreator {
    public ExtendableSavedStateCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new ExtendableSavedState(parcel, classLoader, null);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ExtendableSavedState(parcel, null, null);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ExtendableSavedState[i];
    }
}
