/*
 * Starts GenresItemActivity for the genre at the stored position, passing that row's songGenres
 * value under the same extra name, with a slide-in-from-right transition.
 */
package com.quadabex.propack;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.GenresItemActivity;
import com.quadabex.music.player.adapters.GenresAdapter;

/**
 * Opens the albums of the tapped genre.
 */
public class GenreClickListener implements View.OnClickListener {
    public final GenresAdapter adapter;
    public final int position;

    public GenreClickListener(GenresAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(v.getContext(), GenresItemActivity.class);
        // Reads the static GenresAdapter.genreItems, not the stored adapter, so position must
        // still index that shared list when the tap arrives.
        i.putExtra("songGenres", GenresAdapter.genreItems.get(position).get("songGenres"));
        // The view's context must be an Activity: the next line casts it to apply the slide
        // animation, which has to follow startActivity.
        v.getContext().startActivity(i);
        ((Activity) v.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
