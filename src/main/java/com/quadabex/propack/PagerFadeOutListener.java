package com.quadabex.propack;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * When the pager has faded out, rebuilds its tabs and fades it back in.
 */
public class PagerFadeOutListener extends AnimatorListenerAdapter {
    public final LibraryActivity activity;

    public PagerFadeOutListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        LibraryActivity.refreshPagerStatic(activity);
        // The animator keeps its listener, so it is cleared before the fade-in.
        LibraryActivity.getViewPager(activity).animate().alpha(1.0f).setListener(null);
    }
}
