/*
 * Lets the Parcelable framework rebuild ShareVideo objects from a parcel and allocate ShareVideo
 * arrays of a given size.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.share.model.ShareVideo;

public final class ShareVideoCreator implements Parcelable.Creator<ShareVideo> {
    @Override
    public ShareVideo createFromParcel(Parcel in) {
        return new ShareVideo(in);
    }

    @Override
    public ShareVideo[] newArray(int size) {
        return new ShareVideo[size];
    }
}
