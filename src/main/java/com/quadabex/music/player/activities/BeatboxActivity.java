/*
 * Base activity for the AppCompat screens: it wraps the context for Calligraphy fonts and stays
 * registered with the default EventBus from onCreate to onDestroy. When a CloseAppAction is
 * posted, the handler runs on the main thread and calls finishAffinity. That closes this activity
 * and those below it in the task with the same affinity.
 */
package com.quadabex.music.player.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.quadabex.music.player.eventbus.CloseAppAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BeatboxActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the bus drops the destroyed activity.
        unregisterEventBus();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackActionPlay(CloseAppAction action) {
        finishAffinity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }
}
