package com.quadabex.propack;

import com.quadabex.music.player.fragments.localplayback.PlaylistFragment;
import com.quadabex.music.player.services.PlaybackService;
import com.woxthebox.draglistview.DragListView;

/**
 * Moves a dragged song of the queue to where it is dropped, in PlaybackService's queue too.
 */
public class DragListListener extends DragListView.DragListListenerAdapter {
    public final PlaylistFragment fragment;

    public DragListListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemDragEnded(int fromPosition, int toPosition) {
        // A drop on its own row changes nothing.
        if (fromPosition != toPosition) {
            PlaybackService.moveQueueItem(fromPosition, toPosition, fragment.rootView.getContext());
        }
    }
}
