/*
 * A RecyclerView adapter that browses one directory at a time. The list always starts with a '..'
 * entry, directories show folder icons and files show a note icon. Navigation replaces
 * currentDirectory, lists the folder through FolderLoader and fills songInfoList with one
 * media-store lookup per entry. The async path does this in a NavigateTask off the UI thread, then
 * swaps in the new files and refreshes on completion. The deprecated synchronous path does the
 * same work on the calling thread. The loading flag is set before a task starts and cleared after
 * it finishes, and while it is set, navigation calls and holder clicks return early.
 */
package com.quadabex.music.player.fragments.folderfragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.propack.EmptyHolderRunnable;
import com.quadabex.propack.FolderItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ItemHolder> {
    /**
     * Slot 0 is used for directories, slot 1 for the '..' entry, and slot 2 for files and for a
     * directory row that has just been tapped.
     */
    public final Drawable[] folderIcons;
    /**
     * Starts with the '..' entry from FolderLoader; onBindViewHolder and onClick index into it by
     * adapter position.
     */
    @NonNull public List<File> files;
    public Activity mContext;
    public PlaybackService playbackService;
    /**
     * Rebuilt by loadSongInfo in the same order as the listed files, one map per file, and empty
     * for files the media store does not know.
     */
    public ArrayList<HashMap<String, String>> songInfoList;
    public File currentDirectory;
    /**
     * True while a NavigateTask runs; navigation methods and holder clicks check it so that a
     * second load is not started.
     */
    public boolean loading = false;

    public FolderAdapter(Activity context, File directory) {
        mContext = context;
        playbackService = new PlaybackService();
        folderIcons = new Drawable[4];
        folderIcons[0] = ContextCompat.getDrawable(context, R.drawable.ic_folder_open);
        folderIcons[1] = ContextCompat.getDrawable(context, R.drawable.ic_folder_close);
        folderIcons[2] = ContextCompat.getDrawable(context, R.drawable.ic_music_note_white_36dp);
        folderIcons[3] = ContextCompat.getDrawable(context, R.drawable.ic_folder_timer);
        songInfoList = new ArrayList<>();
        // Lists the start directory on the calling thread, so files is set before the adapter is
        // handed to a RecyclerView; getItemCount relies on that.
        openDirectory(directory);
    }

    @Override public int getItemCount() { return files.size(); }

    // Loads song information for each of the given files
    public final void loadSongInfo(final List<File> files) {
        // Cleared first, so after a call the list matches only the files just passed; for example,
        // a folder with two songs yields three maps, the first for the '..' entry.
        songInfoList.clear();
        for (File file : files) {
            // Retrieve song information
            String filepath = file.getAbsolutePath();
            HashMap<String, String> documentInfo = SongLoader.querySongInfo(filepath, mContext); songInfoList.add(documentInfo);
        }
    }

    // This method will load the files on the UI thread, lagging the app
    @Deprecated public void openDirectory(File directory) {
        if(loading){ return; }  // Current thread is still navigating
        // A '..' entry is resolved by moving to the parent of currentDirectory, not by opening the
        // literal path.
        if("..".equals(directory.getName())){ navigateUpSync();
        }else{ currentDirectory = directory;
            files = FolderLoader.listFolder(directory,true);  // Load folder files (not recursive) on UI thread
            loadSongInfo(files); }
    }
    /**
     * Returns true only when a background load of f was started; while a load is running it
     * returns false and changes nothing.
     */
    public boolean navigateAsync(final File f){
        if(loading){ return false; }  // Current thread is still navigating.
        if("..".equals(f.getName())){ navigateUp();  // Return false as the ItemHolder doesn't need to update anything
                                      return false;
        }else{ currentDirectory = f;
               // THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of
               // queueing it behind them on the default serial executor.
               new NavigateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{ currentDirectory });  }  
        return true;
    }
    /**
     * Moves to the parent on the calling thread; returns false when there is no current directory,
     * a load is running, or the parent is missing or unreadable, for example at the filesystem
     * root.
     */
    @Deprecated public boolean navigateUpSync()
    {   boolean valid=false;
        if(currentDirectory!=null && !loading)
        {   File parent = currentDirectory.getParentFile();
            if(parent!=null && parent.canRead())
            {   openDirectory(parent);
                valid=true; }}
        return valid; }
    /**
     * Async counterpart: returns true only if the parent exists, is readable and navigateAsync
     * accepted it.
     */
    public boolean navigateUp() {
        boolean valid=false;
        if(currentDirectory!=null && !loading){
            File parent = currentDirectory.getParentFile();
            if(parent!=null && parent.canRead()){ valid = navigateAsync(parent); }
        }
        return valid;
    }
    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Update the UI according to the current file
        File f = files.get(position);
        holder.title.setText(f.getName());
        if(f.isDirectory()){
            // The '..' entry gets the closed-folder icon and other directories get the open one.
            holder.albumArt.setImageDrawable(("..".equals(f.getName())) ? folderIcons[1] : folderIcons[0]);
        }else{ holder.albumArt.setImageDrawable(folderIcons[2]); }
        // A fresh listener on each bind captures this position and holder, replacing the listener
        // set on any earlier bind of this recycled view.
        holder.itemView.setOnClickListener(new FolderItemClickListener(this,
                position,
                holder));
    }
    @Override public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_list, parent,false);
        return new ItemHolder(v); }

    /**
     * Raw AsyncTask: the File passed at execute is read back from the Object array as params[0],
     * and the result travels as Object to onPostExecute.
     */
    private class NavigateTask extends AsyncTask{
        @Override public void onPreExecute(){
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the flag is already set before any
            // work starts.
            loading = true; }
        @Override public Object doInBackground(Object[] params){
            List<File> files = FolderLoader.listFolder(((File[])params)[0], true);
            // songInfoList is filled from the background thread, while files still points at the
            // old list until onPostExecute.
            loadSongInfo(files);
            return files; }
        @SuppressWarnings("unchecked")
        @Override public void onPostExecute(Object o){ List<File> files = (List<File>)o;
            super.onPostExecute(files);
            // The swap happens on the UI thread and is followed at once by notifyDataSetChanged,
            // so the RecyclerView is refreshed as soon as the new list is in place.
            FolderAdapter.this.files = files;
            notifyDataSetChanged();
            // The flag clears only after the list is swapped, so clicks stay blocked until the
            // refresh has been requested.
            loading = false;
            // Save the last folder for next app startup
            Utils.getInstance(mContext).saveLastFolder(currentDirectory.getPath()); }}

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title;
        public ImageView albumArt;
        public ItemHolder(View view){ super(view);
            title = (TextView) view.findViewById(R.id.folder_title);
            albumArt = (ImageView) view.findViewById(R.id.album_art);
        }

        /**
         * For a directory whose load starts, the row icon changes to slot 2 until the refreshed
         * list rebinds it; for a file, an EmptyHolderRunnable is posted after 100 ms.
         */
        @Override public void onClick(View v) {
            if(FolderAdapter.this.loading){ return; }  // Block double tapping
            int position = getAdapterPosition();
            File f = files.get(position);
            if(f.isDirectory() && FolderAdapter.this.navigateAsync(f)){
            albumArt.setImageDrawable(folderIcons[2]);
            }else if(f.isFile()){ new Handler().postDelayed(new EmptyHolderRunnable(this), 100); }
        }
    }
}
