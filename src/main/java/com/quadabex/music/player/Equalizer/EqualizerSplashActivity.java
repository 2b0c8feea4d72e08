/*
 * Shows a logo screen for a fixed delay and then opens EqualizerActivity. onCreate loads the logo
 * with Glide, switches the window to fullscreen and posts a delayed task on a Handler. That task
 * starts the equalizer screen with a slide transition and finishes the splash. attachBaseContext
 * wraps the base context with Calligraphy before any views are inflated.
 */
package com.quadabex.music.player.Equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EqualizerSplashActivity extends Activity {
    SharedPreferences preferences;
    private static int splashDelayMs = 600;
    ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer_splash);

        splashImage = (ImageView) findViewById(R.id.imageView4);
        // Load the logo into the image view
        Glide.with(this)
                .load(R.drawable.ic_equalizer_logo)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(splashImage);

        preferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        int value = preferences.getInt("isFullscreen", 1);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Handler is created in onCreate on the main thread, so run executes on the UI thread
        // after splashDelayMs (600 ms).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the delay, open the equalizer screen and close the splash
                Intent intent = new Intent(EqualizerSplashActivity.this, EqualizerActivity.class);
                startActivity(intent);
                // This call has to come right after startActivity so the slide animations apply to
                // this transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // Finishing removes the splash from the back stack, so pressing back from the
                // equalizer does not return to it.
                finish();
            }
        }, splashDelayMs);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
