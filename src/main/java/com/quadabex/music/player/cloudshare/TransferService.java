/*
 * Runs file sends and receives through the SDK's SendTask and ReceiveTask and mirrors their
 * progress into TransferActivity's static views and into a single status notification. send() and
 * startReceive() check a storage permission, disable the receive button, then build a task with a
 * listener that is handed this instance and start it. The public helpers update the adapter list,
 * layout visibility and the notification, and the static accessors expose per-instance fields.
 * Only the Context constructor sets context, mBuilder and notificationManager, so the helpers that
 * use them need an instance built that way.
 */
package com.quadabex.music.player.cloudshare;

import android.Manifest;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.quadabex.music.player.R;
import com.quadabex.music.player.model.TransferFile;
import com.quadabex.music.player.utils.Utilities;
import com.quadabex.propack.ReceiveTaskListener;
import com.quadabex.propack.TransferTaskListener;
import com.lanlazo.android.sendanywhere.sdk.ReceiveTask;
import com.lanlazo.android.sendanywhere.sdk.SendTask;
import com.lanlazo.android.sendanywhere.sdk.Task;
import com.lanlazo.paprika.transfer.BaseTask;

import java.io.File;
import java.text.DecimalFormat;

public class TransferService extends Service {

    /**
     * Static fields are shared by every instance, so a second service object sees and overwrites
     * the same tasks, key and flags.
     */
    public static CountDownTimer countDownTimer;
    public static long lastTime;
    public static NotificationManager notificationManager;
    public static SendTask sendTask;
    public String fileKey;
    public static ReceiveTask receiveTask;
    public static String key;
    public long time;
    /**
     * Position in the adapter list that updateFileStatus writes to; incrementFileIndex moves it
     * forward.
     */
    public int fileIndex = 0;
    public boolean running = false;
    public static boolean paused,
            finished;
    public Context context;
    /**
     * Every notification is posted with this one id, so each post replaces the last.
     */
    public int notificationId = 1001;
    public NotificationCompat.Builder mBuilder;
    public Utilities utilities = new Utilities();
    public static boolean active;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only used as a plain object or started.
        return null;
    }

    /**
     * Builds the notification builder on the given channel id and stores the transfer SDK's API
     * key before any task is created.
     */
    public TransferService(Context c) {
        context = c;
        mBuilder = new NotificationCompat.Builder(c, "com.quadabex.playback.cloud.share");
        notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

        BaseTask.apiKey = c.getResources().getString(R.string.send_anywhere_key);
    }

    /**
     * Leaves context, mBuilder and notificationManager null, so send, startReceive and the
     * notification helpers cannot be used on such an instance.
     */
    public TransferService() {
    }

    // Static accessors for the service state
    public static String setFileKey(TransferService service, String fileKey) {
        service.fileKey = fileKey;
        return fileKey;
    }

    public static Context getContext(TransferService service) {
        return service.context;
    }

    public static boolean isRunning(TransferService service) {
        return service.running;
    }

    public static int getFileIndex(TransferService service) {
        return service.fileIndex;
    }

    // Returns the index before incrementing it
    public static int incrementFileIndex(TransferService service) {
        return service.fileIndex++;
    }

    public static Utilities getUtilities(TransferService service) {
        return service.utilities;
    }

    public static long getTime(TransferService service) {
        return service.time;
    }

    public static long setTime(TransferService service, long time) {
        service.time = time;
        return time;
    }

    public static boolean setRunning(TransferService service, boolean running) {
        service.running = running;
        return running;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sharedPref = getSharedPreferences("settingfile", Context.MODE_PRIVATE);


        return START_NOT_STICKY;
    }
    /**
     * Returns without doing anything if read permission is missing; otherwise it sends the files
     * listed in CloudShareActivity.files.
     */
    public void send() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;
        TransferActivity.receiveButton.setEnabled(false);
        sendTask = new SendTask(context, CloudShareActivity.files, false);
        sendTask.setOnTaskListener(new TransferTaskListener(this));

        sendTask.start();
    }



    /**
     * Returns "0" for zero or negative sizes; otherwise it scales by powers of 1024 and keeps at
     * most one decimal place.
     */
    public String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // The unit index is the floor of log base 1024; for 1536 bytes, 3.186 / 3.010 gives 1.058,
        // so index 1 and the result is "1.5 KB", while 500 bytes gives index 0 and "500 B".
        int index = (int) (Math.log10((double) size) / Math.log10(1024));
        DecimalFormat dc = new DecimalFormat("#,##0.#");
        return dc.format(size / Math.pow(1024, index)) + " " + units[index];
    }



    /**
     * Asks the media scanner to index each listed file that now exists under beatbox/received, so
     * received tracks show up in the media store.
     */
    public void scanReceivedFiles() {
        try {
            for (int t = 0; t < TransferActivityAdapter.transferFiles.size(); t++) {
                String mediaFile = Environment.getExternalStorageDirectory() + "/" + "beatbox" + "/" + "received" + "/" + TransferActivityAdapter.transferFiles.get(t).getFileName();
                File fileHandle = new File(mediaFile);
                // Names with no matching file on disk are skipped without error.
                if (fileHandle.exists())
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileHandle)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInitialLayoutVisible(boolean value) {
        if (value) TransferActivity.initialLayout.setVisibility(View.VISIBLE);
        else TransferActivity.initialLayout.setVisibility(View.GONE);
    }

    public void setSendLayoutVisible(boolean value) {
        if (value)
            TransferActivity.linearLayout_send.setVisibility(View.VISIBLE);
        else TransferActivity.linearLayout_send.setVisibility(View.GONE);
    }

    public void setTransferLayoutVisible(boolean value) {
        if (value)
            TransferActivity.transferLayout.setVisibility(View.VISIBLE);
        else TransferActivity.transferLayout.setVisibility(View.GONE);
    }
    /**
     * Only sets title, text and icons on the builder; nothing is posted until
     * updateProgressNotification or cancelNotification calls notify.
     */
    public void showProgressNotification() {
        mBuilder.setContentTitle("Cloud Share").setContentText("Transfer in progress")
                .setSmallIcon(R.drawable.ic_notification_cloud);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher_black_note);

        mBuilder.setLargeIcon(icon);

    }

    /**
     * Sets the path on the list entry at fileIndex; an out-of-range index or a null adapter is
     * caught and printed, so the list is left unchanged.
     */
    public void updateFileStatus(String filePath, boolean b) {
        try {
            TransferActivity.adapter.transferFiles.get(fileIndex).setFilePath(filePath);
            TransferActivity.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void startReceive() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;
        TransferActivity.receiveButton.setEnabled(false);
        // The key comes from the text field; the static key field is not set here.
        String key = TransferActivity.receiverKeyInput.getText().toString();
        File downloadingDir = new File(Environment.getExternalStorageDirectory() + "/beatbox/received/");
        // Creates the download folder if it is missing; the result is not checked, so a folder
        // that already exists is fine.
        downloadingDir.mkdirs();
        receiveTask = new ReceiveTask(context, key, downloadingDir);
        receiveTask.setOnTaskListener(new ReceiveTaskListener(this));

        receiveTask.start();
    }
    /**
     * The name comes from the SDK file state's path name, and the path from the caller.
     */
    public TransferFile createTransferFile(Task.FileState fileState, String filePath) {
        TransferFile tf = new TransferFile();
        tf.setFileName(fileState.getPathName());
        tf.setFilePath(filePath);
        return tf;
    }

    public void addFile(TransferFile transferFile){
        TransferActivity.adapter.transferFiles.add(transferFile);
        TransferActivity.adapter.notifyDataSetChanged();
    }
    /**
     * Any failure while dismissing, such as a dialog that was never created, is ignored.
     */
    public void dismissDialog() {
        try {
            TransferActivity.dialog.dismiss();
        } catch (Exception e) {

        }
    }
    public void updateProgressNotification(int percentage, String contentText, String contentTitle) {

        mBuilder.setContentTitle(contentTitle);
        // The maximum is 100, so percentage is read as 0 to 100; false gives a determinate bar.
        mBuilder.setProgress(100, percentage, false);
        mBuilder.setContentText(contentText);
        // An ongoing notification cannot be swiped away while the transfer runs.
        mBuilder.setOngoing(true);
        mBuilder.setSmallIcon(R.drawable.ic_notification_cloud);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher_black_note);

        mBuilder.setLargeIcon(icon);
        notificationManager.notify(notificationId, mBuilder.build());

    }

    /**
     * Does not remove the notification; it posts a final one under the same id with the bar
     * cleared and the ongoing flag off, so the user can dismiss it.
     */
    public void cancelNotification(String contentTitle) {
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setOngoing(false);
        mBuilder.setContentText(" ");
        // A maximum of 0 with a progress of 0 removes the progress bar.
        mBuilder.setProgress(0, 0, false);
        mBuilder.setSmallIcon(R.drawable.ic_notification_cloud);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_launcher_black_note);
        mBuilder.setLargeIcon(icon);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    @Override
    public void onDestroy() {
        // Removes all of this app's notifications, including the final status one.
        notificationManager.cancelAll();
    }
}
