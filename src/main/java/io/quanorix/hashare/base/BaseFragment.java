package io.quanorix.hashare.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.quanorix.hashare.Lorraro;

/**
 * Base fragment with lazy loading: lazyLoadData runs each time the fragment becomes visible, and
 * subclasses check isViewPrepared and isFirstLoad before loading. Its context is the application
 * context.
 */
public abstract class BaseFragment extends lorraro.uxkit.baseui.fragment.BaseFragment {

    protected final Context mContext = Lorraro.getAppContext();
    /**
     * Set by the subclass once initContentView has built its views.
     */
    protected boolean isViewPrepared;

    public BaseFragment() {
        isFirstLoad = true;
    }

    @Override
    protected final View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initContentView(inflater, container, savedInstanceState);
    }

    protected abstract View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onVisible() {
        lazyLoadData();
    }

    public abstract void lazyLoadData();
}
