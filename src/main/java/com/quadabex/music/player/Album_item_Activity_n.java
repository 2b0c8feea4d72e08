/*
 * Shows the songs of one album, or, when an artist or genre is passed in, that artist's or genre's
 * songs, and offers actions on them. onCreate reads the album, artist and genre strings from the
 * intent extras or the restored bundle into fields. getSongsList turns those fields into a query
 * on the local songListRecord table and fills the static songList. The adapter, the header totals,
 * the four album buttons and the per-song context menu all read that one list. Playlists live in
 * MediaStore: createPlaylist leaves its result in the static playlistId, and addTracksToPlaylist
 * must be called after it to use that id. A row tap stores songPosition before any context-menu
 * action reads it.
 */
package com.quadabex.music.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentManager;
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Adapter.AlbumSongAdapter;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements RecyclerViewClickListener so AlbumSongAdapter can report row taps to
 * recyclerViewListClicked. It implements the two context-menu listener interfaces so
 * ContextMenuDialogFragment can call onMenuItemClick and onMenuItemLongClick on this activity.
 */
@SuppressWarnings("unchecked")
public class Album_item_Activity_n extends AppCompatActivity implements RecyclerViewClickListener,
        OnMenuItemClickListener, OnMenuItemLongClickListener {

    /**
     * Set in onCreate to the newest instance. It is public and static, so it can be read without
     * holding a reference to the activity.
     */
    public static Activity activity;
    /**
     * Static because getSongsList retitles it for the artist and genre "All Song" cases. It has to
     * be looked up in onCreate before getSongsList runs.
     */
    private static CollapsingToolbarLayout collapsingToolbar;
    /**
     * True from onCreate until onDestroy, so the flag shows whether an instance of this screen is
     * alive.
     */
    public static Boolean active = false;
    /**
     * Each map has six keys: songTitle, songPath, songArtist, songTime, songAlbum and songAudioId.
     * onCreate replaces the list, and the adapter, the header, the buttons and the context menu
     * all index into it. getList returns it as well.
     */
    public static ArrayList<HashMap<String, String>> songList = new ArrayList<>();
    /**
     * songArtist and songGenres act as filters. A non-null songArtist is checked first in
     * getSongsList, so the artist filter wins over the genre filter when both are set.
     */
    private static String songArtist = new String();
    private static String songGenres = new String();
    public static Intent playIntent;
    public static PopupWindow popupWindow; // popup for add by contextmenu
    /**
     * The playlist chooser opened by the album-wide add-to-playlist button. popupWindow is the
     * chooser opened from the per-song context menu.
     */
    public static PopupWindow popupWindow2;
    /**
     * createPlaylist first resets this to 0. It then holds the id of an existing playlist with the
     * same name, or the id of the newly inserted playlist, or -1 if the new row could not be read
     * back. The create buttons pass it straight to addTracksToPlaylist.
     */
    private static long playlistId;
    PopupWindow savePlaylistPopup;
    LayoutInflater layoutInflater;
    public static CoordinatorLayout coordinatorLayout;
    /**
     * Index into songList of the row last tapped. Every context-menu action reads it.
     */
    public static Integer songPosition = 0;
    String songAlbum;// Global variable for album name
    Bitmap albumArt; // Global variable for album art
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AlbumSongAdapter songAdapter;
    private SQLiteDatabase db;
    private ContextMenuDialogFragment contextMenuDialog;
    private SharedPreferences prefs;
    private TextView artistText, timeText, totalText;
    private ImageButton shuffleButton, addQueueButton, addPlaylistButton, playNextButton;
    /**
     * Used only to format the summed duration for timeText.
     */
    private Utilities utilities = new Utilities();
    /**
     * Running total of every songTime value, starting at 0. onCreate adds to it once per song and
     * never resets it.
     */
    private Long totalTime = 0L;
    /**
     * Used for play-next, queue and shuffle playback. The single-song "Add to Queue" action calls
     * the static MusicService.addSong instead.
     */
    private MusicService musicService = new MusicService();
    private FragmentManager fragmentManager;

    /**
     * Saves the three selection strings so a recreated activity rebuilds the same list. onCreate
     * reads them back with getSerializable, which works because a String is Serializable and the
     * bundle returns the stored object.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("songAlbum", songAlbum);
        outState.putString("songArtist", songArtist);
        outState.putString("songGenres", songGenres);
    }

    /**
     * Builds the whole screen in a fixed order: window flags, then the selection strings, then the
     * toolbar title, then the song query, then the context menu, then the adapter, artwork, header
     * totals and button handlers. The selection strings must be set before getSongsList, and
     * collapsingToolbar must exist before it too.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_item);

        // Get coordinate layout
        coordinatorLayout = findViewById(R.id.main_content);

        final Intent intent = getIntent();


        // Set toolbar to be actionbar
        Toolbar toolbar = findViewById(R.id.toolbar_album_item);
        setSupportActionBar(toolbar);
        // Activate home as up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // Must have to hide the default title
        toolbar.setTitle(""); // other empty title


        // The up arrow closes the screen. overridePendingTransition is called after finish so that
        // slide animation replaces the default exit animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Album_item_Activity_n.this.finish();
                Album_item_Activity_n.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });


        activity = this; // get activity
        Album_item_Activity_n.active = true;
        // isFullscreen defaults to 1, so the window goes fullscreen unless the setting was stored
        // as some other value.
        prefs = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        int isFullscreen = prefs.getInt("isFullscreen", 1);

        if (Integer.valueOf(isFullscreen) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the normal
            // status bar.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // On a fresh launch the values come from the intent extras. On recreation they come from
        // the saved bundle. With no extras at all, songAlbum is null, so getSongsList fails on it
        // inside its own try block and returns an empty list.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                songAlbum = null;
                songArtist = null;
                songGenres = null;
            } else {
                songAlbum = extras.getString("songAlbum");
                songArtist = extras.getString("songArtist");
                songGenres = extras.getString("songGenres");
            }


        } else {
            songAlbum = (String) savedInstanceState.getSerializable("songAlbum");
            songArtist = (String) savedInstanceState.getSerializable("songArtist");
            songGenres = (String) savedInstanceState.getSerializable("songGenres");
        }

        // Must be assigned here, before getSongsList, because that method may replace this title
        // with the artist or genre name.
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);

        collapsingToolbar.setTitle(songAlbum);
        // One asset font serves both the collapsed and the expanded title.
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/poiretone.ttf");
        collapsingToolbar.setCollapsedTitleTypeface(font);
        collapsingToolbar.setExpandedTitleTypeface(font);


        CoordinatorLayout bg = findViewById(R.id.main_content);


        // Which query runs depends on songArtist and songGenres as set above. The static list is
        // replaced, not appended to.
        songList = getSongsList(getApplicationContext(), songAlbum);


        fragmentManager = getSupportFragmentManager();
        // The dialog is built before the adapter is attached, so contextMenuDialog already exists
        // when the first row tap arrives.
        setupContextMenu();


        mRecyclerView = findViewById(R.id.recyclerview_album_item);
        mLayoutManager = new LinearLayoutManager(getApplicationContext()); //change linear manager here
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Passing this makes the adapter's row taps arrive at recyclerViewListClicked.
        songAdapter = new AlbumSongAdapter(songList, getApplicationContext(), this);


        mRecyclerView.setAdapter(songAdapter);

        // This local ImageView shadows the albumArt Bitmap field. That is why the bitmap is
        // reached as Album_item_Activity_n.this.albumArt below.
        ImageView albumArt = findViewById(R.id.imageView_album_art_album_item);
        // Artwork is looked up in a fixed folder on external storage, with the album name as the
        // file name.
        final String AA_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + songAlbum;

        // get device vibrator
        final Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        //get size of albumart path
        int nh = 0;
        try {

            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/", songAlbum);
            long length = file.length();
            length = length / 1024;
            String lengthINKB = String.valueOf(length);
            // The size goes through a String before parseInt. A kilobyte count beyond the int
            // range would throw there; the outer catch would take it and nh would stay 0.
            nh = Integer.parseInt(lengthINKB);
            try {
                // The file is decoded a second time, apart from Glide, to get a Bitmap for the
                // blurred background. A missing file throws FileNotFoundException, which is an
                // IOException, so the inner catch takes it. decodeStream returns null if the bytes
                // are not an image.
                FileInputStream albumArtStream = new FileInputStream(file);
                Album_item_Activity_n.this.albumArt = BitmapFactory.decodeStream(albumArtStream);
                albumArtStream.close();
            } catch (IOException e) {

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // DiskCacheStrategy.NONE keeps Glide from storing the image in its disk cache, so each
        // open reads the file or drawable again.
        if (nh == 0) {
            Glide.with(this)
                    .load(R.drawable.background_album_view)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(albumArt);

        } else {
            Glide.with(this)
                    .load(AA_PATH)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(albumArt);
        }
        albumArt.setVisibility(View.VISIBLE);


        // Get Bitamp from albumart and use it whole layout background
        if (Album_item_Activity_n.this.albumArt != null) {
            bg.setBackground(new BitmapDrawable(BlurBuilder.blur(getApplicationContext(), Album_item_Activity_n.this.albumArt)));

        } else {
            Album_item_Activity_n.this.albumArt = BitmapFactory.decodeResource(getResources(),
                    R.drawable.background_albumview_blur);
            bg.setBackground(new BitmapDrawable(BlurBuilder.blur(getApplicationContext(), Album_item_Activity_n.this.albumArt)));
        }

        artistText = findViewById(R.id.text_album_artist);
        timeText = findViewById(R.id.text_album_time);
        totalText = findViewById(R.id.text_album_total);

        // An empty list makes get(0) throw IndexOutOfBoundsException, so the artist label falls
        // back to "Unknown". It also falls back if the first song has no artist.
        try {
            artistText.setText(songList.get(0).get("songArtist"));

        } catch (Exception e) {
            artistText.setText("Unknown");
        }

        totalText.setText(String.valueOf(songList.size()));


        // Sums every song's songTime, parsed as an int, into totalTime, which milliSecondsToTimer
        // formats. For example, songs of 180000 and 240000 give 420000. A value that is not a
        // number would throw here, because this loop has no catch.
        for (int i = 0; i < songList.size(); i++) {
            String songTime = songList.get(i).get("songTime");
            Log.i("well", songTime);
            totalTime += Integer.parseInt(songTime);
        }
        Log.i("well2", String.valueOf(totalTime));

        timeText.setText("" + utilities.milliSecondsToTimer(totalTime));

        // set up reference to buttons
        addPlaylistButton = findViewById(R.id.imageButton_album_addplaylist);
        addQueueButton = findViewById(R.id.imageButton_album_addqueue);
        playNextButton = findViewById(R.id.imageButton_album_playnext);
        shuffleButton = findViewById(R.id.imageButton_album_shuffle);

        // Passes the whole album list to insertSongList in one call. The message text is the same
        // whatever the list size.
        playNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(22);

                musicService.insertSongList(songList, getApplicationContext());
                showTsnack(" Song will be played next ");
            }
        });

        // adding song to queue
        addQueueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrator.vibrate(22);

                // Appends the whole list through insertSongList_Last. The message shows the count,
                // so 12 songs give "12 Song added to Queue".
                musicService.insertSongList_Last(songList, getApplicationContext());
                showTsnack(String.valueOf(songList.size()) + " Song added to Queue");
            }
        });

        // function to insert into play list
        addPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                @SuppressLint("InflateParams") final ViewGroup layout = (ViewGroup) ((LayoutInflater) view.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.popup_add_playlist, null);

                vibrator.vibrate(22);


                // Creating the PopupWindow
                int height = 700;
                popupWindow2 = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
                //noinspection AndroidLintInflateParams
                popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
                // What todo On touch
                layout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow2.dismiss();
                        return true;
                    }
                });


                // declaring vars
                RecyclerView listViewPlaylist = layout.findViewById(R.id.recyclerview_pop_playlist);
                listViewPlaylist.setHasFixedSize(true);
                ArrayList<HashMap<String, String>> playList = new ArrayList();
                // Playlists come from MediaStore through retrieveAllPlaylists, not from the local
                // table read by getPlayList.
                playList = retrieveAllPlaylists(layout.getContext());
                // With no playlists the list is hidden, but the create-new button stays usable.
                if (playList.size() == 0) {
                    listViewPlaylist.setVisibility(View.INVISIBLE);
                }
                listViewPlaylist.setLayoutManager(new LinearLayoutManager(layout.getContext()));
                Playlist_Adapter_Popup listAdapter = new Playlist_Adapter_Popup(playList, "album");
                listViewPlaylist.setAdapter(listAdapter);

                // implementing button
                Button addToNewPlaylistButton = layout.findViewById(R.id.button_pop_create_new_playlist);

                // Opening the name dialog first dismisses the chooser, so only one popup is on
                // screen at a time.
                addToNewPlaylistButton.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public void onClick(View v) {
                        vibrator.vibrate(22);

                        // dismissing popup to input new playlist
                        popupWindow2.dismiss();

                        LayoutInflater inflater = (LayoutInflater) v.getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        @SuppressLint("InflateParams") final ViewGroup layoutSavePlaylist = (ViewGroup) ((LayoutInflater) v.getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                                .inflate(R.layout.popup_save_playlist, null);

                        final PopupWindow todoPopup = new PopupWindow(layoutSavePlaylist, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                        todoPopup.showAtLocation(v, Gravity.CENTER, 0, 0);

                        // Implement Cancel Button
                        final ImageButton cancelAddPlaylistButton = layoutSavePlaylist.findViewById(R.id.imageButton_cancel);
                        cancelAddPlaylistButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                todoPopup.dismiss();
                            }
                        });
                        final Vibrator vibratorService = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        ImageButton createPlaylistButton = layoutSavePlaylist.findViewById(R.id.imageButton_ok);
                        final EditText playlistNameField = layoutSavePlaylist.findViewById(R.id.editText_playlistname);

                        // get input from text and create playlist
                        createPlaylistButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                vibratorService.vibrate(22);

                                // An empty name only shows a message and leaves the dialog open.
                                if (TextUtils.isEmpty(playlistNameField.getText())) {
                                    showTsnack(getResources().getString(R.string.enter_name_null));
                                } else {
                                    // createPlaylist must run first, because addTracksToPlaylist
                                    // reads the static playlistId it sets. When the name already
                                    // exists, playlistCreated is false and the dialog stays open.
                                    // playlistId then holds the existing playlist's id, and that
                                    // id is what addTracksToPlaylist receives.
                                    boolean playlistCreated = createPlaylist(getApplicationContext(), playlistNameField.getText().toString());
                                    addTracksToPlaylist(playlistId, songList, getApplicationContext());
                                    if (playlistCreated) todoPopup.dismiss();

                                }
                            }
                        });

                    }
                });
            }
        });

        // Shuffles by drawing without replacement from a copy, so songList keeps its order. Each
        // pass picks a random index among the songs left, moves that song to sList and removes it
        // from the copy. For example, [A,B,C] with index 1 yields B and leaves [A,C]; index 0 then
        // yields A, and C comes last.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, String>> sList = new ArrayList<>();
                ArrayList<HashMap<String, String>> finalList;
                finalList = new ArrayList<>(songList);
                Log.i("Album View songlist", String.valueOf(songList.size()));
                while (finalList.size() > 0) {
                    Log.i("Album View songlist", String.valueOf(songList.size()));

                    Random rand = new Random();
                    int randomNum = rand.nextInt(finalList.size());
                    sList.add(finalList.get(randomNum));
                    finalList.remove(randomNum);
                }
                prefs = getApplicationContext().getSharedPreferences("settingfile", Context.MODE_PRIVATE);

                // The shuffled list must be set before setSong(0) selects its first entry and
                // before playSong starts it. The queue screen then opens with songIndex 0 to
                // match.
                musicService.setList(sList, getApplicationContext());


                musicService.setSong(0, getApplicationContext());
                musicService.playSong(getApplicationContext());

                // launch Queue activity
                Intent queueIntent = new Intent(getApplicationContext(), PlayNextActivity.class);
                queueIntent.putExtra("songIndex", 0);
                v.getContext().startActivity(queueIntent);


            }
        });

    }


    // Returns the songs of the given album (or of the artist / genre when set) from the song database
    public ArrayList<HashMap<String, String>> getSongsList(Context context, String songName) {
        // The album, artist or genre value is bound through "?" placeholders instead of being
        // built into the SQL text. The db field is reopened on each call and closed in every
        // branch that reaches a query.
        ArrayList<HashMap<String, String>> songsList = new ArrayList<>();

        try {
            String finalString52 = songName.replaceAll("'", "'");
            DBhelper helper = new DBhelper(context);
            db = helper.getReadableDatabase();
            Cursor cursor2;
            // execute only if come from artist Activity
            if (songArtist != null) {
                if (finalString52.equals("All Song")) {
                    collapsingToolbar.setTitle(songArtist);
                    cursor2 = db.rawQuery("SELECT * FROM songListRecord where songartist = ?", new String[]{songArtist});

                    // Check if there are results
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        // A do/while is safe here because moveToFirst already proved that one row
                        // exists. Each row becomes a map with the same six keys, read by lowercase
                        // column name.
                        do {

                            HashMap<String, String> song = new HashMap<String, String>();
                            song.put(
                                    "songTitle",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtitle")));
                            song.put("songPath",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songpath")));
                            song.put("songArtist",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songartist")));
                            song.put("songTime",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtime")));
                            song.put("songAlbum",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songalbum")));
                            song.put("songAudioId",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songaudioid")));
                            // Adding each song to SongList
                            songsList.add(song);
                        } while (cursor2.moveToNext());
                        // The database is closed here while cursor2 is still open. The cursor
                        // itself is closed once, after the branches, at the end of the try block.
                        db.close();
                    } else {
                        // if no result
                        db.close();
                    }
                } else {
                    cursor2 = db.rawQuery("SELECT * FROM songListRecord where songalbum = ? and songartist = ?", new String[]{finalString52, songArtist});
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {

                            HashMap<String, String> song = new HashMap<String, String>();
                            song.put(
                                    "songTitle",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtitle")));
                            song.put("songPath",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songpath")));
                            song.put("songArtist",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songartist")));
                            song.put("songTime",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtime")));
                            song.put("songAlbum",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songalbum")));
                            song.put("songAudioId",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songaudioid")));
                            // Adding each song to SongList
                            songsList.add(song);
                        } while (cursor2.moveToNext());
                        db.close();
                    } else {
                        // if no result
                        db.close();
                    }
                }
            }
            // execute only if come from genre activity
            else if (songGenres != null) {
                if (finalString52.equals("All Song")) {
                    collapsingToolbar.setTitle(songGenres);

                    // The genre filter reads the songgenres column. That column is not copied into
                    // the map, so genre-based lists carry the same six keys as the others.
                    cursor2 = db.rawQuery("SELECT * FROM songListRecord where songgenres = ?", new String[]{songGenres});
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {

                            HashMap<String, String> song = new HashMap<String, String>();
                            song.put(
                                    "songTitle",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtitle")));
                            song.put("songPath",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songpath")));
                            song.put("songArtist",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songartist")));
                            song.put("songTime",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtime")));
                            song.put("songAlbum",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songalbum")));
                            song.put("songAudioId",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songaudioid")));
                            // Adding each song to SongList
                            songsList.add(song);
                        } while (cursor2.moveToNext());
                        db.close();
                    } else {
                        // if no result
                        db.close();
                    }
                } else {
                    cursor2 = db.rawQuery("SELECT * FROM songListRecord where songalbum = ? and songgenres = ?", new String[]{finalString52, songGenres});
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        do {

                            HashMap<String, String> song = new HashMap<>();
                            song.put(
                                    "songTitle",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtitle")));
                            song.put("songPath",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songpath")));
                            song.put("songArtist",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songartist")));
                            song.put("songTime",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songtime")));
                            song.put("songAlbum",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songalbum")));
                            song.put("songAudioId",
                                    cursor2.getString(cursor2
                                            .getColumnIndex("songaudioid")));
                            // Adding each song to SongList
                            songsList.add(song);
                        } while (cursor2.moveToNext());
                        db.close();
                    } else {
                        // if no result
                        db.close();
                    }
                }
            }
            // else execute for album activity
            else {
                // Used when neither songArtist nor songGenres is set, so only the album name
                // selects rows.
                cursor2 = db.rawQuery("SELECT * FROM songListRecord where songalbum = ?", new String[]{finalString52});
                if (cursor2 != null && cursor2.moveToFirst()) {
                    do {

                        HashMap<String, String> song = new HashMap<>();
                        song.put(
                                "songTitle",
                                cursor2.getString(cursor2
                                        .getColumnIndex("songtitle")));
                        song.put("songPath",
                                cursor2.getString(cursor2
                                        .getColumnIndex("songpath")));
                        song.put("songArtist",
                                cursor2.getString(cursor2
                                        .getColumnIndex("songartist")));
                        song.put("songTime",
                                cursor2.getString(cursor2
                                        .getColumnIndex("songtime")));
                        song.put("songAlbum",
                                cursor2.getString(cursor2
                                        .getColumnIndex("songalbum")));
                        song.put("songAudioId",
                                cursor2.getString(cursor2
                                        .getColumnIndex("songaudioid")));
                        // Adding each song to SongList
                        songsList.add(song);
                    } while (cursor2.moveToNext());
                    db.close();
                } else {
                    // if no result
                    db.close();
                }
            }
            // A single close covers whichever branch ran. cursor2 is null-checked because
            // rawQuery's result is tested the same way above.
            if (cursor2 != null) cursor2.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // return song list
        return songsList;
    }


    @Override
    public void onBackPressed() {

        // finish is called before the default back handling, so the activity ends even if super's
        // behaviour changes.
        Album_item_Activity_n.this.finish();
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with CalligraphyContextWrapper lets that library apply its
        // custom fonts to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Reads playlist names from the local playlist table. In SQLite, "limit -1 offset 3" means no
     * row limit but skip the first three rows, so a table with 5 rows yields only the 4th and 5th.
     */
    public ArrayList<HashMap<String, String>> getPlayList(Context context) {
        ArrayList<HashMap<String, String>> playList = new ArrayList<>();

        DBhelper helper = new DBhelper(context);
        db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT playlistname FROM playlist limit -1 offset 3 ", null);

        // Check if there are results
        if (cursor != null && cursor.moveToFirst()) {
            do {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("playlistName", cursor.getString(cursor.getColumnIndex("playlistname")));
                playList.add(map);
            } while (cursor.moveToNext());
            db.close();
            cursor.close();
        } else {
            // if no result
            if (cursor != null) cursor.close();
            db.close();
        }

        return playList;
    }

    /**
     * Returns the shared static list itself, not a copy, and logs its size.
     */
    public ArrayList getList() {
        Log.i("Album get list", String.valueOf(songList.size()));
        return songList;
    }


    /**
     * Lists MediaStore audio playlists as maps with playlistName and playlistId, with the id
     * stored as a String. A null cursor gives an empty list.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context context) {
        ArrayList<HashMap<String, String>> playlists = new ArrayList<>();

        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);
        //The result returned by the ContentProvider is saved in the cursor and iterated to collect the playlists
        if (cursor != null) {
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                final HashMap<String, String> item = new HashMap<>();
                item.put("playlistName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                item.put("playlistId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                playlists.add(item);
            }
            cursor.close();
        }


        return playlists;
    }

    /**
     * Returns false and shows a message when a playlist with the same name exists. Otherwise it
     * inserts a new playlist and returns true. Either way it leaves an id in the static playlistId
     * for the caller.
     */
    public boolean createPlaylist(Context context, String playlistName) {
        playlistId = 0;
        boolean success = true;


        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, new String[]{"*"}, null, null, null);


        // The name match ignores case, so "Rock" blocks "rock". The loop stops at the first match.
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (name.equalsIgnoreCase(playlistName)) {
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // 0 here means no match was found, because the field was reset to 0 at the start of the
        // method.
        if (playlistId != 0) {
            showTsnack("Playlist with same name exist!");
            success = false;

        } else {
            Log.d("CREATING PLAYLIST: ", playlistName);
            final ContentValues v1 = new ContentValues();
            v1.put(MediaStore.Audio.Playlists.NAME, playlistName);
            // DATE_ADDED and DATE_MODIFIED are both set from the same clock, in milliseconds.
            v1.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            v1.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
            Uri newPlaylistUri = cr.insert(uri, v1);

            // If insert returns null, this block is skipped and playlistId stays 0.
            if (newPlaylistUri != null) {
                //Get the id of the playlist just inserted.
                playlistId = -1;
                Cursor newCursor = cr.query(newPlaylistUri, projection, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (newCursor != null) {
                    // The URI names the one inserted row, so the last row is that row.
                    newCursor.moveToLast();
                    playlistId = newCursor.getInt(newCursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    newCursor.close();
                }
            }
            showTsnack("Playlist Created " + playlistName);
        }
        return success;

    }

    /**
     * Appends the songs after the playlist's current members. It counts the existing members with
     * a count(*) projection and numbers the new ones from there. For example, with 4 existing
     * members and 3 songs, PLAY_ORDER becomes 5, 6 and 7. Each song is inserted separately by its
     * songAudioId. The only return statement gives true.
     */
    public boolean addTracksToPlaylist(long id, ArrayList<HashMap<String, String>> songList, Context context) {
        String[] projection = {"count(*)"};
        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);


        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(uri, projection, null, null, null);
        cursor.moveToFirst();
        // count(*) yields exactly one row, so column 0 of the first row is the member count.
        int base = cursor.getInt(0);
        cursor.close();

        ContentValues[] values = new ContentValues[songList.size()];
        for (int i = 0; i < songList.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, base + i + 1);
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songList.get(i).get("songAudioId"));
            cr.insert(uri, values[i]);
        }

        return true;
    }

    // snackbar message
    public void showTsnack(String finalSnackText) {
        TSnackbar snackbar = TSnackbar
                .make(findViewById(R.id.main_content), finalSnackText, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = snackbarView.findViewById(com.androidadvance.topsnackbar.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Builds the dialog once per activity. The action bar height comes from the tool_bar_height
     * dimension, the items come from getMenuObjects, taps outside do not close it, it fits system
     * windows, and item animations are 50 ms apart. This activity receives both click and
     * long-click callbacks.
     */
    private void setupContextMenu() {
        // create context menu
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects()); // adding object to menu
        menuParams.setClosableOutside(false);
        menuParams.setFitsSystemWindow(true);
        menuParams.setAnimationDelay(50);


        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);

        contextMenuDialog.setItemClickListener(this);
        contextMenuDialog.setItemLongClickListener(this);
    }

    /**
     * position follows the order in getMenuObjects. 0 is close and has no branch, so it only
     * dismisses. 1 is queue, 2 is playlist, 3 is play next and 4 is delete. Every action uses
     * songList.get(songPosition), the row recorded by recyclerViewListClicked.
     */
    @Override
    public void onMenuItemClick(final View clickedView, int position) {
        // get device vibrator
        final Vibrator vibrator = (Vibrator) clickedView.getContext().getSystemService(Context.VIBRATOR_SERVICE);


        if (position == 1) {
            vibrator.vibrate(22);

            // Here the static MusicService.addSong is used, not the musicService instance.
            MusicService.addSong(songList.get(songPosition), clickedView.getContext());
            showTsnack("Song added to Queue");
        } else if (position == 2) { // add to playlist option
            vibrator.vibrate(22);

            layoutInflater = (LayoutInflater) clickedView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") final ViewGroup layout = (ViewGroup) ((LayoutInflater) clickedView.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.popup_add_playlist, null);


            // Creating the PopupWindow
            int height = 700;
            // The same 700-pixel, full-width, focusable chooser as the album button uses. Here it
            // is anchored to main_content, not to the clicked view.
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
            //noinspection AndroidLintInflateParams
            popupWindow.showAtLocation(findViewById(R.id.main_content), Gravity.CENTER, 0, 0);

            // What todo On touch
            layout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }
            });


            RecyclerView listViewPlaylist = layout.findViewById(R.id.recyclerview_pop_playlist);
            listViewPlaylist.setHasFixedSize(true);
            ArrayList<HashMap<String, String>> playList = new ArrayList<>();
            // Again the playlists come from MediaStore, and an empty result hides the list but
            // keeps the create button.
            playList = retrieveAllPlaylists(layout.getContext());
            if (playList.size() == 0) {
                listViewPlaylist.setVisibility(View.INVISIBLE);
            }
            listViewPlaylist.setLayoutManager(new LinearLayoutManager(layout.getContext()));
            Playlist_Adapter_Popup listAdapter = new Playlist_Adapter_Popup(playList, "AlbumSongAdapter");
            listViewPlaylist.setAdapter(listAdapter);

            // implementing button
            Button addToNewPlaylistButton = layout.findViewById(R.id.button_pop_create_new_playlist);
            addToNewPlaylistButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public void onClick(View v) {
                    vibrator.vibrate(22);

                    popupWindow.dismiss();

                    layoutInflater = (LayoutInflater) v.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") final ViewGroup layoutSavePlaylist = (ViewGroup) ((LayoutInflater) v.getContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.popup_save_playlist, null);

                    // Kept in a field, not a local variable, so the cancel and create handlers can
                    // dismiss it.
                    savePlaylistPopup = new PopupWindow(layoutSavePlaylist, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    savePlaylistPopup.showAtLocation(findViewById(R.id.main_content), Gravity.CENTER, 0, 0);

                    // Implement Cancel Button
                    ImageButton cancelAddPlaylistButton = layoutSavePlaylist.findViewById(R.id.imageButton_cancel);
                    cancelAddPlaylistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            savePlaylistPopup.dismiss();
                        }
                    });

                    ImageButton createPlaylistButton = layoutSavePlaylist.findViewById(R.id.imageButton_ok);
                    final EditText playlistNameField = layoutSavePlaylist.findViewById(R.id.editText_playlistname);
                    createPlaylistButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vibrator.vibrate(22);

                            if (TextUtils.isEmpty(playlistNameField.getText())) {
                                showTsnack(getResources().getString(R.string.enter_name_null));
                            } else {
                                // Same order rule as the album button: createPlaylist sets
                                // playlistId, then only the tapped song is added under that id.
                                boolean playlistCreated = createPlaylist(layoutSavePlaylist.getContext(), playlistNameField.getText().toString());
                                ArrayList<HashMap<String, String>> addToPlaylistSong = new ArrayList<>();
                                // Wraps the one selected song in a list because
                                // addTracksToPlaylist takes a list.
                                addToPlaylistSong.add(songList.get(songPosition));
                                addTracksToPlaylist(playlistId, addToPlaylistSong, layoutSavePlaylist.getContext());
                                if (playlistCreated) savePlaylistPopup.dismiss();

                            }
                        }
                    });


                }
            });

        } else if (position == 3) { // play next option
            vibrator.vibrate(22);

            // Inserts the one selected song through the service instance. Unlike queueing, it
            // shows no message.
            musicService.insertSong(songList.get(songPosition), clickedView.getContext());
        } else if (position == 4) {
            vibrator.vibrate(22);

            // The file on disk is deleted first. Only when File.delete reports success are the
            // MediaStore entry and the songListRecord row removed and the list refreshed. On
            // failure, nothing else changes and the database is closed.
            DBhelper helper = new DBhelper(clickedView.getContext());
            db = helper.getReadableDatabase();
            String folderToScan = songList.get(songPosition).get("songPath");
            File fileToDelete = new File(folderToScan);
            boolean deleted = fileToDelete.delete();
            if (deleted) {
                DeleteMP3FromMediaStore(clickedView.getContext(), folderToScan);

                // Removes the local record by its path, bound as a parameter.
                db.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(folderToScan)});
                songList.remove(songPosition);
                songAdapter.remove(songPosition);
                songAdapter.notifyItemRemoved(songPosition);
                // Rebinds the rows from the removed position onward, so the positions reported by
                // later taps match the shifted list.
                songAdapter.notifyItemRangeChanged(songPosition, songList.size());
                db.close();
                showTsnack("Song Deleted");
                Log.i("Path", folderToScan);
                Log.i("deleted", String.valueOf(deleted));
            } else {
                db.close();
                showTsnack("Song not Deleted");
            }

        }

    }

    /**
     * Long presses on menu items do nothing.
     */
    @Override
    public void onMenuItemLongClick(View clickedView, int position) {

    }

    /**
     * The order items are added in fixes the positions onMenuItemClick receives: close, then
     * queue, playlist, play next and delete. Only the close item has no title, and only it sets a
     * text appearance style.
     */
    private List<MenuObject> getMenuObjects() {
        // start create context menu
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.drawable.ic_cancel);
        close.setBgColor(R.color.black_transparent3);
        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setDividerColor(R.color.divider);
        close.setMenuTextAppearanceStyle(R.style.TextAppearance_FontPath);


        MenuObject addToQueue = new MenuObject("Add to Queue");
        addToQueue.setResource(R.drawable.ic_add_to_queue);
        addToQueue.setBgColor(R.color.black_transparent3);
        addToQueue.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addToQueue.setDividerColor(R.color.divider);

        MenuObject addToPlaylist = new MenuObject("Add to Playlist");
        addToPlaylist.setResource(R.drawable.ic_add_to_playlist);
        addToPlaylist.setBgColor(R.color.black_transparent3);
        addToPlaylist.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addToPlaylist.setDividerColor(R.color.divider);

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


        menuObjects.add(close);
        menuObjects.add(addToQueue);
        menuObjects.add(addToPlaylist);
        menuObjects.add(playNext);
        menuObjects.add(delete);

        // create context menu ends
        return menuObjects;
    }

    /**
     * Opens the per-song menu and records the tapped row. The dialog's item clicks arrive later,
     * after songPosition has been updated.
     */
    @Override
    public void recyclerViewListClicked(View v, int position) {
        // get device vibrator
        final Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(22);


        contextMenuDialog.show(fragmentManager, "ContextMenuDialogFragment");
        songPosition = position;

    }

    /**
     * getContentUriForPath picks the MediaStore audio table for the path, and the row whose DATA
     * column equals the path is deleted from it.
     */
    public void DeleteMP3FromMediaStore(Context context, String pathToScan) {
        Uri mUriExternal = MediaStore.Audio.Media.getContentUriForPath(pathToScan);
        context.getContentResolver().delete(mUriExternal, MediaStore.MediaColumns.DATA + "=?", new String[]{pathToScan});


    }


    /**
     * Clears the active flag set in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Album_item_Activity_n.active = false;

    }


}
