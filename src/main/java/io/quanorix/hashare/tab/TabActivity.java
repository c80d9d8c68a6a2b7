package io.quanorix.hashare.tab;

import android.content.Context;
import android.content.Intent;

import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.share.InShareEntity;

import lorraro.commonlibs.utils.ActivityUtils;

/**
 * The main screen after login, host of the app's pages (dashboard, chats, me), which reach it
 * through getParent(); each page is added here as it comes into the build.
 * BaseActivity.finishAllActivities leaves it open.
 */
public class TabActivity extends BaseActivity {

    private static final String EXTRA_FROM_WHERE = "from_where_extra";

    public static void start(Context context) {
        ActivityUtils.startActivity(context, newIntent(context));
    }

    /**
     * Carries an incoming share under the same extra key StartupActivity and LoginActivity use.
     */
    public static void startWithShare(Context context, InShareEntity shareEntity) {
        Intent intent = newIntent(context);
        intent.putExtra("io.quanorix.hashare.EXTRA_inShareEntity", shareEntity);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * fromWhere names the flow that returns here, for example "from_buy_order".
     */
    public static void startFromWhere(Context context, String fromWhere) {
        Intent intent = newIntent(context);
        intent.putExtra(EXTRA_FROM_WHERE, fromWhere);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * An open TabActivity is started afresh with the activities above it cleared, not stacked again.
     */
    private static Intent newIntent(Context context) {
        Intent intent = new Intent(context, TabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
