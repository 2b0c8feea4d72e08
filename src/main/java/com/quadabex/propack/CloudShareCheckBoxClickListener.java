/*
 * Checkbox handler for one cloud-share row: on each click it copies the box's checked state, as a
 * string, into that row's map in the adapter's song list.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.CloudShareAdapter;

/**
 * Stores the row's checkbox state as its "isSelected" flag, "true" or "false".
 */
public class CloudShareCheckBoxClickListener implements View.OnClickListener {
    public final CloudShareAdapter adapter;
    public final CloudShareAdapter.ViewHolder holder;
    public final int position;

    public CloudShareCheckBoxClickListener(CloudShareAdapter adapter, CloudShareAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // onClick runs after the box has toggled, so the stored value matches what the box now
        // shows.
        adapter.songList.get(position).put("isSelected", String.valueOf(holder.checkBox.isChecked()));
    }
}
