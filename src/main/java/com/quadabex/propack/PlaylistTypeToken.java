package com.quadabex.propack;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gson type of a stored song queue ("queuelist"): one map of song fields per entry. The owner is
 * the class that reads the queue.
 */
public class PlaylistTypeToken extends TypeToken<ArrayList<HashMap<String, String>>> {
    public final Object owner;

    public PlaylistTypeToken(Object owner) {
        this.owner = owner;
    }
}
