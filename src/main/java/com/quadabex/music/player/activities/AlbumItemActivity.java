/*
 * Shows the songs of one album, or every song of an artist or genre, read from the app's
 * songListRecord SQLite table, with album art, a blurred background and a header of artist, song
 * count and total time. onCreate puts the album, artist and genre from the intent or saved state
 * into fields that loadSongs reads, so they must be set before loading. It then fills the shared
 * static songList, sometimes with an ad marker row first, and hands that list to the RecyclerView
 * adapter. A long press stores the row index in selectedPosition and opens a context menu whose
 * clicks queue, play next, add to a playlist or delete that song. Playlists live in the
 * MediaStore: getPlaylists lists them, createPlaylist adds one by name and records its id in
 * playlistId, and addSongsToPlaylist appends members after the current count.
 */
package com.quadabex.music.player.activities;

import android.content.pm.PackageManager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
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
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.adapters.AlbumSongAdapter;
import com.quadabex.music.player.adapters.PlaylistAdapterPopup;
import com.quadabex.music.player.custominterface.RecyclerViewClickListener;
import com.quadabex.music.player.customview.contextmenu.ContextMenuDialogFragment;
import com.quadabex.music.player.customview.contextmenu.MenuObject;
import com.quadabex.music.player.customview.contextmenu.MenuParams;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnMenuItemClickListener;
import com.quadabex.music.player.customview.contextmenu.interfaces.OnMenuItemLongClickListener;
import com.quadabex.music.player.firebase.RemoteConfig;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.BlurBuilder;
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.CustomFont;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.BackButtonListener;
import com.quadabex.propack.PlayNextClickListener;
import com.quadabex.propack.AddToQueueClickListener;
import com.quadabex.propack.AlbumPlaylistPopupClickListener;
import com.quadabex.propack.ShuffleClickListener3;
import com.quadabex.propack.DebugLog;
import com.quadabex.propack.CancelSavePlaylistClickListener2;
import com.quadabex.propack.ConfirmSavePlaylistClickListener;
import com.quadabex.propack.PlaylistPopupTouchListener;
import com.quadabex.propack.CreatePlaylistClickListener2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Also acts as the listener for context menu clicks (onMenuItemClick) and for long presses on list
 * rows (onItemLongClick), and the helper listeners attached in onCreate are each given this
 * instance.
 */
public class AlbumItemActivity extends BeatboxActivity implements OnMenuItemClickListener,OnMenuItemLongClickListener, RecyclerViewClickListener {

    //view related
    public static CollapsingToolbarLayout collapsingToolbar;
    public ImageButton addQueueButton;
    public ImageButton addPlaylistButton;
    public ImageButton playNextButton;
    public ImageButton shuffleButton;
    /**
     * Static, so every instance shares it; onDestroy clears it only when the destroyed instance is
     * the one held in activity.
     */
    public static CoordinatorLayout coordinatorLayout;
    public RecyclerView mRecyclerView;
    public AlbumSongAdapter mAdapter; // Declaring the Adapter For myList
    public RecyclerView.LayoutManager mLayoutManager; // Declaring Layout Manager as a linear layout manager
    public TextView artistText;
    public TextView totalText;
    public TextView timeText;
    public FragmentManager fragmentManager;
    public ContextMenuDialogFragment contextMenuFragment;
    /**
     * Must already be assigned when showSavePlaylistPopup runs, because that method dismisses it
     * before opening the save popup.
     */
    public static PopupWindow playlistPopup;
    /**
     * Last created instance; compared with this in onDestroy so an older instance's teardown
     * leaves a newer one's static references in place.
     */
    public static Activity activity;
    public Vibrator vibrator;
    public LayoutInflater layoutInflater;
    /**
     * Holds the popup opened by context menu item 2, so it stays reachable after onMenuItemClick
     * returns.
     */
    public static PopupWindow addPlaylistPopup;

    public SharedPreferences preferences;


