/*
 * Parcelable.Creator for MenuParams: createFromParcel passes the parcel and this creator to the
 * MenuParams constructor, and newArray returns an array of nulls of the requested size.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadabex.music.player.customview.contextmenu.MenuParams;

/**
 * Parcelable creator that rebuilds MenuParams from a parcel.
 */
public final class MenuParamsCreator implements Parcelable.Creator<MenuParams> {

    @Override
    public MenuParams createFromParcel(Parcel parcel) {
        return new MenuParams(parcel, this);
    }

    @Override
    public MenuParams[] newArray(int size) {
        return new MenuParams[size];
    }
}
