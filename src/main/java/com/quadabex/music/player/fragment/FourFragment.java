/*
 * Shows every song from the local songListRecord table in a fast-scroll list and lets the user act
 * on one song through a context menu. Tapping a row stores its index in the static songPosition
 * and opens the menu built once by setupContextMenu; onMenuItemClick then reads that index to
 * queue the song, play it next, delete it, or add it to a MediaStore playlist. Playlist creation
 * and member insertion share the static playlistId, so createPlaylist must run before
 * addTracksToPlaylist. The shuffle button randomizes a copy of the list and hands it to
 * MusicService before starting playback and opening a now-playing screen.
 */
package com.quadabex.music.player.fragment;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.Adapter.AllSongAdapter;
import com.quadabex.music.player.Adapter.Playlist_Adapter_Popup;
import com.quadabex.music.player.CustomInterface.RecyclerViewClickListener;
import com.quadabex.music.player.DBhelper;
import com.quadabex.music.player.LibraryActivity;
import com.quadabex.music.player.MusicPlayer.MusicService;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity3;
import com.quadabex.music.player.NowPlayingScreen.PlayNextActivity4;
import com.quadabex.music.player.PlayNextActivity;
import com.quadabex.music.player.PlayNextActivity2;
import com.quadabex.music.player.R;
import com.quadabex.music.player.contextmenu.ContextMenuDialogFragment;
import com.quadabex.music.player.contextmenu.MenuObject;
import com.quadabex.music.player.contextmenu.MenuParams;
import com.quadabex.music.player.contextmenu.interfaces.OnMenuItemClickListener;
import com.quadabex.music.player.contextmenu.interfaces.OnMenuItemLongClickListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FourFragment extends Fragment implements RecyclerViewClickListener, OnMenuItemClickListener, OnMenuItemLongClickListener {

    LayoutInflater layoutInflater;
    /**
     * Index of the row last tapped, set by recyclerViewListClicked and read by every menu action;
     * being static, it is shared by all instances of this fragment.
     */
    public static Integer songPosition = 0;

    View rootView;
    /**
     * Each map carries the keys songTitle, songPath, songArtist, songAlbum, songTime and
     * songAudioId; delete reads songPath and playlist insertion reads songAudioId.
     */
    private ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private FastScrollRecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private AllSongAdapter allSongAdapter;
    private SQLiteDatabase db;

    private FragmentManager fragmentManager;
    private ContextMenuDialogFragment contextMenuDialog;
    private ImageButton shuffleButton;
    private SharedPreferences settingsPrefs;
    /**
     * Replaced by a fresh instance on each shuffle tap; the Play Next action uses whichever
     * instance is current.
     */
    private MusicService musicService = new MusicService();

    public FourFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_four, container, false);

        mRecyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview_all_song);
        mRecyclerView.setHasFixedSize(true);


        songsList = getSongsList_p(getContext());

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Fades the list in from fully transparent to opaque, starting 500 ms after it begins and
        // lasting 2000 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setStartOffset(500);
        anim.setDuration(2000);

        // MusicService.isOpened is a static flag, so the fade plays only the first time this view
        // is built until something resets the flag.
        if (!MusicService.isOpened) {
            mRecyclerView.startAnimation(anim);
            MusicService.isOpened = true;
        }

        allSongAdapter = new AllSongAdapter(songsList, rootView.getContext(), this);
        // The adapter is attached 100 ms after the view is created rather than immediately.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.setAdapter(allSongAdapter);
            }
        }, 100);


        TextView textView = (TextView) rootView.findViewById(R.id.text_total_song);
        // Shows the count loaded above; it is not updated when a song is later deleted.
        textView.setText(String.valueOf(songsList.size()));

        fragmentManager = getFragmentManager();
        // The menu dialog is built once here and reused for every row tap, so fragmentManager must
        // be set before it is shown.
        setupContextMenu();

        shuffleButton = (ImageButton) rootView.findViewById(R.id.imageButton_Library_shuffle);
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Preference file "settingfile" is opened in mode 0 (private); the editor is
                // committed without any values being put.
                settingsPrefs = rootView.getContext().getSharedPreferences("settingfile", 0);
                musicService = new MusicService();
                SharedPreferences.Editor edit = settingsPrefs.edit();
                ArrayList<HashMap<String, String>> shuffleList = new ArrayList<HashMap<String, String>>();

                ArrayList<HashMap<String, String>> copysonglist = new ArrayList<HashMap<String, String>>(songsList);

                Log.i("Album View songlist", String.valueOf(songsList.size()));

                // Draws a random remaining entry and removes it from the copy until the copy is
                // empty, so each song appears exactly once. With three songs the loop runs three
                // times and songsList itself stays in its original order.
                while (copysonglist.size() > 0) {
                    Log.i("Album View songlist", String.valueOf(songsList.size()));

                    Random r = new Random();
                    int randomIndex = r.nextInt(copysonglist.size());

                    shuffleList.add(copysonglist.get(randomIndex));
                    copysonglist.remove(randomIndex);
                }

                edit.commit();

                // The start index and the shuffled list are handed to the service before the empty
                // check, so an empty shuffle list is still set before the snackbar is shown.
                musicService.setSong(0, rootView.getContext());
                Log.i("Four Fragment check", String.valueOf(songsList.size()));
                musicService.setList(shuffleList, rootView.getContext());

                if (songsList.size() == 0) {
                    showTsnack("Nothing to play");
                } else {

                    musicService.playSong(rootView.getContext());
                    // MusicService.isScreen selects which now-playing activity opens, always at
                    // index 0; values other than 1 to 4 start playback without opening any screen.
                    if (MusicService.isScreen == 1) {
                        Intent i = new Intent(rootView.getContext(), PlayNextActivity.class);
                        i.putExtra("songIndex", 0);
                        view.getContext().startActivity(i);

                    } else if (MusicService.isScreen == 2) {
                        Intent i = new Intent(rootView.getContext(), PlayNextActivity2.class);
                        i.putExtra("songIndex", 0);
                        view.getContext().startActivity(i);

                    } else if (MusicService.isScreen == 3) {
                        Intent i = new Intent(rootView.getContext(), PlayNextActivity3.class);
                        i.putExtra("songIndex", 0);
                        view.getContext().startActivity(i);

                    } else if (MusicService.isScreen == 4) {
                        Intent i = new Intent(rootView.getContext(), PlayNextActivity4.class);
                        i.putExtra("songIndex", 0);
                        view.getContext().startActivity(i);
                    }

                }
            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //All Songs in ROOT
    private ArrayList<HashMap<String, String>> getSongsList_p(Context context) {
        ArrayList<HashMap<String, String>> songList = new ArrayList<HashMap<String, String>>();

        try {

            db = new DBhelper(context).getReadableDatabase();
            String selectQuery1 = "SELECT * FROM songListRecord orderby ORDER BY songtitle ASC";
            Cursor c = db.rawQuery(selectQuery1, null);

            //Iterate through all rows and adding it to list...
            if (c != null && c.moveToFirst()) {
                do {
                    HashMap<String, String> song1 = new HashMap<String, String>();
                    song1.put("songTitle", c.getString(c.getColumnIndex("songtitle")));
                    song1.put("songPath", c.getString(c.getColumnIndex("songpath")));
                    song1.put("songArtist", c.getString(c.getColumnIndex("songartist")));
                    song1.put("songAlbum", c.getString(c.getColumnIndex("songalbum")));
                    song1.put("songTime", c.getString(c.getColumnIndex("songtime")));
                    song1.put("songAudioId", c.getString(c.getColumnIndex("songaudioid")));

                    songList.add(song1);
                } while (c.moveToNext());
                // The database is closed in both branches; the cursor is closed afterwards if it
                // is not null.
                db.close();
            } else {
                db.close();
            }
            if (c != null) {
                c.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return songList;
    }


    //TSnackbar
    public void showTsnack(String msg) {
        TSnackbar snackbar = TSnackbar
                .make(LibraryActivity.coordinatorLayout, msg, TSnackbar.LENGTH_SHORT);
        snackbar.setActionTextColor(Color.WHITE);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#8c000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Menu positions follow the order of getMenuObjects; setClosableOutside(false) means the menu
     * is not dismissed by touching outside it.
     */
    private void setupContextMenu() {
        MenuParams menuParams = new MenuParams();
        menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.tool_bar_height));
        menuParams.setMenuObjects(getMenuObjects());
        menuParams.setClosableOutside(false);
        menuParams.setFitsSystemWindow(true);
        menuParams.setAnimationDelay(50);
        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);

        contextMenuDialog.setItemClickListener(this);
        contextMenuDialog.setItemLongClickListener(this);
    }

    @Override
    public void onMenuItemLongClick(View clickedView, int position) {

    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {

        Vibrator vibrator = (Vibrator) clickedView.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        if (position == 1) {

            vibrator.vibrate(22);

            MusicService.addSong(songsList.get(songPosition), clickedView.getContext());

            showTsnack("Song added to Queue");

        } else if (position == 2) {

            vibrator.vibrate(22);

            layoutInflater = (LayoutInflater) clickedView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_add_playlist, null);
            // The popup is 700 pixels high and focusable; it is stored in the static field so the
            // touch listener below can dismiss it.
            popupWindow = new PopupWindow(container, ActionBar.LayoutParams.MATCH_PARENT, 700, true);

            popupWindow.showAtLocation(container, Gravity.CENTER, 0, 0);

            // A touch on the popup's own background, not consumed by a child view, closes the
            // popup and consumes the event.
            container.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    popupWindow.dismiss();

                    return true;
                }
            });

            RecyclerView recyclerView_pop;
            recyclerView_pop = (RecyclerView) container.findViewById(R.id.recyclerview_pop_playlist);
            recyclerView_pop.setHasFixedSize(true);

            ArrayList<HashMap<String, String>> songlist = new ArrayList<HashMap<String, String>>();

            //Retrieve Playlist from MediaStore
            songlist = this.retrieveAllPlaylists(container.getContext());

            // With no MediaStore playlists, the list area is hidden but keeps its space, leaving
            // only the create button usable.
            if (songlist.size() == 0) {
                recyclerView_pop.setVisibility(View.INVISIBLE);
            }

            //Set Playlist in Popupwindow
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(container.getContext());

            recyclerView_pop.setLayoutManager(mLayoutManager);

            RecyclerView.Adapter mAdapter = new Playlist_Adapter_Popup(songlist, "AllSongAdapter");

            recyclerView_pop.setAdapter(mAdapter);

            //Create New Playlist Button
            Button but1 = (Button) container.findViewById(R.id.button_pop_create_new_playlist);
            but1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    vibrator.vibrate(22);

                    // The chooser popup is dismissed first, so only the name-entry popup remains
                    // on screen.
                    popupWindow.dismiss();
                    layoutInflater = (LayoutInflater) v.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final ViewGroup container = (ViewGroup) layoutInflater.inflate(R.layout.popup_save_playlist, null);
                    savePlaylistPopup = new PopupWindow(container, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

                    savePlaylistPopup.showAtLocation(container, Gravity.CENTER, 0, 0);

                    ImageButton cancelbutton = (ImageButton) container.findViewById(R.id.imageButton_cancel);
                    cancelbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            savePlaylistPopup.dismiss();
                        }
                    });
                    final ImageButton okbutton = (ImageButton) container.findViewById(R.id.imageButton_ok);
                    final EditText nameInput = (EditText) container.findViewById(R.id.editText_playlistname);
                    okbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            vibrator.vibrate(22);

                            // An empty name shows a snackbar and leaves the popup open for another
                            // try.
                            if (TextUtils.isEmpty(nameInput.getText())) {

                                showTsnack((String) getResources().getString(R.string.enter_name_null));
                            } else {

                                boolean isCreated = createPlaylist(container.getContext(), nameInput.getText().toString());

                                ArrayList<HashMap<String, String>> songs = new ArrayList<HashMap<String, String>>();

                                // Only the single tapped song is added to the new playlist.
                                songs.add(songsList.get(songPosition));

                                // Uses the static id left by createPlaylist. If the name already
                                // exists, that id is the existing playlist's, so the song is added
                                // to it even though creation returned false. If the insert failed,
                                // the id stays 0.
                                addTracksToPlaylist(FourFragment.playlistId, songs, container.getContext());

                                // The popup closes only when a new playlist was actually created;
                                // on a duplicate name it stays open.
                                if (isCreated) {
                                    savePlaylistPopup.dismiss();
                                }
                            }
                        }
                    });
                }
            });
        } else if (position == 3) {

            vibrator.vibrate(22);

            musicService.insertSong(songsList.get(songPosition), clickedView.getContext());

        } else if (position == 4) {

            vibrator.vibrate(22);

            db = new DBhelper(clickedView.getContext()).getReadableDatabase();

            String filePath = songsList.get(songPosition).get("songPath");

            File file = new File(filePath);
            // The file is deleted first, and the MediaStore row, database row, list entry and
            // adapter row are removed only when that deletion succeeds; otherwise all of them are
            // left as they were.
            boolean deleted = file.delete();

            if (deleted) {

                DeleteMP3FromMediaStore(clickedView.getContext(), filePath);

                // The path is passed as a bound argument, so quotes in file names do not break the
                // statement.
                db.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(filePath)});

                // The Integer is cast to int so that remove takes an index rather than looking for
                // an equal object.
                songsList.remove((int) songPosition);

                allSongAdapter.remove((int) songPosition);
                allSongAdapter.notifyItemRemoved((int) songPosition);
                allSongAdapter.notifyItemRangeChanged(songPosition, songsList.size());


                db.close();

                showTsnack("Song Deleted");
                Log.i("Path", filePath);
                Log.i("deleted", String.valueOf(deleted));
            } else {
                db.close();
                showTsnack("Song not Deleted");
            }
        }

    }

    /**
     * The order here defines the positions handled in onMenuItemClick: close at 0, then Add to
     * Queue, Add to Playlist, Play Next and Delete at 1 to 4.
     */
    private List<MenuObject> getMenuObjects() {
        List<MenuObject> menuObjects = new ArrayList<>();

        MenuObject close = new MenuObject();
        close.setResource(R.drawable.ic_cancel);
        close.setBgColor(R.color.black_transparent3);

        close.setScaleType(ImageView.ScaleType.FIT_CENTER);
        close.setDividerColor(R.color.divider);
        close.setMenuTextAppearanceStyle(R.style.TextAppearance_FontPath);


        MenuObject item1 = new MenuObject("Add to Queue");

        item1.setResource(R.drawable.ic_add_to_queue);
        item1.setBgColor(R.color.black_transparent3);
        item1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item1.setDividerColor(R.color.divider);

        MenuObject item2 = new MenuObject("Add to Playlist");

        item2.setResource(R.drawable.ic_add_to_playlist);
        item2.setBgColor(R.color.black_transparent3);
        item2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item2.setDividerColor(R.color.divider);

        MenuObject item3 = new MenuObject("Play Next");

        item3.setResource(R.drawable.ic_play_next);
        item3.setBgColor(R.color.black_transparent3);
        item3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item3.setDividerColor(R.color.divider);

        MenuObject item4 = new MenuObject("Delete");

        item4.setResource(R.drawable.ic_delete);
        item4.setBgColor(R.color.black_transparent3);
        item4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item4.setDividerColor(R.color.divider);

        menuObjects.add(close);
        menuObjects.add(item1);
        menuObjects.add(item2);
        menuObjects.add(item3);
        menuObjects.add(item4);


        return menuObjects;
    }

    @Override
    public void recyclerViewListClicked(View v, int position) {

        Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        vibrator.vibrate(22);

        // songPosition is set after show is called, but menu item handlers run only after a later
        // tap, so they see the new value.
        contextMenuDialog.show(fragmentManager, "ContextMenuDialogFragment");
        songPosition = position;

    }

    public void DeleteMP3FromMediaStore(Context context, String filePath) {
        // getContentUriForPath picks the internal or external audio table from the path, and the
        // row is matched by its DATA column equal to the full path.
        final Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(filePath);
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[] {
                filePath
        };
        final ContentResolver contentResolver = context.getContentResolver();
        contentResolver.delete(contentUri, where, selectionArgs);
    }

    /**
     * Returns one map per MediaStore playlist, holding playlistName and playlistId. The list is
     * empty when the query returns no cursor.
     */
    public ArrayList<HashMap<String, String>> retrieveAllPlaylists(Context mContext) {
        ArrayList<HashMap<String, String>> playlistList = new ArrayList<HashMap<String, String>>();
        ContentResolver contentResolver = mContext.getContentResolver();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = new String[] {
                MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME
        };
        Cursor cursor = contentResolver.query(uri,
                projection, null, null, null);
        if (cursor != null) {
            Log.d("playlist cursor count=", cursor.getCount() + "");
            boolean mHasItem = cursor.moveToFirst();
            while (mHasItem) {
                HashMap<String, String> song = new HashMap<String, String>();
                song.put("playlistName",
                        cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                song.put("playlistId",
                        cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Playlists._ID)));
                Log.d("Playlist Retriever",
                        cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Playlists._ID)));

                Log.d("Playlist Retriever",
                        cursor.getString(cursor
                                .getColumnIndex(MediaStore.Audio.Playlists.NAME)));

                // Add the playlist entry to the list
                playlistList.add(song);
                mHasItem = cursor.moveToNext();
            }
            cursor.close();

        }

        return playlistList;
    }

    /**
     * Static, so a later show replaces the reference held by every instance.
     */
    public static PopupWindow popupWindow;
    PopupWindow savePlaylistPopup;
    /**
     * Shared result slot: set by createPlaylist and read by the caller afterwards. It holds 0 when
     * no playlist has been found or created yet, or when the insert failed, and the new row's id
     * after a successful insert.
     */
    public static long playlistId;

    /**
     * Returns false on a duplicate name or a failed insert and true otherwise, leaving the
     * matching or new id in playlistId.
     */
    public boolean createPlaylist(Context mContext, String name) {

        boolean ret = true;
        playlistId = 0;

        String[] projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };

        String selection = null;
        String selectionArgs[] = null;
        Uri testUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        Cursor cursor = mContext.getContentResolver().query(
                testUri,
                new String[]{"*"}, //columns
                selection,
                selectionArgs,
                null //order
        );

        // Names are compared case-insensitively, so "Rock" matches an existing "rock" and counts
        // as a duplicate.
        if (cursor.moveToFirst()) {
            Log.i("Album Activity Cursor", "Executed");
            do {
                if (cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)).equalsIgnoreCase(name)) {
                    playlistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    break;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (playlistId != 0){ //Playlist with same name exist
            showTsnack("Playlist with same name exist!");
            ret = false;
        }else{//Create new playlist

            Log.d("CREATING PLAYLIST: ", name);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, name);
            // Both timestamps are taken from System.currentTimeMillis at insert time.
            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());

            Uri uri = mContext.getContentResolver().insert(testUri, values);

            if (uri != null) {
                // playlistId stays -1 if the lookup below returns no cursor.
                playlistId = -1;
                Cursor c = mContext.getContentResolver().query(uri, projection, null, null, MediaStore.Audio.Playlists.DATE_MODIFIED);

                if (c != null) { //Get the playlist Id
                    // The new row's id is read back by querying the URI returned from the insert
                    // and taking the last row of the result.
                    c.moveToLast();
                    playlistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
                showTsnack("Playlist Created " + name);
            } else {
                ret = false;
            }
            Log.i("Playlist ID:", String.valueOf(playlistId));
            Log.d("Creating Playlist", "Added PlayLIst: " + uri);
        }
        return ret;
    }

    /**
     * Appends songs after the playlist's current members. It counts the members first and gives
     * entry i the play order count + i + 1; for a playlist holding 3 songs, adding 2 gives orders
     * 4 and 5. It always returns true.
     */
    public boolean addTracksToPlaylist(long playlistId, ArrayList<HashMap<String, String>> songList, Context context) {

        Log.i("Playlist ID Loop", String.valueOf(playlistId));

        int base = 0;

        String[] projection = new String[]{
                "count(*)"
        };

        Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
        cur.moveToFirst();
        base = cur.getInt(0);
        cur.close();

        ContentValues[] values = new ContentValues[songList.size()];

        for (int index = 0; index < songList.size(); index++) {
            values[index] = new ContentValues();
            values[index].put(
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                    Integer.valueOf(base + index + 1));
            // Uses the songAudioId value loaded from songListRecord as the MediaStore audio id.
            values[index].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, songList.get(index).get("songAudioId"));

            Log.i("Insert song Playlist1", String.valueOf(base + index + 1));

            Log.i("Insert song Playlist2", String.valueOf(songList.get(index).get("songAudioId")));

            Uri newuri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Each song is inserted with its own call rather than as one bulk insert.
            context.getContentResolver().insert(newuri, values[index]);

        }
        Log.i("Create Playlist", songList.size() + " track inserted");
        return true;

    }


}
