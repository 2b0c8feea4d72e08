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
import com.quadabex.music.player.adapters.GenresAdapter;
import com.quadabex.music.player.sqlite.DBhelper;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the distinct genres from the local songListRecord table, one entry per genre, sorted
 * ascending.
 */
public class FiveFragment extends Fragment {

    //Get SQLiteDatabase for Database operations
    public SQLiteDatabase database;


    //Defining Variables
    public RecyclerView.Adapter mAdapter;
    public FastScrollRecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public ArrayList<HashMap<String,String>> genreList = new ArrayList<>();
    public View rootView;

    //Query SQLite database to get the distinct genres
    public ArrayList<HashMap<String, String>> loadGenres(Context mContext){
        // The list is returned empty, never null, when the table has no rows, so callers can loop
        // over it without a check.
        ArrayList<HashMap<String, String>> tempGenreList = new ArrayList<>();

        //initialize SQLiteDatabase
        DBhelper helper = new DBhelper(mContext);
        database = helper.getReadableDatabase();

        //Execute SQL statement on the database
        Cursor cursor = database.rawQuery("SELECT DISTINCT songgenres FROM songListRecord ORDER BY songgenres ASC",null);
        // moveToFirst is false on an empty result, which skips the do-while so no row is read from
        // an unpositioned cursor.
        if(cursor != null && cursor.moveToFirst()){
            do {
                //Get each genres from the cursor.
                HashMap<String,String> map = new HashMap<String, String>();
                // The map key "songGenres" and the column "songgenres" differ in case; anything
                // reading these maps must use the key spelling.
                map.put("songGenres", cursor.getString(cursor.getColumnIndex("songgenres")));
                tempGenreList.add(map);
            } while (cursor.moveToNext());
            // The database is closed on both paths, so the database field always holds a closed
            // handle after this method returns.
            cursor.close();
            database.close();
            //return list of genres
            return tempGenreList;
        }else{
            if(cursor != null){
                cursor.close();
            }
            database.close();
            return tempGenreList;
        }
    }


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
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_five, container, false);

        //Initialize Recyclerview
        mRecyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview_genres);
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets its own list, so a later reassignment of genreList does not change what
        // the adapter holds.
        ArrayList<HashMap<String, String>> genres = new ArrayList<>();

        //Get a List of Genres from the database
        genreList = loadGenres(rootView.getContext());

        //Copy the genres into the list given to the adapter
        for(int i=0;i<genreList.size();i++){
            genres.add(genreList.get(i));
        }

        //Using Linear Layout Manager For RecyclerView
        mLayoutManager = new LinearLayoutManager(
                rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Using Our GenresAdapter to map values and populate the RecyclerView
        mAdapter = new GenresAdapter(genres);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }



    /**
     * Nothing is written to the bundle; the genre list is read from the database again in every
     * onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
