/*
 * Describes a local file through the SendTask.FileInfo interface. setFile captures the file's URI,
 * display name, size in bytes and modification time in seconds, and the getters return those
 * stored values.
 */
package com.quadabex.music.player.cloudshare;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanlazo.android.sendanywhere.sdk.SendTask;

import java.io.File;

public class SimpleFileInfo implements SendTask.FileInfo {
    public String fileName;
    public Uri file;
    public long lastModified;
    public long length;

    public SimpleFileInfo(File file) {
        setFile(file, null);
    }

    /**
     * A null fileName falls back to the URI's last path segment, which is the file's own name.
     * lastModified is stored in seconds: 1500000000123 ms becomes 1500000000. The method is
     * synchronized.
     */
    public synchronized void setFile(File file, String fileName) {
        this.file = Uri.fromFile(file);
        this.fileName = fileName != null ? fileName : this.file.getLastPathSegment();
        this.length = file.length();
        this.lastModified = file.lastModified() / 1000L;
    }

    @NonNull
    @Override
    public Uri getUri() {
        return file;
    }

    @NonNull
    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public long getLength() {
        return this.length;
    }

    @Override
    public long getLastModified() {
        return this.lastModified;
    }
}
