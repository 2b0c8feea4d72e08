/*
 * Runs the music library screen: a six-tab pager of local-playback fragments, a side ResideMenu,
 * toolbar actions, the current track's artwork, ads and rating/invite popups. onCreate binds views
 * into mostly static fields, builds the pager through updatePager(false) and setupViewPager, fills
 * the side menu, starts PlaybackService and finally calls restoreQueue, which reloads the saved
 * queue, forces an artwork load and may configure Remote Config and ads. populateSongList runs on
 * a worker thread inside RefreshLibrary and copies MediaStore audio rows into the SQLite table
 * songListRecord. Artwork goes from loadArtwork, which extracts the embedded picture, to
 * applyArtworkBitmap, either at once or after a fade-out handled by ArtworkFadeOutListener. The
 * static accessors near the top expose instance fields to code that only holds a LibraryActivity
 * reference.
 */
package com.quadabex.music.player.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.audiofx.Equalizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.quadabex.music.player.R;
import com.quadabex.music.player.application.BeatBoxApp;
import com.quadabex.music.player.cloudshare.CloudShareActivity;
import com.quadabex.music.player.customview.residemenu.ResideMenu;
import com.quadabex.music.player.customview.residemenu.ResideMenuItemTextView;
import com.quadabex.music.player.eventbus.LayoutAction;
import com.quadabex.music.player.eventbus.PlaybackAction;
import com.quadabex.music.player.fragments.folderfragment.FolderFragment;
import com.quadabex.music.player.fragments.localplayback.AlbumFragment;
import com.quadabex.music.player.fragments.localplayback.AllSongFragment;
import com.quadabex.music.player.fragments.localplayback.FiveFragment;
import com.quadabex.music.player.fragments.localplayback.PlaylistTabFragment;
import com.quadabex.music.player.fragments.localplayback.ThreeFragment;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.CustomFont;
import com.quadabex.music.player.utils.SharedPrefManager;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.music.player.utils.intentutil.IntentUtils;
import com.quadabex.propack.ArtworkFadeOutListener;
import com.quadabex.propack.CloseAdClickListener;
import com.quadabex.propack.FabClickListener;
import com.quadabex.propack.InviteDialogDismissListener;
import com.quadabex.propack.InviteNoThanksClickListener;
import com.quadabex.propack.LibraryAdListener;
import com.quadabex.propack.LibraryMenuClickListener;
import com.quadabex.propack.NavigationClickListener;
import com.quadabex.propack.PageChangeListener;
import com.quadabex.propack.PagerFadeOutListener;
import com.quadabex.propack.PagerSetupRunnable;
import com.quadabex.propack.PlaylistTypeToken;
import com.quadabex.propack.PopupShowRunnable2;
import com.quadabex.propack.RateNowClickListener;
import com.quadabex.propack.RatePopupClickListener;
import com.quadabex.propack.RatingDismissListener;
import com.quadabex.propack.RefreshClickListener;
import com.quadabex.propack.RefreshEndRunnable;
import com.quadabex.propack.RefreshLongClickListener;
import com.quadabex.propack.RefreshStartRunnable;
import com.quadabex.propack.RemoteConfigFetchListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LibraryActivity extends BeatboxActivity implements View.OnClickListener {
    /**
     * Gets a fresh ViewPagerAdapter on every setupViewPager call, so pages are rebuilt by swapping
     * the whole adapter.
     */
    public ViewPager viewPager;
    /**
     * Each map is one queued track, and restoreQueue reads its "songPath" entry; the list is
     * replaced wholesale by Gson when a saved queue exists.
     */
    public ArrayList<HashMap<String, String>> queueList = new ArrayList<>();
    public ViewPagerAdapter pagerAdapter;
    /**
     * Static, so it is reachable without an instance; each onCreate reassigns it and hides it when
     * nothing has been played yet.
     */
    public static FloatingActionButton fab;
    public TickerView tickerView;
    public PlaybackService playbackService;
    public Intent playbackIntent;
    public static CoordinatorLayout libraryCoordinator;
    public static RelativeLayout libraryBackground;
    public static TextView currentTitleText;
    public static TextView artistText;
    public static RelativeLayout adContainer;
    public static ImageView largeArtworkImage;
    /**
     * True from RefreshLibrary.onPreExecute until onPostExecute, and read from outside through
     * isRefreshing.
     */
    public boolean refreshing = false;
    public AdView mAdView;

    public FirebaseRemoteConfig remoteConfig;
    /**
     * Read from the "isPurchased" preference in onCreate; 0 adds the more-apps and invite menu
     * items and lets restoreQueue set up Remote Config. It is a boxed Integer that stays null
     * until onCreate reads it, and restoreQueue unboxes it.
     */
    public static Integer purchasedFlag;
    /**
     * playedFlag 0 hides the FAB and artist text; currentSongIndex comes from the "currentSong"
     * preference, with -1 turned into 0.
     */
    public Integer playedFlag, currentSongIndex;
    public ResideMenuItemTextView themesItem;
    public ResideMenuItemTextView equalizerItem;
    public ResideMenuItemTextView rateItem;
    public ResideMenuItemTextView moreAppsItem;
    public ResideMenuItemTextView inviteItem;
    public ResideMenuItemTextView settingsItem;
    public ResideMenuItemTextView aboutItem;
    public ImageButton closeAdButton;
    public static ResideMenu resideMenu;
    /**
     * 1 or any value other than 0 lets back go straight home; 0 defers to ratingCounter in
     * shouldExitToHome.
     */
    public static int ratedState;
    public int ratingCounter;
    public ImageView imageViewCurrentlyPlayingArtwork;
    public IndefinitePagerIndicator indefinitePagerIndicator;
    /**
     * Last path handed to loadArtwork; a non-forced call with the same path returns early.
     */
    public String currentArtworkPath = "";
    /**
     * Set to this in onCreate and used as Glide's context in applyArtworkBitmap.
     */
    public Context context;

    /**
     * Opened at the start of each populateSongList call and closed at its end.
     */
    public SQLiteDatabase database;

    /**
     * The single equalizer this activity owns; it is released before being replaced in
     * onActivityResult and again in onDestroy.
     */
    private Equalizer resultEqualizer;

    /**
     * These static helpers read or act on the given instance's fields, so callers need only the
     * activity reference; refreshPagerStatic rebuilds the whole pager.
     */
    public static ViewPager getViewPager(LibraryActivity libraryActivity) {
        return libraryActivity.viewPager;
    }

    public static ViewPagerAdapter getPagerAdapter(LibraryActivity libraryActivity) {
        return libraryActivity.pagerAdapter;
    }

    public static TickerView getTickerView(LibraryActivity libraryActivity) {
        return libraryActivity.tickerView;
    }

    public static AdView getAdView(LibraryActivity libraryActivity) {
        return libraryActivity.mAdView;
    }

    public static FirebaseRemoteConfig getRemoteConfig(LibraryActivity libraryActivity) {
        return libraryActivity.remoteConfig;
    }

    public static boolean isRefreshing(LibraryActivity libraryActivity) {
        return libraryActivity.refreshing;
    }

    public static void refreshPagerStatic(LibraryActivity libraryActivity) {
        libraryActivity.setupViewPager();
    }

    /**
     * Every touch goes to ResideMenu and its answer is returned; super.dispatchTouchEvent is not
     * called here, so any delivery to the window's views is left to ResideMenu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return resideMenu.dispatchTouchEvent(event);
    }

    /**
     * Runs on RefreshLibrary's worker thread. It makes two passes: first over every genre's
     * members, inserting each track with its genre name, then over all external audio, inserting
     * each with the genre "<Unknown>". Whether the second insert of a track already seen in a
     * genre is rejected depends on the constraints DBhelper declares for songListRecord. A
     * SQLiteConstraintException is ignored in the first pass and printed in the second, and either
     * way the loop moves on to the next row.
     */
    public void populateSongList() {

        // On Android getReadableDatabase hands back the writable database unless it can only be
        // opened read-only, which is why the inserts below go through it.
        database = new DBhelper(getApplicationContext()).getReadableDatabase();

        String[] genreColumns = {MediaStore.Audio.Genres.NAME, MediaStore.Audio.Genres._ID};

        // Only the genre name and _ID are requested, with no filter or sort; a null cursor skips
        // the whole genre pass.
        Cursor cursorGenres = getApplicationContext().getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genreColumns
                , null, null, null);

        if (cursorGenres != null) {
            if (cursorGenres.moveToFirst()) {

                do {

                    int genreNameIndex = cursorGenres.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);

                    int genreIdIndex = cursorGenres.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);

                    // The genre _ID is read as a string and parsed, then used to build the content
                    // URI listing that genre's member tracks.
                    long genreId = Long.parseLong(cursorGenres.getString(genreIdIndex));

                    String uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId).toString();

                    Uri uriUriCies = Uri.parse(uri);

                    // A null projection returns every column, so each AudioColumns index looked up
                    // below can be found.
                    Cursor cursorUriCities = getApplicationContext().getContentResolver().query(uriUriCies, null, null, null, null);

                    if (cursorUriCities.moveToFirst()) {
                        // The column indices are resolved once per genre cursor, before the row
                        // loop, and reused for every row of that genre.
                        int idx0 = cursorUriCities.getColumnIndex(AudioColumns.TITLE);
                        int idx1 = cursorUriCities.getColumnIndex(AudioColumns._ID);
                        int idx2 = cursorUriCities.getColumnIndex(AudioColumns.ARTIST);
                        int idx3 = cursorUriCities.getColumnIndex(AudioColumns.ALBUM_ID);
                        int idx4 = cursorUriCities.getColumnIndex(AudioColumns.DATA);
                        int idx5 = cursorUriCities.getColumnIndex(AudioColumns.ALBUM_KEY);
                        int idx6 = cursorUriCities.getColumnIndex(AudioColumns.ALBUM);
                        int idx9 = cursorUriCities.getColumnIndex(AudioColumns.DATE_ADDED);
                        int idx10 = cursorUriCities.getColumnIndex(AudioColumns.DURATION);
                        do {
                            long songAudioId = cursorUriCities.getLong(idx1);
                            String songTitle = cursorUriCities.getString(idx0);
                            String songArtist = cursorUriCities.getString(idx2);
                            // A null artist makes equals throw a NullPointerException, which the
                            // catch turns into "<unknown>"; a non-null artist never equals null
                            // and is kept as is.
                            try {
                                if (songArtist.equals(null)) {
                                    songArtist = "<unknown>";
                                }
                            } catch (Exception e) {
                                songArtist = "<unknown>";
                            }
                            long albumId = cursorUriCities.getLong(idx3);
                            String albumArtUri = cursorUriCities.getString(idx4);
                            String albumKey = cursorUriCities.getString(idx5);
                            String albumTitle = cursorUriCities.getString(idx6);
                            // The genre name comes from the outer cursor's current row, so every
                            // member row of this genre gets the same value.
                            String gendreName = cursorGenres.getString(genreNameIndex);
                            long dateAdded = cursorUriCities.getLong(idx9);
                            long duration = cursorUriCities.getLong(idx10);
                            // Save to DB
                            ContentValues cv = new ContentValues();
                            cv.put("songtitle", songTitle);
                            cv.put("songartist", songArtist);
                            // songpath receives the value read from the DATA column.
                            cv.put("songpath", albumArtUri);
                            cv.put("songalbum", albumTitle);
                            cv.put("songgenres", gendreName);
                            cv.put("date", dateAdded);
                            cv.put("songtime", duration);
                            // Counters most and recent start at 0 for every inserted row.
                            cv.put("most", 0);
                            cv.put("recent", 0);
                            cv.put("songaudioid", songAudioId);

                            try {
                                database.insertOrThrow("songListRecord", null, cv);
                            } catch (SQLiteConstraintException ignored) {

                            }
                        } while (cursorUriCities.moveToNext());
                    }

                    // Each genre's member cursor is closed before moving to the next genre; a
                    // failure while closing is only printed.
                    try {
                        cursorUriCities.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursorGenres.moveToNext());
            }
        }
        if (cursorGenres != null) {
            cursorGenres.close();
        }

        // Second pass: all external audio, including tracks already inserted by the genre pass.
        Cursor cursorAllSongs = getApplicationContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursorAllSongs != null) {
            if (cursorAllSongs.moveToFirst()) {
                int idx0 = cursorAllSongs.getColumnIndex(AudioColumns.TITLE);
                int idx1 = cursorAllSongs.getColumnIndex(AudioColumns._ID);
                int idx2 = cursorAllSongs.getColumnIndex(AudioColumns.ARTIST);
                int idx3 = cursorAllSongs.getColumnIndex(AudioColumns.ALBUM_ID);
                int idx4 = cursorAllSongs.getColumnIndex(AudioColumns.DATA);
                int idx5 = cursorAllSongs.getColumnIndex(AudioColumns.ALBUM_KEY);
                int idx6 = cursorAllSongs.getColumnIndex(AudioColumns.ALBUM);
                int idx9 = cursorAllSongs.getColumnIndex(AudioColumns.DATE_ADDED);
                int idx10 = cursorAllSongs.getColumnIndex(AudioColumns.DURATION);
                do {
                    long songAudioId = cursorAllSongs.getLong(idx1);
                    String songTitle = cursorAllSongs.getString(idx0);
                    String songArtist = cursorAllSongs.getString(idx2);
                    try {
                        // Same null handling as the genre pass, but a null artist becomes
                        // "Unknown" here instead of "<unknown>".
                        if (songArtist.equals(null)) {
                            songArtist = "Unknown";
                        }
                    } catch (Exception e) {
                        songArtist = "Unknown";
                    }
                    long albumId = cursorAllSongs.getLong(idx3);
                    String albumArtUri = cursorAllSongs.getString(idx4);
                    String albumKey = cursorAllSongs.getString(idx5);
                    String albumTitle = cursorAllSongs.getString(idx6);
                    long dateAdded = cursorAllSongs.getLong(idx9);
                    long duration = cursorAllSongs.getLong(idx10);

                    ContentValues cv = new ContentValues();
                    cv.put("songtitle", songTitle);
                    cv.put("songartist", songArtist);
                    cv.put("songpath", albumArtUri);
                    cv.put("songalbum", albumTitle);
                    cv.put("date", dateAdded);
                    cv.put("most", 0);
                    cv.put("recent", 0);
                    // Rows from this pass carry no real genre; only rows that got in through the
                    // genre pass have one.
                    cv.put("songgenres", "<Unknown>");
                    cv.put("songtime", duration);
                    cv.put("songaudioid", songAudioId);

                    try {
                        database.insertOrThrow("songListRecord", null, cv);
                    } catch (SQLiteConstraintException e) {
                        e.printStackTrace();
                    }
                } while (cursorAllSongs.moveToNext());
            }
        }
        if (cursorAllSongs != null) {
            cursorAllSongs.close();
        }
        // Closed only after both passes; the next call opens a new handle.
        database.close();

        SharedPreferences preferencesList = getApplicationContext().getSharedPreferences("settingfile", MODE_PRIVATE);
        SharedPreferences.Editor spEditorList = preferencesList.edit();
        // Marks the library as saved once both passes have run; apply writes the preference
        // asynchronously.
        spEditorList.putInt("isSavedList", 1);
        spEditorList.apply();


    }

    @Override
    public void finish() {
        super.finish();
    }

    public void createNotificationChannels() {
        // Channels exist only from API 26; older devices skip the whole block. Re-creating a
        // channel with an existing ID does not duplicate it, so running this on every onCreate is
        // harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The id of the channel.
            String id = "com.quadabex.playback.service";
            // The user-visible name of the channel.
            CharSequence name = "Playback Service";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(id, name, importance);

            // The playback channel is made silent: no sound, vibration or lights.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setVibrationPattern(new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0});

            notificationManager.createNotificationChannel(channel);

            // The second and third channels keep default importance and the system's default sound
            // and vibration settings.
            String fcm_id = "com.quadabex.playback.fcm";
            // The user-visible name of the channel.
            CharSequence fcm_name = "Beatbox Offer";
            int fcm_importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel fcmChannel = new NotificationChannel(fcm_id, fcm_name, fcm_importance);

            notificationManager.createNotificationChannel(fcmChannel);

            String cloud_share_id = "com.quadabex.playback.cloud.share";
            // The user-visible name of the channel.
            CharSequence cloud_share_name = "Cloud Share";
            int cloud_share_importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel fcmCloudShareChannel = new NotificationChannel(cloud_share_id, cloud_share_name, cloud_share_importance);

            notificationManager.createNotificationChannel(fcmCloudShareChannel);
        }
    }

    /**
     * Called from restoreQueue only when the "crosspromotion" remote value is "admob". It binds
     * the AdView, builds a request that lists three test devices, starts loading and then attaches
     * LibraryAdListener.
     */
    public void loadAd() {
        mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("F7F2F83228605F69AA5E69B6E6E9649B")
                .addTestDevice("9A781CDE1189EF5EA5E98E3D7C194441")
                .addTestDevice("1490C3E12E34EF3D06A74E6DB56CA056")
                .build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new LibraryAdListener(this));
    }


    /**
     * Result code 101 finishes this activity whatever the request. Any RESULT_OK, from any
     * request, swaps in a new enabled equalizer on the playback session; request 102 (the invite
     * share) also turns on the pro pack for the session.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 101) {
            finish();
        }

        if (resultCode == RESULT_OK) {
            if (resultEqualizer != null) {
                resultEqualizer.release();
            }
            // Priority 0 on the session of PlaybackService's static mediaPlayer, so the equalizer
            // follows whatever that player is currently playing.
            resultEqualizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
            resultEqualizer.setEnabled(true);
            if (requestCode == 102) {
                PlaybackService.proPackEnabled = 1;
                Toast.makeText(this, "Pro pack applied for this session", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If shouldExitToHome is false, the rating popup is shown instead of leaving, and any
        // failure building it is only printed.
        if (!shouldExitToHome()) {
            try {
                showRatingDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Going home launches the launcher activity rather than finishing this one, so the
            // library stays in its task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the seven side-menu items, and each branch logs
        // which item was picked.
        if (v == themesItem) {
            Intent i = new Intent(getApplicationContext(), ThemesActivity.class);
            startActivity(i);
            BeatBoxApp.logEvent("Reside Menu Item", "Item", "Themes");
        } else if (v == equalizerItem) {
            IntentUtils.openEqualizer(v.getContext());
            BeatBoxApp.logEvent("Reside Menu Item", "Item", "Equalizer");
        } else if (v == settingsItem) {
            Intent i = new Intent(getBaseContext(), SettingActivity.class);
            i.putExtra("isStartedfromLibrary", 1);
            startActivity(i);
            BeatBoxApp.logEvent("Reside Menu Item", "Item", "Setting");
        } else if (v == aboutItem) {
            Intent i = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(i);
            BeatBoxApp.logEvent("Reside Menu Item", "Item", "About");
        } else if (v == rateItem) {
            // The market: scheme is tried first; if no app handles it, the same listing opens as a
            // web page.
            final Uri marketUri = Uri.parse("market://details?id=" + v.getContext().getPackageName());
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(marketIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + v.getContext().getPackageName())));
            }
            BeatBoxApp.logEvent("Reside Menu Item", "Item", "Rate");

        } else if (v == moreAppsItem) {

            try {
                // The target URL is the current "more_app" remote value; a bad URL or a missing
                // handler is only printed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getRemoteString("more_app")));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            BeatBoxApp.logEvent("Reside Menu Item", "Item", "More App");


        } else if (v == inviteItem) {

            try {
                showInviteDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            BeatBoxApp.logEvent("Reside Menu Item", "Item", "Invite");

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_library);

        ButterKnife.bind(this);

        context = this;

        // Channels are created before the startService call further down, so they already exist
        // when the service starts.
        createNotificationChannels();
        // Coordinator
        libraryCoordinator = (CoordinatorLayout) findViewById(R.id.coordinator_library_bg);
        libraryBackground = (RelativeLayout) findViewById(R.id.relative_library_bg);
        adContainer = (RelativeLayout) findViewById(R.id.relative_ad_library);
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

        currentTitleText = (TextView) findViewById(R.id.text_library_current);
        artistText = (TextView) findViewById(R.id.text_library_artist);

        tickerView = (TickerView) findViewById(R.id.tickerView);
        // Only the number list is given to the ticker, yet it shows tab titles; characters outside
        // the list change without the scroll animation.
        tickerView.setCharacterLists(TickerUtils.provideNumberList());

        tickerView.setTypeface(CustomFont.loadFont(this, "LATO_SEMIBOLD"));

        largeArtworkImage = (ImageView) findViewById(R.id.img_large);

        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // The artwork gets a minimum width of the screen width plus 170 px, which makes it wider
        // than the screen.
        largeArtworkImage.setMinimumWidth(width + 170);


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000", null);

        HorizontalScrollView mainLayer = (HorizontalScrollView) findViewById(R.id.layer0);
        // ResideMenu is created and attached before the items, skin and ignored view are
        // configured on it below.
        resideMenu = new ResideMenu(this);
        resideMenu.attachToActivity(this);

        SharedPreferences preferences = getSharedPreferences("settingfile", Context.MODE_PRIVATE);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new FabClickListener(this));

        Toolbar toolbarLibrary = (Toolbar) findViewById(R.id.toolbar_library);
        toolbarLibrary.setTitle("");
        setSupportActionBar(toolbarLibrary);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarLibrary.setNavigationIcon(R.drawable.ic_chevron_right_white_36dp);

        toolbarLibrary.setNavigationOnClickListener(new NavigationClickListener(this));

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Builds the adapter right away, without a fade, so the setCurrentItem(2) below has pages
        // to select; index 2 is the "Songs " tab in setupViewPager's order.
        updatePager(false);

        viewPager.setCurrentItem(2);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));


        if (pagerAdapter != null) {
            // Shows the current tab's title, e.g. "Songs " for item 2.
            tickerView.setText(String.valueOf(pagerAdapter.getPageTitle(viewPager.getCurrentItem())));
        }

        SharedPreferences activity_prefs = getSharedPreferences("settingfile", MODE_PRIVATE);
        playedFlag = activity_prefs.getInt("isPlayed", 0); // getting value of flag
        ratedState = activity_prefs.getInt("isRated", 0); // getting value of flag
        ratingCounter = activity_prefs.getInt("isRatingCounter", 0);

        // This runs after updatePager, whose setupViewPager makes artistText visible, so the hide
        // here wins when nothing has been played yet.
        if (playedFlag == 0) {
            fab.hide();
            artistText.setVisibility(View.INVISIBLE);
        }

        // Fullscreen
        if (activity_prefs.getInt("isFullscreen", 1) == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }


        // The default 9 picks background19, and 100 picks a custom image path. Values with no
        // branch, such as 2, keep ResideMenu's own background.
        int isSkin = preferences.getInt("isSkin", 9);

        if (isSkin == 1) {
            resideMenu.setBackground(R.drawable.background7);
        } else if (isSkin == 3) {
            resideMenu.setBackground(R.drawable.background14);
        } else if (isSkin == 4) {
            resideMenu.setBackground(R.drawable.background13);
        } else if (isSkin == 0) {
            resideMenu.setBackground(R.drawable.background11);
        } else if (isSkin == 5) {
            resideMenu.setBackground(R.drawable.background15);
        } else if (isSkin == 6) {
            resideMenu.setBackground(R.drawable.background16);
        } else if (isSkin == 7) {
            resideMenu.setBackground(R.drawable.background17);
        } else if (isSkin == 8) {
            resideMenu.setBackground(R.drawable.background18);
        } else if (isSkin == 9) {
            resideMenu.setBackground(R.drawable.background19);
        } else if (isSkin == 100) {
            String path = preferences.getString("isCustomTheme", null);
            // Integer division by 1024: a 500-byte file gives 0 and falls back to background11,
            // while a 2048-byte file gives 2 and is used as the background.
            long length = new File(path).length() / 1024; // Size in KB
            if (Integer.parseInt(String.valueOf(length)) > 0) {
                resideMenu.setBackground(path);
            } else {
                resideMenu.setBackground(R.drawable.background11);
            }
        }

        FrameLayout iv = (FrameLayout) findViewById(R.id.ignored_view);
        // The view in ignored_view is registered with ResideMenu as ignored.
        resideMenu.addIgnoredView(iv);

        // Disable swipe
        resideMenu.setSwipeDirectionDisable(1);
        resideMenu.setScaleValues(0.6f, 0.5f);
        themesItem = new ResideMenuItemTextView(this, R.drawable.ic_brush_white_36dp, " Themes");
        themesItem.setTypeface(Utilities.dpToPx(this, 13));

        equalizerItem = new ResideMenuItemTextView(this, R.drawable.ic_equalizer_white_36dp, " Equalizer");
        equalizerItem.setTypeface(Utilities.dpToPx(this, 13));
        settingsItem = new ResideMenuItemTextView(this, R.drawable.ic_settings_white_36dp, " Settings");
        settingsItem.setTypeface(Utilities.dpToPx(this, 13));
        aboutItem = new ResideMenuItemTextView(this, R.drawable.ic_info_outline_white_36dp, " About");
        aboutItem.setTypeface(Utilities.dpToPx(this, 13));
        rateItem = new ResideMenuItemTextView(this, R.drawable.ic_star_white_36dp, " Rate this App");
        rateItem.setTypeface(Utilities.dpToPx(this, 13));
        // The label is whatever "more_app_name" holds right now; getRemoteString starts a fetch
        // but does not wait for it.
        moreAppsItem = new ResideMenuItemTextView(this, R.drawable.ic_get_app_white_36dp, getRemoteString("more_app_name"));
        moreAppsItem.setTypeface(Utilities.dpToPx(this, 13));
        inviteItem = new ResideMenuItemTextView(this, R.drawable.ic_invite_new, " Rewards ");
        inviteItem.setTypeface(Utilities.dpToPx(this, 13));

        // Listener
        themesItem.setOnClickListener(this);
        equalizerItem.setOnClickListener(this);
        settingsItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        rateItem.setOnClickListener(this);
        moreAppsItem.setOnClickListener(this);
        inviteItem.setOnClickListener(this);


        // Must be read before the restoreQueue call at the end of onCreate, which unboxes this
        // field.
        purchasedFlag = activity_prefs.getInt("isPurchased", 0); // getting value of flag

        resideMenu.addMenuItem(themesItem, 0);
        resideMenu.addMenuItem(equalizerItem, 0);
        resideMenu.addMenuItem(settingsItem, 0);
        resideMenu.addMenuItem(rateItem, 0);
        resideMenu.addMenuItem(aboutItem, 0);

        // Purchasers get neither extra item; others get more-apps, plus invite only when the
        // remote "invite_enabled" value is exactly "true".
        if (purchasedFlag == 0) {
            resideMenu.addMenuItem(moreAppsItem, 0);
            if (getRemoteString("invite_enabled").equals("true")) {
                resideMenu.addMenuItem(inviteItem, 0);
            }
        }

        closeAdButton = (ImageButton) findViewById(R.id.imageButton_close_ad);

        closeAdButton.setOnClickListener(new CloseAdClickListener(this));

        // The action string is set on the intent before the service is started.
        playbackIntent = new Intent(this, PlaybackService.class);
        playbackIntent.setAction("com.quadabex.music.player.action.startforeground");
        startService(playbackIntent);
        // restoreQueue calls setQueue and setCurrentIndex on this directly constructed object, not
        // on the instance the system runs for startService; the static PlaybackService fields used
        // elsewhere are shared either way.
        playbackService = new PlaybackService();

        // Runs last, so the views, purchasedFlag and playbackService it uses are already set.
        restoreQueue();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_library, menu);

        MenuItem shareItem = menu.findItem(R.id.menu_share);
        // The share item is visible only when the remote "share_enabled" value is exactly "true".
        if (!getRemoteString("share_enabled").equals("true")) {
            shareItem.setVisible(false);
        }
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

        // The refresh item gets a custom ImageButton as its action view; taps and long presses on
        // it go to the button's own listeners.
        ImageButton imageButton = new ImageButton(this);

        imageButton.setBackground(null);
        imageButton.setImageResource(R.drawable.ic_refresh_list);

        imageButton.setOnClickListener(new RefreshClickListener(this));

        imageButton.setOnLongClickListener(new RefreshLongClickListener(this));

        refreshItem.setActionView(imageButton);

        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Search opens SearchActivity; share opens CloudShareActivity only with a connected
        // network; refresh only shows a toast and then falls through to super.
        switch (item.getItemId()) {

            case R.id.menu_search:

                Intent i = new Intent(getApplicationContext(), SearchActivity.class);

                startActivity(i);

                return true;
            case R.id.menu_share:
                ConnectivityManager cm =
                        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                // getActiveNetworkInfo returns null when there is no network, and that counts as
                // not connected.
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                boolean isConnected = (netInfo != null && netInfo.isConnected());

                if (isConnected) {
                    Intent intent = new Intent(getApplicationContext(), CloudShareActivity.class);

                    startActivity(intent);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                }
                return true;
            case R.id.menu_refresh:
                Toast.makeText(this, getResources().getString(R.string.refresh_toast), Toast.LENGTH_SHORT).show();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The equalizer is released before super.onDestroy and the field cleared, so it is never
        // released twice.
        if (resultEqualizer != null) {
            resultEqualizer.release();
            resultEqualizer = null;
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Null or empty paths are ignored, and the non-forced load skips
     * a path that is already shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackActionPlay(PlaybackAction.Play playAction) {
        if (playAction.getPath() != null && !playAction.getPath().equals("")) {
            loadArtwork(playAction.getPath(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null service path becomes "", which loadArtwork turns into a null artwork; because the
        // load is not forced, an unchanged path does nothing.
        loadArtwork(PlaybackService.getPath() != null ? PlaybackService.getPath() : "", false);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchStreamMode(LayoutAction.SwitchPlaybackMode layoutAction) {
        updatePager(true);
    }

    /**
     * With animation, the pager fades to alpha 0 and PagerFadeOutListener takes over from there;
     * without it, the pager is rebuilt at once.
     */
    public final void updatePager(boolean withAnimation) {
        if (withAnimation) {
            viewPager.animate().alpha(0.0f).setListener(new PagerFadeOutListener(this));
        } else {
            setupViewPager();
        }
    }

    /**
     * The index comes from "settingfile" but the queue JSON comes from the default shared
     * preferences, so the two are stored in different files. For example, currentSong 3 with a
     * saved five-track queue loads the artwork of entry 3.
     */
    public void restoreQueue() {
        SharedPreferences preferencesif = getApplicationContext().getSharedPreferences("settingfile", MODE_PRIVATE);

        currentSongIndex = (preferencesif.getInt("currentSong", 0));

        if (currentSongIndex == -1) {
            currentSongIndex = 0;
        }

        String lastList;
        SharedPreferences preferencesList = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Gson gson = new Gson();
        lastList = preferencesList.getString("queuelist", null);
        Type type = new PlaylistTypeToken(this).getType();
        // Gson returns null when "queuelist" was never saved; the empty queueList is then kept.
        if (lastList != null) queueList = gson.fromJson(lastList, type);
        // With shuffle on, the saved queue is the shuffled one; its unshuffled order, saved beside
        // it, is kept for shuffle off.
        if (lastList != null && preferencesif.getInt("isShuffle", 0) == 1) {
            // Read only when shuffle is on and a queue was saved; shuffle off leaves
            // unshuffledQueue and isShuffledList as they were.
            PlaybackService.unshuffledQueue = gson.fromJson(preferencesList.getString("unshuffledqueuelist", null), type);
            PlaybackService.isShuffledList = true;
        }

        // When nothing was saved, the still-empty queueList is handed over.
        playbackService.setQueue(queueList, getApplicationContext());
        playbackService.setCurrentIndex(currentSongIndex, getApplicationContext());
        // Forced, so the artwork is applied directly without the fade, even when the path equals
        // currentArtworkPath; an empty queue loads with "" and ends with the placeholder cover.
        loadArtwork(queueList != null
                && queueList.size() > 0 ? queueList.get(currentSongIndex).get("songPath") : "", true);

        // Only non-purchasers get Remote Config set up here, and possibly ads.
        if (purchasedFlag == 0) {
            // Get Remote Config instance.
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setDefaults(R.xml.default_remote_config);

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);

            // Read before the fetch below is started, so it sees defaults or earlier cached
            // values. "admob" loads the banner, while "true" and any other value do nothing here.
            String crossPromotion = remoteConfig.getString("crosspromotion");

            if (crossPromotion.equals("true")) {

            } else {
                if (crossPromotion.equals("admob")) {
                    loadAd();
                }
            }

            long cacheExpiration = 3600;
            // Developer mode was just set to false, so this check fails and the expiry stays 3600
            // seconds.
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }

            // Cached values older than cacheExpiration seconds are fetched again from Remote Config.
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new RemoteConfigFetchListener(remoteConfig));
        }
    }


    /**
     * Each call makes a new adapter holding six new fragments, indexed 0 to 5: Playlist, Artist,
     * Songs, Albums, Genres, Folders. The fragments and titles lists must be added in step,
     * because getItem and getPageTitle index them by the same position.
     */
    public final void setupViewPager() {
        SharedPrefManager.isStreamModeEnabled();
        try {
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            pagerAdapter.notifyDataSetChanged();

            pagerAdapter.fragments.add(new PlaylistTabFragment());
            pagerAdapter.titles.add("Playlist ");
            pagerAdapter.fragments.add(new ThreeFragment());
            pagerAdapter.titles.add("Artist ");
            pagerAdapter.fragments.add(new AllSongFragment());
            pagerAdapter.titles.add("Songs ");
            pagerAdapter.fragments.add(new AlbumFragment());
            pagerAdapter.titles.add("Albums ");
            pagerAdapter.fragments.add(new FiveFragment());
            pagerAdapter.titles.add("Genres ");
            pagerAdapter.fragments.add(new FolderFragment());
            pagerAdapter.titles.add("Folders");

            viewPager.setAdapter(pagerAdapter);

            // The Handler is bound to the calling thread's looper, which is the main thread when
            // called from onCreate, and PagerSetupRunnable runs one second after the adapter is
            // set.
            new Handler().postDelayed(new PagerSetupRunnable(this), 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when the try block failed; onCreate may hide artistText again afterwards.
        currentTitleText.setVisibility(View.VISIBLE);
        artistText.setVisibility(View.VISIBLE);

        // The indicator is attached only when the field is non-null.
        if (indefinitePagerIndicator != null) {
            indefinitePagerIndicator.attachToViewPager(viewPager);
        }
    }

    /**
     * The adapter's pages are the two parallel lists that setupViewPager fills, and getCount
     * follows the fragments list.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getItemPosition(Object object) {
            // Always POSITION_UNCHANGED, so notifyDataSetChanged never drops existing pages; a new
            // set of pages needs a new adapter, as setupViewPager does.
            return POSITION_UNCHANGED;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public Uri createInviteImage(Context context) {
        Resources res = context.getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.promo_image);

        File myDir = new File(Environment.getExternalStorageDirectory() + "/beatbox/invite/");
        myDir.mkdirs();

        String fileName = "invite_image.png";
        File file = new File(myDir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * Builds a focusable, full-width popup from invite_dialog with a transparent background, which
     * lets outside touches dismiss it. The buttons are wired after the delayed show is posted, but
     * the show runs 400 ms later on the same thread, so the wiring is done first. Dismissal goes
     * to InviteDialogDismissListener along with the settings preferences.
     */
    public void showInviteDialog() {
        final SharedPreferences activity_prefs = getSharedPreferences("settingfile", MODE_PRIVATE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.invite_dialog, null);

        container.setPadding(5, 5, 5, 5);

        final PopupWindow popup = new PopupWindow(container, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popup.setOnDismissListener(new InviteDialogDismissListener(this, activity_prefs));

        // The popup is shown 400 ms later by PopupShowRunnable2, not here.
        new Handler().postDelayed(new PopupShowRunnable2(this, popup, container), 400);


        final Button closeButton = (Button) container.findViewById(R.id.button_invite_now);

        closeButton.setOnClickListener(new LibraryMenuClickListener(this, popup));

        final Button noThanksButton = (Button) container.findViewById(R.id.button_no_thanks);
        noThanksButton.setOnClickListener(new InviteNoThanksClickListener(this, popup));
    }

    /**
     * Same store-opening logic as the rate menu item. NO_HISTORY keeps the store screen off this
     * task's back stack, and MULTIPLE_TASK with NEW_DOCUMENT opens it as a separate document task.
     */
    public void openStoreListing(Context context) {
        final Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Built like the invite popup but from rating_dialog. Rate-now, no-thanks and dismissal each
     * get the settings preferences, so their handlers can record the user's choice.
     */
    public void showRatingDialog() {
        final SharedPreferences activity_prefs = getSharedPreferences("settingfile", MODE_PRIVATE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.rating_dialog, null);

        container.setPadding(5, 5, 5, 5);

        final PopupWindow popup = new PopupWindow(container, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        popup.setOnDismissListener(new RatingDismissListener(this, activity_prefs));

        // The rating popup is likewise shown 400 ms later by PopupShowRunnable2.
        new Handler().postDelayed(new PopupShowRunnable2(this, popup, container), 400);


        final Button closeButton = (Button) container.findViewById(R.id.button_rate_now);
        closeButton.setOnClickListener(new RateNowClickListener(this, activity_prefs, popup));

        final Button noThanksButton = (Button) container.findViewById(R.id.button_no_thanks);
        noThanksButton.setOnClickListener(new RatePopupClickListener(this, activity_prefs, popup));
    }

    public void shareViaWhatsapp(Context context) {
        try {
            // The current "app_download_link" remote value is put into the message text.
            String downloadLink = getRemoteString("app_download_link");

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Beatbox Music Player");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "FREE PRO PACK \nHey! try this awesome Beatbox Music Player. Available in Play Store \n" + downloadLink + " ");

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            shareIntent.putExtra(Intent.EXTRA_STREAM, createInviteImage(context));
            shareIntent.setType("image/*");

            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            i.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
            i.setType("text/plain");

            try {
                // Request code 102 lets onActivityResult turn on the pro pack when the share
                // returns RESULT_OK; a missing target app produces the WhatsApp-needed toast.
                startActivityForResult(shareIntent, 102);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Need WhatsApp to invite!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Sending Invitation failed!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * ratedState 1, or any value other than 0, returns true. With ratedState 0, the first call
     * with ratingCounter 0 stores "isRatingCounter" as 1 and returns true, so that back press goes
     * home without the popup. Only the preference changes, not the field, so later calls on the
     * same instance keep returning true until onCreate reloads the counter; from then on, back
     * shows the rating popup.
     */
    public boolean shouldExitToHome() {
        if (ratedState == 1) {
            return true;
        } else if (ratedState == 0) {
            if (ratingCounter == 0) {
                SharedPreferences preferences = getSharedPreferences("settingfile", MODE_PRIVATE);
                SharedPreferences.Editor activity_prefs_editor = preferences.edit();

                activity_prefs_editor.putInt("isRatingCounter", 1);
                activity_prefs_editor.apply();

                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Vibrates for 22 ms through the given context's vibrator service.
     */
    public void vibrate2(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(22);

    }

    /**
     * Every call replaces the remoteConfig field with the singleton, reapplies defaults and
     * settings, and starts a fetch with a 3600-second cache expiry. The value it returns is read
     * at once, from defaults or earlier fetched values, without waiting for this fetch.
     */
    public String getRemoteString(String key) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.default_remote_config);

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new RemoteConfigFetchListener(remoteConfig));


        return remoteConfig.getString(key);
    }

    // Refresh Library Async Task

    public class RefreshLibrary extends AsyncTask<Context, Integer, String> {
        /**
         * Runs on the main thread after the scan. runOnUiThread runs the end runnable immediately,
         * since this is already the UI thread.
         */
        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            setRefreshing(LibraryActivity.this, false);
            runOnUiThread(new RefreshEndRunnable(LibraryActivity.this));
        }

        @Override
        public String doInBackground(Context... context) {

            populateSongList();

            return null;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the main thread before doInBackground, so refreshing is already true and the
         * start runnable has run when the scan begins.
         */
        @Override
        public void onPreExecute() {
            setRefreshing(LibraryActivity.this, true);
            runOnUiThread(new RefreshStartRunnable(LibraryActivity.this));
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }


    /**
     * Returns the value it stored, so callers can use it in an expression.
     */
    public static boolean setRefreshing(LibraryActivity libraryActivity, boolean refreshing) {
        libraryActivity.refreshing = refreshing;
        return refreshing;
    }

    /**
     * Applies the bitmap directly, with no fade-out step.
     */
    public static void setArtwork(LibraryActivity libraryActivity, Bitmap artwork) {
        libraryActivity.applyArtworkBitmap(artwork);
    }

    public final void loadArtwork(String path, boolean forceLoad) {
        // For example, a non-forced call with "/music/a.mp3" while that path is current returns
        // here; a forced call always continues.
        if (TextUtils.equals(path, currentArtworkPath) && !forceLoad) {
            return;
        }

        // The path is recorded before extraction, so a file without embedded art still counts as
        // loaded and is not retried on the next non-forced call.
        currentArtworkPath = path;

        Bitmap artwork = null;

        try {
            // An empty path, a missing picture or any exception from the retriever leaves artwork
            // null, which ends in the placeholder cover.
            if (!TextUtils.equals(path, "")) {
                MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();

                try {
                    metadataRetriever.setDataSource(path);
                    if (metadataRetriever.getEmbeddedPicture() != null) {
                        artwork = BitmapFactory.decodeStream(new
                                ByteArrayInputStream(metadataRetriever.getEmbeddedPicture()));
                    }
                } finally {
                    // The retriever is released in finally, including when setDataSource throws.
                    metadataRetriever.release();
                }
            }
        } catch (Exception e) {

        }

        // Forced loads apply at once. Otherwise the view fades to alpha 0 over 500 ms after a 300
        // ms delay, and ArtworkFadeOutListener receives the bitmap.
        if (forceLoad) {
            applyArtworkBitmap(artwork);
        } else {
            imageViewCurrentlyPlayingArtwork.animate().setStartDelay(300).setDuration(500).alpha(0).setListener(
                    new ArtworkFadeOutListener(this, artwork)
            );
        }
    }

    public final void applyArtworkBitmap(Bitmap artwork) {
        if (artwork != null) {
            try {
                // The bitmap is re-encoded as JPEG at quality 100 so Glide can load it from bytes;
                // the disk cache is off, so these bytes are never written to disk.
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                artwork.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                Glide
                        .with(context)
                        .load(stream.toByteArray())
                        .dontTransform()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageViewCurrentlyPlayingArtwork);
            } catch (Exception e) {

            }
        } else {
            try {
                // A null artwork shows the fake_album_cover_1 drawable; Glide failures in either
                // branch are swallowed.
                Glide
                        .with(context)
                        .load(R.drawable.fake_album_cover_1)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imageViewCurrentlyPlayingArtwork);
            } catch (Exception e) {

            }
        }

        // Fades back to alpha 1 after 300 ms over 500 ms. A listener set on a view's animator
        // stays for later animations, so clearing it keeps ArtworkFadeOutListener from running
        // again when this fade-in ends.
        imageViewCurrentlyPlayingArtwork.animate().setStartDelay(300).setDuration(500).alpha(1).setListener(null);
    }
}
