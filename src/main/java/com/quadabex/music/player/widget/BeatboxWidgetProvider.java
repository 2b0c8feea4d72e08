/*
 * Runs the home-screen player widget. Its buttons send next, previous and play broadcasts back to
 * this provider, and onReceive turns them into calls on a PlaybackService object, first starting
 * the real service when it is not running. updateWidget pushes track, artist and album text, album
 * art and the play or pause icon, read from PlaybackService statics, to every widget instance;
 * resetWidget and Utilities.refreshWidget also call it. State is shared through the settingfile
 * preferences keys isPlayed and WIDGET_ACTIVE and through static fields on PlaybackService and the
 * now-playing screens.
 */
package com.quadabex.music.player.widget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.widget.RemoteViews;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BeatboxWidgetProvider extends AppWidgetProvider {

	/**
	 * This field is static and replaced on every pass of onUpdate; updateWidget and resetWidget
	 * build their own local views instead.
	 */
	public static RemoteViews remoteViews;
	/**
	 * Created with new in the constructor, so this is a plain object rather than the service
	 * instance the system starts.
	 */
	public PlaybackService playbackService;

	public BeatboxWidgetProvider() {
		playbackService = new PlaybackService();
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		// Clears any leftover text as soon as the first widget is placed.
		resetWidget(context);
	}

	@Override
	public void onDisabled(Context context) {
		// Records in the shared settingfile that no widget remains; commit writes synchronously
		// before the provider goes away.
		SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("settingfile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("WIDGET_ACTIVE", false);
		editor.commit();
		super.onDisabled(context);
	}

	/**
	 * The action is what tells these PendingIntents apart. The widgetid extra does not create a
	 * separate PendingIntent, and onReceive never reads it.
	 */
	public PendingIntent getWidgetPendingIntent(Context context, String action, int widgetId) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		intent.putExtra("widgetid", widgetId);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	/**
	 * Same as above without the widget id; updateWidget uses this form.
	 */
	public PendingIntent getActionPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, getClass());
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, 0);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Rebuilds the layout for each id so that every instance gets the three button broadcasts;
		// text and art are left to updateWidget.
		for (int widgetId : appWidgetIds) {

			// Wire the playback buttons of this widget
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_standard);

			remoteViews.setOnClickPendingIntent(R.id.widget_next, getWidgetPendingIntent(context, "com.quadabex.music.player.action.next", widgetId));
			remoteViews.setOnClickPendingIntent(R.id.widget_prev, getWidgetPendingIntent(context, "com.quadabex.music.player.action.prev", widgetId));
			remoteViews.setOnClickPendingIntent(R.id.widget_play, getWidgetPendingIntent(context, "com.quadabex.music.player.action.play", widgetId));
			appWidgetManager.updateAppWidget(widgetId, remoteViews);

		}
	}

	/**
	 * Delivers the update action to PlaybackService the same way Utilities.sendUpdate does,
	 * ignoring send failures.
	 */
	public void sendUpdate(Context context)
	{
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
	 * Returns true when it had to start the service, which tells onReceive to drop the tapped
	 * action. From Android O onward a background start must use startForegroundService, and the
	 * extra marks the start as coming from the widget.
	 */
	public final boolean ensureServiceRunning(Utilities utilities, Context context) {
		//start service from widget
		if (!utilities.isServiceRunning(PlaybackService.class, context)) {
			Intent intent = new Intent(context, PlaybackService.class);
			intent.setAction("com.quadabex.music.player.action.startforeground");
			intent.putExtra("KEY_START_FROM_WIDGET", true);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				// Pre-O behavior.
				context.startService(intent);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches system widget broadcasts such as APPWIDGET_UPDATE to onUpdate
		// before the custom actions are checked.
		super.onReceive(context, intent);

		Utilities utilities = new Utilities();
		SharedPreferences settingsPreferences = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
		Integer isPlayed = Integer.valueOf(settingsPreferences.getInt("isPlayed", 0));

		//if nothing is selected to play
		if (isPlayed.intValue() == 0) { return; }

		if ("com.quadabex.music.player.action.next".equals(intent.getAction())) {

			// A tap while the service is stopped only starts it; the track changes on the next
			// tap.
			if (ensureServiceRunning(utilities, context)) return;
			playbackService.playNext(context);
		} else if (("com.quadabex.music.player.action.prev".equals(intent.getAction()))) {

			if (ensureServiceRunning(utilities, context)) return;
			playbackService.playPrevious(context);
		} else if ("com.quadabex.music.player.action.play".equals(intent.getAction())) {

			if (ensureServiceRunning(utilities, context)) return;
			try {

				// A stopped or inactive track is started from the current song; otherwise the tap
				// toggles between pause and resume.
				if (PlaybackService.playbackStopped) {
					playbackService.playCurrentSong(context);
				} else if (!PlaybackService.isTrackActive) {
					playbackService.playCurrentSong(context);
				} else {

					if (PlaybackService.mediaPlayer.isPlaying()) {
						playbackService.pausePlayback();

						// Only the first active now-playing screen in this chain gets its play
						// button icon switched to match the new state.
						if (ScreenLayout1.active) {
							ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
						} else if (ScreenLayout2.active) {
							ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
						} else if (ScreenLayout3.active) {
							ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
						} else if (ScreenLayout4.active) {
							ScreenLayout4.btnPlay.setImageResource(R.drawable.btn_play);
						}
					} else {
						playbackService.requestFocusAndStart(context);

						if (ScreenLayout1.active) {
							ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_pause);
						} else if (ScreenLayout2.active) {
							ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_pause);
						} else if (ScreenLayout3.active) {
							ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_pause);
						} else if (ScreenLayout4.active) {
							ScreenLayout4.btnPlay.setImageResource(R.drawable.btn_pause);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after the try, so the widget and service refresh even if the toggle threw; only
			// the play branch refreshes here.
			updateWidget(context, false);
			sendUpdate(context);
		}
	}

	/**
	 * When isPause is true, the play icon is forced even while mediaPlayer reports playing. Each
	 * call builds fresh views for all instances, and an outer failure leaves the widget as it was.
	 */
	public void updateWidget(Context context, boolean isPause) {
		try {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_standard);

			remoteViews.setTextViewText(R.id.status_bar_track_name, PlaybackService.getTitle());
			remoteViews.setTextViewText(R.id.status_bar_artist_name, PlaybackService.getArtistName());
			remoteViews.setTextViewText(R.id.status_bar_album_name, PlaybackService.getAlbumName());

			remoteViews.setOnClickPendingIntent(R.id.widget_next, getActionPendingIntent(context, "com.quadabex.music.player.action.next"));
			remoteViews.setOnClickPendingIntent(R.id.widget_prev, getActionPendingIntent(context, "com.quadabex.music.player.action.prev"));
			remoteViews.setOnClickPendingIntent(R.id.widget_play, getActionPendingIntent(context, "com.quadabex.music.player.action.play"));

			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				// Reads embedded art from the current track's file; a bad path throws into the
				// catch below, which shows the default art.
				mmr.setDataSource(PlaybackService.getPath());

				Bitmap songImage = null;
				if ((mmr.getEmbeddedPicture()) != null) {

					try {
						// An undecodable picture makes decodeStream return null, and the compress
						// below then throws into the outer catch, which sets the default art.
						songImage = BitmapFactory.decodeStream(new ByteArrayInputStream(mmr.getEmbeddedPicture()));
					} catch (Exception e) {
						songImage = Constants.getDefaultAlbumArt(context);
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Round-trips the art through JPEG at quality 20, so the widget shows a
					// heavily compressed copy with the same pixel size.
					songImage.compress(Bitmap.CompressFormat.JPEG, 20, stream);

					Bitmap image = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
					remoteViews.setImageViewBitmap(R.id.widget_album_art, image);

				} else {
					Bitmap bitmap = Constants.getDefaultAlbumArt(context);
					ByteArrayOutputStream streamOutput = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 20, streamOutput);

					Bitmap image = BitmapFactory.decodeStream(new ByteArrayInputStream(streamOutput.toByteArray()));
					remoteViews.setImageViewBitmap(R.id.widget_album_art, image);
				}
			} catch (Exception e) {
				remoteViews.setImageViewBitmap(R.id.widget_album_art, Constants.getDefaultAlbumArt(context));
			} finally {
				try {
					// Runs on every path; a failure to release is ignored.
					mmr.release();
				} catch (Exception e) {
				}
			}

			try {
				// A null or unusable mediaPlayer throws here, and the play icon is shown instead.
				if (PlaybackService.mediaPlayer.isPlaying() && !isPause) {
					remoteViews.setImageViewResource(R.id.widget_play, R.drawable.btn_pause_notification);
				} else {
					remoteViews.setImageViewResource(R.id.widget_play, R.drawable.btn_play_notification);
				}
			} catch (Exception e) {
				remoteViews.setImageViewResource(R.id.widget_play, R.drawable.btn_play_notification);
			}

			try {

				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				// Targets the provider's ComponentName, so every placed instance receives the same
				// views.
				appWidgetManager.updateAppWidget(new ComponentName(context, BeatboxWidgetProvider.class), remoteViews);

			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Blanks the three text fields on all instances. It then repaints from playback state only
	 * when a song has been played before and PlaybackService appears among the running services.
	 */
	public void resetWidget(Context context) {
		try {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_standard);

			remoteViews.setTextViewText(R.id.status_bar_track_name, "");
			remoteViews.setTextViewText(R.id.status_bar_artist_name, "");
			remoteViews.setTextViewText(R.id.status_bar_album_name, "");

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(new ComponentName(context, BeatboxWidgetProvider.class), remoteViews);

			SharedPreferences settingsPreferences = context.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
			Integer isPlayed = Integer.valueOf(settingsPreferences.getInt("isPlayed", 0));

			if (isPlayed.intValue() != 0) {
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				boolean serviceRunning = false;
				// Performs the same class-name check as Utilities.isServiceRunning inline,
				// stopping at the first match.
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if (PlaybackService.class.getName().equals(service.service.getClassName())) {
						serviceRunning = true;
						break;
					}
				}

				if (serviceRunning) {
					updateWidget(context, false);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
