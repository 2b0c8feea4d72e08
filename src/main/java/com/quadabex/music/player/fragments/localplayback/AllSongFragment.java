/*
 * Lists every song stored in the local songListRecord table in a fast-scroll list, and lets a long
 * press act on one song through a five-item context menu: add to queue, add to a MediaStore
 * playlist, play next, or delete. A long press stores the row index in the static
 * selectedPosition, and the queue, play-next and delete actions read songs at that index, so the
 * list and the adapter must stay aligned. Playlist work goes through MediaStore: loadPlaylists
 * fills the add-to-playlist popup, createPlaylist records its result in the static newPlaylistId,
 * and addSongsToPlaylist appends members after the current count. Helper listeners from
 * com.quadabex.propack receive this fragment and call back into it.
 */
package com.quadabex.music.player.fragments.localplayback;

import android.content.pm.PackageManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.LibraryActivity;
import com.quadabex.music.player.adapters.AlbumAdapters;
import com.quadabex.music.player.adapters.AllSongAdapter;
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
import com.quadabex.music.player.utils.Constants;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.CancelClickListener;
import com.quadabex.propack.DebugLog;
import com.quadabex.propack.DismissOnTouchListener;
import com.quadabex.propack.InitialLoadRunnable;
import com.quadabex.propack.SavePlaylistClickListener;
import com.quadabex.propack.ShuffleClickListener;
import com.quadabex.propack.StoragePermissionListener;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllSongFragment extends Fragment implements OnMenuItemClickListener,
        OnMenuItemLongClickListener, RecyclerViewClickListener {
    /**
     * Static, so it outlives a single menu click. showSavePlaylistPopup dismisses it, so the
     * add-to-playlist popup must have been opened first.
     */
    public static PopupWindow addPlaylistPopup;
    /**
     * Row index from the last long press; because it is static, every instance of this fragment
     * shares it.
     */
    public static Integer selectedPosition = 0;
    /**
     * Set by createPlaylist: 0 before the search, the matching id when the name already exists,
     * and -1 or the new id after an insert.
     */
    public static long newPlaylistId = 0;
    public AllSongAdapter mAdapter;
    public FastScrollRecyclerView mRecyclerView;
    public RecyclerView.LayoutManager mLayoutManager;
    public PopupWindow savePlaylistPopup;
    public SharedPreferences preferences;
    public View rootView;
    /**
     * A PlaybackService instance made with new; in this class it is used only for addSongNext, and
     * setPlaybackService can swap it.
     */
    public PlaybackService playbackService = new PlaybackService();
    public FragmentManager fragmentManager;
    public ContextMenuDialogFragment contextMenuDialog;
    public Vibrator vibrator;
    public LayoutInflater inflater;
    public SQLiteDatabase database;
    /**
     * Backing list shared with AllSongAdapter; index 0 may hold the placeholder map instead of a
     * song.
     */
    public ArrayList<HashMap<String, String>> songs = new ArrayList<>();
    public ImageButton shuffleButton;
    public boolean remoteConfigEnabled = false;
    public int purchased = 0;

    /**
     * Static accessors and setters give outside helpers access to the fragment's fields; the
     * setters also return the value they store.
     */
    public static AllSongAdapter getAdapter(AllSongFragment fragment) {
        return fragment.mAdapter;
    }

    public static FastScrollRecyclerView getRecyclerView(AllSongFragment fragment) {
        return fragment.mRecyclerView;
    }

    public static SharedPreferences getPreferences(AllSongFragment fragment) {
        return fragment.preferences;
    }

    public static View getRootView(AllSongFragment fragment) {
        return fragment.rootView;
    }

    public static PlaybackService getPlaybackService(AllSongFragment fragment) {
        return fragment.playbackService;
    }

    public static ArrayList getSongs(AllSongFragment fragment) {
        return fragment.songs;
    }

    public static SharedPreferences setPreferences(AllSongFragment fragment, SharedPreferences preferences) {
        fragment.preferences = preferences;
        return preferences;
    }

    public static PlaybackService setPlaybackService(AllSongFragment fragment, PlaybackService playbackService) {
        fragment.playbackService = playbackService;
        return playbackService;
    }

    public static void openSavePlaylistPopup(AllSongFragment fragment, Context context) {
        fragment.showSavePlaylistPopup(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_four, container, false);
        mRecyclerView = (FastScrollRecyclerView) rootView.findViewById(R.id.recyclerview_all_song);
        mRecyclerView.setHasFixedSize(true);

        // Cleared first because songs is a field that survives view recreation; without this,
        // rebuilding the view on the same instance would append a second copy of every row.
        songs.clear();
        remoteConfigEnabled = RemoteConfig.getConfigString(RemoteConfig
                .FACEBOOK_AUDIENCE_KEY).equals("true");
        SharedPreferences preferences = getContext()
                .getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        purchased = preferences.getInt("isPurchased", 0);
        // For users who have not purchased, and only when the remote flag is "true", the first
        // entry is a placeholder. It carries AlbumAdapters.adMarker as its album, not a song.
        if (purchased == 0 && remoteConfigEnabled) {
            HashMap<String, String> adMarker = new HashMap<>();
            adMarker.put("songAlbum", AlbumAdapters.adMarker);
            songs.add(adMarker);
        }
        ArrayList<HashMap<String, String>> loadedSongs = new ArrayList<>();
        Cursor cursor = null;
        try {
            DBhelper dbHelper = new DBhelper(getContext());
            database = dbHelper.getReadableDatabase();
            // SQLite reads orderby as an alias for the table, so the query returns every column of
            // songListRecord sorted by title.
            cursor = database.rawQuery("SELECT * FROM songListRecord orderby ORDER BY songtitle ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    HashMap<String, String> song = new HashMap<>();
                    // Map keys are camel case while the column names are lower case; later code
                    // reads the camel-case keys, for example "songPath" for delete and
                    // "songAudioId" for playlist members.
                    song.put("songTitle", cursor.getString(cursor.getColumnIndex("songtitle")));
                    song.put("songPath", cursor.getString(cursor.getColumnIndex("songpath")));
                    song.put("songArtist", cursor.getString(cursor.getColumnIndex("songartist")));
                    song.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                    song.put("songTime", cursor.getString(cursor.getColumnIndex("songtime")));
                    song.put("songAudioId", cursor.getString(cursor.getColumnIndex("songaudioid")));
                    loadedSongs.add(song);
                } while (cursor.moveToNext());
                database.close();
            } else {
                database.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, and closes the database only when
            // a failure left it open.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        // Loaded rows go after the optional placeholder, so songs are offset by one when the
        // placeholder is present.
        songs.addAll(loadedSongs);
        mLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Fades in from transparent over 2000 ms after a 500 ms delay. The static
        // PlaybackService.songListAnimated flag limits this to views built while the flag is still
        // false.
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setStartOffset(500);
        alphaAnimation.setDuration(2000);
        if (PlaybackService.songListAnimated == false) {
            mRecyclerView.startAnimation(alphaAnimation);
            PlaybackService.songListAnimated = true;
        }
        // The adapter is created here but is not set on the list in this method;
        // InitialLoadRunnable gets the fragment and runs 100 ms later on the list's message queue.
        mAdapter = new AllSongAdapter(songs, rootView.getContext(), this);
        mRecyclerView.postDelayed(new InitialLoadRunnable(this), 100);
        TextView textTotalSong = (TextView) rootView.findViewById(R.id.text_total_song);

        if (Utilities.hasMatchingAlbum(songs)) {
            textTotalSong.setText(String.valueOf(songs.size() - 1));
        } else
            textTotalSong.setText(String.valueOf(songs.size()));
        fragmentManager = getFragmentManager();


        // The order of the menu objects fixes the click positions handled in onMenuItemClick: 0
        // close, 1 queue, 2 playlist, 3 play next, 4 delete.
        MenuParams menuParams = new MenuParams();
        menuParams.setAnimationType((int) getResources().getDimension(R.dimen.tool_bar_height));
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

        MenuObject addToPlaylist = DebugLog.nextMenuObject(addToQueue, ImageView.ScaleType.FIT_CENTER,
                R.color.divider, "Add to Playlist", R.drawable.ic_add_to_playlist);
        addToPlaylist.setBgColor(R.color.black_transparent3);
        MenuObject playNext = DebugLog.nextMenuObject(addToPlaylist, ImageView.ScaleType.FIT_CENTER,
                R.color.divider, "Play Next", R.drawable.ic_play_next);
        playNext.setBgColor(R.color.black_transparent3);
        MenuObject delete = DebugLog.nextMenuObject(playNext, ImageView.ScaleType.FIT_CENTER, R.color
                .divider, "Delete", R.drawable.ic_delete);

        delete.setBgColor(R.color.black_transparent3);
        delete.setScaleType(ImageView.ScaleType.FIT_CENTER);
        delete.setDividerColor(R.color.divider);

        menuObjects.add(close);
        menuObjects.add(addToQueue);
        menuObjects.add(addToPlaylist);
        menuObjects.add(playNext);
        menuObjects.add(delete);
        menuParams.setMenuObjects(menuObjects);

        menuParams.setBlurBackground(false);
        menuParams.setDismissOnClick(true);
        menuParams.setAnimationDelay(50);
        // Clicks dismiss the menu, and both click and long-click events come back to this
        // fragment.
        contextMenuDialog = ContextMenuDialogFragment.newInstance(menuParams);
        contextMenuDialog.setItemClickListener(this);
        contextMenuDialog.setItemLongClickListener(this);
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        shuffleButton = (ImageButton) rootView.findViewById(R.id.imageButton_Library_shuffle);

        shuffleButton.setOnClickListener(new ShuffleClickListener(this));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Opens the save popup only when the storage request was granted; a denied or empty result
        // does nothing.
        if (requestCode == Constants.STORAGE_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showSavePlaylistPopup(getContext());
        }
    }


    /**
     * Reads the id and name of every playlist in the external MediaStore into maps keyed
     * "playlistName" and "playlistId"; a null cursor gives an empty list.
     */
    public ArrayList<HashMap<String, String>> loadPlaylists(Context context) {
        ArrayList<HashMap<String, String>> playlistDetailsList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);

        if (cursor != null) {
            if ((cursor != null) && (cursor.moveToFirst())) {
                do {
                    HashMap<String, String> songsMap = new HashMap<String, String>();
                    songsMap.put("playlistName", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists
                            .NAME)));
                    songsMap.put("playlistId", cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists
                            ._ID)));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                    playlistDetailsList.add(songsMap);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return playlistDetailsList;
    }

    /**
     * Replaces the add-to-playlist popup with a focusable, centered popup for entering a name. The
     * vibrate and dismiss run first, so addPlaylistPopup must already exist, as it does once menu
     * position 2 has run. Cancel goes to CancelClickListener, and OK goes to
     * SavePlaylistClickListener, which gets the name field and the popup view.
     */
    public final void showSavePlaylistPopup(Context context) {
        vibrator.vibrate(22L);
        addPlaylistPopup.dismiss();
        inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        final ViewGroup inflatedView = (ViewGroup) inflater.inflate(R.layout.popup_save_playlist, null);
        savePlaylistPopup = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT, true);
        savePlaylistPopup.showAtLocation(inflatedView, Gravity.CENTER, 0, 0);
        ImageButton buttonCancel = inflatedView.findViewById(R.id.imageButton_cancel);
        buttonCancel.setOnClickListener(new CancelClickListener(this));
        ImageButton buttonOK = inflatedView.findViewById(R.id.imageButton_ok);
        EditText editText = inflatedView.findViewById(R.id.editText_playlistname);
        buttonOK.setOnClickListener(new SavePlaylistClickListener(this, editText, inflatedView));
    }

    /**
     * Shows a message in a TSnackbar with white action text (-1 is opaque white as an ARGB int) on
     * a black background at 0xbf alpha. The text is white, centered and 13 dp; the size goes
     * through dpToPx because it is set in pixel units.
     */
    public void showSnackbar(String message) {
        // Needs LibraryActivity.libraryCoordinator to be set, meaning the fragment is hosted in
        // that activity.
        TSnackbar snackbar = TSnackbar.make(LibraryActivity.libraryCoordinator, message, -1);
        snackbar.setActionTextColor(-1);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(Color.parseColor("#bf000000"));
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utilities.dpToPx(getContext(), 13));
        snackbar.show();
    }

    @Override
    public void onMenuItemClick(View clickedView, int position) {
        // Position 0, the close item, matches no branch, so it only dismisses the menu.
        if (position == 1) {
            vibrator.vibrate(22L);
            // addSongToQueue is called statically on PlaybackService, while play next goes through
            // the playbackService instance field.
            PlaybackService.addSongToQueue(songs.get(selectedPosition), clickedView.getContext());
            showSnackbar("Song added to Queue");
        } else if (position == 2) {
            vibrator.vibrate(22L);
            inflater = (LayoutInflater) clickedView.getContext().getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
            View inflatedView = inflater.inflate(R.layout.popup_add_playlist, null);
            // Fixed height of 700 px, and focusable so it takes touches; touches on its root view
            // are handled by DismissOnTouchListener.
            addPlaylistPopup = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT, 700, true);
            addPlaylistPopup.showAtLocation(inflatedView, Gravity.CENTER, 0, 0);
            inflatedView.setOnTouchListener(new DismissOnTouchListener(this));
            RecyclerView recyclerView = (RecyclerView) inflatedView.findViewById(R.id
                    .recyclerview_pop_playlist);
            recyclerView.setHasFixedSize(true);
            ArrayList<HashMap<String, String>> ArrayList = new ArrayList<HashMap<String, String>>();
            ArrayList = loadPlaylists(inflatedView.getContext());
            // With no playlists the list is hidden but keeps its space, so the create-new button
            // stays reachable.
            if (ArrayList.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
            }
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(inflatedView.getContext(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The "AllSongAdapter" tag is passed to PlaylistAdapterPopup as its source name.
            RecyclerView.Adapter adapter = new PlaylistAdapterPopup(ArrayList, "AllSongAdapter", getContext());
            recyclerView.setAdapter(adapter);
            Button button = inflatedView.findViewById(R.id.button_pop_create_new_playlist);
            // Create-new is handled by StoragePermissionListener; onRequestPermissionsResult opens
            // the save popup when storage permission is granted.
            button.setOnClickListener(new StoragePermissionListener(this));
        } else if (position == 3) {
            vibrator.vibrate(22L);
            playbackService.addSongNext(songs.get(selectedPosition), clickedView.getContext());
        } else if (position == 4) {
            vibrator.vibrate(22L);
            // The file is deleted first. Only when that succeeds are the MediaStore entry and the
            // songListRecord row removed and the list updated, so a failed delete leaves every
            // record as it was.
            DBhelper dbHelper = new DBhelper(clickedView.getContext());
            database = dbHelper.getReadableDatabase();
            String filePath = songs.get(selectedPosition).get("songPath");
            File file = new File(filePath);
            boolean result = file.delete();

            if (result) {
                deleteSongFromMediaStore(clickedView.getContext(), filePath);
                // The path is a bound argument, so quotes or other characters in it cannot break
                // the statement.
                database.execSQL("delete from songListRecord WHERE songpath = ?", new String[]{String.valueOf(filePath)});
                songs.remove(selectedPosition);
                mAdapter.removeItem(selectedPosition);
                mAdapter.notifyItemRemoved(selectedPosition);
                mAdapter.notifyItemRangeChanged(selectedPosition, songs.size());
                database.close();
                showSnackbar("Song Deleted");
            } else {
                database.close();
                showSnackbar("Song not Deleted");
            }
        }
    }

    @Override
    public void onMenuItemLongClick(View view, int position) {

    }

    /**
     * Vibrates, shows the context menu, then stores the pressed row; the menu's clicks arrive
     * later, after selectedPosition already holds pos.
     */
    @Override
    public void onItemLongClick(View clicked, int pos) {
        Vibrator vibrator = (Vibrator) clicked.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(22L);
        contextMenuDialog.show(fragmentManager, "ContextMenuDialogFragment");
        selectedPosition = pos;
    }

    /**
     * Appends items to the end of a playlist by counting its existing members and numbering the
     * new ones after them; for example, with 3 members and 2 items, PLAY_ORDER is 4 and 5. Each
     * item is inserted separately by its "songAudioId", and the result is true whatever the
     * inserts return.
     */
    public boolean addSongsToPlaylist(long playlistId, ArrayList<HashMap<String, String>> items, Context context) {
        String[] filledPlayLists = new String[]{"count(*)"};
        Uri currentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        Cursor currentCursor = context.getContentResolver().query(currentUri, filledPlayLists, null, null, null);
        currentCursor.moveToFirst();
        int numlines = currentCursor.getInt(0);
        currentCursor.close();
        ContentValues[] values = new ContentValues[items.size()];
        for (int i = 0; i < items.size(); i++) {
            values[i] = new ContentValues();
            values[i].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, i + numlines + 1);
            values[i].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, items.get(i).get("songAudioId"));
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            context.getContentResolver().insert(uri, values[i]);
        }
        return true;
    }

    /**
     * Searches all playlists for the name, ignoring case. A match stores its id in newPlaylistId,
     * shows a snackbar and returns false without inserting. Otherwise it inserts a playlist with
     * the name and the current time, reads the new row's id back into newPlaylistId, and returns
     * true when the insert gave a URI.
     */
    public boolean createPlaylist(Context context, String playlistName) {
        newPlaylistId = 0;
        boolean added = false;
        String[] projection = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        Uri uri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"*"}, null, null,
                null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Playlists.NAME));
                if (name.equalsIgnoreCase(playlistName)) {
                    newPlaylistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists
                            ._ID));
                    break;
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        if (newPlaylistId != 0) {
            showSnackbar("Playlist with same name exist!");

        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.NAME, playlistName);

            values.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
            values.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis());
            Uri newPlaylistUri = context.getContentResolver().insert(uri, values);

            if (newPlaylistUri != null) {
                // -1 remains if the read-back query gives no cursor; otherwise the last row,
                // sorted by DATE_MODIFIED, supplies the id.
                newPlaylistId = -1;
                Cursor c = context.getContentResolver().query(newPlaylistUri, projection, null, null, MediaStore
                        .Audio.Playlists.DATE_MODIFIED);
                if (c != null) {
                    c.moveToLast();
                    newPlaylistId = c.getInt(c.getColumnIndex(MediaStore.Audio.Playlists._ID));
                    c.close();
                }
            }
            if (newPlaylistUri != null) {
                showSnackbar("Playlist Created " + playlistName);
                added = true;
            }
        }

        return added;
    }

    /**
     * Removes the MediaStore audio row whose DATA column equals the path, using the content URI
     * chosen for that path's volume.
     */
    public void deleteSongFromMediaStore(final Context context, final String path) {
        final Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
        context.getContentResolver().delete(
                uri,
                MediaStore.MediaColumns.DATA + "=?",
                new String[]{path}
        );
    }

}
