/*
 * Shows a folder browser in a RecyclerView with a fast-scroll bar, plus a progress bar that stays
 * visible until the first load ends. onCreateView sets up the views and starts FolderLoadTask.
 * That task builds a FolderAdapter in the background for the path from
 * Utils.getInstance(...).getLastFolder(), then attaches it on the UI thread. Later directory
 * choices from StorageSelectDialog reach that same adapter through updateDataSetAsync, so they
 * rely on the task having set folderAdapter first. getSongsList_a separately reads distinct
 * artists from the DBhelper database.
 */
package com.quadabex.music.player.fragment.FolderFragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FolderFragment extends Fragment implements StorageSelectDialog.OnDirSelectListener{

    private RecyclerView.LayoutManager layoutManager;

    private FastScrollRecyclerView folderRecyclerView;
    private ProgressBar progressBar;
    /**
     * FolderLoadTask creates this on a background thread; the dialog listener and onDirSelected
     * later read it on the UI thread. It is null until that task has run.
     */
    private FolderAdapter folderAdapter;
    /**
     * getSongsList_a sets this to the database it opens and closes it again before returning.
     */
    SQLiteDatabase db;
    private Button storageSelectorButton;
    private ArrayList<HashMap<String,String>> songsList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_folder, container, false);

        layoutManager = new LinearLayoutManager(fragmentView.getContext());
        folderRecyclerView = (FastScrollRecyclerView) fragmentView.findViewById(R.id.recyclerview_folder);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);
        storageSelectorButton = (Button) fragmentView.findViewById(R.id.imageButton_storage_selector);
        storageSelectorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new dialog. The chosen directory goes to the adapter, and
                // any exception from that call is printed instead of leaving the click handler.
                new StorageSelectDialog(FolderFragment.this.getActivity()).setDirSelectListener(new StorageSelectDialog.OnDirSelectListener() {
                    @Override
                    public void onDirSelected(File file) {
                        try{
                            folderAdapter.updateDataSetAsync(file);
                        }catch (Exception e){e.printStackTrace();}
                    }
                }).show();
            }
        });

        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        folderRecyclerView.setHasFixedSize(true);
        folderRecyclerView.setLayoutManager(layoutManager);

        FragmentActivity activity = getActivity();
        // The load starts only while the fragment is attached; the task does not read the
        // empty-string argument.
        if(activity != null) {
            FolderLoadTask task = new FolderLoadTask();
            task.execute("");
        }

        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the database through DBhelper and reads each distinct songartist from songListRecord
     * in ascending order. Each value is wrapped in a map under the key songArtist. A null cursor
     * or an empty table gives an empty list, and the cursor and database are closed on both return
     * paths.
     */
    public ArrayList<HashMap<String, String>> getSongsList_a(Context context) {

        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

        DBhelper dbhealper = new DBhelper(context);
        db = dbhealper.getReadableDatabase();

        Cursor c = db.rawQuery("SELECT DISTINCT songartist FROM songListRecord ORDER BY songartist ASC", null);
        if (c != null && c.moveToFirst() ) {
            do {
                HashMap<String, String> song = new HashMap<String, String>();

                song.put("songArtist",c.getString(c.getColumnIndex("songartist")));

                // adding HashMap to ArrayList
                songsList.add(song);
            } while (c.moveToNext());
            c.close();
            db.close();
            return songsList;
        }
        if (c != null) c.close();
        db.close();
        return songsList;
    }

    @Override
    public void onDirSelected(File dir) {
        // Has the same effect as the dialog listener in onCreateView, but without its try/catch,
        // so an exception from the adapter reaches the caller.
        folderAdapter.updateDataSetAsync(dir);
    }

    /**
     * Moves adapter construction off the UI thread; onPostExecute then runs on the UI thread,
     * where view changes are allowed.
     */
    class FolderLoadTask extends AsyncTask<String, Object, String> {

        private FolderLoadTask(){

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            FragmentActivity activity = FolderFragment.this.getActivity();
            // getActivity returns null once the fragment has detached; then no adapter is made and
            // folderAdapter keeps its earlier value.
            if (activity != null){
                FolderFragment.this.folderAdapter = new FolderAdapter(activity, new File(Utils.getInstance(activity).getLastFolder()));
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            // If folderAdapter is still null here, setAdapter accepts it but notifyDataSetChanged
            // throws. The catch prints the exception and the progress bar is left visible.
            FolderFragment.this.folderRecyclerView.setAdapter(FolderFragment.this.folderAdapter);
            try{
                FolderFragment.this.folderAdapter.notifyDataSetChanged();
                FolderFragment.this.progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
