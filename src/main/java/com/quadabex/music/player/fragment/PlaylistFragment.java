/*
 * Shows the current MusicService queue as a drag-and-drop list and lets the user save that queue
 * as a MediaStore playlist. onCreateView copies the songs into (index, title) pairs for the
 * DragListView. A drag start records the source position, and a drag ending elsewhere asks
 * MusicService.swapSongList to reorder the queue. The save button opens a popup whose OK handler
 * calls createPlaylist, which leaves its result in the static playlistId, then
 * addTracksToPlaylist, which reads that same field. The database handle opened in onCreateView is
 * closed in onDestroyView.
 */
package com.quadabex.music.player.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Adapter.Playlist_Adapter_drag;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.R;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public class PlaylistFragment extends Fragment {
    

    private RelativeLayout relativeLayout;
    private ImageButton saveButton;
    private PopupWindow popupWindow;
    public static Activity activity;
    public static CoordinatorLayout maine_content;
    /**
     * Static flag shared across instances; onDestroy resets it to false.
     */
    public static Boolean active=false;
    /**
     * 0 means no playlist found. createPlaylist sets it to a matching existing playlist's id, or
     * to -1 after a successful insert until the new row's id is read.
     */
    private static long playlistId=0;
    private SQLiteDatabase db;
    View rootView;
    LayoutInflater layoutInflater;

    public PlaylistFragment() {
        // Required empty public constructor
    }
    /**
     * Snapshot of the service's songs taken in onCreateView; the pair ids in the drag list are
     * indices into it.
     */
    public ArrayList<HashMap<String,String>> songsList = new ArrayList<>();
    /**
     * Position saved in onItemDragStarted and reused when the drag ends, since the end callback's
     * swap uses this value.
     */
    int dragFromPosition;
    int dragToPosition;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.playlist, container, false);
        maine_content=(CoordinatorLayout)rootView.findViewById(R.id.main_content);
        relativeLayout=(RelativeLayout)rootView.findViewById(R.id.relative_playlist);
        saveButton=(ImageButton)rootView.findViewById(R.id.menu_save_playlist);
        //get drag state shared preference
        SharedPreferences sharedPreferences=rootView.getContext().getSharedPreferences("settingfile",Context.MODE_PRIVATE);
        // Defaults to 1 when the key was never written, so dragging stays enabled unless the
        // preference is explicitly 0.
        Integer dragStatus=sharedPreferences.getInt("isDragenabled",1);

        ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();
        MusicService musicService=new MusicService();
        songsList = musicService.getSongs();
        // If building fails, the stack trace is printed and the list keeps whatever pairs were
        // added before the failure.
        try {
            for (int i=0 ; i< songsList.size(); i++){
                // The pair id is the song's index as a long, so the third song gets id 2. The
                // label comes from its "songTitle" value.
                mItemArray.add(new Pair<>((long) i, songsList.get(i).get("songTitle")));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        DragListView mDragListView;
        mDragListView = (DragListView) rootView.findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        if(dragStatus==0){

            mDragListView.setDragEnabled(false);
        }


        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                dragFromPosition=position;

            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Dropping an item back on its own slot makes no call to the service.
                if (fromPosition!= toPosition){

                    dragToPosition=toPosition;
                    MusicService.swapSongList(dragFromPosition,dragToPosition,rootView.getContext());

                }
            }
        });

        mDragListView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        Playlist_Adapter_drag listAdapter = new Playlist_Adapter_drag(mItemArray, R.layout.list_item, R.id.image, false);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);
        // Opens the list at the index of the song MusicService is currently on.
        mDragListView.getRecyclerView().scrollToPosition(MusicService.songPosn);
        DBhelper dBhelper =new DBhelper(rootView.getContext());
        // Kept open for the life of the view and closed in onDestroyView.
        db=dBhelper.getReadableDatabase();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //inflate child view
                layoutInflater= (LayoutInflater) rootView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                ViewGroup v1=(ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist,null);
                // The final true makes the popup focusable so the name field can receive keyboard
                // input.
                popupWindow=new PopupWindow(v1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
                popupWindow.showAtLocation(relativeLayout,Gravity.CENTER,0,0);

                //close popupWindow whenever screen is touched
                v1.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.dismiss();

                        return true;
                    }
                });

                //cancel button for popup interface
                ImageButton cancelBtn= (ImageButton) v1.findViewById(R.id.imageButton_cancel);

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

                //ok button
                ImageButton okBtn= (ImageButton) v1.findViewById(R.id.imageButton_ok);
                final EditText playlistNameInput= (EditText) v1.findViewById(R.id.editText_playlistname);

                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name only shows a message; the popup stays open for another
                        // try.
                        if(TextUtils.isEmpty(playlistNameInput.getText())){
                            showTsnack(getResources().getString(R.string.enter_name_null));
                        }

                        else {
                            boolean success=createPlaylist(rootView.getContext(),playlistNameInput.getText().toString());
                            // createPlaylist also sets playlistId when the name already exists, so
                            // the tracks are then appended to that existing playlist even though
                            // success is false and the popup stays open.
                            if(playlistId!=0){
                                // Adds the service's live song list, not the songsList snapshot
                                // taken in onCreateView.
                                addTracksToPlaylist(playlistId,MusicService.songs,rootView.getContext());
                            }
                            if(success){
                                popupWindow.dismiss();
                            }
                         }
                    }
                });
            }
        });

