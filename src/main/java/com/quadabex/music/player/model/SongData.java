/*
 * Holds a song's title, album and id, taken from a string map through the static key constants.
 */
package com.quadabex.music.player.model;

import java.util.HashMap;

public class SongData {

    public static String PATH_KEY = "songPath";
    public static String TITLE_KEY = "songTitle";
    public static String ALBUM_KEY = "songAlbum";

    public String songTitle = "";
    public String album = "";
    public int id;


    public SongData(HashMap<String, String> data, int id) {

        // A null map leaves title and album as empty strings and id at 0, even when an id is
        // passed. A map that lacks a key gives null for that field.
        if (data != null) {
            songTitle = data.get(TITLE_KEY);
            album = data.get(ALBUM_KEY);
            this.id = id;
        }

    }

    public int getId() {
        return id;
    }


    public String getAlbum() {
        return album;
    }

    public String getTitle() {
        return songTitle;
    }
}
