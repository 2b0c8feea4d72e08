/*
 * Shows the songs of one MediaStore playlist, or of one of three lists built from the app's
 * songListRecord table, and lets the user act on a single song through a context menu. onCreate
 * applies the fullscreen and skin preferences, reads the playlist name and key from the intent or
 * the saved state, and fills songList from the table or from MediaStore playlist members. A row
 * tap stores its index in the static songPosition and opens the menu. onMenuItemClick then reads
 * that index to queue the song, play it next, add it to a playlist, delete the file, or remove it
 * from the current playlist. Static fields expose the last playlist id, the root layout and the
 * latest instance to other code.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Adapter.PlaylistSongAdapter;
import com.quadabex.music.player.Adapter.Playlist_Adapter_Popup;
import com.quadabex.music.player.CustomInterface.RecyclerViewClickListener;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.contextmenu.ContextMenuDialogFragment;
import com.quadabex.music.player.contextmenu.MenuObject;
import com.quadabex.music.player.contextmenu.MenuParams;
import com.quadabex.music.player.contextmenu.interfaces.OnMenuItemClickListener;
import com.quadabex.music.player.contextmenu.interfaces.OnMenuItemLongClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity is handed to PlaylistSongAdapter as its row click listener and registered on the
 * context menu fragment for item clicks and long clicks.
 */
public class Playlist_Library_Activity extends AppCompatActivity implements RecyclerViewClickListener, OnMenuItemClickListener, OnMenuItemLongClickListener{
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    public PlaylistSongAdapter mAdapter;
    public static RelativeLayout relativeLayout;
    private ImageView background;
    private RelativeLayout mainContent;

