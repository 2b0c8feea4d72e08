/*
 * Sends files by wrapping an UploadTask, built from File arrays or FileInfo lists, in the
 * inherited task field. Each constructor first passes the context to Task, then creates the
 * upload, and the boolean variants also pick the transfer mode. Notifications pass through
 * onNotify, which routes one send-specific error straight to the listener and defers everything
 * else to Task.
 */
package com.lanlazo.android.sendanywhere.sdk;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.paprika.transfer.UploadTask;

import java.io.File;
import java.util.List;

public class SendTask extends Task {
    /**
     * Describes one item to send when the source is a Uri rather than a File.
     */
    public interface FileInfo extends UploadTask.FileInfo {
        @NonNull
        public Uri getUri();
        @NonNull
        public String getFileName();
        public long getLength();
        public long getLastModified();
    }

    public static class DetailedState extends Task.DetailedState {
        public static final int ERROR_NO_REQUEST = 532;
    }

    public SendTask(Context context, File[] files) {
        super(context);
        task = new UploadTask(context, files);
    }

    public SendTask(Context context, List<?extends FileInfo> data) {
        super(context);
        task = new UploadTask(context, data);
    }

    public SendTask(Context context, File[] files, boolean support_offline_send) {
        super(context);
        // True selects UPLOAD mode and false selects DIRECT.
        task = new UploadTask(context, files, support_offline_send? TransferTask.Mode.UPLOAD : TransferTask.Mode.DIRECT);
    }

    public SendTask(Context context, List<?extends FileInfo> data, boolean support_offline_send) {
        super(context);
        task = new UploadTask(context, data, support_offline_send? TransferTask.Mode.UPLOAD : TransferTask.Mode.DIRECT);
    }

    @Override
    protected void onNotify(int conditionCode, int detailCode, Object param) {
        // condition 2 is the error condition
        boolean handled = false;
        if (conditionCode == 2) {
            switch (detailCode) {
                case SendTask.DetailedState.ERROR_NO_REQUEST:
                    handled = true;
                    break;
            }
        }

        // A listener gets the no-request error directly; without a listener, or for any other
        // code, Task handles it.
        if (mTaskListener != null && handled) {
            mTaskListener.onNotify(2, DetailedState.ERROR_NO_REQUEST, param);
        } else {
            super.onNotify(conditionCode, detailCode, param);
        }
    }
}
