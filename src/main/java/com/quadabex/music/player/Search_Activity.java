/*
 * Shows a searchable list of the device's songs and a pop-up action menu for the tapped song. On
 * creation it loads every song into allSongsList, a master copy, and shows songsListData, a
 * working copy that each search query rebuilds from the master and then filters by title. Tapping
 * a row stores its index in the static songPosition and opens the context menu. The chosen menu
 * action reads the song at that index from songsListData, then queues it, adds it to a MediaStore
 * playlist, inserts it to play next, or deletes its file. Several static fields expose this
 * activity's views and state while it is alive and are cleared when it is destroyed.
 */
package com.quadabex.music.player;

import android.app.Activity;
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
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
import com.quadabex.music.player.Adapter.Playlist_Adapter_Popup;
import com.quadabex.music.player.Adapter.Search_Adapter;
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
 * Receives row taps through RecyclerViewClickListener and menu taps through the two context-menu
 * listener interfaces, so this instance is handed as the listener to both the adapter and the menu
 * dialog.
 */
public class Search_Activity extends AppCompatActivity implements RecyclerViewClickListener,OnMenuItemClickListener,OnMenuItemLongClickListener {

    /**
     * Opened only while deleting a song, and closed again on both the success and the failure
     * path.
     */
    private SQLiteDatabase db;
    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private Search_Adapter searchAdapter;
    /**
     * Built once in onCreate by setupContextMenu and shown again on each row tap.
     */
    private ContextMenuDialogFragment contextMenuDialog;
    private FragmentManager fragmentManager;
    /**
     * Working list backing the adapter. It is cleared and refilled in place, so the adapter keeps
     * the same list object and only needs a notify call.
     */
    private ArrayList<HashMap<String, String>> songsListData = new ArrayList<>();
    /**
     * Master copy of all songs. It is used to restore songsListData before each filter and is kept
     * in step when a song is deleted.
     */
    private ArrayList<HashMap<String, String>> allSongsList = new ArrayList<>();
    public ImageView background;
    /**
     * Static so showTsnack, and other code, can anchor snackbars on it; it is reset to null in
     * onDestroy.
     */
    public static RelativeLayout main_content;
    /**
     * Used only by the Play Next action; the Add to Queue action calls a static method instead.
     */
    private MusicService musicService = new MusicService();
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    LayoutInflater layoutInflater;
    public static Activity activity;
    public static PopupWindow popupWindow;
    PopupWindow savePlaylistPopup;
    /**
     * True between onCreate and onDestroy, so other code can check whether the search screen is
     * open.
     */
    public static Boolean active = false;
    /**
     * Index into songsListData of the last tapped row. It indexes the filtered list, not
     * allSongsList.
     */
    public static Integer songPosition = 0;
    /**
     * Written by createPlaylist and read by the playlist OK handler, which passes it to
     * addTracksToPlaylist. The write must happen before that read.
     */
    public static long playlistId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        toolbar.setTitle("");
        main_content = (RelativeLayout) findViewById(R.id.main_content);
        background = (ImageView) findViewById(R.id.background);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes the screen with a slide animation rather than navigating
        // to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });

