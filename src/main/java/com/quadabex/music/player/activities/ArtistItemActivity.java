/*
 * Displays the albums of one artist. The artist name comes from the songArtist intent extra or the
 * saved instance state. queryAlbums reads that artist's distinct albums from the local SQLite
 * table, and the result feeds a two-column grid through GenresAlbumAdapter. One album is then
 * picked at random, and its cached art file is shown in the collapsing header if it exists and is
 * at least 1024 bytes; otherwise a bundled background is shown. The static activity and active
 * fields expose the live instance, and onDestroy resets them.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.GenresAlbumAdapter;
import com.quadabex.music.player.customview.decorator.SpacesItemDecoration;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.CustomFont;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.BackButtonListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ArtistItemActivity extends BeatboxActivity {

    public RecyclerView mRecyclerView;
    public RecyclerView.Adapter mAdapter;
    public GridLayoutManager mLayoutManager;
    /**
     * Replaced as a whole in onCreate by the list queryAlbums returns.
     */
    public ArrayList<HashMap<String, String>> albumItems = new ArrayList<HashMap<String, String>>();
    /**
     * Opened and closed inside queryAlbums on both the success and the exception path; it is not
     * held open between calls.
     */
    public SQLiteDatabase database;
    public static Activity activity;
    public static Boolean active = false;
    public String songArtist;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Returns one map per distinct album of the artist, sorted by album name, each holding
     * songAlbum plus the artist under songArtist. For example, songs on albums B, A, A give two
     * maps, A then B. On any exception the error is printed, the cursor and database are closed,
     * and the list built so far is returned, which may be empty.
     */
    public ArrayList<HashMap<String, String>> queryAlbums(Context ctx, String ItemArtist) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor cursor = null;

        try {
            ItemArtist = ItemArtist.replaceAll("'", "'");
            database = new DBhelper(ctx).getReadableDatabase();
            // The artist is bound through the ? placeholder rather than concatenated into the SQL
            // text.
            cursor = database.rawQuery("SELECT DISTINCT songalbum FROM songListRecord" +
                    " where songartist = ? ORDER BY songalbum ASC ", new String[]{ItemArtist});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                        map.put("songArtist", ItemArtist);
                        list.add(map);
                    } while (cursor.moveToNext());
                }
                // Closed here on success; the catch block closes the cursor and database when a
                // step throws.
                cursor.close();
            }

            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }

        return list;
    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_artist_item);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));

        activity = this;
        active = true;
        SharedPreferences settings = this.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // Defaults to 1 when unset, which selects fullscreen. The translucent status bar flag is
        // applied only from KitKat on, where it exists.
        Integer finalColor = Integer.valueOf(settings.getInt("isFullscreen", 1));

        if (finalColor == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // A fresh launch reads the artist from the intent. A recreated activity reads it from the
        // bundle written in onSaveInstanceState, and getSerializable works there because String is
        // Serializable.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.songArtist = extras.getString("songArtist");
            } else {
                songArtist = null;
            }
        } else {
            this.songArtist = (String) savedInstanceState.getSerializable("songArtist");
        }

        CollapsingToolbarLayout mCollapsingToolBar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mCollapsingToolBar.setTitle(this.songArtist);

        Typeface font = CustomFont.loadFont(this, "LATO_REGULAR");
        // A fully transparent collapsed title hides the artist name once the toolbar collapses,
        // while the expanded title stays visible.
        mCollapsingToolBar.setCollapsedTitleTextColor(Color.argb(0, 0, 0, 0));
        mCollapsingToolBar.setCollapsedTitleTypeface(font);
        mCollapsingToolBar.setExpandedTitleTypeface(font);

        this.albumItems = queryAlbums(this.getApplicationContext(), this.songArtist);

        this.mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_artist_item);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) Utilities.dpToPx(this, 10)));

        this.mLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(this.mLayoutManager);

        // Hands the shared adapter the artist and mode 1, where GenresItemActivity passes 2.
        mAdapter = new GenresAlbumAdapter(this, albumItems, this.songArtist, 1);
        mRecyclerView.setAdapter(mAdapter);

        ImageView imageViewAlbumArt = (ImageView) findViewById(R.id.imageView_album_art_artist_item);

        int maxResult = this.albumItems.size();

        // Picks an index in [0, size); with three albums, rand is 0, 1 or 2.
        int rand = new Random().nextInt(maxResult);
        String album = (this.albumItems.get(rand)).get("songAlbum");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox" + "/albumart/" + album;
        int imageHeight = 0;

        try {
            File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox" + "/albumart/", album);
            // imageHeight receives the file size in whole KiB. A missing file has length 0, so it
            // gives 0, and a 50,000-byte file gives 48.
            imageHeight = Integer.parseInt(String.valueOf((imgFile.length() / 1024)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero means there is no file or it is under 1024 bytes, so the bundled background is
        // used; otherwise the art is loaded from path, which names the same file.
        if (imageHeight == 0) {
            Glide
                    .with(this)
                    .load(R.drawable.background_album_view)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageViewAlbumArt);
        } else {
            Glide
                    .with(this)
                    .load(path)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageViewAlbumArt);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        active = false;
        // Clears the static reference only if it still points here, so a newer instance that has
        // already set it keeps its entry.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads back when the activity is recreated.
        outState.putString("songArtist", this.songArtist);
    }
}
