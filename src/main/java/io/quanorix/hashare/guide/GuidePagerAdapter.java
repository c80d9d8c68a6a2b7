/*
 * Supplies the guide fragments to the ViewPager from the list given to setFragments, and reports
 * zero pages until a non-empty list arrives.
 */
package io.quanorix.hashare.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;

final class GuidePagerAdapter extends FragmentPagerAdapter {

  private List<GuidePageFragment> mFragments;

  GuidePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    return hasFragments() ? mFragments.get(position) : null;
  }

  @Override public int getCount() {
    return hasFragments() ? mFragments.size() : 0;
  }

  private boolean hasFragments() {
    return !CollectionUtils.isEmpty(mFragments);
  }

  public void setFragments(List<GuidePageFragment> fragments) {
    // An empty or null list is ignored, which keeps the previous fragments and count.
    if (!CollectionUtils.isEmpty(fragments)) {
      mFragments = fragments;
      notifyDataSetChanged();
    }
  }
}
