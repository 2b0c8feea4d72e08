/*
 * Rebuilds ExoPlayer ID3 CommentFrame objects from a Parcel and makes typed arrays for them, as a
 * Parcelable.Creator needs.
 */
package com.quadabex.propack;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.metadata.id3.CommentFrame;

public final class CommentFrameCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel in) {
    // Reading is left to CommentFrame's own Parcel constructor.
    return new CommentFrame(in);
  }

  @Override
  public Object[] newArray(int size) {
    return new CommentFrame[size];
  }

}
