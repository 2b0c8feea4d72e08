package com.quadabex.music.player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quadabex.music.player.R;

public class Constants
{
    /**
     * Storage permission asked by an activity before its save-playlist popup or the gallery pick.
     */
    public static final Integer PERMISSION_REQUEST_CODE = 201;

    /**
     * Storage permission asked by the songs tab before its save-playlist popup.
     */
    public static final int STORAGE_PERMISSION_REQUEST_CODE = 202;

    /**
     * The art shown for a song without an embedded picture.
     */
    public static Bitmap getDefaultAlbumArt(Context context)
    {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.fake_album_cover_1);
    }
}
