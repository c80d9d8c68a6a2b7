/*
 * Supplies the four contact pages to a view pager. Each page fragment is built on its first
 * request, and the adapter keeps only a weak reference to it. A later request for the same
 * position returns the remembered fragment while it is still reachable, and builds a new one once
 * it has been collected.
 */
package io.quanorix.hashare.contact;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity2;
import io.quanorix.hashare.contact.group.GroupFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public final class ContactPagerAdapter extends FragmentPagerAdapter {
    public static final int PAGE_COUNT = 4;

    private final Context context = Lorraro.getAppContext();

    /**
     * One slot per page, sized from getCount() while fields are initialised. Weak references leave
     * the fragment manager, not this adapter, to decide how long pages live.
     */
    private final WeakReference<Fragment>[] fragmentRefs = (WeakReference<Fragment>[]) Array.newInstance(WeakReference.class, getCount());

    ContactPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 get an empty placeholder fragment instead of an exception.
        if (position < 0 || position >= getCount()) {
            return new Fragment();
        }

        // A slot that was never filled and a reference whose fragment was collected both lead to
        // createFragment.
        Fragment cached = fragmentRefs[position] != null ? fragmentRefs[position].get() : null;
        return cached != null ? cached : createFragment(position);
    }

    private Fragment createFragment(int position) {
        BaseActivity2 fragment = null;
        if (position == 0) {
            fragment = ContactFragment.newInstance();
        } else if (position == 1) {
            fragment = NewFriendFragment.newInstance();
        } else if (position == 2) {
            fragment = RecommendFriendsFragment.newInstance();
        } else if (position == 3){
            fragment = GroupFragment.newInstance();
        }
        fragmentRefs[position] = new WeakReference<>(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
