/*
 * A Parcelable.Creator that rebuilds ShareCameraEffectContent objects from a Parcel and makes
 * typed arrays of them.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.ShareCameraEffectContent;

/**
 * Creates {@link ShareCameraEffectContent} instances from a Parcel.
 */
public final class ShareCameraEffectContentCreator
        implements Parcelable.Creator {
    @Override
    public Object createFromParcel(final Parcel in) {
        // Reading is left to ShareCameraEffectContent's own Parcel constructor.
        return new ShareCameraEffectContent(in);
    }

    @Override
    public Object[] newArray(final int size) {
        // The array is typed as ShareCameraEffectContent, not Object, as Parcel needs.
        return new ShareCameraEffectContent[size];
    }
}
