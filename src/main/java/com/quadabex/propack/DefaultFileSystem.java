/*
 * Implements OkHttp's FileSystem over java.io.File, turning failed deletes and renames into
 * IOException instead of the boolean results File returns.
 */
package com.quadabex.propack;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.io.FileSystem;

public final class DefaultFileSystem implements FileSystem {
    @Override
    public void rename(File s, File t) throws IOException {
        label29:{
            // The target is deleted first. A failed delete only matters if the target still
            // exists, so renaming onto a missing target goes ahead.
            if(t.delete() || !t.exists()){
                if(!s.renameTo(t)) {
                    throw new IOException("failed to rename " + s + " to " + t);
                }
                break label29;
            }

            throw new IOException(StringUtil.concat("failed to delete ", t));
        }

    }

    @Override
    public long size(File file) {
        return file.length();
    }

    @Override
    public void delete(File f) throws IOException {
        if(!f.delete() && f.exists()) {
            throw new IOException(StringUtil.concat("failed to delete ", f));
        }
    }

    @Override
    public boolean exists(File file) {
        return file.exists();
    }
}
