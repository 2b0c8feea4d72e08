/*
 * Screen that drives a cloud-share transfer, both sending and receiving. onCreate builds the
 * views, starts TransferService in the foreground through an intent, and creates a TransferService
 * bound to this activity. If the launch intent asks for sending, it shows a progress dialog and
 * calls send. Otherwise the static flags finished, paused and active on TransferService decide
 * which of the initial, send-key or transfer-progress layouts to show. Many views and the adapter
 * are static fields, so they can be reached without an instance and keep pointing at the latest
 * activity's views. shareKey builds the share text from the key, a remote-config download link and
 * the key's expiry time.
 */
package com.quadabex.music.player.cloudshare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.BeatboxActivity;
import com.quadabex.music.player.model.TransferFile;
import com.quadabex.propack.StringHelper;
import com.quadabex.propack.CancelTransferClickListener;
import com.quadabex.propack.FinishClickListener;
import com.quadabex.propack.RemoteConfigCompleteListener;
import com.quadabex.propack.TransferBackPressResetRunnable;
import com.quadabex.propack.TransferClickListener;
import com.quadabex.propack.TransferReceiveClickListener;
import com.quadabex.propack.TransferSendCancelClickListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TransferActivity extends BeatboxActivity {

    /**
     * Static, so it can be dismissed from outside this class. It is reassigned each time
     * showProgressDialog runs.
     */
    public static ProgressDialog dialog;

    public FirebaseRemoteConfig remoteConfig;

    public static EditText receiverKeyInput;

    public static TextView shareKeyText, shareKeyTimerText,fileNameText, fileSizeText, percentageText, fileStatusText, textView_transfer_result;

    public static LinearLayout linearLayout_send;

    public static LinearLayout transferLayout, initialLayout;

    public static ProgressBar progressBar;

    public RecyclerView recyclerView;

    public int fileIndex;

    public static Button receiveButton;

    public Toolbar toolbar;

    public LinearLayoutManager layoutManager;

    public Intent intent;

    public SharedPreferences preferences;

    public static TransferActivityAdapter adapter;

    public Button cancelButton,sendCancelButton,shareKeyButton;

    /**
     * Status strings for transfers; they are static and not final, so any code can change them.
     */
    public static String statusInProgress = "in progress";
    public static String statusCanceled = "canceled";
    public static String statusSuccess = "success";
    public static String statusError = "error";

    public ArrayList<TransferFile> transferFiles = new ArrayList<>();

    public boolean backPressedOnce = false;

    public TransferService transferService;

    /**
     * Returns the index it stores, so the call can be used inside an expression.
     */
    public static int setFileIndex(TransferActivity activity, int index){
        activity.fileIndex = index;
        return index;
    }

    public static FirebaseRemoteConfig getRemoteConfig(TransferActivity activity){
        return activity.remoteConfig;
    }

    public static TransferService getTransferService(TransferActivity activity){
        return activity.transferService;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);

        preferences = getSharedPreferences("settingfile",MODE_PRIVATE);

        initViews();

        applyFullscreen();

        setupToolbar();

        setupRecyclerView();

        // Two things happen here: the intent starts the service component, and the TransferService
        // object built next is the one used for send and returned by getTransferService.
        startTransferService(this);

        transferService = new TransferService(this);

        if(getIntent().getBooleanExtra("isSendActivity", false)){
            showProgressDialog();
            transferService.send();
        }else {
            // Each state shows one layout and leaves the others as the XML set them. Finished
            // shows the initial layout. Paused and active shows the stored key on the send layout.
            // Paused but not active shows the progress layout. Any other state shows the initial
            // layout.
            if(TransferService.finished){
                setInitialLayoutVisible(true);
            }else if(TransferService.paused){
                if(TransferService.active){
                    TransferActivity.shareKeyText.setText(TransferService.key);
                    setSendLayoutVisible(true);
                }else {
                    setTransferLayoutVisible(true);
                }
            }else {
                setInitialLayoutVisible(true);
            }
        }


    }

    public void initViews(){
        toolbar = findViewById(R.id.toolbar_receive_activity);
        receiverKeyInput = findViewById(R.id.edit_text_receiver_activity);
        textView_transfer_result = findViewById(R.id.textView_transfer_result);
        shareKeyText = findViewById(R.id.cloud_share_key);
        shareKeyTimerText = findViewById(R.id.share_key_timer);
        transferLayout = findViewById(R.id.linearLayout_transfer_layout);
        initialLayout = findViewById(R.id.linearLayout_transfer_initial_layout);
        linearLayout_send = findViewById(R.id.linearLayout_send);
        recyclerView = findViewById(R.id.receive_activity_recyclerview);
        receiveButton = findViewById(R.id.button_recieve_receiver_activity);
        receiveButton.setOnClickListener(new TransferReceiveClickListener(this));

        fileStatusText = findViewById(R.id.text_file_status);
        fileNameText = findViewById(R.id.text_file_name);
        percentageText = findViewById(R.id.text_percentage);
        progressBar = findViewById(R.id.seekbar_progress);
        fileSizeText = findViewById(R.id.text_file_size);
        cancelButton = findViewById(R.id.button_transfer_cancel);
        cancelButton.setOnClickListener(new CancelTransferClickListener(this));
        sendCancelButton = findViewById(R.id.send_cancel);
        sendCancelButton.setOnClickListener(new TransferSendCancelClickListener(this));
        shareKeyButton = findViewById(R.id.share_key);
        shareKeyButton.setOnClickListener(new TransferClickListener(this));
    }

    /**
     * These three setters use GONE rather than INVISIBLE, so a hidden layout takes no space.
     */
    public void setTransferLayoutVisible(boolean visible){
        if(visible){
            transferLayout.setVisibility(View.VISIBLE);
        }else {
            transferLayout.setVisibility(View.GONE);
        }
    }

    public void setInitialLayoutVisible(boolean visible){
        if(visible){
            initialLayout.setVisibility(View.VISIBLE);
        }else {
            initialLayout.setVisibility(View.GONE);
        }
    }

    public void setSendLayoutVisible(boolean visible){
        if(visible){
            linearLayout_send.setVisibility(View.VISIBLE);
        }else {
            linearLayout_send.setVisibility(View.GONE);
        }
    }

    public void applyFullscreen(){
        if(StringHelper.getInt(preferences,"isFullscreen",1) ==1){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }else {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public void setupRecyclerView(){
        recyclerView = findViewById(R.id.receive_activity_recyclerview);
        layoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TransferActivityAdapter(transferFiles);
        recyclerView.setAdapter(adapter);
    }

    public void setupToolbar(){

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setTitle("");

        toolbar.setNavigationOnClickListener(new FinishClickListener(this));
    }

    public void showProgressDialog(){
        // Cannot be cancelled by back press or outside touch, so it stays on screen until code
        // dismisses it through the static field.
        dialog = new ProgressDialog(this,2);
        dialog.setTitle("");
        dialog.setMessage("Processing...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public void startTransferService(Context context){
        intent = new Intent(context,TransferService.class);
        intent.setAction("com.quadabex.music.player.action.startforeground");
        startService(intent);
    }

    /**
     * The text holds the key, the download link and the expiry time. The time is formatted from
     * TransferService.lastTime, read at the moment this runs.
     */
    public void shareKey(String key){
        String shareTxt = "Your Beatbox Cloud Share Key is \n"+ key +"\n\nGet Beatbox Music Player \n"+fetchDownloadLink()
                +"\n\nNOTE: Key will expire at "+formatExpiry(TransferService.lastTime);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT,shareTxt);

        startActivity(Intent.createChooser(intent,getResources().getString(R.string.share_using)));
    }

    /**
     * Reads app_download_link before starting the fetch, so this call returns the value already
     * available, either the XML default or a previously stored value. The fetch result is handed
     * to RemoteConfigCompleteListener. Developer mode is set false just above, so cacheExpiration
     * stays at 3600 seconds.
     */
    public String fetchDownloadLink(){
        String appLink = null;

        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.default_remote_config);

        FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(remoteConfigSettings);

        appLink = remoteConfig.getString("app_download_link");

        long cacheExpiration = 3600;
        if(remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()){
            cacheExpiration = 0;
        }

        Task<Void> task = remoteConfig.fetch(cacheExpiration);
        task.addOnCompleteListener(this, new RemoteConfigCompleteListener(this));

        return appLink;
    }

    /**
     * Dividing by 1000 and multiplying back drops the milliseconds: 1234567 becomes 1234000. The
     * result is a 12-hour time with AM/PM in the device's default time zone, for example "03:45
     * PM". An exception returns an empty string.
     */
    public String formatExpiry(long millis){
        String timeString = "";

        try {
            long timestamp = millis/1000;
            Calendar calendar = Calendar.getInstance();
            TimeZone t = calendar.getTimeZone();

            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            sdf.setTimeZone(t);

            timeString = sdf.format(new Date(timestamp * 1000));
        }catch (Exception e){
        }

        return timeString;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The first press sets backPressedOnce, shows a toast and posts
     * TransferBackPressResetRunnable, which receives this activity, to run 2000 ms later. A press
     * while the flag is still true finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if(backPressedOnce){
            finish();
        }else {
            backPressedOnce = true;
            Toast.makeText(this, getResources().getString(R.string.double_back_press_text), Toast.LENGTH_SHORT).show();
            Handler handler = new Handler();

            handler.postDelayed(new TransferBackPressResetRunnable(this), 2000);
        }

    }
}