    private ContextMenuDialogFragment contextMenuFragment;
    private FragmentManager fragmentManager;
    /**
     * Index of the row last tapped, written by recyclerViewListClicked and read by every menu
     * action; being static, it is shared by all instances.
     */
    public static Integer songPosition = 0;
    public static Drawable drawable;
    private int id = R.drawable.image_1;
    LayoutInflater layoutInflater;
    /**
     * Each map uses the keys songTitle, songPath, songArtist, songAlbum, songTime and songAudioId,
     * which both loaders fill, so the adapter sees one shape whatever the source.
     */
    private ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();
    /**
     * This instance is used only for insertSong (Play Next); addSong is called on the class.
     */
    private MusicService musicService = new MusicService();
    /**
     * Playlist picker popup; it closes when its container is touched or when the create-new button
     * is pressed.
     */
    public static PopupWindow popupWindow;
    PopupWindow newPlaylistPopup;
    /**
     * Reassigned each time a database is opened; getSongsList and the delete branch close it
     * before they finish.
     */
    private SQLiteDatabase db;
    String playlistName;
    /**
     * Holds "MP", "RP", "RA" for the generated lists, or a MediaStore playlist id written as a
     * string.
     */
    String playlistKey;
    /**
     * Numeric form of playlistKey, or 0 for the generated lists and any key that does not parse; a
     * nonzero value adds the Remove from Playlist entry to the menu.
     */
    public static int playlistremove_Id;
    /**
     * Written by createPlaylist and read right afterwards by the OK handler of the new-playlist
     * dialog.
     */
    public static long playlistId;
    public static Activity activity;

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // These keys match the intent extras that onCreate reads, so a recreated activity gets the
        // same name and key whether they come from the intent or from this bundle.
        outState.putString("playlistName",playlistName);
        outState.putString("playlistId",playlistKey);
    }
    /**
     * True from onCreate until onDestroy.
     */
    public static Boolean active = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_library_item);

        // relativeLayout and mainContent point at the same view; the static copy is the anchor
        // that showTsnack uses.
        relativeLayout = (RelativeLayout) findViewById(R.id.main_content);
        background = (ImageView) findViewById(R.id.background);
        mainContent = (RelativeLayout) findViewById(R.id.main_content);

        getIntent();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar_playlist_item);
        myToolbar.setTitle("");
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Playlist_Library_Activity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });

        activity = this;
        active = true;
        // A missing isFullscreen preference defaults to 1, so fullscreen is the default; any other
        // value only makes the status bar translucent on API 19 and above.
        SharedPreferences isFullscreenPerf = getSharedPreferences("settingfile", 0);
        Integer isFullscreen = Integer.valueOf(isFullscreenPerf.getInt("isFullscreen",1));
        if(isFullscreen == 1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow();
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Each skin value loads a bundled background with Glide's disk cache turned off; the
        // default 0 gives background11, and values not listed here, such as 2, keep the layout's
        // own background.
        SharedPreferences isSkinPref = getSharedPreferences("settingfile", 0);
        Integer isSkin = isSkinPref.getInt("isSkin", 0);
        if (isSkin == 1){
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 3) {
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 4) {
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 0) {
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 5) {
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 6) {
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 7) {
            Glide.with(Playlist_Library_Activity.this).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 8) {
            Glide.with(this).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 9) {
            Glide.with(this).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(isSkin == 100) {
            String isCustomTheme = isSkinPref.getString("isCustomTheme", null);
            File file = null;
            file = new File(isCustomTheme);
            // Integer division gives whole KiB: an 800-byte file yields 0 and falls back to
            // background11, while a 2048-byte file yields 2 and loads the custom path; a missing
            // file has length 0 and also falls back.
            long size = file.length() / 1024;
            int file_size = Integer.parseInt(String.valueOf(size));
            if (file_size > 0){
                Glide.with(this).load(isCustomTheme).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            } else {
                Glide.with(Playlist_Library_Activity.this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
        }

        // A fresh start reads the intent extras and a recreation reads the bundle from
        // onSaveInstanceState; with no extras both values stay null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                playlistName = null;
                playlistKey = null;
            } else {
                playlistName = extras.getString("playlistName");
                playlistKey = extras.getString("playlistId");
            }
        } else {
            playlistName = (String) savedInstanceState.getSerializable("playlistName");
            playlistKey = (String) savedInstanceState.getSerializable("playlistId");
        }
        TextView tvToolbar = (TextView) findViewById(R.id.txt_toolbar_playlist);
        tvToolbar.setText(playlistName);

        // The three reserved keys query songListRecord, sorted by the most, recent or date column
        // and capped at 50 rows; any other key is parsed as a MediaStore playlist id. Any
        // exception, such as a null or non-numeric key, is printed and leaves songList empty.
        try {
            if(playlistKey.equals("MP")){
                songList = getSongsList(getApplicationContext(), " SELECT * FROM songListRecord where most >= 1 ORDER BY most DESC limit 50 ");
            }else if(playlistKey.equals("RP")){
                songList = getSongsList(getApplicationContext(), "SELECT * FROM songListRecord where recent >= 1 ORDER BY recent DESC limit 50 ");
            }else if(playlistKey.equals("RA")){
                songList = getSongsList(getApplicationContext(), "SELECT * FROM songListRecord ORDER BY date DESC limit 50 ");
            }else {
                songList = getTrackListFromPlaylist(getApplicationContext(), Integer.parseInt(playlistKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_playlist_item);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The reserved keys throw NumberFormatException here and end up as 0. This must run before
        // setUpContextMenu, because getMenuObjects reads the value to decide whether to offer
        // removal.
        playlistremove_Id = 0;
        try{
            playlistremove_Id = Integer.parseInt(playlistKey);
        } catch (NumberFormatException nfe){
            playlistremove_Id = 0;
        }
        // The adapter receives the same songList object the menu actions index with songPosition,
        // plus the numeric playlist id.
        mAdapter = new PlaylistSongAdapter(songList, playlistremove_Id, getApplicationContext(), this);
        mRecyclerView.setAdapter(mAdapter);

        fragmentManager = getSupportFragmentManager();
        // The menu is built once, so its entries stay fixed for the life of the activity.
        setUpContextMenu();
    }

    /**
     * Runs the caller's raw SQL on the DBhelper database and copies six lower-case columns into
     * the shared song keys. The query must return all six columns: a missing one gives
     * getColumnIndex -1, and getString then throws. An empty result gives an empty list. The
     * cursor and the database are both closed before returning.
     */
    public ArrayList<HashMap<String, String>> getSongsList(Context context, String extquery) {
        ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
        DBhelper mDatabaseHelper = new DBhelper(context);
        db = mDatabaseHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(extquery, null);

        // moveToFirst guards the do-while, so an empty cursor skips the loop instead of reading a
        // row that does not exist.
        if (cursor != null && cursor.moveToFirst())
        do {
            HashMap<String, String> song = new HashMap<String, String>();
            song.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
            song.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
            song.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
            song.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
            song.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
            song.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
            songsListData.add(song);
        } while (cursor.moveToNext());
        if (cursor != null) cursor.close();
        db.close();
        return songsListData;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads the members of one external MediaStore playlist in the Members default sort order and
     * maps them to the same keys that getSongsList uses. songTime holds the duration in
     * milliseconds as a string. A null cursor returns an empty list.
     */
    public ArrayList<HashMap<String, String>> getTrackListFromPlaylist(Context context, long playlistId) {
        ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();
        String[] cursorCols = new String[]{
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ARTIST_ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media._ID
        };

        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                cursorCols,
                null,
                null,
                MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);

        if(cursor != null){
            for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()){
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("songTitle", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)));
                song.put("songPath", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)));
                song.put("songArtist", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)));
                song.put("songAlbum", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM)));
                song.put("songTime", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION)));
                song.put("songAudioId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                songsListData.add(song);
            }
            cursor.close();
        }
        return songsListData;
    }

    /**
     * The menu cannot be closed by touching outside it, so it is dismissed through its items; its
     * height is taken from the toolbar height dimension.
     */
    private void setUpContextMenu() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(false);
        menuParams.setFitsSystemWindow(true);
        menuParams.setAnimationDelay(50);
        contextMenuFragment = ContextMenuDialogFragment.newInstance(menuParams);
        contextMenuFragment.setItemClickListener(this);
        contextMenuFragment.setItemLongClickListener(this);
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        final Vibrator v = (Vibrator) clickedView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if(position == 1){
            v.vibrate(22);
            MusicService.addSong(songList.get(songPosition),clickedView.getContext());
            showTsnack("Song added to Queue");
        } else if(position == 2){
            v.vibrate(22);
            layoutInflater = (LayoutInflater) clickedView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_add_playlist, null);
            // The popup is a fixed 700 px tall and focusable, so it receives touches and the back
            // key while it is shown.
            popupWindow = new PopupWindow(container, ActionBar.LayoutParams.MATCH_PARENT, 700, true);
            popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);
            // Touches that reach the container itself close the picker.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });

            RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview_pop_playlist);
            recyclerView.setHasFixedSize(true);
            ArrayList<HashMap<String, String>> playlistList = new ArrayList<HashMap<String, String>>();
            playlistList = retrieveAllPlaylists(container.getContext());
            // INVISIBLE hides an empty list but keeps its space in the layout.
            if(playlistList.size()==0) recyclerView.setVisibility(View.INVISIBLE);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(container.getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            RecyclerView.Adapter mAdapter = new Playlist_Adapter_Popup(playlistList, "PlaylistSongAdapter");
            recyclerView.setAdapter(mAdapter);

            Button add = (Button) container.findViewById(R.id.button_pop_create_new_playlist);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    v.vibrate(22);
                    // The picker closes before the name dialog opens, so only one popup is shown
                    // at a time.
                    popupWindow.dismiss();
                    layoutInflater = (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist, null);

                    newPlaylistPopup = new PopupWindow(container, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
                    newPlaylistPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

                    ImageButton cancel = (ImageButton) container.findViewById(R.id.imageButton_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            newPlaylistPopup.dismiss();
                        }
                    });
                    ImageButton ok = (ImageButton) container.findViewById(R.id.imageButton_ok);
                    final EditText editText  = (EditText) container.findViewById(R.id.editText_playlistname);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            v.vibrate(22);
                            // An empty name only shows a message and leaves the dialog open.
                            if(TextUtils.isEmpty(editText.getText())) {
                                showTsnack(getResources().getString(R.string.enter_name_null));
                            } else {
                                // When the name already exists, createPlaylist returns false but
                                // leaves playlistId set to the matching playlist, so the song is
                                // added to that playlist and the dialog stays open; otherwise it
                                // goes into the new playlist and the dialog closes.
                                boolean scc = createPlaylist(container.getContext(), editText.getText().toString());
                                ArrayList<HashMap<String, String>> newSong = new ArrayList<HashMap<String, String>>();
                                newSong.add(songList.get(songPosition));
                                addTracksToPlaylist(playlistId, newSong, container.getContext());
                                if(scc == true) {
                                    newPlaylistPopup.dismiss();
                                }
                            }
                        }
                    });
                }
            });
        } else if (position == 3){
            v.vibrate(22);
            // Play Next goes through the instance method insertSong rather than the static addSong
            // used for the queue.
            musicService.insertSong(songList.get(songPosition), clickedView.getContext());
        } else if (position == 4){
            v.vibrate(22);
            DBhelper mDatabaseHelper = new DBhelper(clickedView.getContext());
            db = mDatabaseHelper.getReadableDatabase();
            // The file on disk is deleted first. Only if that works are its MediaStore row and
            // every songListRecord row with the same path removed and the adapter told about the
            // change. If it fails, only the database is closed and a message is shown.
            String dPath = songList.get(songPosition).get("songPath");
            File file = new File(dPath);
            boolean deleted = file.delete();
            if(deleted) {
                DeleteMP3FromMediaStore(clickedView.getContext(), dPath);
                db.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(dPath)});
                songList.remove(songPosition);
                mAdapter.remove(songPosition);
                mAdapter.notifyItemRemoved(songPosition);
                // Rebinding the rows from the removed position to the end refreshes the positions
                // they show.
                mAdapter.notifyItemRangeChanged(songPosition,  songList.size());
                db.close();
                showTsnack("Song Deleted");
                Log.i("Path", dPath);
                Log.i("deleted", String.valueOf(deleted));
            } else {
                db.close();
                showTsnack("Song not Deleted");
            }
        } else if (position == 5){
            v.vibrate(22);
            // This entry exists only when playlistremove_Id is nonzero, so the id passed here is a
            // real MediaStore playlist id.
            int audioId = Integer.parseInt(songList.get(songPosition).get("songAudioId"));
            removeFromPlaylist(getApplicationContext(), audioId, playlistremove_Id);
            songList.remove(songPosition);
            mAdapter.remove(songPosition);
            mAdapter.notifyItemRemoved(songPosition);
            mAdapter.notifyItemRangeChanged(songPosition,  songList.size());
            showTsnack("Song removed from playlist!");
        }
    }

    /**
     * The close item comes first and has no title, so item indexes line up with the branches in
     * onMenuItemClick; the first five entries are always present.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.drawable.ic_cancel);
        close.setBgColor(R.color.black_transparent3);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setDividerColor(R.color.divider);
        close.setMenuTextAppearanceStyle(R.style.TextAppearance_FontPath);

        MenuObject addQueue = new MenuObject("Add to Queue");
        addQueue.setResource(R.drawable.ic_add_to_queue);
        addQueue.setBgColor(R.color.black_transparent3);
        addQueue.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addQueue.setDividerColor(R.color.divider);

        MenuObject playlist = new MenuObject("Add to Playlist");
        playlist.setResource(R.drawable.ic_add_to_playlist);
        playlist.setBgColor(R.color.black_transparent3);
        playlist.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playlist.setDividerColor(R.color.divider);

        MenuObject playnext = new MenuObject("Play Next");
        playnext.setResource(R.drawable.ic_play_next);
        playnext.setBgColor(R.color.black_transparent3);
        playnext.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playnext.setDividerColor(R.color.divider);

        MenuObject delete = new MenuObject("Delete");
        delete.setResource(R.drawable.ic_delete);
        delete.setBgColor(R.color.black_transparent3);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setDividerColor(R.color.divider);

        MenuObject removeplaylist = new MenuObject("Remove from Playlist");
        removeplaylist.setResource(R.drawable.ic_removefromplaylist);
        removeplaylist.setBgColor(R.color.black_transparent3);
        removeplaylist.setScaleType(ImageView.ScaleType.FIT_CENTER);
        removeplaylist.setDividerColor(R.color.divider);


        menuObjects.add(close);
        menuObjects.add(addQueue);
        menuObjects.add(playlist);
        menuObjects.add(playnext);
        menuObjects.add(delete);

        // Remove from Playlist is added only for a real MediaStore playlist, so position 5 is
        // offered only there.
        if(playlistremove_Id!=0){
            menuObjects.add(removeplaylist);
        }
        return menuObjects;
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {
        Vibrator vi = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vi.vibrate(22);
        // The menu opens before songPosition is set, but its items are clicked later on the UI
        // thread, so the index is set by the time a handler reads it.
        contextMenuFragment.show(fragmentManager, "ContextMenuDialogFragment");
        songPosition = position;
    }

    public void DeleteMP3FromMediaStore(Context context, String filePath) {
        // getContentUriForPath picks the internal or external audio table from the path, and the
        // delete then removes rows whose DATA column equals that exact path.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        context.getContentResolver().delete(
                uri,
                MediaStore.Audio.Media.DATA + "=?", new String[] { filePath });
    }

    // Tsnack
    public void showTsnack(String text){
        // The snackbar is anchored on the static root layout and drawn on black at about 55%
        // opacity (alpha 0x8c) with centred white text.
        TSnackbar snackbar = TSnackbar.make(relativeLayout, text, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Lists every playlist in the external MediaStore as maps of playlistName and playlistId
     * strings, in the provider's default order; a null cursor gives an empty list.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context context) {
        ArrayList<HashMap<String, String>> playlistListData = new ArrayList<HashMap<String, String>>();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] cursorCols = new String[]{
                MediaStore.Audio.Playlists._ID,	MediaStore.Audio.Playlists.NAME
        };
        Cursor cursor = context.getContentResolver().query(playlistUri, cursorCols, null, null, null);
        if (cursor != null) {
            Log.d("playlist cursor count=",cursor.getCount()+"");
            for(boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()){
                HashMap<String, String> playlist = new HashMap<String, String>();
                playlist.put("playlistName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                playlist.put("playlistId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                playlistListData.add(playlist);
            }
            cursor.close();
        }
        return playlistListData;
    }

    /**
     * Checks the existing playlists for a case-insensitive name match. On a match it stores that
     * playlist's id in the static playlistId, shows a message and returns false. Otherwise it
     * inserts a playlist with the current time as added and modified date, reads back the new id
     * and returns true. Callers read the id from playlistId rather than from the return value.
     */
    public boolean createPlaylist(Context context, String playlistName) {
        playlistId = 0;
        String[] cursorCols = new String[]{
                MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME
        };

        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        boolean scc = false;
        String[] cursorCols1 = new String[]{"*"};

        Cursor temp = context.getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cursorCols1,
                null, null, null);

        if (temp.moveToFirst()) {
            Log.i("Album Activity Cursor", "Executed");
            do {
                String pName1 = temp.getString(temp
                        .getColumnIndex(MediaStore.Audio.Playlists.NAME));

                // The loop stops at the first match, so the first playlist with that name in
                // cursor order decides the id.
                if (pName1.equalsIgnoreCase(playlistName)) {
                    playlistId = temp.getLong(temp
                            .getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (temp.moveToNext());
        }
        temp.close();

        if (playlistId != 0) {
            showTsnack("Playlist with same name exist!");
        }
        else {
            scc = true;
            Log.d("CREATING PLAYLIST: ", playlistName);
            ContentValues v1 = new ContentValues();
            v1.put(MediaStore.Audio.Playlists.NAME, playlistName);
            v1.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            v1.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
            Uri newPlaylistUri = context.getContentResolver().insert(playlistUri, v1);
            if (newPlaylistUri != null) {
                // -1 stays as the id if the query on the new row's URI returns null.
                playlistId = -1;
                Cursor c = context.getContentResolver().query(newPlaylistUri, cursorCols, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (c != null) {
                    // The query targets the single new row, so its last row is the playlist just
                    // inserted.
                    c.moveToLast();
                    playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
            }
            Log.i("Playlist ID:", String.valueOf(playlistId));
            Log.d("Creating Playlist", "Added PlayLIst: " + newPlaylistUri);
            showTsnack("Playlist Created " + playlistName);
        }
        return scc;
    }

    /**
     * Appends tracks after the playlist's current members by counting rows first and numbering
     * play order from there. For example, with 3 members and 2 selected tracks the inserts get
     * play orders 4 and 5. Each track's songAudioId is inserted one at a time, and the method
     * returns true whatever the inserts do.
     */
    public boolean addTracksToPlaylist(long playlistId,ArrayList<HashMap<String, String>> selectedTracks, Context context) {
        Log.i("Playlist ID Loop", String.valueOf(playlistId));
        String[] cursorCols1 = new String[]{
                "count(*)"
        };
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor c = context.getContentResolver().query(uri, cursorCols1, null, null, null);
        c.moveToFirst();
        int base = c.getInt(0);
        c.close();
        ContentValues[] valuesArray = new ContentValues[selectedTracks.size()];
        for (int i = 0; i < selectedTracks.size(); i++) {
            valuesArray[i] = new ContentValues();
            valuesArray[i].put(
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    base + i + 1);
            valuesArray[i].put(
                    MediaStore.Audio.Playlists.Members.AUDIO_ID,
                    selectedTracks.get(i).get("songAudioId"));
            Log.i("Insert song Playlist1", String.valueOf(base + i + 1));
            Log.i("Insert song Playlist2", String.valueOf(selectedTracks.get(i).get("songAudioId")));
            Uri uri2 = MediaStore.Audio.Playlists.Members.getContentUri(
                    "external", playlistId);
            context.getContentResolver().insert(uri2, valuesArray[i]);
        }
        Log.i("Create Playlist", selectedTracks.size() + " track inserted");
        return true;
    }

    /**
     * Removes a track from a MediaStore playlist by audio id and returns the number of member rows
     * deleted.
     */
    public static int removeFromPlaylist(Context context, int audioId, long playlistId)
    {
        Log.v("made it to add",""+audioId);
        String[] cursorCols1 = new String[]
                {"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        Cursor c = context.getContentResolver().query(uri, cursorCols1, null, null, null);
        c.moveToFirst();
        c.getInt(0);
        c.close();
        new ContentValues();

        // The where clause matches every row with this audio id, so a track listed twice in the
        // playlist is removed in both places.
        return context.getContentResolver().delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + audioId, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so other code reading the static flag sees that no instance is running.
        active = false;
    }
}
