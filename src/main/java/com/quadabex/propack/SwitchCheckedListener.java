package com.quadabex.propack;

import android.content.Context;
import android.widget.CompoundButton;

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.PlaylistAdapterDrag;
import com.quadabex.music.player.eventbus.ViewAction;
import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;
import com.quadabex.music.player.utils.SharedPrefManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The queue's "Artwork" switch: stores the choice, shows the queue as artwork or as a list of
 * titles, and has the now-playing screen rescale its open queue page to suit.
 */
public class SwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PlaylistFragment fragment;

    public SwitchCheckedListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        button.getContext().getSharedPreferences(SharedPrefManager.preferencesFileName, Context.MODE_PRIVATE).edit()
                .putBoolean(SharedPrefManager.playlistShowArtworkKey, isChecked).apply();
        PlaylistFragment.setLayoutEnabled(fragment, isChecked);
        PlaylistFragment.setDragEnabled(fragment, isChecked);
        // A new adapter, so no row of the other layout is reused.
        fragment.songAdapter = new PlaylistAdapterDrag(fragment.songs, R.id.image, isChecked, isChecked);
        fragment.dragListView.setAdapter(fragment.songAdapter, true);
        EventBus.getDefault().post(new ViewAction.ResideMenuOpen(isChecked));
    }
}
