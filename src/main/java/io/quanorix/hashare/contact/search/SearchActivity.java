/*
 * Hosts the contact search screen. start() puts a required search method and an optional key into
 * an Intent and launches this activity. The single-fragment base then asks createFragment() for a
 * SearchFragment, which reads those extras from the activity's Intent. setupTopBar() styles the
 * bar, and its back button finishes the screen; analytics calls follow the resume and pause
 * lifecycle.
 */
package io.quanorix.hashare.contact.search;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 搜索Activity
 */
public final class SearchActivity extends SingleFragmentActivity {
    /**
     * METHOD_EXTRA and KEY_EXTRA are Intent keys, while LOCAL_EXTRA and ONLINE_EXTRA are the
     * values SearchFragment compares the method against, so callers pass one of those two as the
     * method.
     */
    public static final String METHOD_EXTRA = "io.quanorix" +
            ".hashare.EXTRA_searchMethod";
    public static final String KEY_EXTRA = "io.quanorix" +
            ".hashare.EXTRA_searchKey";
    public static final String LOCAL_EXTRA = "io.quanorix" +
            ".hashare.EXTRA_searchLocal";
    public static final String ONLINE_EXTRA = "io.quanorix" +
            ".hashare.EXTRA_searchOnline";

    @Override
    protected Fragment createFragment() {
        return createSearchFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topBar) {
        // A null bar is left alone, so the screen then gets no styling and no back handler.
        if (topBar != null) {
            topBar.setLeftButton(R.drawable.ic_chat_back_arrow);
            topBar.setTitleColor(getResources().getColor(R.color.abs_white));
            topBar.setTitle(getResources().getString(R.string.Add_Contact));
            topBar.setTopBarColor(getResources()
                    .getColor(R.color.color_015c72));
            topBar.setRightButtonVisible(false);
            topBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * createFragment delegates here, so each call builds a fresh SearchFragment.
     */
    protected SearchFragment createSearchFragment() {
        return SearchFragment.newInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    /**
     * 启动搜索Activity.
     *
     * @param context 上下文.
     * @param method  搜索方法.
     * @param key     搜索key.
     */
    public static void start(Context context, String method, String key) {
        // Nothing starts without a context or a method; the fragment needs the method to pick a
        // search branch.
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(method)) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(METHOD_EXTRA, method);
        // An empty key is left out, so the fragment opens idle instead of searching immediately.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(KEY_EXTRA, key);
        }
        intent.setClass(context, SearchActivity.class);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 启动搜索Activity.
     *
     * @param context 上下文.
     * @param method  搜索方法.
     */
    public static void start(Context context, String method) {
        // Convenience overload that opens the screen with no initial key.
        start(context, method, null);
    }
}
