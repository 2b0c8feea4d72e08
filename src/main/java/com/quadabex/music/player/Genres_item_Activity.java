/*
 * Shows the albums of one genre in a two-column grid under a collapsing toolbar. The genre name
 * comes from the launching intent, or from saved state after recreation. onCreate loads the albums
 * through getSongsList, which runs a database query. It then picks one album at random for the
 * header art. The album list, a blurred drawable, the current instance and an active flag are kept
 * in static fields that other classes can read while this screen exists; onDestroy clears the
 * flag.
 */
package com.quadabex.music.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadabex.music.player.Adapter.GenresAlbumAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Genres_item_Activity extends AppCompatActivity {


    /**
     * Drawable resource that onCreate decodes and blurs into the static drawable below.
     */
    private int id = R.drawable.image_1;
    /**
     * Replaced on every onCreate with the blurred bitmap, so it always reflects the latest
     * instance.
     */
    public static Drawable drawable;
    private String songGenres = new String();
    String genre;

    private RecyclerView mRecyclerView;
    private GridLayoutManager layoutManager;
    Bitmap cachedBitmap;
    private BlurBuilder blurBuilder;
    private RecyclerView.Adapter mAdapter;
    /**
     * Reassigned in each onCreate to the result of getSongsList; each entry holds "songAlbum" and
     * "songArtist" keys.
     */
    public static ArrayList<HashMap<String, String>> songList = new ArrayList<>();
    public static Activity activity;
    public static Boolean active = false;
    private SQLiteDatabase db;


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stored under the same key that the intent extra uses, so onCreate can restore the genre
        // from either source.
        savedInstanceState.putString("songGenres", genre);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.genres_item_n);

        activity = this;
        active = true;

        Bitmap bm = BitmapFactory.decodeResource(getResources(), id);
        Bitmap originalBitmap = bm;
        Bitmap blurredBitmap = BlurBuilder.blur(this.getApplicationContext(), originalBitmap);
        drawable = new BitmapDrawable(getResources(), blurredBitmap);

        getIntent();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_genres_item);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_our_right);
            }
        });

        //FULLSCREEN
        SharedPreferences sharedPreferencesSettings = this.getSharedPreferences("settingfile", 0);
        // The default of 1 means the screen is fullscreen when the setting has never been saved.
        Integer isFullscr = sharedPreferencesSettings.getInt("isFullscreen", 1);
        if (isFullscr == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Translucent status bar flags exist only from API 19, so older devices keep the
            // normal status bar.
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }


        // A fresh launch reads the genre from the intent extras, and a recreation reads it from
        // the saved state. With no extras the genre stays null, and getSongsList then returns an
        // empty list.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                genre = null;
            } else {
                genre = extras.getString("songGenres");
            }
        } else {
            genre = (String) savedInstanceState.getSerializable("songGenres");
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(genre);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/poiretone.ttf");
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);

        // An alpha of 0 makes the collapsed title fully transparent, so the genre name shows only
        // while the toolbar is expanded.
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.argb(0, 0, 0, 0));

        songList = getSongsList(getApplicationContext(), genre);


        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_genres_item);
        mRecyclerView.setHasFixedSize(true);

        // The span count of 2 gives two album tiles per row; the adapter also receives 2.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new GenresAlbumAdapter(this, songList, genre, 2);
        mRecyclerView.setAdapter(mAdapter);

        ImageView albumArtView = (ImageView) findViewById(R.id.imageView_album_art_genres_item);


        // getting a random index
        int count = songList.size();
        String albumName = null;
        // With an empty list, albumName stays null; new File(parent, null) then throws, the catch
        // leaves file_size at 0, and the placeholder is shown.
        if (count > 0) {
            int index = new Random().nextInt(count);
            albumName = songList.get(index).get("songAlbum");
        }


        String albumArt = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/" + albumName;

        int file_size = 0;
        try {
            // The size is in whole KiB, so a missing file (length 0) or one under 1024 bytes gives
            // 0 and falls back to the placeholder. For example, 5000 bytes gives 4, which loads
            // the file.
            file_size = Integer.parseInt(String.valueOf(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/", albumName).length() / 1024));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (file_size == 0) {
            // DiskCacheStrategy.NONE stops Glide from writing a disk copy, so a changed art file
            // is read afresh.
            Glide.with(this).load(R.drawable.background_album_view).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(albumArtView);
        } else {

            Glide.with(this).load(albumArt).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(albumArtView);
        }

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
    }


    /**
     * Builds one map per distinct album for the given genre, with the genre stored under
     * "songArtist". Any exception is logged and yields the rows collected so far, often none. The
     * cursor and database are closed in finally on both paths.
     */
    public ArrayList<HashMap<String, String>> getSongsList(Context ctx, String genre) {

        ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
        Cursor cursor = null;

        try {
            genre = genre.replaceAll("'", "'");

            DBhelper mDbHelper = new DBhelper(ctx);
            db = mDbHelper.getReadableDatabase();


            // The genre is bound as a parameter, so quotes in the name need no escaping. DISTINCT
            // collapses the song rows to one per album, sorted by name.
            cursor = db.rawQuery("SELECT DISTINCT songalbum FROM songListRecord where songgenres = ? ORDER BY songalbum ASC ", new String[]{genre});

            if (cursor != null && cursor.moveToFirst()) {

                do {
                    String songAlbum = cursor.getString(cursor.getColumnIndex("songalbum"));
                    String songArtist = genre;

                    HashMap<String, String> song = new HashMap<>();
                    song.put("songAlbum",songAlbum);
                    song.put("songArtist", songArtist);

                    songsList.add(song);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return songsList;
    }


    @Override
    public void onBackPressed() {
        // finish() runs before the default back handling, so the activity closes without a slide
        // animation.
        finish();
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with Calligraphy so that fonts set in layouts are applied to this
        // screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
    }

}
