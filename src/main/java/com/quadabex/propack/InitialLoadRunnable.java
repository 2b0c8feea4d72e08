package com.quadabex.propack;

import com.quadabex.music.player.fragments.localplayback.AllSongFragment;

/**
 * Hands the loaded songs to the list once its view is laid out.
 */
public class InitialLoadRunnable implements Runnable {
    public final AllSongFragment fragment;

    public InitialLoadRunnable(AllSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AllSongFragment.getRecyclerView(fragment).setAdapter(AllSongFragment.getAdapter(fragment));
    }
}
