/*
 * When run, clears the suggestion rows of a search view, acting only when its suggestions adapter
 * is a SuggestionsAdapter.
 */
package com.quadabex.propack;

import android.support.v4.widget.CursorAdapter;
import android.support.v7.widget.SearchView;

/** Clears the cursor of the search view's suggestions adapter. */
public class ClearSuggestionsTask implements Runnable {
    public final SearchView searchView;

    public ClearSuggestionsTask(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void run() {
        CursorAdapter suggestionsAdapter = searchView.mSuggestionsAdapter;
        // changeCursor(null) closes the old cursor and leaves the adapter with no rows to show.
        if (suggestionsAdapter != null && suggestionsAdapter instanceof SuggestionsAdapter)
            suggestionsAdapter.changeCursor(null);
    }
}
