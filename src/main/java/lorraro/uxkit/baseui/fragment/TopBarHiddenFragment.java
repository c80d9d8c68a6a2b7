/*
 * A TabFragment whose top bar is hidden as soon as BaseTopBarFragment asks the subclass to set it
 * up.
 */
package lorraro.uxkit.baseui.fragment;

import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 无顶栏的Fragment
 */
public abstract class TopBarHiddenFragment extends TabFragment {

    @Override
    protected void initTopContentView(TopContentView topContentView) {
        hideTopContentView();
    }
}
