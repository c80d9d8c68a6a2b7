/*
 * Shows the security-question screen as one SecurityQuestionFragment inside a single-fragment
 * container, and hides the container's own top bar. It also defines the intent and preference keys
 * that the related classes share. The back key either goes back normally or sends the task to the
 * background, depending on isShowBackButton.
 */
package io.quanorix.hashare.securityQuestion;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.Lorraro;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class SecurityQuestionActivity extends SingleFragmentActivity {

    public static final int MODE_SET = 0;
    public static final int MODE_FIND = 1;

    /**
     * The key that FindbackPasswordBySecQuestionActivity uses to pass and read its entity extra.
     */
    public static final String EXTRA_ENTITY = "io.quanorix.hashare.EXTRA_securityQuestionEntity";
    public static final String STATUS_KEY_PREFIX = "SecurityQuestion_status_";
    /**
     * SecurityQuestionTipDialog appends the current user id to this prefix, so each user's choice
     * is stored under its own key.
     */
    public static final String OVER_LOOK_KEY = "SecurityQuestionOverLook";

    @Override
    protected Fragment createFragment() {
        return newFragment();
    }

    @Override
    protected void setupTopBar(TopContentView topContentView) {
        // A null check, because the container may pass no top bar. The fragment supplies its own
        // header instead.
        if (topContentView != null) {
            topContentView.setVisibility(View.GONE);
        }
    }

    protected SecurityQuestionFragment newFragment() {
        return SecurityQuestionFragment.newInstance();
    }

    public static void start(Context context, boolean isShowBackBtn) {
        // The intent is built with the application context, while the start goes through the
        // caller's context.
        Intent intent = new Intent(Lorraro.getAppContext(), SecurityQuestionActivity.class);
        intent.putExtra("isShowBackBtn", isShowBackBtn);
        ActivityUtils.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        if (!isShowBackButton()) {
            // 后台运行
            moveTaskToBack(false);
        } else {
            super.onBackPressed();
        }
    }
}
