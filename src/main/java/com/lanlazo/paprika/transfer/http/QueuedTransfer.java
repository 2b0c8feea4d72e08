/*
 * Turns download and prepare calls into queued Item records instead of carrying them out at once.
 * Subclasses do the real work in runTransfers. transfer runs them and clears the queue afterwards,
 * even when running fails.
 */
package com.lanlazo.paprika.transfer.http;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public abstract class QueuedTransfer extends ResumableTransfer {
    /**
     * Plain list, guarded by synchronized(items) when cleared here and when scanned by
     * LocalServerTransfer's handler.
     */
    public final List<Item> items = new ArrayList<>();

    public abstract void runTransfers(int connections) throws IOException;

    public QueuedTransfer(Context c) {
        super(c);
    }

    @Override
    public final void download(Uri uri, long offset, long size, long modified, URL url) {
        items.add(new Item(url, uri, offset, size, modified));
    }

    @Override
    public final void prepare(URL url, Uri uri, long offset) {
        items.add(new Item(url, uri, offset));
    }

    public final void transfer(int connections) throws IOException {
        try {
            runTransfers(connections);
        } finally {
            // Clears under the list's lock, so a handler thread scanning items never sees it
            // change partway through.
            synchronized (items) {
                items.clear();
            }
        }
    }

    /**
     * Inner class, so each Item belongs to its enclosing queue object.
     */
    public final class Item {
        public URL url;
        public Uri uri;
        public long start, size, modified;
        public boolean resumable = false;

        /**
         * Built by download, so it is marked resumable.
         */
        public Item(URL url, Uri uri, long start, long size, long modified) {
            resumable = true;
            this.url = url;
            this.uri = uri;
            this.start = start;
            this.size = size;
            this.modified = modified;
        }

        /**
         * Built by prepare; size and modified stay 0 and resumable stays false.
         */
        public Item(URL url, Uri uri, long start) {
            this.url = url;
            this.uri = uri;
            this.start = start;
        }
    }
}
