/*
 * Mutable holder pairing a file's path with its name. Both public fields start as null and are set
 * on their own, through the setters or directly.
 */
package com.quadabex.music.player.model;

public class TransferFile {
    public String filePath;
    public String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }
}
