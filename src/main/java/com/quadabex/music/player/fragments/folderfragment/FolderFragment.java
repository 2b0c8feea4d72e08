/*
 * Shows a fast-scrolling list of the files and folders in the directory last saved by Utils, with
 * a progress bar until the list is ready. onCreateView wires up the list and the storage button,
 * then starts loadFolders. That task builds a FolderAdapter on a background thread, so the first
 * directory listing and the media-store lookups run there, and attaches it on the UI thread.
 * Directory picks from the storage dialog go straight to the adapter's async navigation.
 */
package com.quadabex.music.player.fragments.folderfragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.quadabex.music.player.R;
import com.quadabex.propack.StorageSelectClickListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class FolderFragment extends Fragment implements StorageSelectDialog.OnDirSelectListener  {
    public FastScrollRecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public FolderAdapter mAdapter;
    public Button storageButton;
    public ProgressBar progressBar;
    public FolderFragment(){ new ArrayList<>(); }
    @Override public void onCreate(Bundle savedInstanceState){ super.onCreate(savedInstanceState); }
    @Override public View onCreateView( LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        layoutManager = new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView = (FastScrollRecyclerView) view.findViewById(R.id.recyclerview_folder);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        storageButton = (Button) view.findViewById(R.id.imageButton_storage_selector);  // Set the button click listener
        storageButton.setOnClickListener(new StorageSelectClickListener(this));  // Improves performance
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Started only while the fragment is attached to an activity, since the task needs one to
        // build the adapter.
        if(getActivity() != null){ new loadFolders().execute("");  // Creating the instance of AsyncTask to populate the listview object.
        }return view; }
    private class loadFolders extends AsyncTask<String, String, String>{
        @Override public void onPreExecute(){ }

        @Override
        public String doInBackground(String... strings){              // Background thread - Executed in background...
            FragmentActivity a = getActivity();
            // If the fragment has detached by now, mAdapter stays null; onPostExecute then sets a
            // null adapter, the notify call throws into the catch and the progress bar stays
            // visible.
            if(a != null){ mAdapter = new FolderAdapter(a, new File(Utils.getInstance(a).getLastFolder())); }
            return "Executed";
        }

        @Override public void onPostExecute(String result){
            // Runs on the UI thread, where the adapter can be attached to the view.
            recyclerView.setAdapter(mAdapter);
            try { mAdapter.notifyDataSetChanged();  // Remove the progressbar to indicate sort completed.
                  progressBar.setVisibility(View.GONE); }catch(Exception ignore){ ignore.printStackTrace(); }}
    }
    /**
     * Forwards to the adapter's async navigation; before loadFolders has set mAdapter, this throws
     * NullPointerException.
     */
    @Override public void onDirSelected(File file){ mAdapter.navigateAsync(file); }
    /**
     * Empty override: no state is saved, so a recreated fragment reloads from the last saved
     * folder.
     */
    @Override public void onSaveInstanceState(Bundle outState){ }

}
