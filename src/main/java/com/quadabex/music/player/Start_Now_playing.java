/*
 * Opens the now-playing screen chosen by MusicService.isScreen and finishes itself, with a slide
 * transition. Only values 1 and 2 are handled; for any other value nothing is started and this
 * activity stays open.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quadabex.music.player.MusicPlayer.MusicService;

public class Start_Now_playing extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MusicService.isScreen==1){
            Intent mNextActivity = new Intent(getApplicationContext(), PlayNextActivity.class);
            startActivity(mNextActivity);
            finish();
            // Called after startActivity and finish, this sets the slide animation for the switch
            // to the new screen.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }else if (MusicService.isScreen==2){
            Intent mNextActivity = new Intent(getApplicationContext(), PlayNextActivity2.class);
            startActivity(mNextActivity);
            finish();
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
