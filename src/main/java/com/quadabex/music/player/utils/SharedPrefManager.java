/*
 * Keeps the app's private preferences file in static fields so other classes can read settings
 * without a Context. setContext must run before isEqualizerSelected, or preferences is still null
 * and the read throws.
 */
package com.quadabex.music.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager
{
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    public static String equalizerSelectionKey = "KEY_EQUALIZER_SELECTION";
    public static String preferencesFileName = "settingfile";
    public static String playlistShowArtworkKey = "KEY_PLAYLIST_SHOW_ARTWORK";
    public static String streamModeOnKey = "KEY_STREAM_MODE_ON";

    public static boolean isEqualizerSelected()
    {
        // The default of true means the in-app equalizer is chosen until the key is stored as
        // false.
        return preferences.getBoolean(equalizerSelectionKey, true);
    }

    public static boolean isStreamModeEnabled()
    {
        return false;
    }

    public static void setContext(Context context)
    {
        preferences = context.getSharedPreferences(preferencesFileName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.apply();
    }
}
