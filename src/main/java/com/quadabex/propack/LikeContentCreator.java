/*
 * Parcelable creator that rebuilds LikeContent from a Parcel and allocates LikeContent arrays of
 * the requested size.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.internal.LikeContent;

public final class LikeContentCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LikeContent(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LikeContent[i];
    }
}
