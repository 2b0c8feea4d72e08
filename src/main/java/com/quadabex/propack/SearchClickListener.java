/*
 * Handles a click by vibrating for 22 ms. It then either shows a snackbar when the name field is
 * empty, or creates a playlist named by that text and adds the selected song to it.
 */
package com.quadabex.propack;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadabex.music.player.activities.SearchActivity;

import java.util.ArrayList;

/**
 * Listener that check if any input text exists
 * and save chosen song is list
 */
public class SearchClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final EditText searchText;
    public final ViewGroup parentGroup;

    public SearchClickListener(SearchActivity activity, EditText searchText, ViewGroup parentGroup) {
        this.activity = activity;
        this.searchText = searchText;
        this.parentGroup = parentGroup;
    }

    @Override
    public void onClick(View v) {
        SearchActivity.getVibrator(activity).vibrate(22);
        if (TextUtils.isEmpty(searchText.getText())) {
            activity.showSnackbar(activity.getResources().getString(com.quadabex.music.player.R.string.enter_name_null));
        } else {

            // The boolean returned by createPlaylist decides below whether the popup is dismissed.
            boolean alreadyExists = activity.createPlaylist(parentGroup.getContext(), searchText.getText().toString());

//            added selected song to list
            ArrayList artistList = new ArrayList<>();
            // The song comes from the activity's list at the static selectedPosition and goes to
            // the static lastPlaylistId, so both must be set before the click.
            Object song = SearchActivity.getSongs(activity).get(SearchActivity.selectedPosition);
            artistList.add(song);
            activity.addSongsToPlaylist(SearchActivity.lastPlaylistId, artistList, parentGroup.getContext());

            if (alreadyExists) {
                activity.savePlaylistPopup.dismiss();
            }
        }
    }
}
