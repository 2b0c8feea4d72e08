/*
 * Drag-reorderable list whose items are pairs: the first value is the row's stable id and the
 * second is the text shown. The caller supplies the row layout, the grab handle view id, and
 * whether dragging starts on long press. Tapping a row tells this adapter's own MusicService to
 * select the song at that adapter position and play it.
 */
package com.quadabex.music.player.Adapter;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.R;
import com.quadabex.music.player.Utilities;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class Playlist_Adapter_drag extends DragItemAdapter<Pair<Long, String>, Playlist_Adapter_drag.ViewHolder> {

    private int layoutId;
    private int grabHandleId;
    private MusicService musicService;

    /**
     * Stable ids are switched on before the list is set. The first values of the pairs must
     * therefore be unique across the list, since getItemId reports them as row ids.
     */
    public Playlist_Adapter_drag(ArrayList<Pair<Long, String>> list, int layoutId, int grabHandleId, boolean dragOnLongPress) {
        super(dragOnLongPress);

        musicService = new MusicService();
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public Playlist_Adapter_drag.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        Playlist_Adapter_drag.ViewHolder vh = new Playlist_Adapter_drag.ViewHolder(view);
        return vh;
    }

    // bind data to view
    @Override
    public void onBindViewHolder(Playlist_Adapter_drag.ViewHolder holder, int position) {
        // The superclass bind is kept first so DragItemAdapter's own per-row handling still runs.
        // The text is also stored as the item view's tag, and every bind calls Utilities.vibrator.
        super.onBindViewHolder(holder, position);
        String text = mItemList.get(position).second;


        holder.mText.setText(text);
        holder.itemView.setTag(text);
        Utilities.vibrator(holder.itemView.getContext());
    }

    // Stable id taken from the pair's first value
    @Override
    public long getItemId(int position) {
        return mItemList.get(position).first;
    }

    public class ViewHolder extends DragItemAdapter.ViewHolder {
        public TextView mText;

        public ViewHolder(final View itemView) {
            // grabHandleId comes from the enclosing adapter, which sets it in its constructor
            // before any holder is created.
            super(itemView, grabHandleId);
            mText = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onItemClicked(View view) {
            // Uses the row's current adapter position, which reflects any drag reordering, as the
            // index into the list MusicService holds.
            musicService.setSong(getAdapterPosition(), view.getContext());
            musicService.playSong(view.getContext());
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Returning true consumes the long click so no other handler receives it.
            return true;
        }
    }
}
