/*
 * Serves fragments and their titles to a ViewPager from two lists that addFrag grows together, so
 * the same index gives both a page and its title.
 */
package com.quadabex.music.player.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to FragmentStatePagerAdapter, whose default reports every page as unchanged, so
        // notifyDataSetChanged does not recreate existing pages.
        return super.getItemPosition(object);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
