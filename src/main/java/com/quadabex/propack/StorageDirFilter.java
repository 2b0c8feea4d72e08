package com.quadabex.propack;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the storage volumes that can be read.
 */
public final class StorageDirFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && file.canRead();
    }
}
