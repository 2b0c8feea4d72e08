/*
 * Shows a full-screen splash, asks for storage, audio and phone permissions, copies the device's
 * audio catalog from MediaStore into a local SQLite table on a background thread, then opens
 * LibraryActivity. Three int flags in the "settingfile" preferences pick the path: isSavedList 0
 * means first launch, isListUpgraded 2 means the import has finished, and isContactPermission 0
 * asks for GET_ACCOUNTS. Permission answers come back through onRequestPermissionsResult, matched
 * by request code, and re-enter the same import check. The splash is left either by the import's
 * onPostExecute or by a start object posted after splashDelay; the two are kept apart by reading
 * isListUpgraded before checkDatabaseUpgrade runs.
 */
package com.quadabex.music.player.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.quadabex.music.player.R;
import com.quadabex.music.player.firebase.RemoteConfig;
import com.quadabex.music.player.sqlite.DBhelper;
import com.quadabex.music.player.utils.SharedPrefManager;
import com.quadabex.propack.ExitDialogListener;
import com.quadabex.propack.InitialPermissionRequestListener;
import com.quadabex.propack.PermissionRequestListener;
import com.quadabex.propack.SplashBillingHandler;
import com.quadabex.propack.SplashStartRunnable;
import com.quadabex.propack.SplashStartTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/*

Splash Activity with permission requests
 */

public class SplashActivity extends BeatboxActivity {


    /**
     * Milliseconds passed to Handler.postDelayed in each branch where the import has already been
     * done.
     */
    public static int splashDelay = 1000; //1 second
    // Permission request codes
    private static final int READ_EXTERNAL_STORAGE_REQUEST = 101;
    /**
     * Used by the returning-user request, which asks for the same four permissions as the
     * first-launch request; only the code differs, so the denial dialog gets a different
     * positive-button listener.
     */
    private static final int RECORD_AUDIO_STORAGE_REQUEST = 102;
    /**
     * Created at the end of onCreate and released in onDestroy; it stays null when onCreate
     * returns early after the first-launch permission request.
     */
    public BillingProcessor bp;

    /**
     * Snapshot of isSavedList taken in onCreate: 0 on first launch, 1 after the import writes it.
     * Any other value skips both permission branches.
     */
    public int savedListState;
    /**
     * Snapshot of isContactPermission. It defaults to 1 when the key is absent, so GET_ACCOUNTS is
     * asked for only when the flag was stored as 0.
     */
    public int contactPermissionState;

    /**
     * Assigned and closed inside LongOperation's background thread; the UI thread never uses it.
     */
    public SQLiteDatabase db;

    /**
     * Status text; checkDatabaseUpgrade replaces its content with the upgrade message.
     */
    public TextView textFirstUse;
    public TextView textFirst;
    /**
     * Shows the version label, prefixed with "Pro" when isPurchased is 1.
     */
    public TextView versionName;


    /**
     * Mode 0 is the same value as MODE_PRIVATE, so this opens the same "settingfile" as the other
     * reads.
     */
    public SharedPreferences prefs;

    public ImageView imageViewLogo;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom font settings reach every
        // view this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }




    //upgrades the media store database if it has not been upgraded yet
    public void checkDatabaseUpgrade(){
        // Every read and write of these flags uses the same "settingfile".
        SharedPreferences settings = getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        // The value 2 is written only at the end of a finished import, so the default 0 and any
        // partial run both lead to a new import.
        Integer temp = Integer.valueOf(settings.getInt("isListUpgraded", 0));
        if (temp!=2){

            // The labels are shown before the import starts; upgradeMediaDatabase returns at once
            // because the work runs off the main thread.
            textFirstUse.setText("Upgrading media database!");
            textFirstUse.setVisibility(View.VISIBLE);
            textFirst.setVisibility(View.VISIBLE);
            upgradeMediaDatabase();
        }
    }



    //UPGRADING DATABASE FROM MEDIASTORE
    public final void upgradeMediaDatabase() {

        // A new AsyncTask is built on every call because one instance can be executed only once.
        // The "" argument is never read by doInBackground.
        new LongOperation().execute("");




    }




    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPrefManager.setContext(getApplicationContext());

        textFirstUse = (TextView) findViewById(R.id.textView_first_use);
        textFirst = (TextView) findViewById(R.id.textView_firsttime);