    //general variables
    public static Boolean active = false;
    public Utilities utilities = new Utilities();
    public SQLiteDatabase database;
    /**
     * Index into songList, counting the ad marker row when present; written by onItemLongClick and
     * read by every context menu action.
     */
    public static Integer selectedPosition = 0;
    public String albumName;
    /**
     * Static and reused across instances: onCreate clears and refills it, and the adapter is given
     * this same list object, so any removal here needs matching adapter notifications.
     */
    public static ArrayList<HashMap<String, String>> songList = new ArrayList<>();
    /**
     * null means no artist filter; loadSongs tests it before genreFilter, so an artist filter wins
     * when both are set.
     */
    public static String artistFilter = new String();
    public static String genreFilter = new String();
    /**
     * Running sum of the songTime values of the listed songs, filled in onCreate.
     */
    public Long totalDuration = 0L;
    /**
     * 0 means no playlist was found, -1 means a playlist was inserted but its id could not be read
     * back, and any other value is the MediaStore id set by createPlaylist.
     */
    public static long playlistId = 0;
    /**
     * Decoded album art file, or the bundled fallback image when decoding gives nothing; blurred
     * to form the screen background.
     */
    public Bitmap backgroundBitmap;

    //ads
    public boolean remoteFlagEnabled = false;
    /**
     * 0 means not purchased; together with the remote flag it decides whether the ad marker row is
     * added.
     */
    public int purchasedFlag = 0;

    //service
    public PlaybackService playbackService = new PlaybackService();

