/*
 * A Parcelable creator that rebuilds StaggeredGridLayoutManager.SavedState from a Parcel and makes
 * arrays of it, with return types narrowed from the raw Creator's Object.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.StaggeredGridLayoutManager;

public final class StaggeredSavedStateCreator implements Parcelable.Creator
{

	@Override
	public final StaggeredGridLayoutManager.SavedState createFromParcel(Parcel parcel)
	{
		return new StaggeredGridLayoutManager.SavedState(parcel);
	}

	@Override
	public final StaggeredGridLayoutManager.SavedState[] newArray(int i)
	{
		return new StaggeredGridLayoutManager.SavedState[i];
	}
}
