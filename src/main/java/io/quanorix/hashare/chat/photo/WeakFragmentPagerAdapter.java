/*
 * Pager adapter that serves fragments from a caller-supplied list and remembers each one it hands
 * out through one weak reference per position. The list itself keeps strong references, so a
 * remembered fragment stays reachable while the list holds it. FragmentPagerAdapter asks getItem
 * for a fragment per position, and out-of-range positions get a blank Fragment.
 */
package io.quanorix.hashare.chat.photo;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.List;

/**
 * 用于面板，以弱引用持有各位置的页面
 */
final class WeakFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read live by getCount, where null counts as empty.
     */
    private final List<Fragment> fragments;

    /**
     * Its length is fixed in the constructor from the list size at that moment.
     */
    private final WeakReference<Fragment>[] fragmentRefs;

    WeakFragmentPagerAdapter(final FragmentManager fragmentManager,
                             final List<Fragment> fragmentList) {
        super(fragmentManager);
        // Must be assigned before the array is created, because getCount reads it; otherwise the
        // array would have length 0.
        this.fragments = fragmentList;
        @SuppressWarnings("unchecked") final WeakReference<Fragment>[] weakReferences =
                (WeakReference<Fragment>[]) Array.newInstance(WeakReference.class, getCount());
        fragmentRefs = weakReferences;

    }

    @Override
    public Fragment getItem(final int position) {
        if (position < 0 || position >= getCount()) {
            return new Fragment();
        }
        Fragment fragment;
        // The first request for a position records the list's fragment. Later requests return
        // whatever the weak reference still holds.
        if (fragmentRefs[position] != null) {
            fragment = fragmentRefs[position].get();
        } else {
            fragment = fragments.get(position);
            fragmentRefs[position] = new WeakReference<>(fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
