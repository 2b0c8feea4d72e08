/*
 * A Parcelable creator that rebuilds LoginClient.Request objects from a Parcel and allocates
 * arrays of the size the caller asks for.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.login.LoginClient;

public final class LoginRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LoginClient.Request(parcel);
    }

    @Override
    public final Object[] newArray(int k) {
        return new LoginClient.Request[k];
    }
}
