/*
 * Parcelable creator that rebuilds ExoPlayer EventMessage metadata from a Parcel and makes typed
 * arrays of it.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.emsg.EventMessage;

public final class EventMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new EventMessage(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new EventMessage[i];
    }
}