return rootView;
    }

    /**
     * Returns true without inflating any menu items.
     */
    public boolean onCreateOptionsMenu(Menu menu){
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){

            // The save item is reported as handled with no action here; saving goes through
            // saveButton's click listener.
            case R.id.menu_save_playlist:
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

    public boolean createPlaylist(Context context,String playlistName){
        // Reset first so an id left over from an earlier save is not read as a name match.
        playlistId = 0;
        final String[] ccols = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        // Scans every playlist row with all columns; ccols is used only for the lookup of the
        // newly inserted row.
        Cursor ccur = context.getContentResolver().query(uri, new String[]{"*"}, null, null, null);

        if (ccur.moveToFirst())
            do {
                // The comparison ignores case, so "rock" counts as a duplicate of an existing
                // "Rock".
                if(ccur.getString(ccur.getColumnIndex(MediaStore.Audio.Playlists.NAME)).equalsIgnoreCase(playlistName)){
                    playlistId=ccur.getLong(ccur.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (ccur.moveToNext());
        ccur.close();
        if (playlistId!=0){
            showTsnack("Playlist with same name exist!");
            return false;
        }else{


            ContentValues cv = new ContentValues();

            cv.put(MediaStore.Audio.Playlists.NAME, playlistName);

            // Both date columns receive the current time in milliseconds.
            cv.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());

            cv.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

            Uri newpl = context.getContentResolver().insert(uri, cv);
            if (newpl != null) {
                // The id stays -1 if the lookup cursor for the new row is null.
                playlistId = -1;
                // Queries the inserted row's own URI sorted by DATE_MODIFIED and reads the _ID
                // from the last row.
                final Cursor c = context.getContentResolver().query(newpl, ccols, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (c != null) {
                    c.moveToLast();

                    playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
                } else {
                showTsnack("Playlist could not be created");
                return false;
            }
            showTsnack("Playlist Created "+ playlistName);
            return true;
        }
        }

    public boolean addTracksToPlaylist(long plid,ArrayList<HashMap<String,String>> songList,Context context){

        // The count(*) projection yields a single row holding the current member count.
        final String[] cols = new String[]{"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cur = context.getContentResolver().query(uri, cols, null, null, null);
        cur.moveToFirst();
        // New play orders continue after the existing members: with base 4 and three songs, the
        // orders written are 5, 6 and 7.
        final int base = cur.getInt(0);
        cur.close();
        ContentValues[] values = new ContentValues[songList.size()];
        for (int i = 0; i < songList.size(); i++) {

            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
            // Each song map must carry its audio id under "songAudioId".
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songList.get(i).get("songAudioId"));
            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", plid);
            // Rows are inserted one at a time, each with its own insert call.
            rootView.getContext().getContentResolver().insert(uri, values[i]);
        }
        // Returns true whatever the inserts produced.
        return true;
    }


    public void showTsnack(String text) {
        // Anchored to the fragment's main_content view and shown for the short duration.
        TSnackbar tSnackbar = TSnackbar.make(rootView.findViewById(R.id.main_content), text, TSnackbar.LENGTH_SHORT);
        tSnackbar.setActionTextColor(Color.WHITE);
        View snackbarView = tSnackbar.getView();
        // The background is parsed from an ARGB hex string, giving semi-transparent black behind
        // centred white text.
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        tSnackbar.show();
    }

    @Override
    public void onDestroyView() {
        if (db != null) {
            db.close();
            // Clearing the field leaves no closed handle behind once the view is gone.
            db = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }
}
