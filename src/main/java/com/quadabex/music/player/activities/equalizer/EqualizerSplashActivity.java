/*
 * Shows the equalizer logo full screen for a short pause, then hands control to
 * SplashTransitionRunnable.
 */
package com.quadabex.music.player.activities.equalizer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.quadabex.propack.DebugLog;
import com.quadabex.propack.SplashTransitionRunnable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EqualizerSplashActivity extends Activity {
    /**
     * Delay in milliseconds, 600 by default. Being public and static, a change to it affects every
     * splash shown afterwards.
     */
    public static int splashDelayMillis = 600;
    public ImageView imageView;
    public SharedPreferences preferences;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equalizer_splash);
        imageView = (ImageView) findViewById(R.id.imageView4);

        // DiskCacheStrategy.SOURCE lets Glide cache the original logo data on disk.
        DebugLog.loadDrawable(R.drawable.ic_equalizer_logo, Glide.with(this)).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);

        preferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        final Integer shouldFullscreen = preferences.getInt("isFullscreen", 1);

        // Full screen is applied here whatever the stored isFullscreen value is.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The Handler is bound to the main thread's looper because onCreate runs there, so the
        // runnable executes on the UI thread after splashDelayMillis.
        new Handler().postDelayed(new SplashTransitionRunnable(this), splashDelayMillis);
    }
}
