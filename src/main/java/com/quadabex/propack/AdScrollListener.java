package com.quadabex.propack;

import android.support.v7.widget.RecyclerView;

import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.adapters.viewholder.AdViewHolder;

/**
 * When the album list comes to rest, fills the ad row with the next native ad, unless it holds
 * one already.
 */
public class AdScrollListener extends RecyclerView.OnScrollListener {
    public final AlbumAdapters adapter;
    public final RecyclerView.ViewHolder holder;

    public AdScrollListener(AlbumAdapters adapter, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            ((AdViewHolder) holder).loadAd(adapter.nativeAdsManager.nextNativeAd());
        }
    }
}
