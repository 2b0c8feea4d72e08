/*
 * Shows the current play queue as a drag-and-drop list whose reorders are passed to
 * MusicService.swapSongList. The menu opens a popup that saves the queue as a MediaStore playlist.
 * createPlaylist finds or inserts the playlist and leaves its id in the static playlistId.
 * addTracksToPlaylist then appends every queued song after the existing members. Back and up
 * navigation return to one of three now-playing screens, chosen by MusicService.isScreen. Settings
 * in the "settingfile" preferences control fullscreen, dragging and the background skin.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Adapter.Playlist_Adapter_drag;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PlayListActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Set when a drag starts and read when it ends, so the swap uses the position where the drag
     * began.
     */
    int dragStartPosition;
    int dragEndPosition;

    public ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private MusicService musicService;

    private SQLiteDatabase db;
    /**
     * Shared between createPlaylist, which sets it, and addTracksToPlaylist, so createPlaylist
     * must run first.
     */
    private static long playlistId;


    public static Activity activity;
    /**
     * Static references that onDestroy clears only when they still point at this instance.
     */
    public static CoordinatorLayout maine_content;
    private LayoutInflater layoutInflater;
    private PopupWindow popupWindow;
    private RelativeLayout relativeLayout;
    public static Boolean active = false;

    private boolean serviceBound = false;
    private MusicService playerService = new MusicService();
    /**
     * When the service connects, stores the binder's service and marks it bound; a disconnect only
     * clears the flag.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist);

        maine_content = (CoordinatorLayout) findViewById(R.id.main_content);
        relativeLayout = (RelativeLayout) findViewById(R.id.relative_playlist);

        toolbar = (Toolbar) findViewById(R.id.toolbar_playlist);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values 1, 2 and 3 select the now-playing screen to return to; any other value
                // leaves this screen open.
                if (MusicService.isScreen == 1) {
                    Intent intent = new Intent(getApplicationContext(), PlayNextActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
                } else if (MusicService.isScreen == 2) {
                    Intent intent = new Intent(getApplicationContext(), PlayNextActivity2.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
                } else if (MusicService.isScreen == 3) {
                    Intent intent = new Intent(getApplicationContext(), PlayNextActivity3.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
                }
            }
        });

        activity = this;
        active = true;


        SharedPreferences sharedPreferencesSettings = this.getSharedPreferences("settingfile", 0);
        // The default of 1 leaves dragging on; only a stored 0 disables it.
        Integer isDragEnabled = sharedPreferencesSettings.getInt("isDragenabled", 1);


        //FULLSCREEN
        Integer isFullscr = sharedPreferencesSettings.getInt("isFullscreen", 1);
        if (isFullscr == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        // The default of 0 selects background11. Values 2 and anything above 9 match no branch and
        // keep the layout's own background.
        Integer isSkin = sharedPreferencesSettings.getInt("isSkin", 0);
        if (isSkin == 1) {

            relativeLayout.setBackgroundResource(R.drawable.background7);

        } else if (isSkin == 3) {

            relativeLayout.setBackgroundResource(R.drawable.background14);

        } else if (isSkin == 4) {

            relativeLayout.setBackgroundResource(R.drawable.background13);
        }else if (isSkin == 0) {

            relativeLayout.setBackgroundResource(R.drawable.background11);

        } else if (isSkin == 5) {

            relativeLayout.setBackgroundResource(R.drawable.background15);

        }  else if (isSkin == 6) {

            relativeLayout.setBackgroundResource(R.drawable.background16);

        }  else if (isSkin == 7) {

            relativeLayout.setBackgroundResource(R.drawable.background17);

        }  else if (isSkin == 8) {

            relativeLayout.setBackgroundResource(R.drawable.background18);

        }  else if (isSkin == 9) {

            relativeLayout.setBackgroundResource(R.drawable.background19);
        }


        // Adapter data: the index is used as the item id, the song title as the item.
        ArrayList<Pair<Long, String>> mItemArray = new ArrayList<>();

        // Item ids are the list indexes 0..n-1, so positions in the drag list line up with indexes
        // in the queue.
        songsList = new MusicService().getSongs();
        for (int i = 0; i < songsList.size(); i++) {
            mItemArray.add(new Pair<>((long) i, songsList.get(i).get("songTitle")));
        }

        DragListView mDragListView = (DragListView) findViewById(R.id.drag_list_view);
        mDragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        if(isDragEnabled == 0){
            mDragListView.setDragEnabled(false);
        }

        mDragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragStarted(int position) {
                dragStartPosition = position;
            }

            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop at the original position skips the swap.
                if (fromPosition != toPosition) {
                    dragEndPosition = toPosition;

                    MusicService.swapSongList(dragStartPosition, dragEndPosition, getApplicationContext());
                }
            }
        });

        mDragListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        Playlist_Adapter_drag listAdapter = new Playlist_Adapter_drag(mItemArray, R.layout.list_item, R.id.image, false);
        mDragListView.setAdapter(listAdapter, true);
        mDragListView.setCanDragHorizontally(false);

        // Scrolls to the queue index of the current song, songPosn, so it is in view on open.
        mDragListView.getRecyclerView().scrollToPosition(MusicService.songPosn);

        DBhelper mDbHelper = new DBhelper(getApplicationContext());
        // Kept open for the life of the activity and closed in onDestroy.
        db = mDbHelper.getReadableDatabase();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_playlist, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_save_playlist) {

            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist,
                    null);
            // The last argument makes the popup focusable, so the EditText can receive keyboard
            // input.
            popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


            popupWindow.showAtLocation(relativeLayout, Gravity.CENTER, 0, 0);

            // A touch that reaches the container itself dismisses the popup, and the event is
            // consumed.
            container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();
                    return true;
                }

            });

            ImageButton button_cancel = (ImageButton) container.findViewById(R.id.imageButton_cancel);

            button_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            final EditText playlistname = (EditText) container.findViewById(R.id.editText_playlistname);

            ImageButton button_OK = (ImageButton) container.findViewById(R.id.imageButton_ok);

            button_OK.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tracks are added even when createPlaylist returns false. playlistId then
                    // holds the id of the existing playlist with that name, so the queue is
                    // appended to it and the popup stays open.
                    boolean playlistCreated = createPlaylist(getApplicationContext(), playlistname.getText().toString());
                    addTracksToPlaylist(playlistId, MusicService.songs, getApplicationContext());
                    if (playlistCreated) {
                        popupWindow.dismiss();
                    }

                }
            });

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (MusicService.isScreen == 1) {
            Intent intent = new Intent(getApplicationContext(), PlayNextActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        } else if (MusicService.isScreen == 2) {
            Intent intent = new Intent(getApplicationContext(), PlayNextActivity2.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        } else if (MusicService.isScreen == 3) {
            Intent intent = new Intent(getApplicationContext(), PlayNextActivity3.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * Returns false only when a playlist with the same name, compared case-insensitively, already
     * exists; its id is left in playlistId. Otherwise it inserts a new row and reads back its id,
     * leaving 0 if the insert returns null.
     */
    public boolean createPlaylist(Context context, String PlaylistToCreate) {

        // Reset to 0, so a nonzero value after the scan means a name matched. For example, "Rock"
        // matches an existing "rock".
        playlistId = 0;
        boolean createPlaylist = true;
        String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME};
        Uri contentUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(contentUri, new String[]{"*"}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                String pListName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (pListName.equalsIgnoreCase(PlaylistToCreate)) {
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break; //playlist exists
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (playlistId != 0) {
            showTsnack("Playlist with same name exist!");
            createPlaylist = false;
        } else { //creating new playlist
            Log.d("CREATING PLAYLIST: ", PlaylistToCreate);
            ContentValues mInserts = new ContentValues();
            mInserts.put(MediaStore.Audio.Playlists.NAME, PlaylistToCreate);
            mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
            Uri mUri = context.getContentResolver().insert(contentUri, mInserts);
            if (mUri != null) {
                // Set to -1 once the insert succeeds; it stays -1 if reading the new row back
                // returns no cursor.
                playlistId = -1;
                Cursor c = context.getContentResolver().query(mUri, projection, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);
                if (c != null) {
                    // Sorting by DATE_MODIFIED and moving to the last row takes the most recently
                    // modified row that the query returns.
                    c.moveToLast();//gets the ID of the last playlist modified -should be the latest addition
                    playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
            }
            Log.i("Playlist ID:", String.valueOf(playlistId));
            Log.d("Creating Playlist", "Added PlayLIst: " + mUri);
            showTsnack("Playlist Created " + PlaylistToCreate);
        }
        return createPlaylist;
    }

    /**
     * Appends each song map's "songAudioId" as a member after the current members, one insert per
     * song. It logs the count and always returns true.
     */
    public boolean addTracksToPlaylist(long playlistID, ArrayList<HashMap<String, String>> songs, Context context) {
        Log.i("Playlist ID Loop", String.valueOf(playlistID));

        String[] CURSOR_FIELDS = {"count(*)"};
        Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor cursor = context.getContentResolver().query(contentUri, CURSOR_FIELDS, null, null, null);
        cursor.moveToFirst();
        // The current member count sets where numbering starts for the appended songs.
        int count = cursor.getInt(0);
        cursor.close();

        ContentValues[] addmembers = new ContentValues[songs.size()];
        for (int x = 0; x < songs.size(); x++) {

            addmembers[x] = new ContentValues();
            // For example, with 4 existing members the new songs get play orders 5, 6, 7 and so
            // on.
            addmembers[x].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, count + x + 1);
            addmembers[x].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songs.get(x).get("songAudioId"));
            Log.i("Insert song Playlist1", String.valueOf(x + count + 1));
            Log.i("Insert song Playlist2", String.valueOf(songs.get(x).get("songAudioId")));

            contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
            // Each song is inserted on its own; the array only holds the values built for each
            // row.
            getApplicationContext().getContentResolver().insert(contentUri, addmembers[x]);

        }
        Log.i("Create Playlist", songs.size() + " track inserted");
        return true;
    }


    public void showTsnack(String message) {

        // Display the snackbar using TSnackbar lib
        TSnackbar snackbar = TSnackbar.make(findViewById(R.id.main_content), message, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // ARGB colour with alpha 0x8c, giving a semi-transparent black bar.
        sbView.setBackgroundColor(Color.parseColor("#8c000000"));
        // Changing message text color
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // A newer instance may already have replaced the static references, so they are cleared
        // only while they still point here.
        if (activity == this) {
            activity = null;
            maine_content = null;
        }
        if (db != null) {
            db.close();
        }
    }

}
