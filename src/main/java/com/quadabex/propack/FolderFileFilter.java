/*
 * Decides which File entries pass a FileFilter, using file names and FolderLoader's audio checks.
 */
package com.quadabex.propack;

import com.quadabex.music.player.fragments.folderfragment.FolderLoader;

import java.io.File;
import java.io.FileFilter;

/**
 * Used to filter non-audio files & folder that have no audio files.
 */
public final class FolderFileFilter implements FileFilter {
    public final boolean includeDirectories;

    public FolderFileFilter(boolean includeDirectories) {
        this.includeDirectories = includeDirectories;
    }

    @Override
    public boolean accept(File file) {
        if (file.isFile()) {
            String name = file.getName();
            // A file named ".nomedia" is rejected even if its name passes the audio check.
            return !".nomedia".equals(name) && FolderLoader.isAudioFile(name);
        } else if (file.isDirectory()) {
            // When includeDirectories is false, directories are rejected without calling
            // hasAudioFiles.
            return includeDirectories && FolderLoader.hasAudioFiles(file);
        } else {
            // Entries that are neither a file nor a directory, such as paths that do not exist,
            // are rejected.
            return false;
        }
    }

}
