/*
 * Shows each distinct artist from the local songListRecord table in a fast-scrolling vertical
 * list. loadArtists opens the database through DBhelper and reads the DISTINCT songartist values
 * in ascending order. It puts each value into its own map under "songArtist", then closes the
 * cursor and the database. onCreateView passes that list to ArtistAdapter.
 */
package com.quadabex.music.player.fragments.localplayback;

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

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.ArtistAdapter;
import com.quadabex.music.player.sqlite.DBhelper;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ThreeFragment extends Fragment {

    /**
     * Replaced on each onCreateView by the list from loadArtists.
     */
    public ArrayList<HashMap<String, String>> artists = new ArrayList<>();
    public RecyclerView.LayoutManager artistLayoutManager;

    //Get SQLiteDatabase for Database operations
    public SQLiteDatabase database;

    //Loading The Artists From Database
    public ArrayList<HashMap<String,String>> loadArtists(Context mContext){

        // This list is returned in every case, so callers get an empty list rather than null when
        // nothing is found.
        ArrayList<HashMap<String,String>> tempArtistList = new ArrayList<>();

        //initialize SQLiteDatabase
        DBhelper helper = new DBhelper(mContext);
        // The field is reassigned on each call and closed before the method returns, so it never
        // holds an open database afterwards.
        database = helper.getReadableDatabase();

        //Execute SQL statement on the database
        Cursor cursor = database.rawQuery("SELECT DISTINCT songartist FROM songListRecord ORDER BY songartist ASC",null);
        // An empty table goes to the else branch; both branches close what they opened and return
        // the list.
        if(cursor != null && cursor.moveToFirst()){
            do {
                //Get each artist names from the cursor.
                HashMap<String,String> map = new HashMap<>();
                // DISTINCT keeps a NULL artist as one row, and getString then puts null into the
                // map.
                map.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                tempArtistList.add(map);
            } while (cursor.moveToNext());
            cursor.close();
            database.close();
            return tempArtistList;
        }else{
            if (cursor != null) {
                cursor.close();
            }
            database.close();
            return tempArtistList;
        }


    }

    public ThreeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_three, container, false);

        //Get Artists in The MusicList From The Database
        artists = loadArtists(getContext());

        //Using Linear Layout Manager For RecyclerView
        artistLayoutManager = new LinearLayoutManager(
                rootView.getContext(), LinearLayoutManager.VERTICAL, false);

        // The list is looked up by its id in fragment_three and cast to the fast-scroll type, so
        // the layout must declare that view type.
        FastScrollRecyclerView mRecyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview_library_artist);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(artistLayoutManager);

        //ArtistAdapter takes the artist list
        ArtistAdapter mAdapter = new ArtistAdapter(artists);
        // The adapter gets the same list object held in the artists field.
        mRecyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
