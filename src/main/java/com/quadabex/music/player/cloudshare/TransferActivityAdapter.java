/*
 * RecyclerView adapter that lists transfer files by name, with each file's path in the status
 * line. The list is a static field shared by every instance. The constructor replaces it with a
 * copy of the given list only while the service is neither paused nor finished. Otherwise a
 * recreated screen keeps showing the list from the earlier transfer.
 */
package com.quadabex.music.player.cloudshare;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.model.TransferFile;
import com.quadabex.music.player.utils.Utilities;

import java.util.ArrayList;

public class TransferActivityAdapter extends RecyclerView.Adapter<TransferActivityAdapter.ViewHolder>{
    /**
     * Static, so the list survives activity recreation and is shared by all instances of this
     * adapter.
     */
    public static ArrayList<TransferFile> transferFiles;

    @Override
    public TransferActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.transfer_activity_adapter_item,parent,false);
        return new TransferActivityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Vibrates on every bind, including rebinds while scrolling.
        Utilities.vibrate(holder.itemView.getContext());
        holder.fileNameText.setText(transferFiles.get(position).getFileName());
        // The status line shows the file path, not a transfer status string.
        holder.statusText.setText(transferFiles.get(position).getFilePath());
        transferFiles.get(position).getFileName();

    }

    @Override
    public int getItemCount() {
        return transferFiles.size();
    }

    @Override
    public void onViewRecycled(TransferActivityAdapter.ViewHolder holder) {
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView fileNameText, statusText;

        public ViewHolder(View itemView){
            super(itemView);
            fileNameText = itemView.findViewById(R.id.text_file_name);
            statusText = itemView.findViewById(R.id.text_transfer_status);
        }
    }

    public TransferActivityAdapter(ArrayList<TransferFile> list){
        // A new list is built only while neither TransferService.paused nor
        // TransferService.finished is set. Otherwise the argument is ignored and the previous
        // static list stays in use.
        if(!TransferService.paused && !TransferService.finished){
            this.transferFiles = new ArrayList<>();
            this.transferFiles.addAll(list);
        }

    }
}
