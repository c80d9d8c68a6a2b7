/*
 * Hosts a single ChatTransferFragment for sending a coin transfer to a chat user. It styles the
 * top bar and hands the launching intent's extras to the fragment. startTransfer packs the user id
 * and coin into the intent and starts this screen for a result. onCreate passes those same extras
 * to the fragment as its arguments, and initTopBar reads the coin extra again to build the title.
 * The fragment field is set only in createChatFragment and read in onCreate, so the fragment must
 * exist before onCreate reaches setArguments.
 */
package io.quanorix.hashare.wallet.transfer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StatusBarUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class ChatTransferActivity extends SingleFragmentActivity {
    /**
     * Request code value for this screen; startTransfer itself uses whatever requestId the caller
     * passes.
     */
    public static final int transferRequestCode = 113;

    private ChatTransferFragment fragment;

    @Override
    protected Fragment onCreateFragment() {
        return createChatFragment();
    }

    @Override
    protected void initTopBar(TopContentView topContentView) {
        if (null != topContentView) {
            final Context appContext = Lorraro.getAppContext();
            final int textColor = ResourceUtils.getColor(appContext,R.color.abs_white);
            final int topBarColor = ResourceUtils.getColor(appContext, R.color.color_015c72);

            topContentView.reset();
            topContentView.setTopBarColor(topBarColor);
            topContentView.setTitleColor(textColor);
            topContentView.setLeftTextColor(textColor);

            topContentView.setTitle(R.string.Transfer);

            topContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);
            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // Without a coin extra the generic Transfer title set above stays. With one, e.g. coin
            // "ETH", the title becomes "ETH" plus a space plus the Transfer string.
            Intent intent = getIntent();
            if (intent == null || !intent.hasExtra("io.quanorix.hashare.EXTRA_coin")) {
                return;
            }
            topContentView.setTitle(intent.getStringExtra("io.quanorix.hashare.EXTRA_coin") + " " + ResourceUtils.getString(Lorraro.getAppContext(), R.string.Transfer));
        }
    }

    protected ChatTransferFragment createChatFragment() {
        fragment = ChatTransferFragment.newInstance();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.init(this);
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_015c72, false);
        Intent intent = getIntent();
        // Passes every launch extra, including the user id and coin, to the fragment. This
        // dereferences fragment, which is only assigned in createChatFragment, so a fragment not
        // yet created here throws NullPointerException.
        fragment.setArguments(intent.getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reported on each resume and matched by the pause report in onPause.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    public static void startTransfer(Activity activity, long userId, String coin, int requestId) {
        Intent intent = new Intent(activity, ChatTransferActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_UserId", userId);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coin);
        ActivityUtils.startActivityForResult(activity, intent, requestId);
    }

}
