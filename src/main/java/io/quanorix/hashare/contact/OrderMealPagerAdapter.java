/*
 * Supplies the buy and sell order-meal pages to a view pager. Each fragment is created on its
 * first request and remembered through a weak reference indexed by position.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.BaseHomeFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public final class OrderMealPagerAdapter extends FragmentPagerAdapter {
    public static final int PAGE_COUNT = 2;

    private final Context context = Lorraro.getAppContext();

    /**
     * One slot per page, sized from getCount() while fields are initialised; the weak references
     * leave page lifetime to the fragment manager.
     */
    private final WeakReference<Fragment>[] fragmentRefs = (WeakReference<Fragment>[]) Array.newInstance(WeakReference.class, getCount());

    public OrderMealPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 and 1 get a blank fragment rather than an exception.
        if (position < 0 || position >= getCount()) {
            return new Fragment();
        }

        // An empty slot leads to createFragment, which builds the page and fills that slot.
        return fragmentRefs[position] != null ? fragmentRefs[position].get() : createFragment(position);
    }

    private Fragment createFragment(int position) {
        BaseHomeFragment fragment = null;
        if (position == 0) {
            fragment = BuyOrderMealFragment.newInstance();
        } else if (position == 1) {
            fragment = SellOrderMealFragment.newInstance();
        }
        fragmentRefs[position] = new WeakReference<>(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
