/*
 * Shows the songs of one playlist and acts on them through a long-press context menu. The playlist
 * is either a MediaStore playlist given by numeric id or one of three built-in lists (MP, RP, RA)
 * read from the app's songListRecord SQLite table. onCreate reads the name and id from the intent
 * or saved state, loads songList, hands it to a PlaylistSongAdapter and builds the menu.
 * onItemLongClick records selectedPosition and shows the menu, and onMenuItemClick applies the
 * chosen action to that row. Static fields expose the activity, its root layout and popup state to
 * listener classes elsewhere.
 */
package com.quadabex.music.player.activities;

import android.content.pm.PackageManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.PlaylistAdapterPopup;
import com.quadabex.music.player.adapters.PlaylistSongAdapter;
import com.quadabex.music.player.custominterface.RecyclerViewClickListener;
import com.quadabex.music.player.customview.contextmenu.ContextMenuDialogFragment;
import com.quadabex.music.player.customview.contextmenu.MenuObject;
import com.quadabex.music.player.customview.contextmenu.MenuParams;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnMenuItemClickListener;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnMenuItemLongClickListener;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.BackButtonListener;
import com.quadabex.propack.PopupTouchListener2;
import com.quadabex.propack.PlaylistPermissionClickListener;
import com.quadabex.propack.PlaylistDismissListener;
import com.quadabex.propack.ConfirmSavePlaylistClickListener2;
import com.quadabex.propack.DebugLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlaylistLibraryActivity extends BeatboxActivity implements OnMenuItemClickListener, OnMenuItemLongClickListener,  RecyclerViewClickListener{

    /**
     * Most recently created instance. onDestroy clears it only if it still refers to that same
     * instance, so an older instance being destroyed late leaves a newer one registered.
     */
    public static Activity activity;
    /**
     * Root layout used as the snackbar anchor. Because it is static, showSnackbar anchors to
     * whichever instance assigned it last.
     */
    public static RelativeLayout mainContentLayout;
    /**
     * Set true in onCreate and false in every onDestroy.
     */
    public static Boolean active = false;
    /**
     * Result of createPlaylist. It holds the existing same-named playlist's id when creation is
     * refused, or the new id on success. It is -1 when the new row could not be read back, and 0
     * when the insert failed.
     */
    public static long playlistRowId = 0;
    /**
     * The add-to-playlist popup opened by menu position 2. It is static so listener classes can
     * reach it. displaySavePlaylistPopup dismisses it, so that method relies on this having been
     * opened first.
     */
    public static PopupWindow playlistPopupWindow;
    /**
     * Rows shown in the list, keyed songTitle, songPath, songArtist, songAlbum, songTime and
     * songAudioId. Indices here match the adapter's positions, which is why each removal updates
     * both.
     */
    public ArrayList<HashMap<String,String>> songList =new ArrayList<HashMap<String, String>>();
    public ImageView background;
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public PlaylistSongAdapter mAdapter;
    public LayoutInflater layoutInflater;
    public PlaybackService playbackService;
    public PopupWindow savePlaylistPopupWindow;
    public FragmentManager fragmentManager;
    /**
     * Row last long-pressed. It is set in onItemLongClick and read by every menu action in
     * onMenuItemClick.
     */
    public static Integer selectedPosition = 0;
    public ContextMenuDialogFragment contextMenuDialog;
    /**
     * Numeric MediaStore playlist id, or 0 when the id does not parse, as with the built-in lists.
     * A value of 0 also leaves Remove from Playlist out of the menu.
     */
    public static int currentPlaylistId = 0;
    /**
     * Reassigned by querySongs and by the delete action, each of which closes it when done.
     */
    public SQLiteDatabase database;
    public String playlistName;
    public String playlistIdString;
    public Vibrator vibrator;

    /**
     * Creates a PlaybackService by plain construction. This instance is used here only for
     * addSongNext.
     */
    public PlaylistLibraryActivity() {
        playbackService = new PlaybackService();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context so Calligraphy can apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Positions follow the add order of menuObjects in onCreate. Position 0 is the untitled
        // close entry and matches no branch. Then come 1 queue, 2 add to playlist, 3 play next and
        // 4 delete. Position 5, remove from playlist, exists only when currentPlaylistId is not 0.
        if (position == 1) {
            vibrator.vibrate(22);
            PlaybackService.addSongToQueue(songList.get(selectedPosition), clickedView.getContext());
            showSnackbar("Song added to Queue");
        } else if (position == 2) {
            vibrator.vibrate(22);

            //Open popup window
            layoutInflater = (LayoutInflater) clickedView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_add_playlist, null);
            // Full width, 700 pixels tall and focusable. It is stored in the static field so
            // PopupTouchListener2 and displaySavePlaylistPopup can reach it.
            playlistPopupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, 700, true);
            playlistPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);

            container.setOnTouchListener(new PopupTouchListener2(this));

            RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview_pop_playlist);
            recyclerView.setHasFixedSize(true);

            ArrayList<HashMap<String, String>> playlists = new ArrayList<HashMap<String, String>>();

            playlists = getPlaylists(container.getContext());
            // With no MediaStore playlists the list is hidden but still gets its adapter, so only
            // the create button remains usable.
            if (playlists.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // This local mAdapter shadows the field of the same name, so the song list's adapter
            // is not replaced.
            final PlaylistAdapterPopup mAdapter = new PlaylistAdapterPopup(playlists, "PlaylistSongAdapter", this);

            recyclerView.setAdapter(mAdapter);

            //Popup button Action
            Button createPlaylist = (Button) container.findViewById(R.id.button_pop_create_new_playlist);
            // Creating a playlist starts from a permission click listener. When a request with
            // Constants.PERMISSION_REQUEST_CODE is granted, onRequestPermissionsResult opens the
            // save popup.
            createPlaylist.setOnClickListener(new PlaylistPermissionClickListener(PlaylistLibraryActivity.this));

        } else if (position == 3) {
            vibrator.vibrate(22);
            // addSongToQueue above is called statically, while addSongNext runs on the instance
            // built in the constructor.
            playbackService.addSongNext(songList.get(selectedPosition), clickedView.getContext());
        } else if (position == 4){
            vibrator.vibrate(22);
            DBhelper dbHelper = new DBhelper(clickedView.getContext());
            database = dbHelper.getReadableDatabase();
            String songpath = songList.get(selectedPosition).get("songPath");
            File fileST = new File(songpath);
            // The file on storage is deleted first. Only when that succeeds are the MediaStore
            // row, the songListRecord history rows and the list entry removed. A failed delete
            // leaves all of them as they were and just reports it.
            boolean sd = fileST.delete();
            if(sd){
                deleteSongFile(clickedView.getContext(), songpath);
                //Delete from recent music database
                database.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(songpath)});
                //Remove from song list
                songList.remove(selectedPosition);
                //Remove from RecyclerView list
                mAdapter.removeItem(selectedPosition);
                //Notify the change
                mAdapter.notifyItemRemoved(selectedPosition);
                // Rebinds the rows from the removed position onward so the positions their views
                // hold match songList again.
                mAdapter.notifyItemRangeChanged(selectedPosition,songList.size());

                database.close();
                showSnackbar("Song Deleted");

            }else{
                database.close();
                showSnackbar("Song not Deleted");
            }
        } else if (position == 5) {
            vibrator.vibrate(22);
            // songAudioId must parse as an int; a missing or non-numeric id throws
            // NumberFormatException before anything is removed.
            String audioID = songList.get(selectedPosition).get("songAudioId");

            int trackID = Integer.parseInt(audioID);

            long targetPlaylistID = currentPlaylistId;
            StringHelper.concat("", trackID);

            String[] projection = {
                            "count(*)"
                            };

                    // Construct a Uri that points to the playlist members table
                    Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", targetPlaylistID);

                    Context thiscontext = getApplicationContext();
                    ContentResolver mResolver = thiscontext.getContentResolver();
                    Cursor c = mResolver.query(uri, projection, null, null, null);

                    c.moveToFirst();
                    int currentnumber = c.getInt(0);
                    c.close();

            ContentValues values = new ContentValues();

                    // The where clause matches on AUDIO_ID, so every member row for this track in
                    // the current playlist is deleted. A song listed twice loses both entries.
                    mResolver.delete(uri, MediaStore.Audio.Playlists.Members.AUDIO_ID + " = "+trackID, null);

                    //Remove from song list
                    songList.remove(selectedPosition);
                    //Remove from RecyclerView list
                    mAdapter.removeItem(selectedPosition);
                    //Notify the change
                    mAdapter.notifyItemRemoved(selectedPosition);
                    // Same list and adapter update as the delete branch, keeping songList and the
                    // adapter at equal length.
                    mAdapter.notifyItemRangeChanged(selectedPosition,songList.size());

                showSnackbar("Song removed from playlist!");
        }

    }

    @Override
    public void onMenuItemLongClick(View view, int i) {

    }

    @Override
    public void onItemLongClick(View v, int position) {

        Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(22);

        // The dialog is shown before selectedPosition is set. This works because the menu click
        // that reads it only arrives later, from user input.
        contextMenuDialog.show(fragmentManager, "ContextMenuDialogFragment");
        selectedPosition = position;
    }


    /**
     * Runs the given raw SQL on the DBhelper database and maps each row to the same six keys
     * getPlaylistSongs produces, so both sources feed one adapter. The query must return the
     * columns songtitle, songpath, songartist, songalbum, songtime and songaudioid. The cursor and
     * database are closed on every path, and no rows gives an empty list.
     */
    public ArrayList<HashMap<String,String>> querySongs(Context context, String query){
        ArrayList<HashMap<String,String>> songlist = new ArrayList<HashMap<String, String>>();
        DBhelper dbHelper = new DBhelper(context);
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(query,null);
        if(cursor!=null)
        {
            if(cursor.moveToFirst())
            {
                do{
                    HashMap<String, String> songdetail = new HashMap<String, String>();
                    songdetail.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                    songdetail.put("songPath",cursor.getString(cursor.getColumnIndex("songpath")) );
                    songdetail.put("songArtist",cursor.getString(cursor.getColumnIndex("songartist")) );
                    songdetail.put("songAlbum",cursor.getString(cursor.getColumnIndex("songalbum")) );
                    songdetail.put("songTime",cursor.getString(cursor.getColumnIndex("songtime")) );
                    songdetail.put("songAudioId",cursor.getString(cursor.getColumnIndex("songaudioid")));
                    songlist.add(songdetail);

                }while(cursor.moveToNext());
                cursor.close();
                database.close();
                return songlist;
            }else
            {
                cursor.close();
                database.close();
                return songlist;
            }
        }
        database.close();
        return songlist;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after the default back handling, whatever that handling did.
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_library_item);
        // Sets the static snackbar anchor. The local variable of the same name declared below is
        // separate and does not change it.
        mainContentLayout = (RelativeLayout) findViewById(R.id.main_content);



        background = (ImageView) findViewById(R.id.background);

        RelativeLayout mainContentLayout = (RelativeLayout) findViewById(R.id.main_content);

        getIntent();


        //Toolbar title and navigation icon
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_playlist_item);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow is handled by BackButtonListener.
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));

        activity=this;
        active = true;

        // settingfile supplies isFullscreen (default 1), isSkin (default 9), and isCustomTheme, an
        // image path used when isSkin is 100.
        final SharedPreferences sharedPreferences = getSharedPreferences("settingfile", MODE_PRIVATE);

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        //Handle for fullscreen/translucent status bar
        if(StringHelper.getInt(sharedPreferences, "isFullscreen", 1) == 1){
            // An isFullscreen of 1, including the unset default, hides the status bar. Any other
            // value gives a translucent status bar instead, applied only on KitKat or later.
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            //Translucent status bar (kitkat+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
        //Load background
        Integer currentSkinIndex = sharedPreferences.getInt("isSkin",9);


        // The skin index picks a bundled background; for example, the default 9 loads
        // background19. Index 2, and any value other than 0, 1 and 3 to 9 or 100, loads nothing
        // and leaves the layout's own background.
        if (currentSkinIndex == 1) {
            DebugLog.loadDrawable(R.drawable.background7, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 3) {
            DebugLog.loadDrawable(R.drawable.background14, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 4) {
            DebugLog.loadDrawable(R.drawable.background13, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 0) {
            DebugLog.loadDrawable(R.drawable.background11, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 5) {
            DebugLog.loadDrawable(R.drawable.background15, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 6) {
            DebugLog.loadDrawable(R.drawable.background16, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 7) {
            DebugLog.loadDrawable(R.drawable.background17, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 8) {
            DebugLog.loadDrawable(R.drawable.background18, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 9) {
            DebugLog.loadDrawable(R.drawable.background19, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkinIndex == 100) {
            // isCustomTheme must be set when isSkin is 100, since File rejects a null path.
            String pathSkin= sharedPreferences.getString("isCustomTheme",null);
            File Fileimage = new File(pathSkin);
            // Size is in whole kilobytes, so a missing file (length 0) or one under 1024 bytes
            // falls back to background11.
            int file_size = Integer.parseInt(String.valueOf(Fileimage.length() / 1024));

            if(file_size > 0){
                Glide.with(PlaylistLibraryActivity.this).load(pathSkin).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }else {
                DebugLog.loadDrawable(R.drawable.background11, Glide.with(PlaylistLibraryActivity.this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }
        }




        // A fresh launch reads name and id from the intent extras, and a launch without extras
        // leaves both null. A recreated activity reads the values onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                playlistName = null;
                playlistIdString = null;
            } else {
                playlistName = extras.getString("playlistName");
                playlistIdString = extras.getString("playlistId");
            }
        } else {
            playlistName= (String) savedInstanceState.getSerializable("playlistName");
            playlistIdString = (String) savedInstanceState.getSerializable("playlistId");
        }



        //Actionbar
        TextView playlistTextView = (TextView)findViewById(R.id.txt_toolbar_playlist);
        playlistTextView.setText(playlistName);

        //Query song
        try {
            // MP, RP and RA each take up to 50 songListRecord rows, ordered descending by most,
            // recent and date respectively. MP keeps only rows where most is at least 1, and RP
            // only rows where recent is at least 1. Any other id is parsed as a MediaStore
            // playlist id.
            if (playlistIdString.equals("MP")) {
                songList = querySongs(getApplicationContext()," SELECT * FROM songListRecord where most >= 1 ORDER BY most DESC limit 50 ");
            } else if (playlistIdString.equals("RP")) {
                songList = querySongs(getApplicationContext(),"SELECT * FROM songListRecord where recent >= 1 ORDER BY recent DESC limit 50 ");
            } else if (playlistIdString.equals("RA")) {
                songList = querySongs(getApplicationContext(),"SELECT * FROM songListRecord ORDER BY date DESC limit 50 ");
            } else {
                songList = getPlaylistSongs(getApplicationContext(), Integer.parseInt(playlistIdString));
            }

        } catch (Exception e) {

            // A null id, a non-numeric id that is not built in, or a query error ends here.
            // songList then stays the empty list it was initialised with.
            e.printStackTrace();
        }

        //Set up recyclerview
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_playlist_item);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);


        //Pass playlist id for adapter
        try{
            // parseInt throws NumberFormatException for null and for the built-in ids, so both map
            // to 0.
            currentPlaylistId = Integer.parseInt(playlistIdString);
        }catch (NumberFormatException NFE){
            currentPlaylistId = 0;
        }

        mAdapter = new PlaylistSongAdapter(songList,currentPlaylistId, getApplicationContext(), this);
        mRecyclerView.setAdapter(mAdapter);
        fragmentManager = getSupportFragmentManager();

        //Set up menu
        MenuParams menuParams = new MenuParams();
        // The toolbar height dimension is passed in pixels, truncated to int.
        menuParams.setAnimationType((int) getResources().getDimension(R.dimen.tool_bar_height));
        List<MenuObject> menuObjects = new ArrayList<MenuObject>();
        // The close entry has no title and sits at position 0, so clicking it matches no branch in
        // onMenuItemClick.
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.ic_cancel);
        close.setBgColor(R.color.black_transparent3);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setDividerColor(R.color.divider);
        close.setMenuTextAppearanceStyle(R.style.TextAppearance_FontPath);


        MenuObject queue = new MenuObject("Add to Queue");
        queue.setResource(R.drawable.ic_add_to_queue);
        queue.setBgColor(R.color.black_transparent3);
        queue.setScaleType(ImageView.ScaleType.FIT_CENTER);
        queue.setDividerColor(R.color.divider);

        MenuObject playlist = new MenuObject("Add to Playlist");
        playlist.setResource(R.drawable.ic_add_to_playlist);
        playlist.setBgColor(R.color.black_transparent3);
        playlist.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playlist.setDividerColor(R.color.divider);

        MenuObject playNext = new MenuObject("Play Next");
        playNext.setResource(R.drawable.ic_play_next);
        playNext.setBgColor(R.color.black_transparent3);
        playNext.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playNext.setDividerColor(R.color.divider);

        MenuObject delete = new MenuObject("Delete");
        delete.setResource(R.drawable.ic_delete);
        delete.setBgColor(R.color.black_transparent3);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setDividerColor(R.color.divider);

        MenuObject removeFromPlaylist = new MenuObject("Remove from Playlist");
        removeFromPlaylist.setResource(R.drawable.ic_removefromplaylist);
        removeFromPlaylist.setBgColor(R.color.black_transparent3);
        removeFromPlaylist.setScaleType(ImageView.ScaleType.FIT_CENTER);
        removeFromPlaylist.setDividerColor(R.color.divider);

        // Add order fixes the positions onMenuItemClick switches on, so inserting an entry
        // anywhere but the end shifts every later action.
        menuObjects.add(close);
        menuObjects.add(queue);
        menuObjects.add(playlist);
        menuObjects.add(playNext);
        menuObjects.add(delete);
        //add remove playlist menu if user clicked in a playlist
        if (currentPlaylistId != 0) {
            menuObjects.add(removeFromPlaylist);
        }

        menuParams.setMenuObjects(menuObjects);
        menuParams.setBlurBackground(false);
        menuParams.setDismissOnClick(true);
        menuParams.setAnimationDelay(50);

        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);
        // Menu clicks and long clicks route back to onMenuItemClick and onMenuItemLongClick on
        // this activity.
        contextMenuDialog.setItemClickListener((OnMenuItemClickListener)this);
        contextMenuDialog.setItemLongClickListener((OnMenuItemLongClickListener)this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // The statics are cleared only while they still refer to this instance, so a newer
        // instance created before this one is destroyed keeps them.
        if (activity == this) {
            activity = null;
            mainContentLayout = null;
        }

    }

    //After permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only this app's request code reopens the save popup, and only when the permission was
        // granted.
        if (requestCode == Constants.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            displaySavePlaylistPopup(this);
        }

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored as strings; onCreate reads them back with getSerializable and casts them to
        // String.
        savedInstanceState.putString("playlistName",playlistName);
        savedInstanceState.putString("playlistId",playlistIdString);
    }

    /**
     * Lists every external MediaStore playlist as maps holding playlistName and playlistId, the
     * _id as a string. A null cursor gives an empty list. The result feeds the add-to-playlist
     * popup.
     */
    public ArrayList<HashMap<String,String>> getPlaylists(Context context){
        ArrayList<HashMap<String,String>> playlistArray=new ArrayList<>();
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String projection[] = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        Cursor cursor = context.getContentResolver().query(playlistUri,projection, null, null, null);
        if(cursor!=null){
            boolean result = cursor.moveToFirst();
            while(result){
                HashMap<String,String> playlistHashmap = new HashMap<>();
                playlistHashmap.put("playlistName",cursor.getString(cursor.getColumnIndex("name")));
                playlistHashmap.put("playlistId",cursor.getString(cursor.getColumnIndex("_id")));
                playlistArray.add(playlistHashmap);
                result = cursor.moveToNext();
            }
            cursor.close();
        }
        return playlistArray;
    }

    /**
     * Replaces the add-to-playlist popup with the name-entry popup. playlistPopupWindow must
     * already be open from menu position 2, since it is dismissed unconditionally. Cancel goes to
     * PlaylistDismissListener, and OK hands the EditText and container to
     * ConfirmSavePlaylistClickListener2.
     */
    public final void displaySavePlaylistPopup(Context context) {
        vibrator.vibrate(22);
        playlistPopupWindow.dismiss();

        //Open Popup window
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist,null);

        savePlaylistPopupWindow = new PopupWindow(
                container,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);

        savePlaylistPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);


        ImageButton cancelButton = (ImageButton) container.findViewById(R.id.imageButton_cancel);
        ImageButton okButton = (ImageButton)container.findViewById(R.id.imageButton_ok);
        EditText playlistNameEditText = (EditText) container.findViewById(R.id.editText_playlistname);

        cancelButton.setOnClickListener(new PlaylistDismissListener(PlaylistLibraryActivity.this));
        okButton.setOnClickListener(new ConfirmSavePlaylistClickListener2(PlaylistLibraryActivity.this, playlistNameEditText,container));

    }




    /**
     * Shows a short top snackbar on the static mainContentLayout. It has white, horizontally
     * centred text on a black background with alpha bf (about 75% opaque). The text size is 13
     * converted by Utilities.dpToPx and applied in pixels.
     */
    public void showSnackbar(String message){
        TSnackbar snackbar = TSnackbar.make(mainContentLayout, message, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        float textSizeInPixels = Utilities.dpToPx(this, 13);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPixels);
        snackbar.show();
    }



    /**
     * Reads one MediaStore playlist's members in DEFAULT_SORT_ORDER and maps each to the same six
     * keys querySongs produces. songPath comes from DATA and songTime from DURATION. A null cursor
     * gives an empty list.
     */
    public ArrayList<HashMap<String,String>> getPlaylistSongs(Context context, long playlistID){
        ArrayList<HashMap<String,String>> songlist =new ArrayList<HashMap<String, String>>();
        String projection[] = {
                MediaStore.Audio.Playlists.Members.ARTIST,
                MediaStore.Audio.Playlists.Members.ARTIST_ID,
                MediaStore.Audio.Playlists.Members.TITLE,
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Playlists.Members.DURATION,
                MediaStore.Audio.Playlists.Members.DATA,
                MediaStore.Audio.Playlists.Members.ALBUM_ID,
                MediaStore.Audio.Playlists.Members.ALBUM,
                MediaStore.Audio.Playlists.Members._ID};
        Uri uri= MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
        ContentResolver mResolver=context.getContentResolver();
        Cursor cursor = mResolver.query(uri, projection,null,null, MediaStore.Audio.Playlists.Members.DEFAULT_SORT_ORDER);
        if(cursor!=null) {
            boolean result = cursor.moveToFirst();
            while (result) {
                HashMap<String, String> songdetail = new HashMap<String, String>();
                songdetail.put("songTitle", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)));
                songdetail.put("songPath", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DATA)));
                songdetail.put("songArtist", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)));
                songdetail.put("songAlbum", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM)));
                songdetail.put("songTime", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION)));
                songdetail.put("songAudioId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
                songlist.add(songdetail);
                result = cursor.moveToNext();

            }
            cursor.close();
        }
        return songlist;
    }

    //Create Playlist
    public boolean createPlaylist(Context context, String title){

        // The name check is case-insensitive across every external playlist. For example, with
        // Road Trip existing, the title road trip is refused: its id goes into playlistRowId, a
        // snackbar is shown and false is returned.
        playlistRowId = 0;
        String[] projectPlaylistColumn = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};

        //Check if Playlist name already exist
        Cursor playlistuCursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, new String[]{"*"},  null, null, null);
        if (playlistuCursor.moveToFirst()){
            do {
                String currentPlaylistName = playlistuCursor.getString(playlistuCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (currentPlaylistName.equalsIgnoreCase(title)) {
                    playlistRowId = playlistuCursor.getLong(playlistuCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            }
            while (playlistuCursor.moveToNext());
        }
        playlistuCursor.close();



        if(playlistRowId!=0){
            showSnackbar("Playlist with same name exist!");
            return false;
        }else{
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, title);
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
            Uri mediaPlaylistUri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
            if(mediaPlaylistUri != null) {
                // -1 marks a created playlist whose id has not been read back yet. The insert's
                // Uri is queried, and _ID is taken from the last row ordered by DATE_MODIFIED.
                playlistRowId = -1;
                Cursor cursor = context.getContentResolver().query(mediaPlaylistUri,projectPlaylistColumn,  null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (cursor != null) {
                    cursor.moveToLast();
                    playlistRowId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    cursor.close();
                }
            }
            // A failed insert returns false with no snackbar and leaves playlistRowId at 0.
            if (mediaPlaylistUri == null) {
                return false;
            }
            showSnackbar( "Playlist Created "  + title);

            return true;
        }

    }


    /**
     * Appends the songs after the playlist's existing members, inserting one row per song. It
     * returns true whatever each insert returned.
     */
    public boolean addSongsToPlaylist(long playlistID, ArrayList<HashMap<String,String>> songlist,Context context){
        String[] projection = {"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
        Cursor c = context.getContentResolver().query(uri, projection, null, null, null);

        c.moveToFirst();
        int currentCount= c.getInt(0);
        c.close();


        ContentValues[] values=new ContentValues[songlist.size()];
        for (int i=0;i<songlist.size();i++)
        {
            values[i] = new ContentValues();
            // PLAY_ORDER continues from the current member count. For example, with 3 members,
            // songs at indices 0 and 1 get orders 4 and 5.
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + currentCount+1);
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songlist.get(i).get("songAudioId"));
            Uri mDataUri =  MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
            context.getContentResolver().insert(mDataUri, values[i]);
        }
        String returnString=songlist.size()+ " track inserted";
        return true;
    }


    /**
     * Removes the MediaStore audio row whose DATA equals the path, using the content Uri for that
     * path's volume. The file itself is deleted in onMenuItemClick before this runs.
     */
    public void deleteSongFile(Context context, String songPath){
        Uri mUrl = MediaStore.Audio.Media.getContentUriForPath(songPath);
        context.getContentResolver().delete(mUrl, MediaStore.Audio.Media.DATA +"=?", new String[]{songPath});
    }



}
