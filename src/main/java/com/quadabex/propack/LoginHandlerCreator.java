/*
 * Parcelable creator that rebuilds KatanaProxyLoginMethodHandler objects from a Parcel and creates
 * typed arrays of them.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.KatanaProxyLoginMethodHandler;

public final class LoginHandlerCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new KatanaProxyLoginMethodHandler(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Every element of the new array starts as null.
        return new KatanaProxyLoginMethodHandler[size];
    }
}
