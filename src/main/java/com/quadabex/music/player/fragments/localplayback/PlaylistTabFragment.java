/*
 * Lists playlists in a vertical RecyclerView through PlaylistAdapter: three fixed entries come
 * first, followed by every playlist in MediaStore's external collection. Each entry is a map with
 * "playlistName" and "playlistId". The fixed entries carry the codes RA, RP and MP as ids, while
 * device playlists carry their numeric MediaStore id as a string. The list is rebuilt each time
 * the view is created.
 */
package com.quadabex.music.player.fragments.localplayback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.PlaylistAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistTabFragment extends Fragment {

    //Playlist
    public ArrayList<HashMap<String,String>> playlists = new ArrayList<>();
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;

    public View rootView;

    public PlaylistTabFragment() {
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
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_playlist);
        mRecyclerView.setHasFixedSize(true);

        // GET THE PLAYLISTS ON THE DEVICE
        this.playlists = this.getDefaultPlaylists();
        // addAll appends, so the fixed entries always keep positions 0 to 2 and device playlists
        // start at index 3.
        this.playlists.addAll(loadPlaylists(rootView.getContext()));


        mLayoutManager = new LinearLayoutManager(
                rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        //Using Our PlaylistAdapter to map values and populate the RecyclerView
        PlaylistAdapter mAdapter = new PlaylistAdapter(playlists, this.getContext());
        // The adapter receives the same list object the fragment holds, together with the
        // fragment's context.
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    public ArrayList<HashMap<String,String>> loadPlaylists(Context context){
        ArrayList<HashMap<String,String>> _playlists = new ArrayList<>();
        Uri playlistVar = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentResolver resolverPlaylist = context.getContentResolver();
        String[] cols = new String[] {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        // No sort order is given, so rows arrive in the provider's default order.
        Cursor cursorPlaylist = resolverPlaylist.query(playlistVar, cols,null, null, null);

        // A null cursor gives an empty list, and the tab then shows only the three fixed entries.
        if(cursorPlaylist != null) {


            // moveToFirst returns false on an empty cursor, which skips the loop entirely.
            boolean x = cursorPlaylist.moveToFirst();
            while (x) {
                HashMap<String, String> playlist = new HashMap<>();
                playlist.put("playlistName", cursorPlaylist.getString(cursorPlaylist.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                playlist.put("playlistId", cursorPlaylist.getString(cursorPlaylist.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                _playlists.add(playlist);
                x = cursorPlaylist.moveToNext();
            }
            cursorPlaylist.close();

        }

        return _playlists;
    }

    /**
     * Builds a new list with new maps on each call, so callers may add to it without affecting
     * later calls.
     */
    public ArrayList<HashMap<String,String>> getDefaultPlaylists(){
        ArrayList<HashMap<String,String>> _playlists = new ArrayList<>();
        HashMap<String, String> playlist = new HashMap<>();
        playlist.put("playlistName", "Recently Added");
        playlist.put("playlistId", "RA");
        _playlists.add(playlist);
        playlist = new HashMap<>();
        playlist.put("playlistName", "Recently Played");
        playlist.put("playlistId", "RP");
        _playlists.add(playlist);
        playlist = new HashMap<>();
        playlist.put("playlistName", "Most Played");
        playlist.put("playlistId", "MP");
        _playlists.add(playlist);
        return _playlists;
    }
}
