/*
 * Hosts a TransactionDetailFragment that shows one wallet record, under a titled top bar whose
 * back button closes the screen. start serializes the WalletRecord into the launch intent.
 * onCreate reads it back and hands it to the fragment in a new bundle under the same key, so the
 * fragment receives only that record and no other extras.
 */
package io.quanorix.hashare.wallet.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.WalletRecord;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class TransactionDetailActivity extends SingleFragmentActivity {

    private TransactionDetailFragment fragment;

    /**
     * Key shared by the launch intent and the fragment arguments.
     */
    public static final String walletRecordExtra = "io.quanorix.hashare.EXTRA_walletRecord";

    @Override
    protected Fragment onCreateFragment() {
        return createFragment();
    }

    @Override
    protected void initTopBar(final TopContentView topContentView) {
        if (null != topContentView) {
            topContentView.setTitle(R.string.Transaction);
            topContentView.setTopBarColor(getResources().getColor(R.color.color_015c72));
            topContentView.setTitleColor(getResources().getColor(R.color.abs_white));
            topContentView.setTopLeftButton(R.drawable.ic_chat_back_arrow);

            topContentView.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected TransactionDetailFragment createFragment() {
        fragment = TransactionDetailFragment.newInstance();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra gives null here, and null is then what the fragment receives as its
        // record.
        WalletRecord walletRecord = (WalletRecord) intent.getSerializableExtra(walletRecordExtra);

        Bundle bundle = new Bundle();
        bundle.putSerializable(walletRecordExtra, walletRecord);
        // fragment is assigned in createFragment; this line depends on that having happened first,
        // or it throws NullPointerException.
        fragment.setArguments(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Analytics resume here and the pause in onPause come in pairs.
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    public static void start(Context context, WalletRecord walletRecord){
        Intent intent = new Intent(context, TransactionDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(walletRecordExtra, walletRecord);
        intent.putExtras(bundle);
        ActivityUtils.startActivity(context, intent);
    }

}
