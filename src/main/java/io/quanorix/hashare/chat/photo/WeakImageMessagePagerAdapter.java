/*
 * Serves ImageMessageFragment pages to the preview pager from the list built in showImages and
 * remembers each one through a weak reference per position. The list still holds every fragment
 * strongly, so a remembered entry resolves to the same fragment while the list keeps it.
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
final class WeakImageMessagePagerAdapter extends FragmentPagerAdapter {
    /**
     * The same list object the caller keeps. getCount reads its size live, with null counted as
     * zero.
     */
    private final List<ImageMessageFragment> fragments;

    /**
     * Its length comes from getCount in the constructor and does not change afterwards.
     */
    private final WeakReference<ImageMessageFragment>[] fragmentRefs;

    WeakImageMessagePagerAdapter(final FragmentManager fragmentManager,
                                 final List<ImageMessageFragment> fragmentList) {
        super(fragmentManager);
        this.fragments = fragmentList;
        // The array length depends on fragments already being set, which is why the assignment
        // comes first.
        @SuppressWarnings("unchecked") final WeakReference<ImageMessageFragment>[] weakReferences =
                (WeakReference<ImageMessageFragment>[]) Array.newInstance(WeakReference.class, getCount());
        fragmentRefs = weakReferences;

    }

    @Override
    public Fragment getItem(final int position) {
        // An out-of-range position yields a new empty Fragment.
        if (position < 0 || position >= getCount()) {
            return new Fragment();
        }
        ImageMessageFragment fragment;
        // The first request for a position caches the list entry. Later requests return what the
        // weak reference still holds.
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
