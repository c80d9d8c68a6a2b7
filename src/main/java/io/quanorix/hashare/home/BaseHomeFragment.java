/*
 * Inflates a layout chosen by the subclass, binds its annotated views with ButterKnife, and then
 * lets the subclass set them up. createContentView runs these steps in the order inflate, bind,
 * initViews, and keeps the Unbinder so that onDestroyView can release the bindings. onDetach also
 * calls onDestroyView.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.quanorix.hashare.Lorraro;
import lorraro.uxkit.baseui.fragment.BaseFragment;

public abstract class BaseHomeFragment extends BaseFragment {

    private Unbinder unbinder;
    protected final Context context = Lorraro.getAppContext();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This repeats the unbind step at detach; the catch in onDestroyView absorbs the "Bindings
        // already cleared" exception that a repeated unbind throws.
        onDestroyView();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        @LayoutRes final int layoutId = getLayoutId();
        // With attachToRoot set to false, the view is returned for the base class to add, and
        // container only supplies layout parameters.
        View layoutView = inflater.inflate(layoutId, container, false);
        // Binding must come before initViews so that the subclass's bound fields are non-null
        // there.
        unbinder = ButterKnife.bind(this, layoutView);
        initViews();
        return layoutView;
    }

    @LayoutRes
    protected abstract int getLayoutId();
    protected abstract void initViews();

    public boolean shouldInterceptBack() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            try {
                unbinder.unbind();
            } catch (Exception ignored) {
            }
        }
    }
}
