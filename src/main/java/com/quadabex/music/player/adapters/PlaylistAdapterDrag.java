/*
 * Supplies SongData items to a drag-to-reorder list from the draglistview library, using either a
 * text row or an artwork row. setDisplayMode chooses the layout from showArtwork and
 * onCreateViewHolder inflates whichever layout is current. The holder's constructor then decides
 * which child view to look up and bind. A tap sets the playback index to the row's position and
 * plays that song. Stable ids come from each song's getId, so rows keep their identity while they
 * are moved.
 */
package com.quadabex.music.player.adapters;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.model.SongData;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.imageutils.ImageUtil;
import com.quadabex.propack.ArtworkClickListener;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class PlaylistAdapterDrag extends DragItemAdapter<SongData, PlaylistAdapterDrag.ViewHolder> {

  public PlaybackService playbackService = new PlaybackService();
  public boolean dragOnLongPress = false;
  public int layoutResId;
  public boolean showArtwork = false;

  public PlaylistAdapterDrag(ArrayList<SongData> list, int layoutId, boolean dragOnLongPress, boolean showArtwork) {
    setHasStableIds(true);
    setItemList(list);
    // The layoutId passed here is replaced inside setDisplayMode, so the layout depends only on
    // showArtwork.
    setDisplayMode(layoutId, dragOnLongPress, showArtwork);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    // Runs the library's own binding first, so its per-item state is set before this row's
    // content.
    super.onBindViewHolder(holder, position);
    String text = mItemList.get(position).getTitle();
    if (showArtwork) {
      // Artwork is read from a file named after the album under beatbox/albumart on external
      // storage, with ic_music3 as the placeholder.
      String artPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + mItemList.get(position).getAlbum();
      ImageUtil.loadImage(holder.itemView.getContext(), artPath, R.drawable.ic_music3, holder.artworkView);
    } else {
      holder.mText.setText(text);
    }
    // The title is stored as the tag in both modes, even when no text view is shown.
    holder.itemView.setTag(text);
    Utilities.vibrate(holder.itemView.getContext());
  }

  public void setDisplayMode(int layoutId, boolean dragOnLongPress, boolean showArtwork) {
    this.showArtwork = showArtwork;
    this.dragOnLongPress = dragOnLongPress;
    if (showArtwork) {
      layoutId = R.layout.drag_list_artwork_item;
    } else {
      layoutId = R.layout.list_item;
    }
    this.layoutResId = layoutId;
    // Rebinds all rows. onCreateViewHolder reads layoutResId, so only holders created after this
    // call use the new layout.
    notifyDataSetChanged();
  }

  @Override
  public long getUniqueItemId(int position) {
    return mItemList.get(position).getId();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Create a new view, which defines the UI of the list item
    View view = LayoutInflater.from(parent.getContext())
            .inflate(layoutResId, parent, false);
    return new ViewHolder(view);
  }

  public class ViewHolder extends DragItemAdapter.ViewHolder {
    public TextView mText;
    public ImageView artworkView;

    public ViewHolder(final View itemView) {
      // R.id.image is the drag handle. dragOnLongPress decides whether a long press on the item
      // starts a drag.
      super(itemView, R.id.image, dragOnLongPress);
      if (showArtwork) {
        artworkView = (ImageView) itemView.findViewById(R.id.image);
        artworkView.setOnClickListener(new ArtworkClickListener(this, PlaylistAdapterDrag.this, itemView));
      } else {
        mText = (TextView) itemView.findViewById(R.id.text);
      }
    }

    @Override
    public void onItemClicked(View view) {
      // The position is read at tap time, so it follows any reordering done since the last bind.
      playbackService.setCurrentIndex(getAdapterPosition(), itemView.getContext());
      playbackService.playCurrentSong(itemView.getContext());
    }

    @Override
    public boolean onItemLongClicked(View view) {
      return true;
    }
  }
}
