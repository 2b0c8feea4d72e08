package com.quadabex.propack;

import com.quadabex.music.player.fragments.folderfragment.FolderLoader;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps audio files, and folders that hold audio at any depth.
 */
public final class HasAudioFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isFile() ? FolderLoader.isAudioFile(file.getName()) : FolderLoader.hasAudioFiles(file);
    }
}