        // Stored statically. onDestroy clears the static views only if this instance is still the
        // one stored here.
        activity = this;
        active = true;
        fragmentManager = getSupportFragmentManager();
        // Builds the menu dialog once here; recyclerViewListClicked only shows it.
        setupContextMenu();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_search);
        mRecyclerView.setHasFixedSize(true);

        PlayNextActivity n = new PlayNextActivity();
        // The same contents are copied into allSongsList, so later filtering of songsListData
        // leaves the full set intact.
        songsListData = n.getSongsList_p(getApplicationContext());
        allSongsList.addAll(songsListData);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives songsListData itself, which filterSongs mutates in place.
        searchAdapter = new Search_Adapter(songsListData, getApplicationContext(), this);
        mRecyclerView.setAdapter(searchAdapter);


        //Apply the fullscreen setting and the background skin
        SharedPreferences share = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // A missing key reads as 1, so the screen is fullscreen by default. Any other stored value
        // keeps the status bar, made translucent on API 19 and up.
        Integer fulscreenPref = share.getInt("isFullscreen", 1);

        if (fulscreenPref == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // Each known code picks a bundled drawable: 0, the default, gives background11, and 100
        // means a user image path. Codes with no branch, such as 2, load nothing into the view.
        Integer skins = share.getInt("isSkin", 0);
        if(skins == 1){
            Glide.with(this).load(R.drawable.background7).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(skins == 3){
            Glide.with(this).load(R.drawable.background14).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if(skins == 4){
            Glide.with(this).load(R.drawable.background13).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(skins == 0) {
            Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(skins == 5){
            Glide.with(this).load(R.drawable.background15).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(skins == 6){
            Glide.with(this).load(R.drawable.background16).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(skins == 7){
            Glide.with(this).load(R.drawable.background17).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(skins == 8){
            Glide.with(this).load(R.drawable.background18).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if(skins == 9){
            Glide.with(this).load(R.drawable.background19).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        }
        else if (skins == 100){
            // The custom image is used only if it is at least 1 KB. A 700-byte file gives 700 /
            // 1024 = 0 and falls back to background11, and so does a missing file, whose length is
            // 0. A 2048-byte file gives 2 and is loaded from the path.
            String path = share.getString("isCustomTheme",null);
            File imgFile = new File(path);
            long fileSizeInKB = imgFile.length() / 1024;
            Integer fileSize = Integer.parseInt(String.valueOf(fileSizeInKB));
            if (fileSize > 0) {
                Glide.with(this).load(path).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            } else {
                Glide.with(this).load(R.drawable.background11).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(background);

            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Opens the search field already expanded so the user can type at once.
        searchView.setIconified(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Both callbacks first restore the full list, so each query filters all songs
                // rather than the previous results. Deleting back from 'lo' to 'l' widens the
                // results again.
                songsListData.clear();
                songsListData.addAll(allSongsList);

                filterSongs(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.i("well", " this worked");
                songsListData.clear();
                songsListData.addAll(allSongsList);

                filterSongs(query);
                return false;
            }
        });
        return true;
    }

    /**
     * Narrows songsListData to songs whose title contains the query, ignoring case, and refreshes
     * the adapter. It expects songsListData to hold the full list on entry, and each map must have
     * a songTitle entry.
     */
    private void filterSongs(String query) {
        query = query.toLowerCase();
        final ArrayList<HashMap<String, String>> filtered_mp3s = new ArrayList<HashMap<String, String>>();

        // An empty query, as when the field is cleared, shows every song.
        if (query.isEmpty()) {

            songsListData.clear();
            songsListData.addAll(allSongsList);
            filtered_mp3s.addAll(allSongsList);

        } else {
            for (int i = 0; i < songsListData.size(); i++) {
                // Example: the query 'Day' becomes 'day'. The title 'Lovely Day' becomes 'lovely
                // day', contains it and is kept, while 'Night Song' is dropped.
                final String text = songsListData.get(i).get("songTitle").toLowerCase();
                if (text.contains(query)) {
                    filtered_mp3s.add(songsListData.get(i));
                }
            }
        }
        // Matches are collected in a separate list first because songsListData is the list being
        // scanned. Copying them back keeps the adapter's list object the same.
        songsListData.clear();
        songsListData.addAll(filtered_mp3s);
        searchAdapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for the Calligraphy library so its custom font handling applies
        // to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Gives a 22 ms vibration as feedback, the same short pulse used for the other taps on
        // this screen.
        Vibrator vibr = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibr.vibrate(22);
    }

    /**
     * Sets up the menu dialog: its size from the toolbar height dimension, the five menu objects
     * in order, no closing by touching outside, and an animation delay of 60.
     */
    private void setupContextMenu() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(false);

        menuParams.setFitsSystemWindow(true);
        menuParams.setAnimationDelay(60);

        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);
        // This activity receives the taps, and onMenuItemClick picks the action from the item's
        // position.
        contextMenuDialog.setItemClickListener(this);
        contextMenuDialog.setItemLongClickListener(this);
    }

    /**
     * Runs an action for the song at songPosition. Positions follow the order built in
     * getMenuObjects: 0 is the close entry and does nothing here, 1 queues the song, 2 opens the
     * playlist chooser, 3 inserts it to play next, and 4 deletes its file.
     */
    @Override
    public void onMenuItemClick(View clickedView, int position) {

        Vibrator vibr = (Vibrator) clickedView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (position == 1) {
            vibr.vibrate(22);
            // Passes the map from the filtered list, so the tapped row's song is queued even while
            // a search is active.
            MusicService.addSong(songsListData.get(songPosition), clickedView.getContext());
            showTsnack("Song added to Queue");
        } else if (position == 2) {
            vibr.vibrate(22);

            layoutInflater = (LayoutInflater) clickedView.getContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_add_playlist, null);
            // Fixed 700-pixel height, and focusable so it takes input; it is shown centered on the
            // screen.
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, 700, true);

            popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);



            // Any touch that reaches the container itself closes the chooser.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    popupWindow.dismiss();
                    return true;
                }
            });

            RecyclerView recylerView = (RecyclerView) container.findViewById(R.id.recyclerview_pop_playlist);
            recylerView.setHasFixedSize(true);
            ArrayList<HashMap<String, String>> playlistsListData = new ArrayList<HashMap<String, String>>();
            // Each entry carries playlistName and playlistId. With no playlists the list is
            // hidden, but the create button still works.
            playlistsListData = retrieveAllPlaylists(container.getContext());

            if(playlistsListData.size() == 0){
                recylerView.setVisibility(View.INVISIBLE);
            }

            RecyclerView.LayoutManager recylerViewLayoutManager = new LinearLayoutManager(container.getContext());
            recylerView.setLayoutManager(recylerViewLayoutManager);

            Playlist_Adapter_Popup workAdapter = new Playlist_Adapter_Popup(playlistsListData, "SearchAdapter");
            recylerView.setAdapter(workAdapter);

            Button createNewPlaylist = (Button) container.findViewById(R.id.button_pop_create_new_playlist);
            // Replaces the chooser with a second popup that asks for a name and creates a new
            // playlist holding the current song.
            createNewPlaylist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibr.vibrate(22);

                    popupWindow.dismiss();

                    layoutInflater = (LayoutInflater) v.getContext()
                            .getSystemService(LAYOUT_INFLATER_SERVICE);
                    final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist, null);
                    savePlaylistPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    savePlaylistPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

                    ImageButton cancel = (ImageButton) container.findViewById(R.id.imageButton_cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            savePlaylistPopup.dismiss();

                        }
                    });

                    final ImageButton ok = (ImageButton) container.findViewById(R.id.imageButton_ok);

                    final EditText nameInput = (EditText) container.findViewById(R.id.editText_playlistname);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibr.vibrate(22);


                            // An empty name only shows a message and leaves the popup open.
                            if (TextUtils.isEmpty(nameInput.getText())) {
                                showTsnack(getResources().getString(R.string.enter_name_null));
                            } else {

                                // createPlaylist sets the static playlistId before the next lines
                                // read it. It holds either the new playlist's id or the id of an
                                // existing one with the same name.
                                boolean isCreated = createPlaylist(container.getContext(), nameInput.getText().toString());

                                ArrayList<HashMap<String, String>> addSongs = new ArrayList<HashMap<String, String>>();
                                addSongs.add(songsListData.get(songPosition));

                                // The song is added in both cases, so a name matching an existing
                                // playlist, ignoring case, adds the song there. Only a newly
                                // created playlist closes the popup.
                                addTracksToPlaylist(playlistId, addSongs, container.getContext());

                                if (isCreated){
                                    savePlaylistPopup.dismiss();

                                }
                            }
                        }
                    });
                }
            });
        } else if (position == 3) {
            vibr.vibrate(22);
            // Inserted to play next through the MusicService instance held by this activity.
            musicService.insertSong(songsListData.get(songPosition), clickedView.getContext());
        } else if (position == 4) {
            vibr.vibrate(22);


            // The helper's database holds a songListRecord table, whose row for this path is
            // removed once the file is gone.
            DBhelper mHelper = new DBhelper(clickedView.getContext());
            db = mHelper.getReadableDatabase();


            String path = songsListData.get(songPosition).get("songPath");
            // Delete the file
            File file = new File(path);
            // The file is deleted first. The MediaStore row and the database row are removed only
            // if that succeeded, so a failed delete leaves every list unchanged.
            boolean deleted = file.delete();

            if (deleted) {
                DeleteMP3FromMediaStore(clickedView.getContext(), path);
                db.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(path)});

                // Removed from the master list too, so clearing the search does not bring the
                // deleted song back.
                allSongsList.remove(songsListData.get(songPosition));
                songsListData.remove(songPosition);

                // The adapter is told about the removal at songPosition and about the shift of the
                // rows after it.
                searchAdapter.remove(songPosition);
                searchAdapter.notifyItemRemoved(songPosition);
                searchAdapter.notifyItemRangeChanged(songPosition, songsListData.size());

                db.close();

                showTsnack("Song Deleted");
                Log.i("Path", path);
                Log.i("deleted", String.valueOf(deleted));


            } else {
                // Closed here as well, since the database was opened before the outcome was known.
                db.close();
                showTsnack("Song not Deleted");

            }

        }

    }

    /**
     * Long presses on menu items are received but do nothing.
     */
    @Override
    public void onMenuItemLongClick(View clickedView, int position) {

    }

    /**
     * Builds the five menu entries. The order they are added in sets the positions that
     * onMenuItemClick tests, so moving an entry changes which action it runs.
     */
    private List<com.quadabex.music.player.contextmenu.MenuObject> getMenuObjects() {
        List<com.quadabex.music.player.contextmenu.MenuObject> menuObjects = new ArrayList<>();

        // The first entry has an icon and no title, and sits at position 0.
        com.quadabex.music.player.contextmenu.MenuObject close = new com.quadabex.music.player.contextmenu.MenuObject();
        close.setResource(R.drawable.ic_cancel);

        com.quadabex.music.player.contextmenu.MenuObject addToQueue = new com.quadabex.music.player.contextmenu.MenuObject("Add to Queue");
        addToQueue.setResource(R.drawable.ic_add_to_queue);

        com.quadabex.music.player.contextmenu.MenuObject addToPlaylist = new com.quadabex.music.player.contextmenu.MenuObject("Add to Playlist");
        addToPlaylist.setResource(R.drawable.ic_add_to_playlist);

        com.quadabex.music.player.contextmenu.MenuObject playNext = new com.quadabex.music.player.contextmenu.MenuObject("Play Next");
        playNext.setResource(R.drawable.ic_play_next);

        com.quadabex.music.player.contextmenu.MenuObject delete = new com.quadabex.music.player.contextmenu.MenuObject("Delete");
        delete.setResource(R.drawable.ic_delete);

        menuObjects.add(close);

        close.setBgColor(R.color.black_transparent3);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setDividerColor(R.color.divider);
        // Only the close entry gets the custom text appearance style.
        close.setMenuTextAppearanceStyle(R.style.TextAppearance_FontPath);

        addToQueue.setBgColor(R.color.black_transparent3);
        addToQueue.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addToQueue.setDividerColor(R.color.divider);
        menuObjects.add(addToQueue);

        addToPlaylist.setBgColor(R.color.black_transparent3);
        addToPlaylist.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addToPlaylist.setDividerColor(R.color.divider);
        menuObjects.add(addToPlaylist);

        playNext.setBgColor(R.color.black_transparent3);
        playNext.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playNext.setDividerColor(R.color.divider);
        menuObjects.add(playNext);

        delete.setBgColor(R.color.black_transparent3);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setDividerColor(R.color.divider);
        menuObjects.add(delete);
        return menuObjects;
    }


    /**
     * Opens the menu and records the tapped index. The menu's actions read songPosition only when
     * an item is tapped later, so setting it after show still works.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        Vibrator vibr = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibr.vibrate(22);

        contextMenuDialog.show(fragmentManager, "ContextMenuDialogFragment");
        songPosition = position;

    }


    public void DeleteMP3FromMediaStore(Context mMediaStoreContext, String mFilePath) {
        // getContentUriForPath picks the internal or the external audio table from the path. The
        // delete then removes rows whose DATA column equals the path.
        Uri mUri = MediaStore.Audio.Media.getContentUriForPath(mFilePath);
        mMediaStoreContext.getContentResolver().delete(mUri, MediaStore.MediaColumns.DATA + "=?", new String[]{mFilePath});
    }

    /**
     * Shows a short top snackbar with white, centered text on a partly transparent black
     * background. It relies on main_content, which is set in onCreate.
     */
    public void showTsnack(String text) {
        TSnackbar snackbar = TSnackbar.make(main_content, text, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }


    /**
     * Reads every MediaStore playlist into maps holding playlistName and playlistId, with the id
     * kept as a string. A null cursor yields an empty list.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context mContext) {

        // This local list shadows the field of the same name, so the field is left untouched.
        ArrayList<HashMap<String, String>> songsListData = new ArrayList<HashMap<String, String>>();

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        String[] projection = {
                BaseColumns._ID,
                MediaStore.Audio.PlaylistsColumns.NAME
        };

        Cursor cursor = mContext.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            Log.d("playlist cursor count=", "" + cursor.getCount());
            // The loop ends when moveToFirst or moveToNext returns false, so an empty cursor adds
            // nothing.
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("playlistName", cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME)));
                song.put("playlistId", cursor.getString(cursor.getColumnIndex(BaseColumns._ID)));


                // Adding each playlist to the list
                songsListData.add(song);
            }
            cursor.close();
        }

        return songsListData;
    }


    /**
     * Creates a MediaStore playlist named playlistName unless one with that name already exists,
     * ignoring case. It returns false for a duplicate and true otherwise. In both cases it leaves
     * the playlist's id in the static playlistId for the caller.
     */
    public boolean createPlaylist(Context mContext, String playlistName) {

        // Reset so a leftover id from an earlier call cannot look like a match.
        playlistId = 0;
        String[] projection = new String[]{
                BaseColumns._ID,
                MediaStore.Audio.PlaylistsColumns.NAME
        };

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        // All columns are queried. The scan stops at the first name equal to playlistName ignoring
        // case, so 'Road' matches an existing 'ROAD'.
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{"*"}, null, null, null);

        if (cursor.moveToFirst()) {
            Log.i("Album Activity Cursor", "Executed");

            do {
                String aName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME));

                if (aName.equalsIgnoreCase(playlistName)) {
                    playlistId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        boolean result = true;
        String[] cols = projection;
        // check if the playlist exists or not

        if (playlistId != 0) {
            // A non-zero id means the scan above found a match.
            result = false;
            showTsnack("Playlist with same name exist!");
        } else {

            Log.d("CREATING PLAYLIST: ", playlistName);


            ContentValues mInserts = new ContentValues();
            mInserts.put(MediaStore.Audio.PlaylistsColumns.NAME, playlistName);
            // Both dates take the current time in milliseconds.
            mInserts.put(MediaStore.Audio.PlaylistsColumns.DATE_ADDED, System.currentTimeMillis());
            mInserts.put(MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED, System.currentTimeMillis());
            Uri mCreatedPlaylistUri = mContext.getContentResolver().insert(uri, mInserts);
            if (mCreatedPlaylistUri != null) {


                // Stays -1 if the new row cannot be read back.
                playlistId = -1;

                // Reads back the inserted row by its URI, sorted by modification date, and takes
                // the id from the last row.
                Cursor mCursor = mContext.getContentResolver().query(mCreatedPlaylistUri, cols, null, null,
                        MediaStore.Audio.PlaylistsColumns.DATE_MODIFIED);
                if (mCursor != null) {

                    mCursor.moveToLast();

                    playlistId = mCursor.getInt(mCursor.getColumnIndex(BaseColumns._ID));
                    mCursor.close();
                }

            }
            Log.i("Playlist ID:", String.valueOf(playlistId));

            Log.d("Creating Playlist", "Added PlayLIst: " + mCreatedPlaylistUri);
            showTsnack("Playlist Created " + playlistName);


        }
        return result;

    }

    /**
     * Appends each track map's songAudioId to the playlist, numbering the play order after the
     * current member count. Example: a playlist with 3 members gets play orders 4 and 5 for two
     * new tracks. It returns true whatever the inserts do.
     */
    public boolean addTracksToPlaylist(long playlistId, ArrayList<HashMap<String, String>> tracksIDs, Context mContext) {
        Log.i("Playlist ID Loop", String.valueOf(playlistId));
        // pass the target playlist's ID
        final String[] cols = new String[]{
                "count(*)"
        };

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        Cursor cur = mContext.getContentResolver().query(uri, cols, null, null, null);
        cur.moveToFirst();
        // count(*) over the members URI gives the current number of tracks, which serves as the
        // base.
        final int base = cur.getInt(0);
        cur.close();
        ContentValues[] contentValues = new ContentValues[tracksIDs.size()];
        // use the current size of the playlist as the base
        for (int i = 0; i < tracksIDs.size(); i++) {

            contentValues[i] = new ContentValues();
            contentValues[i].put(
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
            contentValues[i].put(
                    MediaStore.Audio.Playlists.Members.AUDIO_ID, tracksIDs.get(i).get("songAudioId"));

            Log.i("Insert song Playlist1", String.valueOf(base + i + 1));
            Log.i("Insert song Playlist2", String.valueOf(tracksIDs.get(i).get("songAudioId")));


            uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

            // Inserts one row per track rather than using a bulk insert; each array entry is built
            // just before its insert.
            mContext.getContentResolver().insert(uri, contentValues[i]);
        }

        Log.i("Create Playlist",
                tracksIDs.size() + " track inserted");
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // Static state is cleared only if this instance is still the stored one. Destroying an
        // older instance after a newer one has started therefore does not wipe the newer one's
        // views.
        if (activity == this) {
            activity = null;
            main_content = null;
            popupWindow = null;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false leaves standard context menu items unhandled; the song actions come from
        // the fragment dialog instead.
        return false;
    }
}