    @Override
    public void attachBaseContext(Context newBase){
        // Wraps the context so Calligraphy can apply its custom fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_item);

        //view references
        coordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_content);
        getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_album_item);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));

        // Set before the views are built and reset in onDestroy, so it reads true only while an
        // instance is alive.
        active = true;
        activity = AlbumItemActivity.this;

        preferences = getSharedPreferences("settingfile",Context.MODE_PRIVATE);
        // The default of 1 makes the window fullscreen unless the setting holds another value;
        // otherwise, on KitKat and later, only the status bar is made translucent.
        int fullscreen = StringHelper.getInt(preferences,"isFullscreen",1);
        if(fullscreen == 1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }


        // A fresh launch reads the intent extras, while a recreation reads the same three keys
        // written by onSaveInstanceState. With no extras all three stay null, and a null album
        // name makes loadSongs return an empty list.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                albumName = null;
                artistFilter = null;
                genreFilter = null;
            } else {
                albumName = extras.getString("songAlbum");
                artistFilter = extras.getString("songArtist");
                genreFilter = extras.getString("songGenres");
            }
        } else {
            albumName = (String) savedInstanceState.getSerializable("songAlbum");
            artistFilter = (String) savedInstanceState.getSerializable("songArtist");
            genreFilter = (String) savedInstanceState.getSerializable("songGenres");
        }

        // Assigned before loadSongs runs, because loadSongs retitles this toolbar in its "All
        // Song" branches and would otherwise hit a null reference.
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(albumName);

        Typeface font = CustomFont.loadFont(AlbumItemActivity.this,"LATO_REGULAR");
        collapsingToolbar.setCollapsedTitleTypeface(font);
        collapsingToolbar.setExpandedTitleTypeface(font);

        CoordinatorLayout myCoordinatorLayout = (CoordinatorLayout)findViewById(R.id.main_content);

        // songList is static, so rows left by an earlier instance have to go before this screen's
        // rows are added.
        songList.clear();

        String audienceStatus = RemoteConfig.getConfigString(RemoteConfig.FACEBOOK_AUDIENCE_KEY);
        remoteFlagEnabled = audienceStatus.equals("true") ? true : false;

        purchasedFlag = getSharedPreferences("settingfile",Context.MODE_PRIVATE).getInt("isPurchased",0);
        // An unpurchased app with the remote flag on gets a one-key map at index 0 marking an ad
        // row, which shifts every song's index by one.
        if(purchasedFlag == 0 && remoteFlagEnabled){
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("songAlbum", AlbumAdapters.adMarker);
            songList.add(map);
        }


        // Appends after the optional marker, so with the marker and three songs the list holds
        // four rows and the songs sit at indexes 1 to 3.
        songList.addAll(loadSongs(getApplicationContext(),albumName));

        fragmentManager = getSupportFragmentManager();

        /**
         * Setup Context Menu
         */
        MenuParams menuParams = new MenuParams();
        menuParams.setAnimationType((int)getResources().getDimension(R.dimen.tool_bar_height));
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

        MenuObject playlist = DebugLog.nextMenuObject(addQueue,ImageView.ScaleType.FIT_CENTER,R.color.divider,"Add to Playlist",R.drawable.ic_add_to_playlist);
        playlist.setBgColor(R.color.black_transparent3);

        MenuObject playNext = DebugLog.nextMenuObject(playlist,ImageView.ScaleType.FIT_CENTER,R.color.divider,"Play Next",R.drawable.ic_play_next);
        playNext.setBgColor(R.color.black_transparent3);

        MenuObject delete = DebugLog.nextMenuObject(playNext,ImageView.ScaleType.FIT_CENTER,R.color.divider,"Delete",R.drawable.ic_delete);
        delete.setBgColor(R.color.black_transparent3);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setDividerColor(R.color.divider);

        // The order of this list fixes the positions passed to onMenuItemClick: 0 close, 1 add to
        // queue, 2 add to playlist, 3 play next, 4 delete.
        menuObjects.add(close);
        menuObjects.add(addQueue);
        menuObjects.add(playlist);
        menuObjects.add(playNext);
        menuObjects.add(delete);

        menuParams.setMenuObjects(menuObjects);
        menuParams.setBlurBackground(false);
        // The menu closes on any item click, so each action runs once per long press.
        menuParams.setDismissOnClick(true);

        menuParams.setAnimationDelay(50);

        // Built once per activity and shown again on every long press, with this activity
        // receiving its clicks.
        contextMenuFragment = ContextMenuDialogFragment.newInstance(menuParams);
        contextMenuFragment.setItemClickListener(this);
        contextMenuFragment.setItemLongClickListener(this);



        /**
         * Setup RecyclerView to display the album songs as a vertical list
         */
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_album_item);
        mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);

        //set RecyclerView here
        mRecyclerView.setLayoutManager(mLayoutManager);             // Setting the layout Manager
        // The adapter gets the same static songList, not a copy, so later removals from songList
        // must be matched by adapter notifications.
        mAdapter = new AlbumSongAdapter(songList, getApplicationContext(),AlbumItemActivity.this);    // Creating the Adapter of MyData
        mRecyclerView.setAdapter(mAdapter);                         // Setting the adapter to RecyclerView

        /**
         *  album art image
         */
        ImageView albumartImage = (ImageView)findViewById(R.id.imageView_album_art_album_item);
        // Glide loads the art from this path only when the file below has a nonzero size in whole
        // kilobytes.
        String photoidentifier = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/beatbox/albumart/" + albumName;

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        // Size of the album art file in whole kilobytes; it stays 0 if anything below throws.
        int file_size = 0;
        try {
            File file = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/beatbox/albumart/",
                    albumName);
            // Rounded down, so an 800-byte file gives 0 and falls back to the placeholder image,
            // while a 2560-byte file gives 2. A missing file has length 0, and a null albumName
            // makes the File constructor throw, which the outer catch turns into 0.
            file_size = Integer.parseInt(String.valueOf(file.length() / 1024));

            // A missing file raises FileNotFoundException, which is ignored here and leaves
            // backgroundBitmap null; data BitmapFactory cannot decode also yields null.
            try {
                FileInputStream stream = new FileInputStream(file);
                try {
                    backgroundBitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }

            } catch (IOException e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
            file_size = 0;
        }

        // A size of 0 shows the bundled album background; disk caching is off in both branches, so
        // each load goes back to the source.
        if (file_size == 0) {
            Glide.with(AlbumItemActivity.this)
                    .load(R.drawable.background_album_view)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(albumartImage);
        } else {
            Glide.with(AlbumItemActivity.this)
                    .load(photoidentifier)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(albumartImage);
        }

        albumartImage.setVisibility(View.VISIBLE);
        

        // The background is always a blurred bitmap: the decoded art when there is one, otherwise
        // the bundled blurred background resource.
        if (backgroundBitmap != null) {
            myCoordinatorLayout.setBackground(new BitmapDrawable(BlurBuilder.blurBitmap(getApplicationContext(),backgroundBitmap)));
        }else{
            backgroundBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.background_albumview_blur);
            myCoordinatorLayout.setBackground(new BitmapDrawable(BlurBuilder.blurBitmap(getApplicationContext(),backgroundBitmap)));
        }





        /**
         *  album information
         */
        artistText = (TextView)findViewById(R.id.text_album_artist);
        timeText = (TextView)findViewById(R.id.text_album_time);
        totalText = (TextView)findViewById(R.id.text_album_total);

        // The header counts the songs only, without the ad marker row.
        ArrayList<HashMap<String, String>> albumSongs = Utilities.withoutFirstIfSameAlbum(songList);
        try{
            // An empty list falls back to "Unknown".
            artistText.setText(albumSongs.get(0).get("songArtist"));
        }catch (Exception e){
            artistText.setText("Unknown");
        }
        // Counts only what withoutFirstIfSameAlbum returned, so the ad marker row is not included
        // in the total.
        totalText.setText(String.valueOf(albumSongs.size()));


        // Every songTime must parse as an int, otherwise parseInt throws here.
        for (int i = 0; i < albumSongs.size(); i++) {
            // Adds each song's stored time to the running total; the sum is formatted by
            // Utilities.formatDuration below.
            String mDuration = albumSongs.get(i).get("songTime");
            totalDuration = totalDuration + Integer.parseInt(mDuration);
        }

        timeText.setText(DebugLog.newBuilder("").append(utilities.formatDuration(totalDuration)).toString());

        /**
         *  button initial
         */
        addPlaylistButton = (ImageButton)findViewById(R.id.imageButton_album_addplaylist);
        // The button listeners are built with this activity and take effect only after this point,
        // once the list and views are ready.
        addQueueButton = (ImageButton)findViewById(R.id.imageButton_album_addqueue);
        playNextButton = (ImageButton)findViewById(R.id.imageButton_album_playnext);
        shuffleButton = (ImageButton)findViewById(R.id.imageButton_album_shuffle);

        /**
         * attach button listener
         */
        playNextButton.setOnClickListener(new PlayNextClickListener(this));

        addQueueButton.setOnClickListener(new AddToQueueClickListener(this));

        addPlaylistButton.setOnClickListener(new AlbumPlaylistPopupClickListener(this));

        shuffleButton.setOnClickListener(new ShuffleClickListener3(this));

    }

    /**
     * Reads songs from songListRecord into maps keyed songTitle, songPath, songArtist, songTime,
     * songAlbum and songAudioId. The static filters choose the query. With artistFilter set, the
     * album name "All Song" selects all that artist's songs and retitles the toolbar; any other
     * album name must match both album and artist. genreFilter works the same way, and with
     * neither filter only the album is matched. Any exception, including a null albumFilter, is
     * logged, and the method returns the rows read so far.
     */
    public ArrayList<HashMap<String, String>> loadSongs(Context context,String albumFilter) {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<>();

        Cursor cursor = null;
        try{
            albumFilter = albumFilter.replaceAll("'","'");

            DBhelper dBhelper = new DBhelper(context);
            // The database is stored in the field; each branch closes it, and the finally block
            // closes it again only if it is still open.
            database = dBhelper.getReadableDatabase();

            // Both filters are static, so they must have been set by onCreate before this method
            // is called.
            if (artistFilter != null) {
                if (albumFilter.equals("All Song")) {
                    // In the "All Song" case the toolbar shows the artist instead of the album
                    // name passed in.
                    collapsingToolbar.setTitle(artistFilter);
                    // The filter values are bound as arguments rather than joined into the SQL, so
                    // a quote in a name needs no escaping.
                    cursor = database.rawQuery("SELECT * FROM songListRecord where songartist = ?",new String[]{artistFilter});

                    // moveToFirst returns false for an empty result, so no map is added and the
                    // list stays empty.
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map1 = new HashMap<String, String>();
                            map1.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                            map1.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                            map1.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                            map1.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                            map1.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                            map1.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                            songsList.add(map1);
                        } while (cursor.moveToNext());
                    }
                    database.close();

                } else {
                    // Both the album and the artist must match exactly for a row to be returned.
                    cursor = database.rawQuery("SELECT * FROM songListRecord where songalbum = ? and songartist = ?",new String[]{albumFilter,artistFilter});

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map2 = new HashMap<String, String>();
                            map2.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                            map2.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                            map2.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                            map2.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                            map2.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                            map2.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                            songsList.add(map2);
                        } while (cursor.moveToNext());
                    }
                    database.close();
                }

            } else if (genreFilter != null) {
                if (albumFilter.equals("All Song")) {
                    // The genre takes the artist's place in the title when every song of a genre
                    // is listed.
                    collapsingToolbar.setTitle(genreFilter);
                    cursor = database.rawQuery("SELECT * FROM songListRecord where songgenres = ?",new String[]{genreFilter});

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map3 = new HashMap<String, String>();
                            map3.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                            map3.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                            map3.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                            map3.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                            map3.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                            map3.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                            songsList.add(map3);
                        } while (cursor.moveToNext());
                    }
                    database.close();
                } else {
                    cursor = database.rawQuery("SELECT * FROM songListRecord where songalbum = ? and songgenres = ?",new String[]{albumFilter,genreFilter});

                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            HashMap<String, String> map4 = new HashMap<String, String>();
                            map4.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                            map4.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                            map4.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                            map4.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                            map4.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                            map4.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                            songsList.add(map4);
                        } while (cursor.moveToNext());
                    }
                    database.close();
                }

            } else {
                // With no artist or genre filter, all songs whose album column equals the given
                // name are listed.
                cursor = database.rawQuery("SELECT * FROM songListRecord where songalbum = ?",new String[]{albumFilter});

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                        map.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                        map.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                        map.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                        map.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                        map.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                        songsList.add(map);
                    } while (cursor.moveToNext());
                }
                database.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Runs after an exception too, so the cursor is always released; the isOpen check
            // skips a database the branch above has already closed.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return songsList;
    }

    /**
     * Only the first result of the request carrying Constants.PERMISSION_REQUEST_CODE is checked;
     * a grant reopens the save playlist popup.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String permissions[],@NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //check for particular permission
        if (requestCode == Constants.PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSavePlaylistPopup(AlbumItemActivity.this);
        }
    }

    /**
     * Acts on songList at selectedPosition, which onItemLongClick set before the menu opened.
     * Position 0, the close item, matches no branch and only dismisses the menu.
     */
    @Override
    public void onMenuItemClick(View clickedView, int position) {
        final Vibrator vibrator = (Vibrator)clickedView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (position == 1) {
            // A 22 millisecond vibration confirms each menu action.
            vibrator.vibrate(22);
            // Queues the whole row map of the selected song and confirms with a snackbar.
            PlaybackService.addSongToQueue(songList.get(selectedPosition), clickedView.getContext());
            showSnackbar("Song added to Queue");
        }

        if (position == 2) {
            vibrator.vibrate(22);

            layoutInflater = (LayoutInflater) clickedView.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_add_playlist, null);
            // The height is fixed at 700 pixels and the popup is focusable, centered on screen.
            addPlaylistPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, 700, true);
            addPlaylistPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

            container.setOnTouchListener(new PlaylistPopupTouchListener(this));

            // Accessing RecyclerView in our View
            final RecyclerView recyclerView = (RecyclerView) container.findViewById(R.id.recyclerview_pop_playlist);

            recyclerView.setHasFixedSize(true);
            new ArrayList<HashMap<String, String>>();
            ArrayList<HashMap<String, String>> playlistData = getPlaylists(container.getContext());
            // With no playlists the list is hidden, but the create button below is still wired.
            if(playlistData.size() == 0){
                recyclerView.setVisibility(View.INVISIBLE);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(container.getContext(),LinearLayoutManager.VERTICAL,false));
            recyclerView.setAdapter(new PlaylistAdapterPopup(playlistData, "AlbumSongAdapter",this));


            // Creating a new playlist is handed to a separate listener that is given this
            // activity.
            Button newCreateButton = (Button) container.findViewById(R.id.button_pop_create_new_playlist);
            newCreateButton.setOnClickListener(new CreatePlaylistClickListener2(this));
        }

        if (position == 3) {
            vibrator.vibrate(22);
            // Hands the selected row map to the playback service to play after the current song.
            playbackService.addSongNext(songList.get(selectedPosition),clickedView.getContext());
        }

        if (position == 4) {
            vibrator.vibrate(22);

            DBhelper dBhelper = new DBhelper(clickedView.getContext());
            database = dBhelper.getReadableDatabase();

            // The path is the key for all three deletions: the file, its MediaStore row and its
            // songListRecord row.
            final String sSong = songList.get(selectedPosition).get("songPath");
            File file = new File(sSong);

            // The file is removed first, and the MediaStore, database, list and adapter are
            // updated only if that succeeded.
            boolean deletetionResult = file.delete();

            if (deletetionResult) {
                deleteFromMediaStore(clickedView.getContext(),sSong);

                database.execSQL("delete from songListRecord WHERE songpath = ?",new String[]{String.valueOf(sSong)});
                // selectedPosition is an Integer, so this resolves to remove(Object)
                songList.remove(selectedPosition);

                // The adapter is told about the removal and then about the rows from that index to
                // the end, so the positions of later rows are rebound.
                mAdapter.removeItem(selectedPosition);
                mAdapter.notifyItemRemoved(selectedPosition);
                mAdapter.notifyItemRangeChanged(selectedPosition, songList.size());
                database.close();
                showSnackbar("Song Deleted");
            }else{
                // The database is closed on the failure branch as well, since it was opened before
                // the delete was tried.
                database.close();
                showSnackbar("Song not Deleted");
            }
        }
    }

    /**
     * The menu fragment is shown by a transaction that runs later, so selectedPosition is set
     * before any menu click can arrive.
     */
    @Override
    public void onItemLongClick(View view, int position) {

        final Vibrator vibrator = (Vibrator)view.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(22);
        contextMenuFragment.show(fragmentManager, "ContextMenuDialogFragment");
        selectedPosition = position;
    }

    /**
     * Picks the audio content URI for the path's storage volume and deletes every row whose DATA
     * column equals the path.
     */
    public void deleteFromMediaStore(Context context,String fileOrDirectory) {
        Uri deleteUri = MediaStore.Audio.Media.getContentUriForPath(fileOrDirectory);
        context.getContentResolver().delete(deleteUri, MediaStore.MediaColumns.DATA + "=?", new String[]{fileOrDirectory});
    }

    /**
     * Returns true only when a new playlist row was inserted. Names are compared
     * case-insensitively against the existing playlists, so "Rock" blocks "rock"; a match stores
     * that id in playlistId, shows a snackbar and returns false.
     */
    public boolean createPlaylist(Context context, String playlistName) {

        // Reset on every call, so a nonzero value after the scan can only come from a name match.
        playlistId = 0;

        boolean setCheck = false;
        String[] existColumn = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri,new String[]{"*"},null,null,null);

        // Stops at the first matching name, so with duplicate names the earliest row in the cursor
        // supplies the id.
        if(cursor.moveToFirst()){
            do {
                String currentPlaylistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if(currentPlaylistName.equalsIgnoreCase(playlistName)){
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            }while(cursor.moveToNext());
        }

        cursor.close();

        if (playlistId != 0) {
            showSnackbar("Playlist with same name exist!");
        } else {
            final ContentValues mInserts = new ContentValues();
            mInserts.put(MediaStore.Audio.Playlists.NAME, playlistName);
            // Both timestamps come from System.currentTimeMillis at the moment of insertion.
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());


            Uri mNewPlaylistUri = context.getContentResolver().insert(uri, mInserts);

            if (mNewPlaylistUri != null) {
                // -1 remains if the new row cannot be queried back, which tells it apart from 0
                // for a name clash.
                playlistId = -1;

                Cursor newPlaylistCursor = context.getContentResolver().query(
                        mNewPlaylistUri, existColumn, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (newPlaylistCursor != null) {
                    // The query is sorted by DATE_MODIFIED, and the last row's _ID becomes
                    // playlistId.
                    newPlaylistCursor.moveToLast();
                    playlistId = newPlaylistCursor.getInt(newPlaylistCursor
                            .getColumnIndex(MediaStore.Audio.Playlists._ID));

                    newPlaylistCursor.close();
                }

            }
            if (mNewPlaylistUri != null) {
                showSnackbar("Playlist Created " + playlistName);
                setCheck = true;
            }
        }

        return setCheck;
    }

    @Override
    public void onMenuItemLongClick(View view, int position){

    }

    /**
     * Returns one map per MediaStore playlist with playlistName and playlistId as strings; the
     * list is empty when the query returns null or no rows.
     */
    public ArrayList<HashMap<String, String>> getPlaylists(Context context) {
        ArrayList<HashMap<String, String>> playlistsList = new ArrayList<HashMap<String, String>>();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HashMap<String, String> playlistsMap = new HashMap<String, String>();

                    playlistsMap.put("playlistName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                    playlistsMap.put("playlistId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                    playlistsList.add(playlistsMap);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return playlistsList;
    }

    /**
     * Dismisses the open playlist popup and opens one that asks for a playlist name. The vibrator
     * field used first is set in onCreate, and a separate vibrator from the given context is
     * passed to the confirm listener.
     */
    public final void showSavePlaylistPopup(Context context) {

        vibrator.vibrate(22);
        playlistPopup.dismiss();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.popup_save_playlist, null);
        // Full width and wrapped height; the cancel and confirm listeners get this popup so they
        // can close it.
        final PopupWindow savePlaylistPopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        savePlaylistPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

        ImageButton cancelPlaylistButton = (ImageButton)container.findViewById(R.id.imageButton_cancel);
        cancelPlaylistButton.setOnClickListener(new CancelSavePlaylistClickListener2(this,savePlaylistPopup));

        final Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        ImageButton okPlaylistButton = (ImageButton)container.findViewById(R.id.imageButton_ok);
        EditText playlistNameEditText = (EditText)container.findViewById(R.id.editText_playlistname);

        // The confirm listener receives the name field and the popup, so the entered name is read
        // when OK is tapped.
        okPlaylistButton.setOnClickListener(new ConfirmSavePlaylistClickListener(this,vibrator,playlistNameEditText,savePlaylistPopup));

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        active = false;
        // Static references are cleared only when they still point at this instance, so a newer
        // instance keeps its own.
        if (activity == this) {
            activity = null;
            coordinatorLayout = null;
            collapsingToolbar = null;
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


        // Written under the same keys that onCreate reads back with getSerializable on recreation.
        savedInstanceState.putString("songAlbum", albumName);
        savedInstanceState.putString("songArtist", artistFilter);
        savedInstanceState.putString("songGenres", genreFilter);
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden right after finish so this exit uses the slide animations,
        // and super then completes the usual back handling.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        super.onBackPressed();
    }

    /**
     * Appends the songs to the MediaStore playlist with the given id, numbering them after the
     * current members. Each member is inserted with its own insert call, and the method returns
     * true whatever the inserts do.
     */
    public boolean addSongsToPlaylist(long id, ArrayList<HashMap<String, String>> songsList,Context context) {

        String[] mCursorCols = new String[]{"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        Cursor cur = context.getContentResolver().query(uri, mCursorCols, null, null, null);
        cur.moveToFirst();
        // base is the playlist's current member count, read through a count(*) projection on the
        // members URI.
        final int base = cur.getInt(0);
        cur.close();

        ContentValues[] values = new ContentValues[songsList.size()];
        for (int i = 0; i < songsList.size(); i++) {
            values[i] = new ContentValues();
            // Play order continues from the current count: with 3 members already present, adding
            // two songs gives them orders 4 and 5.
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + base + 1);
            // The audio id stored in songListRecord links each member to its MediaStore audio row.
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songsList.get(i).get("songAudioId"));

            context.getContentResolver().insert(uri, values[i]);
        }

        return true;
    }

    /**
     * Static entry point that lets code holding an instance open its save playlist popup.
     */
    public static void showSavePlaylistDialog(AlbumItemActivity albumItemActivity, Context context)
    {
        albumItemActivity.showSavePlaylistPopup(context);
    }

    /**
     * Replaces the instance's preferences and returns the same object it was given.
     */
    public static SharedPreferences setPreferences(AlbumItemActivity albumItemActivity,SharedPreferences sharedPreferences)
    {
        albumItemActivity.preferences = sharedPreferences;

        return sharedPreferences;
    }

    /**
     * Returns the PlaybackService instance this activity created as a field.
     */
    public static PlaybackService getPlaybackService(AlbumItemActivity albumItemActivity) {

        return albumItemActivity.playbackService;
    }

    /**
     * Shows a short snackbar anchored to the main content view, with white centered text on a
     * translucent black background.
     */
    public void showSnackbar(String message) {

        TSnackbar snackbar = TSnackbar.make(findViewById(R.id.main_content), message, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        // The color is ARGB hex, black with partial transparency.
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        // setTextSize is given pixels, so 13 dp is converted for the current screen density first.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(AlbumItemActivity.this, 13.0F));
        snackbar.show();

    }
    
}
