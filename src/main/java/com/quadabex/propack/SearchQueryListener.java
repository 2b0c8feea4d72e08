package com.quadabex.propack;

import android.support.v7.widget.SearchView;

import com.quadabex.music.player.activities.SearchActivity;

/**
 * Filters the search screen's songs on every change of the query and on submit.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchActivity searchActivity;

    public SearchQueryListener(SearchActivity searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchActivity.applySearchFilter(searchActivity, query);
        // false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        SearchActivity.applySearchFilter(searchActivity, query);
        return false;
    }
}
