/*
 * Shows every distinct album name from the local songListRecord table in a two-column grid, with
 * native ads supplied through a NativeAdsManager. onCreateView only inflates the layout and finds
 * the RecyclerView. onViewCreated then loads the albums, builds the AlbumAdapters with the same
 * ads manager, and starts the ad load last. Each album is a map holding one key, "songAlbum".
 */
package com.quadabex.music.player.fragments.localplayback;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.customview.decorator.SpacesItemDecoration;
import com.quadabex.music.player.firebase.RemoteConfig;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.NativeAdsListener;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.HashMap;

public class AlbumFragment extends Fragment {
    public ArrayList<HashMap<String, String>> albums = new ArrayList<>();
    public RecyclerView recyclerView;
    public AlbumAdapters adapter;
    public GridLayoutManager layoutManager;
    public String placementId = "YOUR_PLACEMENT_ID";
    public NativeAdsManager adsManager;
    public SQLiteDatabase database;

    /**
     * Static accessors returning the fragment's adapter and ads manager; both stay null until
     * onViewCreated runs.
     */
    public static AlbumAdapters getAdapter(AlbumFragment fragment) {
        return fragment.adapter;
    }

    public static NativeAdsManager getAdsManager(AlbumFragment fragment) {
        return fragment.adsManager;
    }

    /**
     * Opens a fresh readable database from DBhelper and runs a DISTINCT query, so each album name
     * appears once, sorted A to Z. Both the cursor and the database are closed on either branch.
     * With no rows the result is simply empty, and the database field is left pointing at the
     * closed handle.
     */
    public ArrayList<HashMap<String, String>> loadAlbums(Context context) {
        ArrayList<HashMap<String, String>> albumList = new ArrayList<>();
        DBhelper dbHelper2 = new DBhelper(context);
        database = dbHelper2.getReadableDatabase();
        String Query = "SELECT DISTINCT songalbum FROM songListRecord ORDER BY songalbum ASC";
        Cursor cursor = database.rawQuery(Query, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> singleAlbum = new HashMap<>();
                singleAlbum.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                albumList.add(singleAlbum);
            } while (cursor.moveToNext());
            cursor.close();
            database.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return albumList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean remoteConfigEnabled = RemoteConfig.getConfigString(RemoteConfig
                .FACEBOOK_AUDIENCE_KEY).equals("true");
        SharedPreferences preferences = getContext()
                .getSharedPreferences("settingfile", Context.MODE_PRIVATE);

        int purchased = preferences.getInt("isPurchased", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_album, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_album);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Requests up to two native ads with auto-refresh off, so ads load only when loadAds is
        // called below.
        adsManager = new NativeAdsManager(getContext(), placementId, 2);
        adsManager.disableAutoRefresh();
        // Albums are read synchronously on the main thread before the adapter is created, so the
        // adapter starts with the full list.
        albums = loadAlbums(getContext());
        adapter = new AlbumAdapters(getContext(), albums, adsManager);
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration((int) Utilities
                .dpToPx(getContext(), 10));
        recyclerView.addItemDecoration(itemDecoration);
        // Two columns; the decoration above adds 10 dp, converted to pixels, between cells.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The listener is attached before loadAds so that load results reach it; NativeAdsListener
        // receives this fragment.
        adsManager.setListener(new NativeAdsListener(this));
        adsManager.loadAds();
    }

}