        versionName = (TextView) findViewById(R.id.textView_version);

        imageViewLogo = (ImageView) findViewById(R.id.imageView2);
        LinearLayout linearLayoutLogoContainer = (LinearLayout) findViewById(R.id.linearlayout_logo_container);



        // Loads the bundled logo drawable without a fade; DiskCacheStrategy.SOURCE keeps only the
        // source data in Glide's disk cache.
        Glide.with(this)
                .load(R.drawable.ic_madebyme)
                .fitCenter()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageViewLogo);

        prefs = getSharedPreferences("settingfile", 0);
        // Only the value 1 selects the Pro label; 0, the default and any other value show the
        // plain version.
        int purchased = prefs.getInt("isPurchased", 0);
        if(purchased==1)
        {
            versionName.setText("Pro 1.1.35 b");


        }
        else
        {
            versionName.setText("1.1.35 b");
        }

        SharedPreferences settings =
                getSharedPreferences("settingfile", Context.MODE_PRIVATE);
        savedListState=Integer.valueOf(settings.getInt("isSavedList", 0));
        // Default 1 means the contact prompt is skipped unless the flag was stored as 0.
        contactPermissionState = Integer.valueOf(settings.getInt("isContactPermission", 1));


        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The editor is used only in the GET_ACCOUNTS branch below.
        SharedPreferences.Editor editor = prefs.edit();
        RemoteConfig.fetchRemoteConfig();   //initializes


        // First-launch path. On every branch here the import itself ends in openLibraryActivity,
        // so no delayed start is posted.
        if(savedListState==0) {

            // Check if the Android Marshmallow permission has been granted
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Only READ_EXTERNAL_STORAGE is checked, though four permissions are requested;
                // the matching result case also looks only at grantResults[0], which is that
                // permission.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    textFirstUse.setVisibility(View.VISIBLE);
                    textFirst.setVisibility(View.VISIBLE);

                    ActivityCompat.requestPermissions(this, new String[]
                                    {
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.READ_PHONE_STATE
                                    },
                            READ_EXTERNAL_STORAGE_REQUEST);
                    // Returning here skips the savedListState==1 branch and the BillingProcessor
                    // setup. The import then starts from onRequestPermissionsResult.
                    return;
                }
                else
                {
                    textFirstUse.setVisibility(View.VISIBLE);
                    textFirst.setVisibility(View.VISIBLE);

                    //upgrade database
                    upgradeMediaDatabase();

                }
            }
            else
            {
                // Below API 23 permissions are granted at install time, so the import can start at
                // once.
                textFirstUse.setVisibility(View.VISIBLE);
                textFirst.setVisibility(View.VISIBLE);

                //first time upgrade database with permissions
                upgradeMediaDatabase();

            }
        }

        // savedListState is not changed after onCreate reads it, so an import started above can't
        // also send this call into the returning-user branch.
        if (savedListState==1)
        {
            // Check if the Android Marshmallow permission has been granted
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Storage access can be revoked after the first import, so a returning user is
                // asked again.
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(this, new String[]
                                    {
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.READ_PHONE_STATE
                                    },
                            RECORD_AUDIO_STORAGE_REQUEST);
                }
                else
                {
                    if (contactPermissionState==0) {
                        // Request code 130 is handled by the first case in
                        // onRequestPermissionsResult, which continues whatever the answer.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS},
                                    130);
                            // The flag is set to 1 as soon as the prompt is shown, so GET_ACCOUNTS
                            // is asked for at most once, granted or not.
                            editor.putInt("isContactPermission", 1);
                            editor.apply();

                        } else {
                            //Start+upgrade database
                            boolean listUpgraded = settings.getInt("isListUpgraded", 0) == 2;
                            // listUpgraded was read before this call. checkDatabaseUpgrade may
                            // start an import whose completion opens the library, so only a list
                            // that was already imported gets the delayed start.
                            checkDatabaseUpgrade();
                            if (listUpgraded)
                                new Handler().postDelayed(new SplashStartRunnable(this), splashDelay);

                        }
                    }
                    else{
                        //Start without asking for contact permission
                        boolean listUpgraded = settings.getInt("isListUpgraded", 0) == 2;
                        checkDatabaseUpgrade();
                        // When the import runs, its completion opens the library, so the delayed
                        // start is only posted when no import was needed.
                        if (listUpgraded)
                            new Handler().postDelayed(new SplashStartTask(this), splashDelay);
                    }

                }
            }
            else
            {
                //Start+upgrade database with permissions
                boolean listUpgraded = settings.getInt("isListUpgraded", 0) == 2;
                // Below API 23 there is no runtime prompt, so a returning user goes straight to
                // the import check.
                checkDatabaseUpgrade();
                // Start the library after delay, unless the import opens it

                if (listUpgraded)
                    new Handler().postDelayed(new SplashStartRunnable(
                                    this
                            ),
                            splashDelay);

            }
        }





        // SplashBillingHandler receives the billing callbacks for this activity; the processor is
        // built last, after all permission and import work has been dispatched.
        bp = new BillingProcessor(this,"YOUR_LICENSE_KEY","YOUR_MERCHANT_ID",new SplashBillingHandler(this));








    }


    @Override
    public void onDestroy() {
        // Releasing unbinds the billing service. The null check covers the early-return path,
        // where bp is never assigned.
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    // Handle the callback after requesting permission access
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Each code was passed to ActivityCompat.requestPermissions in onCreate. The index-0
        // checks below read the first permission of that request.
        switch (requestCode) {
            // Both outcomes run the same steps: GET_ACCOUNTS only adds to the launch, so a denial
            // does not block it.
            case 130:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Contact permission granted
                    boolean listUpgraded = getSharedPreferences("settingfile", Context.MODE_PRIVATE).getInt("isListUpgraded", 0) == 2;
                    checkDatabaseUpgrade();
                    // Granted and denied both continue into the app after splashDelay, or when
                    // the import ends.
                    if (listUpgraded)
                        new Handler().postDelayed(new SplashStartRunnable(this), splashDelay);
                } else {
                    //CONTACT PERMISSION NOT GRANTED
                    boolean listUpgraded = getSharedPreferences("settingfile", Context.MODE_PRIVATE).getInt("isListUpgraded", 0) == 2;
                    checkDatabaseUpgrade();

                    if (listUpgraded)
                        new Handler().postDelayed(new SplashStartRunnable(this), splashDelay);

                }
                // Returning here ends the method, as break does in the other cases.
                return;

            // First-launch result. grantResults[0] is READ_EXTERNAL_STORAGE, the first entry of
            // the request array, so the other three answers don't decide the path.
            case READ_EXTERNAL_STORAGE_REQUEST: {

                //check upgrade of database
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    textFirstUse.setVisibility(View.VISIBLE);
                    textFirst.setVisibility(View.VISIBLE);

                    //first time upgrade database with permissions
                    upgradeMediaDatabase();
                }
                else
                {
                    // With storage denied, the import can't run. The dialog offers
                    // InitialPermissionRequestListener on yes and ExitDialogListener on no.
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage("Beatbox needs permission to get media details \nand Record Audio permission (optional) is needed to show visualizer \nYou can also grant permission access in settings").setPositiveButton(android.R.string.yes, new InitialPermissionRequestListener(this)).setNegativeButton(android.R.string.no, new ExitDialogListener(this)).create().show();
                }
                break;
            }


            // Returning-user result. A grant re-enters the same import check as onCreate; a denial
            // shows a dialog with PermissionRequestListener instead.
            case RECORD_AUDIO_STORAGE_REQUEST: {


                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Start/continue with database with permissions
                    boolean listUpgraded = getSharedPreferences("settingfile", Context.MODE_PRIVATE).getInt("isListUpgraded", 0) == 2;
                    checkDatabaseUpgrade();
                    if (listUpgraded)
                        new Handler().postDelayed(new SplashStartRunnable(this), splashDelay);

                }
                else
                {
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(SplashActivity.this);
                    builder3.setMessage("Beatbox needs permission to get media details \nand Record Audio permission (optional) is needed to show visualizer  \nYou can also grant permission access in settings").setPositiveButton(android.R.string.yes, new PermissionRequestListener(this)).setNegativeButton(android.R.string.no, new ExitDialogListener(this)).create().show();
                }
                break;
            }


            // Other 'case' lines to check for other
            // permissions this app might request
            default:
                // Codes this activity didn't request are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }





    @Override
    public void onResume() {

        // No extra work on resume; the flow is driven from onCreate and the permission callbacks.
        super.onResume();


    }

    /**
     * Called on the main thread from onPostExecute after an import; other paths may reach it
     * through the posted start objects.
     */
    public final void openLibraryActivity() {
        Intent i = new Intent(SplashActivity.this,
                LibraryActivity.class);
        startActivity(i);
        // The slide animation must be set right after startActivity to apply to this transition.
        // finish() removes the splash, so Back from the library doesn't return to it.
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        // close this activity
        finish();
    }







    /**
     * The String parameter is ignored and the result is always null. Two passes run in order:
     * songs grouped by genre, then all audio with genre "<Unknown>". A row rejected by a table
     * constraint is skipped, so a song stored in the genre pass keeps its genre when the later
     * insert is refused.
     */
    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {


            // The database opened here is used for the inserts below.
            DBhelper dbOpen = new DBhelper(getApplicationContext());
             db = dbOpen.getReadableDatabase();

            String[] projection4 = {
                    MediaStore.Audio.Genres.NAME,
                    MediaStore.Audio.Genres._ID};

            Cursor cursor4 = getApplicationContext().getContentResolver().query(
                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    projection4, null, null, null);


            ContentValues values = null;
            // A null or empty genre cursor skips the genre pass; the all-media pass still runs.
            if (cursor4 != null && cursor4.moveToFirst()) {

                do {

                    int idName = cursor4.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);

                    int idGenre = cursor4.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);

                    String audioGenreId = cursor4.getString(idGenre);


                    // The genre _ID comes back as a string and is parsed to build the Members URI
                    // for that one genre.
                    Uri genreUri = MediaStore.Audio.Genres.Members.getContentUri("external",
                            Long.parseLong(audioGenreId));

                    Cursor cursor5 = getApplicationContext().getContentResolver().query(genreUri, null, null, null, null);

                    assert cursor5 != null;
                    // A genre with no members is skipped, but its cursor is still closed below.
                    if (cursor5.moveToFirst()) {

                        // Get the field values

                        int titleColumn5 = cursor5.getColumnIndex(MediaStore.Audio.Media.TITLE);
                        // getColumnIndex returns -1 for a column missing from the members cursor.
                        int idColumn5 = cursor5.getColumnIndex(MediaStore.Audio.Media._ID);
                        int artistColumn5 = cursor5.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int albumidcolumn5 = cursor5.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        int pathcolumn5 = cursor5.getColumnIndex(MediaStore.Audio.Media.DATA);
                        int albumcolumn5 = cursor5.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int addedcolumn51 = cursor5.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);

                        int timecolumn51 = cursor5.getColumnIndex(MediaStore.Audio.Media.DURATION);


                        // Add each song to the database
                        do {

                            long thisId51 = cursor5.getLong(idColumn5);
                            String thisTitle51 = cursor5.getString(titleColumn5);
                            String thisArtist51;
                            try {
                                // A null artist makes getString return null, so equals throws
                                // NullPointerException. The catch turns that into "<unknown>", as
                                // it does for any other read failure.
                                if (cursor5.getString(artistColumn5).equals(null))
                                    thisArtist51 = "<unknown>";
                                else
                                    thisArtist51 = cursor5.getString(artistColumn5);
                            } catch (Exception e) {
                                thisArtist51 = "<unknown>";
                            }

                            long thisAlbumid51 = cursor5.getLong(albumidcolumn5);
                            String thisPath51 = cursor5.getString(pathcolumn5);
                            String thisAlbum51 = cursor5.getString(albumcolumn5);
                            // The genre name comes from the outer cursor's current row, so every
                            // member of one genre gets the same name.
                            String thisGenre51 = cursor4.getString(idName);
                            long thisAdded51 = cursor5.getLong(addedcolumn51);
                            long thistimecolumn51 = cursor5.getLong(timecolumn51);


                            // A fresh ContentValues per song keeps one song's fields from leaking
                            // into the next insert.
                            values = new ContentValues();
                            values.put("songtitle", thisTitle51);
                            values.put("songartist", thisArtist51);
                            values.put("songpath", thisPath51);
                            values.put("songalbum", thisAlbum51);
                            values.put("songgenres", thisGenre51);
                            values.put("date", thisAdded51);
                            // New rows start with zero in the "most" and "recent" columns.
                            values.put("most", 0);
                            values.put("recent", 0);
                            values.put("songtime", thistimecolumn51);
                            values.put("songaudioid", thisId51);

                            try {
                                // insertOrThrow reports a rejected duplicate as
                                // SQLiteConstraintException, which is caught so the loop moves on
                                // to the next song.
                                db.insertOrThrow("songListRecord", null, values);
                            } catch (SQLiteConstraintException e) {
                                // song already stored
                            }


                        }
                        while (cursor5.moveToNext());


                    }

                    cursor5.close();


                }
                while (cursor4.moveToNext());

            }


            //----------ALL MEDIA--------
            String[] projection = null;

            // A null projection returns every column, including the "album_art" name looked up
            // below.
            Cursor cursor = getApplicationContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);


            // Column index for each field
            int titleColumn;
            int idColumn;
            int artistColumn;
            int albumidcolumn;
            int pathcolumn;
            int keycolumn;
            int albumcolumn;
            int addedcolumn;
            int albumartcolumn;
            int timecolumn;


            // If the cursor isn't empty, go through the songs
            if (cursor != null && cursor.moveToFirst()) {

                // Get the field values

                titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                albumidcolumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                pathcolumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                keycolumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY);
                albumcolumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                // A raw column name is used; the index is -1 when the media cursor has no such
                // column.
                albumartcolumn = cursor.getColumnIndex("album_art");
                addedcolumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                timecolumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);



                // Add each song to the database
                do {
                    long thisId = cursor.getLong(idColumn);
                    String thisTitle = cursor.getString(titleColumn);
                    String thisArtist;
                    try {
                        // Same null-artist handling as the genre pass: the NullPointerException
                        // falls into the catch and becomes "<unknown>".
                        if(cursor.getString(artistColumn).equals(null))
                            thisArtist="<unknown>";
                        else
                            thisArtist = cursor.getString(artistColumn);
                    }
                    catch(Exception e)
                    {
                        thisArtist = "<unknown>";

                    }
                    long thisAlbumid = cursor.getLong(albumidcolumn);
                    String thisPath = cursor.getString(pathcolumn);
                    String thisAlbum = cursor.getString(albumcolumn);
                    long thisAdded = cursor.getLong(addedcolumn);
                    long thistimecolumn = cursor.getLong(timecolumn);



                    values = new ContentValues();
                    values.put("songtitle", thisTitle);
                    values.put("songartist", thisArtist);
                    values.put("songpath", thisPath);
                    values.put("songalbum", thisAlbum);
                    values.put("date", thisAdded);
                    values.put("most", 0);
                    values.put("recent", 0);
                    // Songs reached only through this pass get "<Unknown>" with a capital U,
                    // unlike the artist fallback.
                    values.put("songgenres", "<Unknown>");
                    values.put("songtime", thistimecolumn);
                    values.put("songaudioid", thisId);

                    try
                    {
                        // Songs already inserted by the genre pass normally reach this catch, so
                        // their genre is kept.
                        db.insertOrThrow("songListRecord", null, values);

                    }
                    catch (SQLiteConstraintException e) {
                        // song already stored
                    }



                }
                while (cursor.moveToNext());

            }
            // If the query returned null, close throws NullPointerException; it is caught and
            // logged, so the flags below are still written.
            try
            {
                cursor.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try
            {
                // The genre cursor is closed only after both passes. The same catch covers a null
                // genre cursor.
                cursor4.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }


            // The database is closed before the flags are written, so later readers see a fully
            // written table.
            db.close();
            SharedPreferences settings =
                    getApplicationContext().getSharedPreferences("settingfile", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The flags are set only after every insert, so a run that is cut short leaves
            // isListUpgraded below 2, and the import runs again next launch. isSavedList 1 moves
            // later launches into the returning-user branch.
            editor.putInt("isSavedList", 1);
            editor.putInt("isListUpgraded", 2);
            // Setting isContactPermission to 1 means the GET_ACCOUNTS prompt is never shown after
            // a finished import.
            editor.putInt("isContactPermission", 1);
            editor.apply();


            return null;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(String result) {

            // Runs on the main thread once doInBackground returns; this is the only exit for
            // launches that needed the import.
            openLibraryActivity();
        }

        /**
         * Never called, because doInBackground doesn't call publishProgress.
         */
        @Override
        public void onProgressUpdate(Void... values) {

        }
    }



}
