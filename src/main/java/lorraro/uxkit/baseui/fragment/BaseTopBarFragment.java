/*
 * Fragment base that inflates a layout holding a top bar and a view stub, and lets the subclass
 * set up the bar. It then fills the stub with the layout from getLayoutId and keeps the result as
 * contentView.
 */
package lorraro.uxkit.baseui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.baseui.BaseUiResources;
import lorraro.uxkit.widget.topBar.TopContentView;

public abstract class BaseTopBarFragment extends BaseFragment {

    private TopContentView topContentView;
    protected View contentView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's params are not resolved against a
        // container.
        View v = inflater.inflate(BaseUiResources.layout.fragment_with_top_view, null);
        topContentView = (TopContentView) v.findViewById(BaseUiResources.id.top_content_view);
        initTopContentView(topContentView);
        // A failure filling the stub is logged and swallowed, leaving contentView null while the
        // top-bar view is still returned.
        try {
            final int fragmentStubId = BaseUiResources.id.fragment_view_stub;
            contentView = ResourceUtils.inflateViewStub(v, fragmentStubId, getLayoutId());
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return v;
    }

    public TopContentView getTopContentView() {
        return topContentView;
    }

    public final void hideTopContentView() {
        if (topContentView != null) {
            topContentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVisible() {
    }

    /**
     * @return 填充到内容{@link android.view.ViewStub}中的布局
     */
    protected abstract int getLayoutId();

    protected abstract void initTopContentView(TopContentView topContentView);
}
