package io.quanorix.hashare.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import io.quanorix.hashare.base.BaseActivity;

import lorraro.commonlibs.utils.ActivityUtils;

/**
 * Hosts RegisterPhoneFragment, which draws its own back button and finishes this screen once the
 * registration is done.
 */
public final class RegisterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, RegisterPhoneFragment.newInstance())
                    .commit();
        }
    }

    /**
     * The fragment starts the area-code picker through this activity, so the pick comes back here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void start(Activity activity, int requestCode) {
        ActivityUtils.startActivityForResult(activity, new Intent(activity, RegisterActivity.class), requestCode);
    }
}
