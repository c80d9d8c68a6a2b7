/*
 * Hosts PersonalEvaluationFragment as the only content of a SingleFragmentActivity, with the top
 * bar hidden. start puts a UserEntity into the launching Intent, and onCreate forwards it under
 * the same key as the fragment's arguments. Analytics is told of each resume and pause.
 */
package io.quanorix.hashare.trade.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class PersonalEvaluationActivity extends SingleFragmentActivity{

    /**
     * Assigned only by createFragment; passExtrasToFragment checks it for null before use.
     */
    private PersonalEvaluationFragment fragment;

    @Override
    protected Fragment createContentFragment() {
        return createFragment();
    }


    @Override
    protected void initTopContentView(TopContentView mTopContentView) {
        if (mTopContentView != null) {
            mTopContentView.setVisibility(View.GONE);
        }
    }

    protected PersonalEvaluationFragment createFragment() {
        fragment = PersonalEvaluationFragment.newInstance();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passExtrasToFragment();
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
     * Arguments are set only when a user entity arrived and the fragment exists; otherwise the
     * fragment receives no arguments at all rather than an empty Bundle.
     */
    private void passExtrasToFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            UserEntity userEntity = (UserEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_peerEntity");
            Bundle bundle = new Bundle();
            bundle.putSerializable("io.quanorix.hashare.EXTRA_peerEntity", userEntity);
            if (userEntity != null && fragment != null) fragment.setArguments(bundle);
        }
    }

    /**
     * The extra key matches the one passExtrasToFragment reads, so this is the path that gives the
     * fragment its user.
     */
    public static void start(Context context, UserEntity userEntity) {
        Intent intent = new Intent(context, PersonalEvaluationActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", userEntity);
        ActivityUtils.startActivity(context, intent);
    }
}
