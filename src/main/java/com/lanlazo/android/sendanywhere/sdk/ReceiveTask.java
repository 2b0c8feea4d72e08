package com.lanlazo.android.sendanywhere.sdk;

import android.content.Context;
import android.net.Uri;

import com.lanlazo.paprika.transfer.DownloadTask;

import java.io.File;

/**
 * Task wrapper that receives the files of a key into a folder through a DownloadTask.
 */
public class ReceiveTask extends Task {
    public ReceiveTask(Context context, String key, File dir) {
        super(context);
        task = new DownloadTask(context, key, Uri.fromFile(dir));
    }
}
