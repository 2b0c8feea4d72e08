/*
 * Wraps a SearchAutoComplete so that its showSoftInputIfNecessary call can be handed to anything
 * that takes a Runnable, such as a posted task.
 */
package com.quadabex.propack;

import android.support.v7.widget.SearchView;

public class SearchAutoCompleteRunnable implements Runnable {
    public final SearchView.SearchAutoComplete autoComplete;

    public SearchAutoCompleteRunnable(SearchView.SearchAutoComplete autoComplete) {
        this.autoComplete = autoComplete;
    }

    @Override
    public void run() {
        autoComplete.showSoftInputIfNecessary();
    }

}
