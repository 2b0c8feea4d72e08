package com.quadabex.music.player;

import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.cloudshare.TransferService;
import com.quadabex.music.player.fragments.folderfragment.Utils;
import com.quadabex.music.player.services.PlaybackService;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric gives each test a new Application but keeps the loaded classes. Before each test
 * this puts back what a fresh process starts with: the default EventBus (which still holds the
 * screens and services of earlier tests) and the statics the screens and the service share.
 * Registered in META-INF/services.
 */
public final class FreshProcess implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        PlaybackService.mediaPlayer = null;
        PlaybackService.queue = PlaybackService.unshuffledQueue = null;
        PlaybackService.currentIndex = PlaybackService.purchasedState = PlaybackService.proPackEnabled = 0;
        PlaybackService.screenMode = 1;
        PlaybackService.countDownTimer = null;
        PlaybackService.isShuffledList = false;
        PlaybackService.playbackStopped = PlaybackService.atQueueEnd = PlaybackService.isTrackActive = PlaybackService.isTrackPrepared = false;
        PlaybackService.headsetPlugged = PlaybackService.songListAnimated = false;
        LibraryActivity.fab = null;
        LibraryActivity.currentTitleText = LibraryActivity.artistText = null;
        LibraryActivity.resideMenu = null;
        ScreenLayout1.active = ScreenLayout2.active = ScreenLayout3.active = ScreenLayout4.active = ScreenLayout5.active = false;
        TransferService.paused = TransferService.active = TransferService.finished = false;
        TransferService.key = null;
        Utils.sInstance = null;
    }
}
