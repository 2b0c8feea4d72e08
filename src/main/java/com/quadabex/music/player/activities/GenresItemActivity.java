/*
 * Displays the albums of one genre in a two-column grid. It follows the artist screen's steps, but
 * keys on the songGenres extra and the songgenres column. queryAlbums returns one map per distinct
 * album; the list is kept in the static albumItems, shared by all instances, and
 * GenresAlbumAdapter renders it with mode 2. A random album's cached art fills the collapsing
 * header when its file is at least 1024 bytes; otherwise a bundled background is shown. The static
 * activity and active fields track the live instance and are reset in onDestroy.
 */
package com.quadabex.music.player.activities;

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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.adapters.GenresAlbumAdapter;
import com.quadabex.music.player.customview.decorator.SpacesItemDecoration;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.BlurBuilder;
import com.quadabex.music.player.utils.CustomFont;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.BackButtonListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class GenresItemActivity extends BeatboxActivity {

    public RecyclerView mRecyclerView;
    public RecyclerView.Adapter mAdapter;
    public GridLayoutManager mLayoutManager;
    /**
     * Static, so the list from the most recently created genre screen replaces any earlier one.
     */
    public static ArrayList<HashMap<String, String>> albumItems = new ArrayList<HashMap<String, String>>();
    public SQLiteDatabase database;
    /**
     * Drawable resource decoded at the start of onCreate.
     */
    public int id = R.drawable.image_1;
    public static Boolean active = false;
    public String genre, savedGenre = new String();
    public static Activity activity;
    public BlurBuilder blurBuilder;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Same shape as the artist query but filtered on songgenres. Each map holds songAlbum and,
     * under the key songArtist, the genre passed in; for example, a genre with albums Live and
     * Best gives maps for Best then Live. Errors are printed and the partial list is returned.
     */
    public ArrayList<HashMap<String, String>> queryAlbums(Context ctx, String ItemArtist) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        Cursor cursor = null;

        try {
            ItemArtist = ItemArtist.replaceAll("'", "'");
            database = new DBhelper(ctx).getReadableDatabase();
            cursor = database.rawQuery("SELECT DISTINCT songalbum FROM songListRecord" +
                            " where songgenres = ? ORDER BY songalbum ASC ",
                    new String[]{ItemArtist});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("songAlbum", cursor.getString(cursor.getColumnIndex("songalbum")));
                        map.put("songArtist", ItemArtist);
                        list.add(map);
                    } while (cursor.moveToNext());
                }
            }

            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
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
        setContentView(R.layout.activity_genres_item);
        activity = this;
        active = true;
        Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), id);
        Bitmap blurredBitmap =
                this.blurBuilder.blurBitmap(this.getApplicationContext(), sourceBitmap);
        Drawable icon = new BitmapDrawable(getResources(), blurredBitmap);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_genres_item);
        // Clears the toolbar's own title, because the collapsing layout shows the genre name
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new BackButtonListener(this));

        SharedPreferences sharedPreferences = this.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // isFullscreen defaults to 1 when unset, giving fullscreen; otherwise the translucent
        // status bar is used on KitKat and later.
        if (StringHelper.getInt(sharedPreferences, "isFullscreen", 1) == 1) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Fresh launches read the genre from the intent extras, and recreations read it from the
        // bundle that onSaveInstanceState filled. A missing extras bundle leaves genre null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                this.genre = extras.getString("songGenres");
            } else {
                genre = null;
            }
        } else {
            this.genre = (String) savedInstanceState.getSerializable("songGenres");
        }

        CollapsingToolbarLayout mCollapsingToolBar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mCollapsingToolBar.setTitle(this.genre);

        Typeface font = CustomFont.loadFont(this, "LATO_REGULAR");
        mCollapsingToolBar.setCollapsedTitleTypeface(font);
        mCollapsingToolBar.setExpandedTitleTypeface(font);
        // A fully transparent collapsed title hides the genre once the toolbar collapses.
        mCollapsingToolBar.setCollapsedTitleTextColor(Color.argb(0, 0, 0, 0));

        albumItems = this.queryAlbums(this.getApplicationContext(), this.genre);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_genres_item);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new GridLayoutManager(this.getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) Utilities.dpToPx(this, 10)));

        // Passes the genre with mode 2, where the artist screen passes 1 to the same adapter.
        mAdapter = new GenresAlbumAdapter(this, albumItems, this.genre, 2);
        mRecyclerView.setAdapter(mAdapter);

        ImageView imageViewAlbumArt = (ImageView) findViewById(R.id.imageView_album_art_genres_item);

        int maxResult = albumItems.size();
        // Picks an index in [0, size); with four albums, rand is 0 to 3.
        int rand = new Random().nextInt(maxResult);

        String album = (albumItems.get(rand)).get("songAlbum");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox" + "/albumart/" + album;
        int imageHeight = 0;

        try {
            File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox" + "/albumart/", album);
            // The file size in whole KiB: a missing file gives 0, and a 3,000-byte file gives 2.
            imageHeight = Integer.parseInt(String.valueOf((imgFile.length() / 1024)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero means there is no file or it is under 1024 bytes, so the bundled background is
        // loaded; otherwise the file at path is shown.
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
        // Clears the static reference only if it still points here, so a newer instance's entry
        // survives.
        if (activity == this) {
            activity = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onCreate reads back after recreation.
        outState.putString("songGenres", this.genre);
    }
}
