/*
 * Hosts EditEvaluateFragment as the only content of a SingleFragmentActivity, with the top bar
 * hidden. start packs a peer entity, trade id, trade entity, role and coin string into the
 * launching Intent, and onCreate copies those same extras into a Bundle that becomes the
 * fragment's arguments. passExtrasToFragment dereferences the fragment field, which only
 * createFragment assigns, so createContentFragment must already have run when super.onCreate
 * returns. Analytics is told of each resume and pause.
 */
package io.quanorix.hashare.trade.evaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import io.quanorix.hashare.cache.db.entity.PeerEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.trade.TradeEntity;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.baseui.activity.SingleFragmentActivity;
import lorraro.uxkit.widget.topBar.TopContentView;

public final class EditEvaluateActivity extends SingleFragmentActivity {

    /**
     * Keys shared by start and passExtrasToFragment, so what the caller writes is exactly what the
     * fragment can read back from its arguments.
     */
    public static final String EXTRA_TRADE_ENTITY = "io.quanorix.hashare.EXTRA_tradeEntity";
    public static final String EXTRA_TRADE_ID = "io.quanorix.hashare.EXTRA_tradeId";

    public static final String EXTRA_EDIT_EVALUATE_ROLE = "io.quanorix.hashare.EXTRA_OpenEditEvaluateRole";

    /**
     * Assigned only in createFragment; passExtrasToFragment calls setArguments on it without a
     * null check.
     */
    private EditEvaluateFragment fragment;

    @Override
    protected Fragment createContentFragment() {
        return createFragment();
    }

    protected EditEvaluateFragment createFragment() {
        fragment = EditEvaluateFragment.newInstance();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passExtrasToFragment();
    }

    @Override
    protected void initTopContentView(TopContentView mTopContentView) {
        if (mTopContentView != null) {
            mTopContentView.setVisibility(View.GONE);
        }
    }

    /**
     * Absent extras are not filtered out: object and string values arrive as null, and trade id
     * and role arrive as the -1 defaults given here, and all of them are forwarded unchanged.
     */
    private void passExtrasToFragment() {
        Intent intent = getIntent();
        if (intent != null) {
            UserEntity peerEntity = (UserEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_peerEntity");
            TradeEntity tradeEntity = (TradeEntity) intent.getSerializableExtra(EXTRA_TRADE_ENTITY);
            long tradeId = intent.getLongExtra(EXTRA_TRADE_ID, -1);
            int roleType = intent.getIntExtra(EXTRA_EDIT_EVALUATE_ROLE, -1);
            String coinType = intent.getStringExtra("io.quanorix.hashare.EXTRA_coin");
            Bundle bundle = new Bundle();
            bundle.putSerializable("io.quanorix.hashare.EXTRA_peerEntity", peerEntity);
            bundle.putLong(EXTRA_TRADE_ID, tradeId);
            bundle.putSerializable(EXTRA_TRADE_ENTITY, tradeEntity);
            bundle.putInt(EXTRA_EDIT_EVALUATE_ROLE, roleType);
            bundle.putString("io.quanorix.hashare.EXTRA_coin", coinType);
            fragment.setArguments(bundle);
        }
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
     * Every argument is written as an extra; tradeEntity and peerEntity travel as Serializable
     * values, so they reach the fragment as deserialized objects.
     */
    public static void start(Context context, PeerEntity peerEntity, long tradeId, TradeEntity tradeEntity, int roleType, String coinType) {
        Intent intent = new Intent(context, EditEvaluateActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_peerEntity", peerEntity);
        intent.putExtra(EXTRA_TRADE_ID, tradeId);
        intent.putExtra(EXTRA_TRADE_ENTITY, tradeEntity);
        intent.putExtra(EXTRA_EDIT_EVALUATE_ROLE, roleType);
        intent.putExtra("io.quanorix.hashare.EXTRA_coin", coinType);
        ActivityUtils.startActivity(context, intent);
    }
}
