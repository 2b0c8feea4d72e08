/*
 * Shows a scrolling list of the distinct artists stored in the songListRecord table. When the view
 * is created, getSongsList_a opens a readable database through DBhelper and reads each artist name
 * in ascending order. It wraps each name in a map under the key "songArtist" and closes the cursor
 * and database. The resulting list is handed to ArtistAdapter_n inside a FastScrollRecyclerView
 * with a vertical LinearLayoutManager.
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

import com.quadabex.music.player.Adapter.ArtistAdapter_n;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreeFragment extends Fragment{
    /**
     * Replaced by a new handle on every getSongsList_a call, and closed before that method returns
     * normally.
     */
    SQLiteDatabase database;
    private ArrayList<HashMap<String,String>> artistList = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View callingFragment = inflater.inflate(R.layout.fragment_three, container, false);
        // The list is rebuilt from the database each time the view is inflated, replacing whatever
        // the field held before.
        artistList = getSongsList_a(getActivity().getApplicationContext());
        layoutManager=new LinearLayoutManager(callingFragment.getContext());
        FastScrollRecyclerView fastScrollRecyclerView= (FastScrollRecyclerView) callingFragment.findViewById(R.id.recyclerview_library_artist);
        fastScrollRecyclerView.setHasFixedSize(true);
        fastScrollRecyclerView.setLayoutManager(layoutManager);
        fastScrollRecyclerView.setAdapter(new ArtistAdapter_n(artistList));
        return callingFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns one map per distinct artist, for example three rows by two artists give two maps;
     * DISTINCT also folds all null artists into a single entry whose value is null.
     */
    public ArrayList<HashMap<String, String>> getSongsList_a(Context context) {
        ArrayList<HashMap<String, String>> artistList = new ArrayList<>();
        database = new DBhelper(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT DISTINCT songartist FROM songListRecord ORDER BY songartist ASC",null);
        // moveToFirst returns false for an empty table, so the else branch runs and an empty list
        // is returned.
        if(cursor!=null && cursor.moveToFirst()) {
            do{
                HashMap<String, String> songmap = new HashMap<String, String>();
                songmap.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                artistList.add(songmap);
            } while(cursor.moveToNext());
            cursor.close();
            database.close();
        } else {
            // The database is closed here too, so both branches release their resources.
            if (cursor != null) cursor.close();
            database.close();
        }
        return artistList;
    }
}
