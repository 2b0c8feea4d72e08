/*
 * Recreates NavigationView.SavedState objects from a Parcel. The one-argument createFromParcel
 * passes a null class loader; the two-argument form forwards the loader it is given.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;

public final class NavigationSavedStateCreator implements Parcelable.ClassLoaderCreator {
    public NavigationSavedStateCreator() {
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return new NavigationView.SavedState(in, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return new NavigationView.SavedState[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return new NavigationView.SavedState(in, (ClassLoader)null);
    }
}
