/*
 * Gathers helpers shared across the player: a permission check and a service check, duration and
 * seek arithmetic, playlist shuffling and ad-marker filtering, closing open secondary screens, and
 * nudging the widget and playback service to refresh. Some methods are static and others need an
 * instance. The screen closer relies on each activity class publishing a static active flag and
 * its current instance. The arithmetic works in whole seconds and drops leftover milliseconds.
 */
package com.quadabex.music.player.utils;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;

import com.quadabex.music.player.activities.AboutActivity;
import com.quadabex.music.player.activities.AlbumItemActivity;
import com.quadabex.music.player.activities.ArtistItemActivity;
import com.quadabex.music.player.activities.GenresItemActivity;
import com.quadabex.music.player.activities.PlaylistLibraryActivity;
import com.quadabex.music.player.activities.SearchActivity;
import com.quadabex.music.player.activities.SelectNowScreenActivity;
import com.quadabex.music.player.activities.SettingActivity;
import com.quadabex.music.player.activities.ThemesActivity;
import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.widget.BeatboxWidgetProvider;
import com.quadabex.propack.StringHelper;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class Utilities {
	public static boolean hasStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds: 3725000 ms gives 1 hour, then the
	 * remainder 125000 gives 2 minutes and 5 seconds. Seconds below 10 are joined after a "0",
	 * minutes get no padding, and the hour part is always present, even as 0.
	 */
	public String formatDuration(long duration) {
		long milliHours = duration % (1000*60*60);
		int hours   = (int) (duration / (1000*60*60));
		int minutes = (int) milliHours / (1000*60); 
		int seconds = (int) ((milliHours % (1000*60)) / (1000));
		
		return StringHelper.concat(hours, ":") + minutes + ":" + ((seconds < 10) ? StringHelper.concat("0", seconds) : StringHelper.concat("", seconds));
	}

	/**
	 * One try covers every check, so an exception from one screen, such as a null activity
	 * reference, skips all the screens after it.
	 */
	public static void finishActivities()
	{
		try {
			if (AboutActivity.active) {
				AboutActivity.activity.finish();
			}

			if (AlbumItemActivity.active) {
				AlbumItemActivity.activity.finish();
			}

			if (ArtistItemActivity.active) {
				ArtistItemActivity.activity.finish();
			}

			if (GenresItemActivity.active) {
				GenresItemActivity.activity.finish();
			}

			if (PlaylistLibraryActivity.active) {
				PlaylistLibraryActivity.activity.finish();
			}

			if (SearchActivity.active) {
				SearchActivity.activity.finish();
			}

			if (SelectNowScreenActivity.active) {
				SelectNowScreenActivity.activity.finish();
			}

			if (SettingActivity.active) {
				SettingActivity.activity.finish();
			}

			if (ThemesActivity.active) {
				ThemesActivity.activity.finish();
			}

			if (EqualizerActivity.active) {
				EqualizerActivity.activity.finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void refreshWidget(Context context)
	{
		try {
			// Constructing the provider also constructs a PlaybackService through its constructor;
			// any failure is swallowed, so a refresh never breaks the caller.
			new BeatboxWidgetProvider().updateWidget(context, false);
		}
		catch (Exception e)
		{

		}
	}
	
	/**
	 * maxduration is integer-divided by 1000 first. For example, 50 percent of 245500 ms uses 245
	 * s, giving 122.5 s, which is truncated to 122 and returned as 122000 ms.
	 */
	public int calculateSeekPosition(int percent, int maxduration) {
		double currentSeconds = percent;
		double totalSeconds = maxduration / 1000;
		
		double currentPosition = (currentSeconds / 100) * totalSeconds;

		return ((int) currentPosition) * 1000;
	}

	/**
	 * Both values are truncated to whole seconds: 30500 of 200000 ms gives 30/200, or 15. A
	 * current under one second returns 0 without dividing. A total under one second with a nonzero
	 * current divides by zero into Infinity, which intValue turns into Integer.MAX_VALUE.
	 */
	public int percentage(long current, long total) {
		Double percentage = 0.0D;
		
		long currentSeconds = (int) (current / 1000);
		long totalSeconds = (int) (total / 1000);
		
		if ((double) currentSeconds != 0.0D) {
			percentage = ((double) currentSeconds / (double) totalSeconds) * 100;
		}
		
		return percentage.intValue();
	}

	public boolean isServiceRunning(Class<?> serviceClass, Context context) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        // Matches by fully qualified class name, so any running entry of that class counts.
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}

	public void sendUpdate(Context context)
	{
		// Delivers the update action to PlaybackService through a PendingIntent with request code
		// 0 and no flags; send failures are ignored.
		Intent updateBroadcaster = new Intent(context, PlaybackService.class);
		updateBroadcaster.setAction("com.quadabex.music.player.action.update");
		PendingIntent aPendingIntent = PendingIntent.getService(context, 0, updateBroadcaster, 0);
        try {
			aPendingIntent.send();
		}
		catch (Exception e)
		{

		}
	}
	
	/**
	 * Copies the list, takes out the item at songIndex, draws the rest in random order, then
	 * reinserts the taken item at the same index so the current song keeps its place. With 5 songs
	 * and index 2, the other 4 fill positions 0, 1, 3 and 4 at random. songIndex must lie inside
	 * the list or get throws; the input list is not changed.
	 */
	public ArrayList<HashMap<String, String>> shuffleKeepingSong(ArrayList<HashMap<String, String>> songListPreShuffle, int songIndex) {
		ArrayList<HashMap<String, String>> shuffledList = new ArrayList<HashMap<String, String>>();
		shuffledList.addAll(songListPreShuffle);
		
		ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> currentlyPlayingItem = new HashMap<String, String>();
		
		//remove the playing item from the list
		currentlyPlayingItem = shuffledList.get(songIndex);
		shuffledList.remove(songIndex);
        
		//shuffle the list
		while (shuffledList.size() >0) {
			// Each pick removes the element it takes, so every remaining item is placed exactly
			// once.
			int position = new Random().nextInt(shuffledList.size());
			newList.add(shuffledList.get(position));
			shuffledList.remove(position);
		}
		
		//add back the playing item at the right position
		newList.add(songIndex, currentlyPlayingItem);
		
		return newList;
	}

	/**
	 * Only scrollVibrate 1 produces the 5 ms pulse; any failure is ignored.
	 */
	public static void vibrate(Context context) {
        if(PlaybackService.scrollVibrate == 1)
        {
            Vibrator vibrator = (Vibrator) context .getSystemService(Context.VIBRATOR_SERVICE);
            try
            {
                vibrator.vibrate(5);
            }
            catch (Exception e)
            {
            }
        }
    }

	public static float dpToPx(Context context, float dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // At density 2.0, 8 dp gives 16 px; the result is not rounded.
	    float px = dp * (displayMetrics.density);
	    return px;
	}

	/**
	 * Returns a new list that omits index 0 when that entry's songAlbum equals the adapter's ad
	 * marker; the caller's list is never modified.
	 */
	public static ArrayList<HashMap<String, String>> withoutFirstIfSameAlbum (ArrayList<HashMap<String, String>> originalList) {
        ArrayList<HashMap<String, String>> newList = new ArrayList<HashMap<String, String>>(originalList);

        if (hasMatchingAlbum(newList)) {
            newList.remove(0);
        }

        return newList;
    }

    public static boolean hasMatchingAlbum(ArrayList<HashMap<String, String>> arrayListAlbum) {
        try {
            // An empty list gives false. A first entry without songAlbum throws
            // NullPointerException, which is logged to Crashlytics and also treated as false.
            return arrayListAlbum.size() > 0 && arrayListAlbum.get(0)
                    .get("songAlbum")
                    .equals(AlbumAdapters.adMarker);
        } catch (Exception f) {
            Crashlytics.logException(f);
            return false;
        }
    }
}
