/*
 * Holder that passes clicks to mItemClickListener, when one is set, with its adapter position. The
 * constructor registers no click listener, so onClick runs only where a caller attaches this
 * holder.
 */
package com.quadabex.music.player.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHoldersArtist extends RecyclerView.ViewHolder implements View.OnClickListener{
  public OnItemClickListener mItemClickListener;

  protected RecyclerViewHoldersArtist(View itemView) {
    super(itemView);
  }

  public interface OnItemClickListener{
    void onItemClick(View view,int position);

  }

  @Override
  public void onClick(View view) {
    if(mItemClickListener != null){
      mItemClickListener.onItemClick(view,getAdapterPosition());
    }
  }
}
