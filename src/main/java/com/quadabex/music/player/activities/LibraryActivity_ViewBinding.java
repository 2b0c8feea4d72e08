/*
 * Binds two views from a LibraryActivity's inflated layout into its fields. The constructor looks
 * up the currently-playing artwork image and the pager indicator by resource id as required views,
 * and unbind releases nothing.
 */
package com.quadabex.music.player.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadabex.music.player.R;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

public class LibraryActivity_ViewBinding implements Unbinder {
  @UiThread
  public LibraryActivity_ViewBinding(LibraryActivity target, View source) {
    target.imageViewCurrentlyPlayingArtwork = Utils.findRequiredViewAsType(source, R.id.imageview_currently_playing_artwork, "field 'imageViewCurrentlyPlayingArtwork'", ImageView.class);
    target.indefinitePagerIndicator = Utils.findRequiredViewAsType(source, R.id.indefinitePagerIndicator, "field 'indefinitePagerIndicator'", IndefinitePagerIndicator.class);
  }

  /**
   * Nothing is cleared here, so the target keeps both view references after unbind.
   */
  @Override
  public void unbind() {
  }
}
