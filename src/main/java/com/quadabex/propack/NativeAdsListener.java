package com.quadabex.propack;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.fragments.localplayback.AlbumFragment;

import java.util.HashMap;

/**
 * Once the native ads have loaded, puts an ad row at position 3 of the albums, where the adapter
 * binds one.
 */
public class NativeAdsListener implements NativeAdsManager.Listener {
    public final AlbumFragment fragment;

    public NativeAdsListener(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdsLoaded() {
        if (fragment.albums.size() >= 3) {
            HashMap<String, String> adMarker = new HashMap<>();
            adMarker.put("songAlbum", AlbumAdapters.adMarker);
            fragment.albums.add(3, adMarker);
            AlbumFragment.getAdapter(fragment).notifyItemInserted(3);
        }
    }

    @Override
    public void onAdError(AdError adError) {
    }
}
