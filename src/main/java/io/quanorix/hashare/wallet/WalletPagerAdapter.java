/*
 * Feeds a ViewPager from the switcher entries: page i is the fragment held by entry i, so the page
 * order and page count follow the list passed in.
 */
package io.quanorix.hashare.wallet;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.quanorix.hashare.wallet.switcher.WalletDropSwitcherBean;

import java.util.List;

/**
 * One page per switcher entry; each page is the entry's wallet fragment.
 */
final class WalletPagerAdapter extends FragmentPagerAdapter {

    private final List<WalletDropSwitcherBean> beans;

    WalletPagerAdapter(FragmentManager fm, List<WalletDropSwitcherBean> beans) {
        super(fm);
        this.beans = beans;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, and
        // reuses that fragment afterwards.
        return beans.get(position).fragment;
    }

    @Override
    public int getCount() {
        return beans.size();
    }
}
