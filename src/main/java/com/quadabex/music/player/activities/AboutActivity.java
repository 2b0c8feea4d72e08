/*
 * Shows the about screen. It picks fullscreen or a translucent status bar from the stored
 * isFullscreen setting, fills the version label and two images, wires the long-click and share
 * listeners, and turns two HTML anchors into tappable links. The static activity and active fields
 * publish the live instance and whether it is showing. Static getters hand out the bunny image,
 * vibrator, version label and remote config. fetchRemoteString and logAnalyticsEvent wrap Firebase
 * Remote Config and Analytics for callers.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.propack.BunnyLongClickListener;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.RemoteConfigFetchListener;
import com.quadabex.propack.ShareClickListener;
import com.quadabex.propack.VersionLongClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends Activity {
    /**
     * Set true in onCreate and set false in onBackPressed.
     */
    public static Boolean active = false;
    public static Activity activity;
    public ImageView bunnyImageView;
    public ImageView madeByMeImageView;
    public TextView textView_version;
    public Vibrator vibrator;
    public FirebaseAnalytics analytics;
    public FirebaseRemoteConfig remoteConfig;
    public static String URL = "https://play.google.com/store/apps/details?id=com.example.musicapp&hl=en";

    /**
     * These static accessors return fields of the given instance. remoteConfig stays null until
     * fetchRemoteString has run at least once on that instance.
     */
    public static ImageView getBunnyImageView(AboutActivity aboutActivity) {
        return aboutActivity.bunnyImageView;
    }

    public static Vibrator getVibrator(AboutActivity aboutActivity) {
        return aboutActivity.vibrator;
    }

    public static TextView getVersionTextView(AboutActivity aboutActivity) {
        return aboutActivity.textView_version;
    }

    public static FirebaseRemoteConfig getRemoteConfig(AboutActivity aboutActivity) {
        return aboutActivity.remoteConfig;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets views inflated by this activity pick up
        // its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.onBackPressed, then marks the screen inactive.
        this.finish();
        active = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        activity = this;
        active = true;
        // Mode 0 is Context.MODE_PRIVATE; the other screens here read the same settingfile.
        SharedPreferences sharedPreferences = this.getSharedPreferences("settingfile", 0);
        this.analytics = FirebaseAnalytics.getInstance(this);
        this.vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A missing isFullscreen value counts as 1, so fullscreen is the default; any other stored
        // value selects a translucent status bar instead.
        if (StringHelper.getInt(sharedPreferences, "isFullscreen", 1) == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        textView_version = (TextView) findViewById(R.id.textView_version);
        bunnyImageView = (ImageView) findViewById(R.id.ic_bunny);

        // Starts hidden; for purchasedState 0 the image below is loaded into it but stays gone here.
        bunnyImageView.setVisibility(View.GONE);

        if (PlaybackService.purchasedState == 0) {
            Glide
                    .with(this)
                    .load(R.drawable.ic_bunny)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(bunnyImageView);
        }

        // Only purchasedState 1 gets the Pro prefix; any other value shows the plain version string.
        if (PlaybackService.purchasedState == 1)
            textView_version.setText("Pro 1.1.35 b");
        else
            textView_version.setText("1.1.35 b");

        textView_version.setOnLongClickListener(new VersionLongClickListener(this));
        bunnyImageView.setOnLongClickListener(new BunnyLongClickListener(this));

        ImageButton imageButton_share = (ImageButton) findViewById(R.id.imageButton_share_google);
        imageButton_share.setOnClickListener(new ShareClickListener(this));

        this.madeByMeImageView = (ImageView) findViewById(R.id.imageView2);

        // Loaded without disk caching, scaled to fit the centre, and faded in once decoded.
        Glide.with(this).load(R.drawable.ic_madebyme).fitCenter().crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(this.madeByMeImageView);

        final TextView followLink = (TextView) findViewById(R.id.textView_followus);
        followLink.setClickable(true);
        // LinkMovementMethod makes the anchor spans from Html.fromHtml react to taps; without it
        // the text looks like a link but does nothing when touched.
        followLink.setMovementMethod(LinkMovementMethod.getInstance());
        String followUstext = "<a href='https://community.example/'> Follow Us on Google +</a>";
        followLink.setText(Html.fromHtml(followUstext));

        TextView privacyView = (TextView) findViewById(R.id.textView_privacy);
        privacyView.setClickable(true);
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        String privacyText = "<a href='http://musicapp.example/privacy-policy/'> Privacy Policy</a>";
        privacyView.setText(Html.fromHtml(privacyText));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Configures the shared Remote Config instance on every call and starts an asynchronous fetch.
     * It then returns the value currently held for key, which is the XML default or an earlier
     * fetched value, not the result of the fetch just started.
     */
    public String fetchRemoteString(String key) {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        this.remoteConfig.setDefaults(R.xml.default_remote_config);
        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        this.remoteConfig.setConfigSettings(remoteConfigSettings);
        // Developer mode is switched off just above, so the zero branch is not taken, and cached
        // values up to 3600 seconds (one hour) old satisfy the fetch.
        long cacheExpiration = 3600;
        if (this.remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled())
            cacheExpiration = 0;
        this.remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new RemoteConfigFetchListener(this.remoteConfig));
        return this.remoteConfig.getString(key);
    }

    /**
     * Logs event key with one int parameter, name=value. A null value fails during unboxing and,
     * like any other analytics error, is caught and printed rather than thrown.
     */
    public void logAnalyticsEvent(String key, String name, Integer value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt(name, value);
            this.analytics.logEvent(key, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
