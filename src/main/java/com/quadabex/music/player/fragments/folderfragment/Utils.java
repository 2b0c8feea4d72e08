/*
 * Keeps the last browsed folder path in the default shared preferences under "last_folder",
 * reached through a lazily built single instance that holds the application context.
 */
package com.quadabex.music.player.fragments.folderfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

public class Utils {
    public static Utils sInstance;
    public static SharedPreferences preferences;
    public Utils(Context context){

        // The preferences handle is static, so each constructed instance replaces it for all
        // callers.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static final Utils getInstance(Context context) {
        if (sInstance == null){
            sInstance = new Utils(context.getApplicationContext());
        }
        return sInstance;
    }

    public void saveLastFolder(String path){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("last_folder", path);
        editor.apply();
    }

    public String getLastFolder(){
        // With nothing saved yet, the path of the public Music directory is returned.
        return preferences.getString("last_folder", Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_MUSIC).getPath());
    }
}
