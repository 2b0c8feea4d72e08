/*
 * Shows the distinct albums stored in the songListRecord table as a two-column grid. onCreateView
 * calls getSongsList_a, which queries each album name in ascending order and wraps it in a map
 * under the key "songAlbum". That list and the view's context go to AlbumAdapters, which the
 * fast-scroll RecyclerView renders through a GridLayoutManager.
 */
package com.quadabex.music.player.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadabex.music.player.Adapter.AlbumAdapters;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

public class TwoFragment extends Fragment{
    SQLiteDatabase database;
    private GridLayoutManager layoutManager;
    /**
     * Overwritten with a freshly queried list whenever onCreateView runs.
     */
    ArrayList<HashMap<String,String>> albumList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View callingFragment = inflater.inflate(R.layout.fragment_two, container, false);
        albumList = getSongsList_a(getActivity().getApplicationContext());
        AlbumAdapters adapters = new AlbumAdapters(callingFragment.getContext(), albumList);
        // Two columns means that, for example, five albums fill three rows, with the last row
        // holding a single cell.
        layoutManager=new GridLayoutManager(callingFragment.getContext(),2);
        FastScrollRecyclerView fastcrollrecyclerview= (FastScrollRecyclerView) callingFragment.findViewById(R.id.recyclerview_album);
        fastcrollrecyclerview.setHasFixedSize(true);
        fastcrollrecyclerview.setLayoutManager(layoutManager);
        fastcrollrecyclerview.setAdapter(adapters);
        return callingFragment;
    }

    /**
     * Same flow as the artist query, but over songalbum; the map key "songAlbum" differs in case
     * from the column name, so adapters must read the key, not the column.
     */
    public ArrayList<HashMap<String, String>> getSongsList_a(Context context) {
        ArrayList<HashMap<String, String>> albumList = new ArrayList<>();
        database = new DBhelper(context).getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT DISTINCT songalbum FROM songListRecord ORDER BY songalbum ASC",null);
        // An empty result skips the loop and yields an empty list, which the grid shows as no
        // items.
        if(cursor!=null && cursor.moveToFirst()) {
            do{
                HashMap<String, String> songmap = new HashMap<String, String>();
                songmap.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                albumList.add(songmap);
            } while(cursor.moveToNext());
            cursor.close();
            database.close();
        } else {
            // The null check guards close, and the database is still closed afterwards.
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return albumList;
    }
}
