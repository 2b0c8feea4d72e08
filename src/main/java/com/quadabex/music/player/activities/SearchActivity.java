/*
 * Shows the device's songs in a searchable list and lets a long-press menu act on one song.
 * onCreate loads songs through ScreenLayout1.loadSongsFromDb into two lists: allSongs keeps every
 * entry, while songs is the list the adapter shows, and filterSongs refills it on each query. A
 * long-press stores the row in the static selectedPosition and opens a context menu whose
 * positions 1 to 4 queue the song, add it to a playlist, play it next, or delete its file.
 * Playlists are read from and written to the MediaStore playlist tables. The add-to-playlist popup
 * must exist before the save popup opens, since showSavePlaylistPopup dismisses it first.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.adapters.PlaylistAdapterPopup;
import com.quadabex.music.player.adapters.SearchAdapter;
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
import com.quadabex.propack.SearchQueryListener;
import com.quadabex.propack.DismissDialogOnTouchListener;
import com.quadabex.propack.CreatePlaylistClickListener;
import com.quadabex.propack.CancelSavePlaylistClickListener;
import com.quadabex.propack.SearchClickListener;
import com.quadabex.propack.DebugLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as the listener for both the context menu dialog and the list rows, so menu clicks and row
 * long-presses all arrive on this activity.
 */
public class SearchActivity extends BeatboxActivity implements OnMenuItemClickListener, OnMenuItemLongClickListener, RecyclerViewClickListener {

    /**
     * Songs currently shown; SearchAdapter is built on this list, and filterSongs and deletion
     * change it in place.
     */
    public ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();
    /**
     * Every loaded song, kept unfiltered so each new query starts from the full set; its maps are
     * the same objects held in songs.
     */
    public ArrayList<HashMap<String, String>> allSongs = new ArrayList<HashMap<String, String>>();
    public SQLiteDatabase database;
    /**
     * A separate instance used only for addSongNext; queueing goes through the static
     * addSongToQueue instead.
     */
    public PlaybackService playbackService = new PlaybackService();
    public RecyclerView mRecyclerView;
    /**
     * Row last long-pressed. It is static, so every instance shares it, and it is read later when
     * a menu item is chosen.
     */
    public static Integer selectedPosition = 0;
    public RecyclerView.LayoutManager mLayoutManager;
    public PopupWindow savePlaylistPopup;
    public FragmentManager fragmentManager;
    public ImageView background;
    public ContextMenuDialogFragment contextMenuDialog;
    public SearchAdapter mAdapter;
    /**
     * Set true in onCreate and false in any onDestroy.
     */
    public static Boolean active = false;
    /**
     * Static anchor for snackbars; onDestroy clears it only when the destroyed instance is the one
     * stored in activity.
     */
    public static RelativeLayout main_content;
    public Toolbar toolbar;
    public Vibrator vibrator;
    public LayoutInflater layoutInflater;
    public static Activity activity;

    /**
     * Result slot for createPlaylist: 0 when nothing was found or created, the matching or new
     * playlist id otherwise, and -1 when an insert succeeded but its row could not be read back.
     */
    public static long lastPlaylistId = 0;

    /**
     * Static so the save popup, opened later from a click or a permission callback, can dismiss
     * it.
     */
    public static PopupWindow addPlaylistPopup;

    /**
     * Static accessors return the instance's own lists, not copies, so callers see and can change
     * the live data.
     */
    public static ArrayList getSongs(SearchActivity searchActivity) {
        return searchActivity.songs;
    }

    public static ArrayList getAllSongs(SearchActivity searchActivity) {
        return searchActivity.allSongs;
    }

    public static Vibrator getVibrator(SearchActivity searchActivity) {
        return searchActivity.vibrator;
    }

