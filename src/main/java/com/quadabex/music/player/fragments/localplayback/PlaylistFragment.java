/*
 * Shows the current playback queue as a drag-reorderable list and saves songs into MediaStore
 * playlists. onCreateView reads the queue from a PlaybackService object, wraps each entry in a
 * SongData holding its queue position, and gives the list to a PlaylistAdapterDrag inside a
 * DragListView. The switch, drag and save listeners each receive this fragment, and static
 * accessors expose its flags, popup window and layout. createPlaylist leaves the playlist's id in
 * the static playlistId. addSongsToPlaylist counts existing members through that same field, so
 * createPlaylist has to run first. showMessage reports outcomes in a top snackbar anchored in the
 * inflated layout.
 */
package com.quadabex.music.player.fragments.localplayback;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.PlaylistAdapterDrag;
import com.quadabex.music.player.model.SongData;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.SharedPrefManager;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.DragListListener;
import com.quadabex.propack.SaveClickListener;
import com.quadabex.propack.SwitchCheckedListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaylistFragment extends Fragment {

    /**
     * Backing list for the drag adapter, with one SongData per queue entry; it is rebuilt on every
     * onCreateView.
     */
    public ArrayList<SongData> songs;
    public View rootView;

    /**
     * Both flags are set from one preference in onCreateView and then passed to the adapter; the
     * static setters can change them afterwards.
     */
    public boolean dragEnabled = false;
    public boolean layoutEnabled = false;
    /**
     * Nothing in this class creates the popup; it is only stored and returned through the static
     * accessors.
     */
    public PopupWindow popupWindow;
    public RelativeLayout playlistLayout;
    /**
     * Shared by every instance. 0 means no matching playlist, -1 means an insert succeeded but its
     * id was not read back, and any other value is the MediaStore playlist id.
     */
    public static long playlistId = 0;

    static {
        Boolean.valueOf(false);
    }

    //get songs from PlaybackService
    public ArrayList<HashMap<String, String>> songList = new ArrayList<>();

    public LayoutInflater inflater;


    public int currentIndex;
    public int previousIndex;

    public PlaylistAdapterDrag songAdapter;
    public DragListView dragListView;

    public SwitchButton layoutSwitch;
    public ImageButton saveButton;

    public PlaylistFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.playlist, container, false);
        final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.main_content);
        playlistLayout = (RelativeLayout) rootView.findViewById(R.id.relative_playlist);
        saveButton = (ImageButton) rootView.findViewById(R.id.menu_save_playlist);
        dragListView = (DragListView) rootView.findViewById(R.id.drag_list_view);
        layoutSwitch = (SwitchButton) rootView.findViewById(R.id.switch_playlist_layout);

        // The key "isDragenabled" defaults to 1, so dragging stays
        // on unless 0 was stored.
        final SharedPreferences settings = rootView.getContext().getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // This stored int only decides whether the DragListView itself allows dragging. It is
        // separate from the dragEnabled field handed to the adapter.
        int isDragEnabled = settings.getInt("isDragenabled", 1);

        // If SharedPrefManager.preferences is null, both flags become true. Otherwise both take
        // the stored boolean, which also defaults to true.
        layoutEnabled = dragEnabled = SharedPrefManager.preferences == null || SharedPrefManager.preferences.getBoolean(SharedPrefManager.playlistShowArtworkKey, true);

        layoutSwitch.setChecked(layoutEnabled);
        layoutSwitch.setOnCheckedChangeListener(new SwitchCheckedListener(this));


        this.songs = new ArrayList<>();
        PlaybackService pS = new PlaybackService();
        // getQueue's result replaces the field's initial empty list.
        this.songList = pS.getQueue();

        // Any exception stops the loop, and songs keeps whatever entries were already added. A
        // null queue therefore leaves songs empty, and a failure at entry 5 keeps entries 0 to 4.
        try {
            for (int i = 0; i < songList.size(); i++) {
                this.songs.add(new SongData(songList.get(i), i));
            }
        } catch (Exception x) {
            x.printStackTrace();
        }

        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);

        // Only a stored 0 turns dragging off; any other value leaves the view's default in place.
        if(isDragEnabled==0) {
            dragListView.setDragEnabled(false);
        }

        dragListView.setDragListListener(new DragListListener(this));

        dragListView.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false));
        songAdapter = new PlaylistAdapterDrag(this.songs, R.id.image, layoutEnabled, dragEnabled);
        dragListView.setAdapter(songAdapter, true);

        //Disable horizontal dragging
        dragListView.setCanDragHorizontally(false);

        //scroll to current position
        dragListView.getRecyclerView().scrollToPosition(PlaybackService.currentIndex);


        //Open the database
        DBhelper helper = new DBhelper(rootView.getContext());
        // Opens the database and closes it straight away, so only the side effects of opening it
        // remain; no handle is kept.
        helper.getReadableDatabase();
        helper.close();

        saveButton.setOnClickListener(new SaveClickListener(this));
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Boolean.valueOf(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The save item is consumed but nothing happens here; saving is wired to saveButton
        // through SaveClickListener.
        if(item.getItemId() == R.id.menu_save_playlist)
        {
            return true;
        }
        return false;
    }

    public boolean createPlaylist(Context context,String PlaylistName){

        // Reset first, so an id left over from an earlier call cannot be mistaken for a duplicate.
        playlistId = 0;
        String[] proj = { MediaStore.Audio.Playlists._ID,MediaStore.Audio.Playlists.NAME};
        Uri playlistVar = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        ContentResolver resolverPlaylist = context.getContentResolver();
        Cursor cursorPlaylist = resolverPlaylist.query(playlistVar, new String[] { "*" }, null, null, null);

        if (cursorPlaylist.moveToFirst()) {
            do {
                String playlistName =
                        cursorPlaylist.getString(cursorPlaylist
                                .getColumnIndex(MediaStore.Audio.Playlists.NAME));
                // Names are compared ignoring case, so an existing "Rock" blocks a request for
                // "rock".
                if (playlistName.equalsIgnoreCase(PlaylistName)) {

                    playlistId =
                            cursorPlaylist.getLong(cursorPlaylist
                                    .getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (cursorPlaylist.moveToNext());
        }
        cursorPlaylist.close();


        if(playlistId!=0){
            showMessage("Playlist with same name exist!");
            return false;
        }else{
            ContentValues cv = new ContentValues();

            cv.put(MediaStore.Audio.Playlists.NAME, PlaylistName);
            // Both dates are stored in milliseconds from the system clock.
            cv.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            cv.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
            final Uri newPlaylistUri = context.getContentResolver().insert(playlistVar, cv);
            if (newPlaylistUri != null) {
                // Stays -1 if the follow-up query returns null.
                playlistId = -1;
                Cursor c = context.getContentResolver().query(newPlaylistUri, proj, null, null,
                        MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (c != null) {
                    // The row is taken from the end of the result sorted by DATE_MODIFIED; whether
                    // the move succeeded is not checked.
                    c.moveToLast();
                    playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
            }
            // Returns true once the insert gave a URI; if the insert URI is null, playlistId stays
            // 0 and false is returned.
            if (newPlaylistUri == null) {
                return false;
            }
            showMessage("Playlist Created " + PlaylistName);
            return true;
        }


    }

    //Add song to playlist code.
    public boolean addSongsToPlaylist(long playlistId, ArrayList<HashMap<String,String>> songIds, Context context) {

        //the Target Path where the media files are to be inserted
        String Target_Path = "external";
        String[] cols = new String[] {
                "count(*)"
        };
        // The member count uses the static playlistId, while inserts use the parameter; the two
        // are the same only when the caller passes the field.
        Uri targetVar = MediaStore.Audio.Playlists.Members.getContentUri(Target_Path, PlaylistFragment.playlistId);
        ContentResolver resolver = context.getContentResolver();

        //Query the current playlist members
        Cursor cur = resolver.query(targetVar, cols, null, null, null);

        // A count(*) query returns one row, so base is the number of members already in the
        // playlist.
        cur.moveToFirst();

        //Count SOngs in playlist
        int base = cur.getInt(0);

        //Close Cursor
        cur.close();

        ContentValues values[] = new ContentValues[songIds.size()];
        for (int i = 0; i < songIds.size(); i++) {

            //Initialise the Contents Values class
            values[i] = new ContentValues();

            // Play order continues after the existing members. With 3 members, the first new song
            // gets 4 and the second gets 5.
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);

            //Get AUDIO_ID from parameter, one by one
            //add to contents Values Object We Initialized Earlier
            //This Inserts New Rows In MediaProvider
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songIds.get(i).get("songAudioId"));
            Uri target = MediaStore.Audio.Playlists.Members.getContentUri(Target_Path, playlistId);
            // One insert per song, made through rootView's context rather than the context
            // parameter. This requires onCreateView to have run.
            rootView.getContext().getContentResolver().insert(target, values[i]);
        }
        // Returns true whatever the individual inserts returned.
        return true;
    }

    public void showMessage(String message) {

        // Anchored on main_content inside rootView, so this only works after onCreateView has
        // inflated the layout.
        TSnackbar snackbar = TSnackbar.make(rootView.findViewById(R.id.main_content), message, -1);
        snackbar.setActionTextColor(-1);
        View sbView = snackbar.getView();

        sbView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 13dp size is converted to pixels and then applied as a pixel unit, so the text
        // scales with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(getContext(), 13.0F));
        snackbar.show();
    }

    /**
     * The static accessors take the fragment as an argument; each setter returns the value it has
     * just stored.
     */
    public static boolean isDragEnabled(PlaylistFragment playlistFragment) {
        return playlistFragment.dragEnabled;
    }

    public static boolean setDragEnabled(PlaylistFragment playlistFragment, boolean dragEnabled) {
        playlistFragment.dragEnabled = dragEnabled;
        return dragEnabled;
    }

    public static boolean isLayoutEnabled(PlaylistFragment playlistFragment) {
        return playlistFragment.layoutEnabled;
    }

    public static boolean setLayoutEnabled(PlaylistFragment playlistFragment, boolean layoutEnabled) {
        playlistFragment.layoutEnabled = layoutEnabled;
        return layoutEnabled;
    }

    public static PopupWindow getPopupWindow(PlaylistFragment playlistFragment) {
        return playlistFragment.popupWindow;
    }

    public static PopupWindow setPopupWindow(PlaylistFragment playlistFragment, PopupWindow popupWindow) {
        playlistFragment.popupWindow = popupWindow;
        return popupWindow;
    }

    public static RelativeLayout getPlaylistLayout(PlaylistFragment playlistFragment) {
        return playlistFragment.playlistLayout;
    }

}
