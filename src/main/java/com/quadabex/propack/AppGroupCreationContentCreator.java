/*
 * Parcelable creator that rebuilds AppGroupCreationContent objects from a Parcel and makes typed
 * arrays for them.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.AppGroupCreationContent;

public final class AppGroupCreationContentCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return new AppGroupCreationContent(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        // The array elements start as null.
        return new AppGroupCreationContent[size];
    }
}