    /**
     * Wraps the base context with the Calligraphy wrapper before anything is inflated, so its font
     * handling applies to this activity's views.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Positions follow the order of menuObjects built in onCreate: 0 is the close item and falls
     * through every branch, 1 queues, 2 opens the playlist picker, 3 plays next and 4 deletes.
     * Each branch acts on the song at selectedPosition, which the long-press that opened the menu
     * has set.
     */
    @Override
    public void onMenuItemClick(View clickedView, int position) {
        if (position == 1) {
            vibrator.vibrate(22);

            PlaybackService.addSongToQueue(songs.get(selectedPosition), clickedView.getContext());

            showSnackbar("Song added to Queue");

        } else if (position == 2) {
            vibrator.vibrate(22);

            layoutInflater = (LayoutInflater) (clickedView.getContext()).getSystemService(LAYOUT_INFLATER_SERVICE);


            ViewGroup popupAddPlaylist = (ViewGroup) layoutInflater.inflate(R.layout.popup_add_playlist, null);

            // Height is a fixed 700 pixels, and the last argument makes the popup focusable.
            addPlaylistPopup = new PopupWindow(popupAddPlaylist, ViewGroup.LayoutParams.MATCH_PARENT, 700, true);

            addPlaylistPopup.showAtLocation(popupAddPlaylist, Gravity.CENTER, 0, 0);

            popupAddPlaylist.setOnTouchListener(new DismissDialogOnTouchListener(this));

            RecyclerView playlistRecyclerView = (RecyclerView) popupAddPlaylist.findViewById(R.id.recyclerview_pop_playlist);
            playlistRecyclerView.setHasFixedSize(true);
            ArrayList<HashMap<String, String>> playlistArrayList = new ArrayList<HashMap<String, String>>();
            playlistArrayList = getPlaylists(popupAddPlaylist.getContext());
            // With no playlists the list is hidden but keeps its space in the layout.
            if (playlistArrayList.size() == 0) {
                playlistRecyclerView.setVisibility(View.INVISIBLE);
            }
            RecyclerView.LayoutManager playlistLayoutManager = new LinearLayoutManager(popupAddPlaylist.getContext(), LinearLayoutManager.VERTICAL, false);
            playlistRecyclerView.setLayoutManager(playlistLayoutManager);
            PlaylistAdapterPopup playlistAdapter = new PlaylistAdapterPopup(playlistArrayList, "SearchAdapter", this);
            playlistRecyclerView.setAdapter(playlistAdapter);

            Button createNewPlaylist = (Button) popupAddPlaylist.findViewById(R.id.button_pop_create_new_playlist);
            createNewPlaylist.setOnClickListener(new CreatePlaylistClickListener(this));

        } else if (position == 3) {
            vibrator.vibrate(22);
            playbackService.addSongNext(songs.get(selectedPosition), clickedView.getContext());
        } else if (position == 4) {
            vibrator.vibrate(22);
            // A fresh helper and connection are opened for each delete, and the connection is
            // closed in both branches below.
            DBhelper mDbHelper = new DBhelper(clickedView.getContext());
            database = mDbHelper.getReadableDatabase();

            String songPath = songs.get(selectedPosition).get("songPath");
            File fileToDelete = new File(songPath);

            // The file is removed first. Only if that succeeds are the MediaStore row, the
            // songListRecord row and the list entries removed, so a failed delete leaves
            // everything as it was.
            boolean deleted = fileToDelete.delete();
            if (deleted) {

                removeSongFromMediaStore(clickedView.getContext(), songPath);


                database.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(songPath)});
                // allSongs is updated as well, so the song does not come back when the filter is
                // cleared.
                allSongs.remove(songs.get(selectedPosition));
                songs.remove(selectedPosition);
                mAdapter.removeItem(selectedPosition);
                mAdapter.notifyItemRemoved(selectedPosition);
                // Rebinds the rows from the removed position onward so their positions stay
                // current.
                mAdapter.notifyItemRangeChanged(selectedPosition, songs.size());
                database.close();

                showSnackbar("Song Deleted");
                String Str = String.valueOf(deleted);


            } else {
                database.close();
                showSnackbar("Song not Deleted");
            }
        }
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {

    }

    /**
     * Shows the menu and then records the row. The menu click comes only after the user picks an
     * item, by which time selectedPosition holds this row.
     */
    @Override
    public void onItemLongClick(View view, int position) {
        Vibrator v = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(22);
        contextMenuDialog.show(fragmentManager, "ContextMenuDialogFragment");
        selectedPosition = position;

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Builds the toolbar, the five-item context menu and the song list, then applies window flags
     * and the background image from the settingfile preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);


        toolbar = (Toolbar) findViewById(R.id.toolbar_search);


        toolbar.setTitle("");
        main_content = (RelativeLayout) findViewById(R.id.main_content);
        background = (ImageView) findViewById(R.id.background);

        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        toolbar.setNavigationOnClickListener(new BackButtonListener(this));

        // Static references let code outside the instance reach this screen. They are set before
        // the list is filled.
        activity = this;
        active = true;
        fragmentManager = getSupportFragmentManager();


        MenuParams menuParams = new MenuParams();
        menuParams.setAnimationType((int) getResources().getDimension(R.dimen.tool_bar_height));
        List<MenuObject> menuObjects = new ArrayList<MenuObject>();

        // The first entry has no title and serves as the close item at position 0.
        MenuObject close = new MenuObject();
        close.setResource(R.drawable.ic_cancel);
        close.setBgColor(R.color.black_transparent3);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setDividerColor(R.color.divider);
        close.setMenuTextAppearanceStyle(R.style.TextAppearance_FontPath);

        MenuObject addToQueue = new MenuObject("Add to Queue");
        addToQueue.setResource(R.drawable.ic_add_to_queue);
        addToQueue.setBgColor(R.color.black_transparent3);

        // DebugLog.nextMenuObject is given the previous entry, plus the scale type, divider
        // colour, title and icon for the next one.
        MenuObject addToPlaylist = DebugLog.nextMenuObject(addToQueue, ImageView.ScaleType.FIT_CENTER, R.color.divider, "Add to Playlist",
                R.drawable.ic_add_to_playlist);
        addToPlaylist.setBgColor(R.color.black_transparent3);

        MenuObject playNext = DebugLog.nextMenuObject(addToPlaylist, ImageView.ScaleType.FIT_CENTER, R.color.divider, "Play Next",
                R.drawable.ic_play_next);
        playNext.setBgColor(R.color.black_transparent3);

        MenuObject delete = DebugLog.nextMenuObject(playNext, ImageView.ScaleType.FIT_CENTER, R.color.divider, "Delete",
                R.drawable.ic_delete);
        delete.setBgColor(R.color.black_transparent3);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setDividerColor(R.color.divider);

        // Insertion order fixes the positions that onMenuItemClick switches on, so reordering
        // these lines changes which action each item runs.
        menuObjects.add(close);
        menuObjects.add(addToQueue);
        menuObjects.add(addToPlaylist);
        menuObjects.add(playNext);
        menuObjects.add(delete);

        menuParams.setMenuObjects(menuObjects);
        menuParams.setBlurBackground(false);
        // Clicking an item also closes the menu.
        menuParams.setDismissOnClick(true);
        menuParams.setAnimationDelay(60);
        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);
        contextMenuDialog.setItemClickListener((OnMenuItemClickListener) this);
        contextMenuDialog.setItemLongClickListener((OnMenuItemLongClickListener) this);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_search);
        mRecyclerView.setHasFixedSize(true);

        ScreenLayout1 screenLayout1 = new ScreenLayout1();

        // songs is replaced here, before the adapter is created, so the adapter receives the
        // loaded list; allSongs is then filled with the same entries.
        songs = screenLayout1.loadSongsFromDb(getApplicationContext());

        allSongs.addAll(songs);


        mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new SearchAdapter(songs, getApplicationContext(), this);
        mRecyclerView.setAdapter(mAdapter);


        SharedPreferences sharedPreferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);

        // A stored value of 1, which is also the default, hides the status bar. Otherwise, from
        // KitKat on, the status bar is made translucent instead.
        if (StringHelper.getInt(sharedPreferences, "isFullscreen", 1) == 1) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }


        // Each skin number selects one bundled background, and 9 is the default. A number with no
        // branch, such as 2, leaves the background as the layout set it.
        Integer currentSkin = sharedPreferences.getInt("isSkin", 9);
        if (currentSkin == 1) {

            DebugLog.loadDrawable(R.drawable.background7, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 3) {
            DebugLog.loadDrawable(R.drawable.background14, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 4) {
            DebugLog.loadDrawable(R.drawable.background13, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 0) {
            DebugLog.loadDrawable(R.drawable.background11, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 5) {
            DebugLog.loadDrawable(R.drawable.background15, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 6) {
            DebugLog.loadDrawable(R.drawable.background16, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 7) {
            DebugLog.loadDrawable(R.drawable.background17, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 8) {
            DebugLog.loadDrawable(R.drawable.background18, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 9) {
            DebugLog.loadDrawable(R.drawable.background19, Glide.with(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
        } else if (currentSkin == 100) {
            // Skin 100 uses an image path saved under isCustomTheme.
            String imgPath = sharedPreferences.getString("isCustomTheme", null);
            File imgFile = new File(imgPath);

            // The file length is taken in whole kilobytes, so a file under 1024 bytes or a missing
            // file counts as 0 and falls back to background11. For example, 800 bytes gives 0 and
            // 2048 bytes gives 2.
            int size = Integer.parseInt(String.valueOf(imgFile.length() / 1024));
            if (size > 0) {
                Glide.with(this).load(imgPath).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(background);
            } else {
                DebugLog.loadDrawable(R.drawable.background11, Glide.with(this))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(background);
            }

        }
    }

    /**
     * Only vibrates and leaves the menu itself to the superclass.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        Vibrator v1 = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        v1.vibrate(22);
    }

    /**
     * The search field opens expanded, and each change to the query goes to SearchQueryListener
     * with this activity.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setIconified(false);

        searchView.setOnQueryTextListener(new SearchQueryListener(this));

        return true;
    }


    /**
     * The identity check stops the destruction of an older instance from clearing references that
     * a newer one has set; active is cleared either way.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        if (activity == this) {
            activity = null;
            main_content = null;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For this request code the save popup opens only when the permission was granted.
        if (requestCode == Constants.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSavePlaylistPopup(this);
        }
    }



    /**
     * Reads every playlist's id and name from MediaStore into maps keyed playlistName and
     * playlistId, with the id kept as a string. A null cursor yields an empty list, which makes
     * the picker hide its list.
     */
    public ArrayList<HashMap<String, String>> getPlaylists(Context context) {

        ArrayList<HashMap<String, String>> playlistsArrayList = new ArrayList<HashMap<String, String>>();
        //query the players media store
        Uri playlistUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        Cursor playlistCursor = context.getContentResolver().query(playlistUri, projection, null, null, null);

        HashMap<String, String> song_temp;


        if (playlistCursor != null) {


            // moveToFirst is false on an empty cursor, so then no rows are read.
            for (boolean hasPlaylist = playlistCursor.moveToFirst(); hasPlaylist; hasPlaylist = playlistCursor.moveToNext()) {


                song_temp = new HashMap<>();

                song_temp.put("playlistName", playlistCursor.getString(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                song_temp.put("playlistId", playlistCursor.getString(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                playlistsArrayList.add(song_temp);


            }
            playlistCursor.close();

        }

        return playlistsArrayList;

    }

    /**
     * Replaces the playlist picker with the name-entry popup. addPlaylistPopup must already exist
     * because it is dismissed first, which holds when this call follows menu position 2.
     */
    public final void showSavePlaylistPopup(Context context) {

        vibrator.vibrate(22);

        addPlaylistPopup.dismiss();

        layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup popLayout = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist, null);

        savePlaylistPopup = new PopupWindow(popLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        savePlaylistPopup.showAtLocation(popLayout, Gravity.CENTER, 0, 0);

        ImageButton cancelButton = (ImageButton) popLayout.findViewById(R.id.imageButton_cancel);
        cancelButton.setOnClickListener(new CancelSavePlaylistClickListener(this));

        ImageButton savePlaylistButton = (ImageButton) popLayout.findViewById(R.id.imageButton_ok);

        EditText playlistName = (EditText) popLayout.findViewById(R.id.editText_playlistname);


        // The save button's listener receives the name field and the layout, so it can read the
        // entered name when clicked.
        savePlaylistButton.setOnClickListener(new SearchClickListener(this, playlistName, popLayout));


    }

    /**
     * Shows a centred white message on a dark bar anchored at main_content, so onCreate must have
     * run and onDestroy must not have cleared that view. The duration -1 is the Snackbar short
     * length.
     */
    public void showSnackbar(String text) {

        TSnackbar snackbar = TSnackbar.make(main_content, text, -1);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));

        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The 13 dp size goes through Utilities.dpToPx and is applied as pixels, so it is not
        // converted a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(this, 13));

        snackbar.show();
    }

    /**
     * Matching is case-insensitive and uses songTitle only. Both sides are lowercased, so the
     * query "love" keeps "Lovely Day", and an empty query restores every song.
     */
    public final void filterSongs(String userInput) {

        userInput = userInput.toLowerCase();

        ArrayList<HashMap<String, String>> filterList = new ArrayList<HashMap<String, String>>();

        if (userInput.isEmpty()) {
            filterList.addAll(allSongs);
        } else {
            // filter from the full list so a shorter query widens the results again
            for (int i = 0; i < allSongs.size(); i++) {
                if (allSongs.get(i).get("songTitle").toLowerCase().contains(userInput)) {
                    filterList.add(allSongs.get(i));
                }
            }
        }

        // songs is refilled in place, so the list object given to SearchAdapter in onCreate is the
        // one that changes before notifyDataSetChanged.
        songs.clear();
        songs.addAll(filterList);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Static forwarders let other classes call the instance methods with an explicit activity.
     */
    public static void applySearchFilter(SearchActivity searchActivity, String userTypedText) {
        searchActivity.filterSongs(userTypedText);
    }


    public static void showSavePlaylistFor(SearchActivity searchActivity, Context context) {
        searchActivity.showSavePlaylistPopup(context);
    }


    /**
     * Appends songs after the playlist's current members. The member count becomes base, and song
     * i gets play order base + i + 1, so adding 2 songs to a playlist of 3 members gives orders 4
     * and 5. Each song is inserted separately by its songAudioId, and any call that reaches the
     * end returns true, an empty list included.
     */
    public boolean addSongsToPlaylist(long playlistId, ArrayList<HashMap<String, String>> songs, Context context) {

        String[] playListProjection = {"count(*)"};//count from playlist
        Uri playListUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        //get cursor from music media store with projection
        Cursor playListCursor = context.getContentResolver().query(playListUri, playListProjection, null, null, null);
        //move cursor to first in media store
        playListCursor.moveToFirst();
        // count(*) returns one row, so the first column of the first row holds the member count.
        int base = playListCursor.getInt(0);
        playListCursor.close();

        //set up to insert data into database
        ContentValues[] values = new ContentValues[songs.size()];


        for (int i = 0; i < songs.size(); i++) {

            values[i] = new ContentValues();

            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songs.get(i).get("songAudioId"));

            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            context.getContentResolver().insert(uri, values[i]);
        }

        final String insertedMessage = String.valueOf(songs.size() + " track inserted");

        return true;

    }


    /**
     * Looks for an existing playlist whose name matches case-insensitively, so "Rock" and "rock"
     * count as the same; a match shows a message and returns false. Otherwise a new playlist is
     * inserted, and true is returned only when the insert gives back a URI. The found or new id is
     * left in lastPlaylistId.
     */
    public boolean createPlaylist(Context context, String playlistName) {
        // Reset so that a value left from an earlier call cannot pass as a match.
        lastPlaylistId = 0;
        String sortorder = MediaStore.Audio.Playlists.DATE_MODIFIED;
        boolean created = false;
        String[] projection = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor theCursor = context.getContentResolver().query(uri, new String[]{"*"}, null, null, null);
        if (theCursor.moveToFirst()) {
            do {
                String listName = theCursor.getString(theCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (listName.equalsIgnoreCase(playlistName)) {
                    lastPlaylistId = theCursor.getLong(theCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }


            } while (theCursor.moveToNext());
        }
        theCursor.close();
        if (lastPlaylistId != 0) {
            showSnackbar("Playlist with same name exist!");


        } else {


            ContentValues mInserts = new ContentValues();
            mInserts.put(MediaStore.Audio.Playlists.NAME, playlistName);
            // Both dates use the current time in milliseconds.
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

            Uri newFeyPlaylistUri = context.getContentResolver().insert(uri, mInserts);
            if (newFeyPlaylistUri != null) {

                // -1 marks a created playlist whose id has not yet been read; it is overwritten
                // when the query below returns a cursor.
                lastPlaylistId = -1;

                Cursor c = context.getContentResolver().query(newFeyPlaylistUri, projection, null, null, sortorder);
                if (c != null) {
                    // The id is read from the last row of the query on the new playlist's URI.
                    c.moveToLast();
                    lastPlaylistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
            }
            if (newFeyPlaylistUri != null) {
                showSnackbar("Playlist Created " + playlistName);
                created = true;
            }
        }


        return created;
    }


    /**
     * Picks the internal or external audio table from the path and deletes the rows whose DATA
     * column equals that exact path.
     */
    public void removeSongFromMediaStore(Context context, String songPath) {
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(songPath);
        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{songPath});
    }

    /**
     * Returning false leaves the item to other handlers; song actions go through onMenuItemClick
     * instead.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }


}
