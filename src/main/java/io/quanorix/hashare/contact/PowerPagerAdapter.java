/*
 * Supplies the two pages of a FragmentPagerAdapter. Each page's fragment is created on first
 * request and remembered through a weak reference per position. Position 0 is a PowerMealFragment
 * and position 1 is a PowerPackageFeeFragment. A position outside 0 to 1 gets a new blank Fragment
 * that is not cached.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.quanorix.hashare.Lorraro;

import java.lang.ref.WeakReference;

public final class PowerPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_COUNT = 2;
    private final Context context = Lorraro.getAppContext();
    /**
     * Sized by getCount() during field initialisation, which gives PAGE_COUNT (2) slots; the
     * bounds check in getItem keeps every index inside the array.
     */
    private final WeakReference<Fragment>[] fragmentRefs = new WeakReference[getCount()];

    public PowerPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= getCount()) {
            return new Fragment();
        }
        Fragment fragment;
        // Once a slot holds a reference, later calls return the fragment it still points to, or
        // create a new one if it has been collected.
        fragment = fragmentRefs[position] != null ? fragmentRefs[position].get() : null;
        if (fragment == null) {
            if (position == 0) {
                fragment = PowerMealFragment.newInstance();
            } else if (position == 1) {
                fragment = PowerPackageFeeFragment.newInstance();
            }
            // Stored weakly, so a page fragment can be collected while the adapter still exists
            // and is rebuilt on the next getItem for that position.
            this.fragmentRefs[position] = new WeakReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
