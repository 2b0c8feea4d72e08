/*
 * Serves ViewPager pages from two parallel lists that addFragment fills together, keeping each
 * fragment and its tab title at the same index.
 */
package com.quadabex.music.player.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {

  public final List<Fragment> fragments = new ArrayList<>();
  public final List<String> titles = new ArrayList<>();

  public ViewPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override
  public Fragment getItem(int position) {
    // Returns the stored instance rather than creating a fragment.
    return fragments.get(position);
  }

  @Override
  public int getCount() {
    return fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

  public void addFragment(Fragment fragment, String title) {
    fragments.add(fragment);
    titles.add(title);
  }

  @Override
  public int getItemPosition(Object object) {
    // Tells the pager that existing pages never move or disappear, so a data change does not
    // recreate the pages already shown.
    return POSITION_UNCHANGED;
  }
}
