/*
 * Keeps the library's ticker text in step with the pager: on each page selection it reads that
 * page's title from the activity's pager adapter and sets it as the ticker text.
 */
package com.quadabex.propack;

import android.support.v4.view.ViewPager;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * Shows the title of the selected tab in the ticker.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final LibraryActivity activity;

    public PageChangeListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // String.valueOf turns a null title into the text "null".
        LibraryActivity.getTickerView(activity).setText(String.valueOf(LibraryActivity.getPagerAdapter(activity).getPageTitle(position)));
    }
}
