package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.fragments.folderfragment.FolderAdapter;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.utils.intentutil.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A folder opens in the list; a song plays with the other songs of its folder as the queue, and
 * the now-playing screen opens.
 */
public class FolderItemClickListener implements View.OnClickListener {
    public final FolderAdapter adapter;
    public final int position;
    public final FolderAdapter.ItemHolder holder;

    public FolderItemClickListener(FolderAdapter adapter, int position, FolderAdapter.ItemHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        File file = adapter.files.get(position);
        // Entries the media store does not know are empty maps and stay out of the queue.
        if (adapter.loading || !file.isFile() || adapter.songInfoList.get(position).isEmpty()) {
            holder.onClick(v);
            return;
        }
        ArrayList<HashMap<String, String>> queue = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < adapter.songInfoList.size(); i++) {
            if (i == position) {
                index = queue.size();
            }
            if (!adapter.songInfoList.get(i).isEmpty()) {
                queue.add(adapter.songInfoList.get(i));
            }
        }
        adapter.playbackService.setQueue(queue, v.getContext());
        adapter.playbackService.setCurrentIndex(index, v.getContext());
        adapter.playbackService.playCurrentSong(v.getContext());
        if (!PlaybackService.playbackStopped) {
            IntentUtils.openNowPlaying(adapter.mContext, index, false);
        }
    }
}
