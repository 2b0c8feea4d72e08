/*
 * Builds the playlist screen: onCreateView fills playList with three fixed entries, appends the
 * playlists found in the device MediaStore, and hands the list to a Playlist_Adapter on a vertical
 * RecyclerView. Each entry is a map keyed by "playlistName" and "playlistId". The fixed entries
 * use short text ids, while MediaStore rows carry their numeric _ID as a string. getPlayList reads
 * names from the app's own SQLite "playlist" table through DBhelper, and its maps hold only
 * "playlistName".
 */
package com.quadabex.music.player.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.Adapter.Playlist_Adapter;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class OneFragment extends Fragment {


    /**
     * Handle opened by getPlayList and closed by it on both the filled and the empty path before
     * it returns.
     */
    private SQLiteDatabase db;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    View rootView;


    public OneFragment() {
        // Required empty public constructor
    }
    /**
     * Reassigned on every onCreateView, so recreating the view rebuilds the list rather than
     * appending to the old one.
     */
    public ArrayList<HashMap<String,String>> playList= new ArrayList<HashMap<String,String>>();


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        rootView=inflater.inflate(R.layout.fragment_one, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_playlist);
        mRecyclerView.setHasFixedSize(true);

        // Order matters: the fixed entries take positions 0-2, so with two MediaStore playlists
        // the list has five entries and those playlists sit at indices 3 and 4.
        playList=defaultPlayList();
        playList.addAll(retrieveAllPlaylists(rootView.getContext()));

        mLayoutManager= new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives this same list instance.
        Playlist_Adapter mAdapter=new Playlist_Adapter(playList);

        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

    }


    public ArrayList<HashMap<String ,String>> getPlayList(Context context){
        ArrayList<HashMap<String,String>> fileList=new ArrayList<>();
        DBhelper dBhelper=new DBhelper(context);
        db=dBhelper.getReadableDatabase();

        // Reads every row of the table, only the name column, with no ordering.
        Cursor cursor=db.rawQuery("SELECT playlistname FROM playlist ",null);

        // moveToFirst is false on an empty table, so the else branch releases the cursor and
        // database and an empty list is returned.
        if(cursor != null && cursor.moveToFirst()){
            do{
                HashMap<String,String> data= new HashMap<>();
                data.put("playlistName",cursor.getString(cursor.getColumnIndex("playlistname")));
                fileList.add(data);
            }while (cursor.moveToNext());
            db.close();
            cursor.close();
        }
        else {
            if(cursor != null){
                cursor.close();
            }
            db.close();
        }
        return fileList;
    }


    public ArrayList<HashMap<String ,String>>  retrieveAllPlaylists(Context context){
        ArrayList<HashMap<String,String>> result=new ArrayList<>();
        Uri cursorUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String cursorColumns[] = new String[] {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME

        };
        // No selection and no sort order, so every external playlist row comes back in the
        // provider's default order.
        Cursor c = context.getContentResolver().query(cursorUri, cursorColumns, null, null, null);
        if (c != null) {
            Log.d("playlist cursor count=",""+c.getCount());

            // moveToFirst returns false when there are no rows, so the loop body never runs and an
            // empty list is returned.
            boolean more = c.moveToFirst();

            while (more) {

                HashMap<String,String> playlist=new HashMap<>();
                playlist.put("playlistName", c.getString(c.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                // The numeric _ID is read as a string so these maps match the text ids used by the
                // fixed entries.
                playlist.put("playlistId", c.getString(c.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                result.add(playlist);
                more = c.moveToNext();
            }
            c.close();
        }

        return result;

    }

    /**
     * Builds a new list on each call with three entries whose ids are the fixed codes RA, RP and
     * MP, in that order.
     */
    public ArrayList<HashMap<String ,String>> defaultPlayList(){
        ArrayList<HashMap<String,String>> dfPlaylist=new ArrayList<>();
        HashMap<String,String> playList1=new HashMap<>();

        playList1.put("playlistName","Recently Added");
        playList1.put("playlistId","RA");
        dfPlaylist.add(playList1);

        HashMap<String,String> playList2=new HashMap<>();
        playList2.put("playlistName","Recently Played");
        playList2.put("playlistId","RP");
        dfPlaylist.add(playList2);

        HashMap<String,String> playList3=new HashMap<>();
        playList3.put("playlistName","Most Played");
        playList3.put("playlistId","MP");
        dfPlaylist.add(playList3);

        return dfPlaylist;

    }


}
