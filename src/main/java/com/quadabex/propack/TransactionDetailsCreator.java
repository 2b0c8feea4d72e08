/*
 * A Parcelable creator that rebuilds TransactionDetails from a Parcel and allocates
 * TransactionDetails arrays of the requested size.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.anjlab.android.iab.v3.TransactionDetails;

public final class TransactionDetailsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new TransactionDetails(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TransactionDetails[size];
    }
}
