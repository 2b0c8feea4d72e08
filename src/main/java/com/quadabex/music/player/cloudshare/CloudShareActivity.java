/*
 * Screen for picking local songs to send through cloud share. onCreate reads every row of the
 * songListRecord table, sorted by title, into a list of string maps, each marked unselected. It
 * then picks a random album cover for the header and hands the list to CloudShareAdapter. Click
 * listeners created in initViews receive this activity for the send, receive and close buttons.
 * The static files list is cleared when the user presses back.
 */
package com.quadabex.music.player.cloudshare;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.BeatboxActivity;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.CloudShareCloseListener;
import com.quadabex.propack.CloudShareReceiveClickListener;
import com.quadabex.propack.CloudShareSendClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CloudShareActivity extends BeatboxActivity {

    public SharedPreferences preferences;

    public FastScrollRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public CloudShareAdapter adapter;

    public Button sendButton;
    public Button receiveButton;

    public ArrayList<HashMap<String,String>> songList;
    /**
     * Static, so it outlives any single instance of this screen; onBackPressed clears it.
     */
    public static ArrayList<SimpleFileInfo> files = new ArrayList<>();

    public Activity activity;

    public ImageView coverImage;

    public SQLiteDatabase db;

    public Toolbar toolbar;

    /**
     * Static accessors that give the listener classes this instance's activity and adapter.
     * activity is assigned in onCreate after initViews and setupToolbar, and adapter only in
     * setupRecyclerView, so both read null before then.
     */
    public static Activity getActivity(CloudShareActivity activity){
        return activity.activity;
    }

    public static CloudShareAdapter getAdapter(CloudShareActivity activity){
        return activity.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_share);

        // The fullscreen setting is read from this preferences file, so preferences must be set
        // before applyFullscreen runs.
        preferences = getSharedPreferences("settingfile",MODE_PRIVATE);

        initViews();

        setupToolbar();

        activity = this;

        applyFullscreen();

        songList = new ArrayList<>();

        ArrayList<HashMap<String ,String>> songInfo = new ArrayList<>();
        DBhelper helper = new DBhelper(this);
        db = helper.getReadableDatabase();
        // SQLite parses the word orderby as a table alias, so rows come back sorted by songtitle
        // ascending.
        Cursor c = db.rawQuery("SELECT * FROM songListRecord orderby ORDER BY songtitle ASC", null);

        // Each row becomes a map with camel-case keys. isSelected starts as the string "false",
        // because the adapter compares it with "true" for both checkbox state and selection. If
        // the query returns no rows, songList ends up empty.
        if(c !=null && c.moveToFirst()) {
            do{
                HashMap<String, String> song = new HashMap<String, String>();

                song.put("songTitle", c.getString(c.getColumnIndex("songtitle")));
                song.put("songAudioId", c.getString(c.getColumnIndex("songaudioid")));
                song.put("songArtist", c.getString(c.getColumnIndex("songartist")));
                song.put("songTime", c.getString(c.getColumnIndex("songtime")));
                song.put("songAlbum", c.getString(c.getColumnIndex("songalbum")));
                song.put("songPath", c.getString(c.getColumnIndex("songpath")));
                song.put("isSelected","false");

                songInfo.add(song);
            }while (c.moveToNext());

            // The database is closed on both branches; the cursor is closed separately below.
            db.close();
        }else {
            db.close();
        }
        if(c != null){
            c.close();
        }

        songList = songInfo;

        loadCoverArt();

        setupRecyclerView();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            files.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void initViews(){
        toolbar = findViewById(R.id.toolbar_cloud_share);
        recyclerView = findViewById(R.id.recyclerview_cloud_share);
        coverImage = findViewById(R.id.imageView_cover_cloud_share);
        receiveButton = findViewById(R.id.button_cloud_share_recieve);
        receiveButton.setOnClickListener(new CloudShareReceiveClickListener(this));

        sendButton = findViewById(R.id.button_cloud_share_send);
        sendButton.setOnClickListener(new CloudShareSendClickListener(this));
    }

    /**
     * Picks a random song, and if a non-empty art file named after its album exists under
     * beatbox/albumart, shows it as the cover; otherwise it shows the default background. The
     * index is nextInt(max - min + 1) + min, which equals nextInt(size): with 5 songs it is 0 to
     * 4.
     */
    public void loadCoverArt(){
        if(songList.size()!=0){
            int min=0;
            int max = songList.size() - 1;

            Random random = new Random();
            int index = random.nextInt(max - min + 1) + min;

            String coverPath;

            String temp = songList.get(index).get("songAlbum");

            coverPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/"+temp;
            try {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/beatbox/albumart/",temp);

                // The size is counted in whole kilobytes. A missing file has length 0, and a file
                // of 800 bytes gives 800/1024 = 0, so both show the default image. A 2048-byte
                // file gives 2 and is loaded from coverPath.
                long len = file.length()/1024;
                // The round trip through a String throws NumberFormatException above
                // Integer.MAX_VALUE KB; the catch below then shows the default image.
                int fileSize = Integer.parseInt(String.valueOf(len));

                if(fileSize==0){
                    // Disk caching is off for every image here, so a changed art file is read
                    // fresh each time.
                    Glide.with(this).load(R.drawable.background_album_view).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(coverImage);
                }else{
                    Glide.with(this).load(coverPath).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(coverImage);
                }

            }catch (Exception e){
                Glide.with(this).load(R.drawable.background_album_view).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(coverImage);
            }
        }else {
            Glide.with(this).load(R.drawable.background_album_view).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(coverImage);
        }
    }

    /**
     * A stored isFullscreen of 1, which is also the default when the key is absent, hides the
     * status bar. Any other value makes the status bar translucent on KitKat and later.
     */
    public void applyFullscreen(){
        if(StringHelper.getInt(preferences,"isFullscreen",1) ==1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void setupRecyclerView(){
        recyclerView = findViewById(R.id.recyclerview_cloud_share);
        layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter copies the list but keeps the same map objects, so selection flags it
        // changes are also seen through songList here.
        adapter = new CloudShareAdapter(songList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Must run after initViews, because toolbar is looked up there. The title is emptied so only
     * the up arrow shows, and tapping it is handled by CloudShareCloseListener.
     */
    public void setupToolbar(){
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle("");

        toolbar.setNavigationOnClickListener(new CloudShareCloseListener(this));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy default font set in the application apply
        // to this screen's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
