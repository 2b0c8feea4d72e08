/*
 * Lists the distinct song genres stored in the local songListRecord table. onCreateView calls
 * getSongsList once, copies the result into a new list and hands that copy to a GenresAdapter on a
 * fast-scroll RecyclerView. Each entry is a one-key map holding the genre under "songGenres". The
 * database is opened per call and closed before the list is returned.
 */
package com.quadabex.music.player.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.Adapter.GenresAdapter;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class FiveFragment extends Fragment {

    View rootView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private FastScrollRecyclerView mRecyclerView;
    /**
     * Holds the same map objects as the adapter's list, but in a separate ArrayList, so adding or
     * removing entries here does not touch the adapter's list.
     */
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private SQLiteDatabase db;

    public FiveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_five, container, false);

        mRecyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview_genres);
        mRecyclerView.setHasFixedSize(true);

        ArrayList<HashMap<String, String>> songlist = new ArrayList<HashMap<String, String>>();

        // An empty table yields an empty list, so the adapter simply shows no rows.
        songsList = this.getSongsList(rootView.getContext());

        for (int i = 0; i < songsList.size(); i++) {
            songlist.add(songsList.get(i));
        }

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new GenresAdapter(songlist);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Runs a DISTINCT query sorted ascending, so each genre appears once in alphabetical order.
     * For example, rows Rock, Jazz, Rock give the maps Jazz then Rock.
     */
    public ArrayList<HashMap<String, String>> getSongsList(Context context) {
        ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();

        db = new DBhelper(context).getReadableDatabase();
        String selectQuery1 = "SELECT DISTINCT songgenres FROM songListRecord ORDER BY songgenres ASC";
        Cursor c = db.rawQuery(selectQuery1, null);

        //Iterate through all rows and adding it to list...
        if (c != null && c.moveToFirst()) {
            do {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songGenres", c.getString(c.getColumnIndex("songgenres")));
                songList.add(song);
            } while (c.moveToNext());
            c.close();
            db.close();
        } else {
            if (c != null) {
                c.close();
            }
            db.close();
        }
        return songList;
    }
}
