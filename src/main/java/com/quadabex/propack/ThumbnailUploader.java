package com.quadabex.propack;

import com.lanlazo.paprika.transfer.UploadTask;
import com.lanlazo.paprika.transfer.media.ThumbnailLoader;

import java.io.IOException;
import java.net.URL;

/**
 * Uploads the send task's thumbnail to the URL the server gave. A failure is only printed.
 */
public final class ThumbnailUploader implements Runnable {
    public final UploadTask task;
    public final String url;

    public ThumbnailUploader(UploadTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public final void run() {
        try {
            ThumbnailLoader.upload(new URL(url), UploadTask.getThumbnail(task));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
