/*
 * Album item holder that looks up a title view and an artwork view and forwards taps on the whole
 * item to an optional OnItemClickListener, passing the holder's current adapter position.
 */
package com.quadabex.music.player.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
  public TextView albumTextView;
  public ImageView album_art;
  /**
   * Public and not set by the constructor. While it is null, taps are ignored.
   */
  public OnItemClickListener mItemClickListener;

  public RecyclerViewHolders(View itemView) {
    super(itemView);
    itemView.setOnClickListener(this);
    albumTextView = (TextView) itemView.findViewById(R.id.textView_album);
    album_art = (ImageView) itemView.findViewById(R.id.imageView_album);
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);

  }

  @Override
  public void onClick(View view) {
    if(mItemClickListener != null){
      mItemClickListener.onItemClick(view,getAdapterPosition());
    }
  }
}
