/*
 * Opens the equalizer or the now-playing screen, choosing the target from shared state. The
 * equalizer choice comes from SharedPrefManager, and the now-playing layout comes from
 * PlaybackService.screenMode. The system-equalizer path also reads PlaybackService.mediaPlayer, so
 * both the preferences and the player must be set up before openEqualizer runs.
 */
package com.quadabex.music.player.utils.intentutil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.widget.Toast;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.equalizer.EqualizerSplashActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.SharedPrefManager;

public class IntentUtils
{
    /**
     * Sent with the system equalizer request so the calling activity can recognise the matching
     * onActivityResult.
     */
    public static int equalizerRequestCode = 12937;

    public static void openEqualizer(Context context)
    {
        // When this is true, the app's own equalizer screen opens; otherwise the system
        // audio-effect panel is requested for the current player's audio session.
        if (SharedPrefManager.isEqualizerSelected()) {
            Intent intent = new Intent(context, EqualizerSplashActivity.class);
            context.startActivity(intent);
        }
        else
        {
            final Intent i = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // mediaPlayer must exist here, or this line throws before the try is reached.
            i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, PlaybackService.mediaPlayer.getAudioSessionId());
            // The cast requires an Activity context. Only a missing system panel is caught, and it
            // is reported with a short toast.
            try {
                ((Activity)context).startActivityForResult(i, equalizerRequestCode);
            }
            catch (ActivityNotFoundException e) {
                Toast.makeText(context, "System equalizer not found!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * screenMode values 1 to 5 pick a screen; any other value opens layout 1. songIndex -1
     * passes no extra. The context must be an Activity because of the transition cast.
     */
    public static void openNowPlaying(Context context, int songIndex, boolean directionLeft)
    {
        Intent intent;

        switch (PlaybackService.screenMode)
        {
            case 1:
                intent = new Intent(context, ScreenLayout1.class);
                break;

            case 2:
                intent = new Intent(context, ScreenLayout2.class);
                break;

            case 3:
                intent = new Intent(context, ScreenLayout3.class);
                break;

            case 4:
                intent = new Intent(context, ScreenLayout4.class);
                break;

            case 5:
                intent = new Intent(context, ScreenLayout5.class);
                break;

            default:
                intent = new Intent(context, ScreenLayout1.class);
                break;

        }

        // -1 marks "no specific song", so the screen receives no songIndex extra.
        if (songIndex != -1)
        {
            intent.putExtra("songIndex", songIndex);
        }
        context.startActivity(intent);

        // Left slides the new screen in from the left and the old one out to the right; otherwise
        // the directions are reversed. The call must follow startActivity to apply to that
        // transition.
        if (directionLeft)
        {
            ((Activity)context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        }
        else
        {
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }


}
