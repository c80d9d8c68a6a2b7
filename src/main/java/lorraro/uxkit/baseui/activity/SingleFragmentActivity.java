package lorraro.uxkit.baseui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.BaseUiResources;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * Hosts a single fragment inside a topBar container.
 */

public abstract class SingleFragmentActivity<T extends Fragment> extends BaseActivity {

    protected T fragment;
    private boolean showBackButton = true;
    private TopContentView topContentView;

    public boolean isShowBackButton() {
        return showBackButton;
    }

    public void setShowBackButton(boolean showBackButton) {
        this.showBackButton = showBackButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is applied before super.onCreate.
        ScreenUtils.setStatusBarColor(this, BaseUiResources.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        setContentView(BaseUiResources.layout.activity_with_single_fragment_container);

        topContentView = (TopContentView)findViewById(BaseUiResources.id.top_content_view);

        // The extra overrides showBackButton only when it is present.
        if (getIntent() != null && getIntent().hasExtra("isShowBackBtn")) {
            showBackButton = getIntent().getBooleanExtra("isShowBackBtn", true);
        }

        // Runs after the intent extra is read, so isShowBackButton here reflects the extra,
        // the default or the value set by setShowBackButton.
        setupTopBar(topContentView);

        fragment = createFragment();

        // Without a fragment the activity finishes and nothing is added. fragment stays null, so
        // results are not forwarded to it.
        if (fragment == null) {
            finish();
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes a fragment restored into the container, so only this one is shown.
        transaction.replace(BaseUiResources.id.fragment_container, fragment);
        // Allows the commit to go through even after the state has been saved, at the cost of
        // losing it on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * The fragment to host. Subclasses override this, {@link #onCreateFragment()} or
     * {@link #createContentFragment()}; with none of them the activity finishes.
     */
    @SuppressWarnings("unchecked")
    protected T createFragment() {
        return (T) onCreateFragment();
    }

    protected Fragment onCreateFragment() {
        return createContentFragment();
    }

    protected Fragment createContentFragment() {
        return null;
    }

    /**
     * Sets up the top bar. Subclasses override this, {@link #initTopBar(TopContentView)} or
     * {@link #initTopContentView(TopContentView)}.
     */
    protected void setupTopBar(TopContentView topContentView) {
        initTopBar(topContentView);
    }

    protected void initTopBar(TopContentView topContentView) {
        initTopContentView(topContentView);
    }

    protected void initTopContentView(TopContentView topContentView) {
    }

    public final TopContentView getTopContentView() {
        return topContentView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fragment != null) {
            // Results are forwarded explicitly to the hosted fragment.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
