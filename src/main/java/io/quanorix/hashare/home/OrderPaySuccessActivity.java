/*
 * Shows the result screen after an order payment. launch() packs a status string and an origin tag
 * into the Intent, and onCreate reads them back. A cancel status shows the cancel layout; a
 * success status shows the success layout with a five-second countdown that closes the screen. The
 * countdown is a Runnable reposted once a second on a Handler and cancelled in onDestroy, which
 * also reopens the tab screen when the origin tag is "from_buy_order".
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.home.bean.PowerFeeBagBean;
import io.quanorix.hashare.tab.TabActivity;
import io.quanorix.hashare.util.AppHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class OrderPaySuccessActivity extends BaseActivity {

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;
    @BindView(R.id.order_cancel_layout)
    LinearLayout orderCancelLayout;
    @BindView(R.id.auto_finish_time)
    TextView autoFinishTime;
    @BindView(R.id.order_success_layout)
    LinearLayout orderSuccessLayout;
    private PowerFeeBagBean.HashrateBean hashrateBean;
    private String orderStatus;
    private String fromWhere;
    /**
     * Seconds left on the success countdown. The runnable decrements before it displays, so after
     * the initial 5s the label shows 4s, 3s, 2s, 1s, 0s and the activity finishes at 0.
     */
    private int countdownSeconds = 5;
    /**
     * Bound to the looper of the thread that constructs the activity, so the countdown's view
     * updates and finish() run on that thread.
     */
    private Handler handler = new Handler();
    private static final String ORDER_STATUS_EXTRA_KEY = "order_status_extra";
    public static final String ORDER_SUCCESS_STATUS = "order_success";
    public static final String ORDER_CANCEL_STATUS = "order_cancel";

    /**
     * Each tick reposts itself one second later until the count reaches zero. With the start value
     * 5, there are five ticks and finish() comes about five seconds after initView.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            autoFinishTime.setText(String.format(ResourceUtils.getString(appContext, R.string.auto_finish), countdownSeconds + "s"));
            if (countdownSeconds == 0) {
                finish();
            }else{
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the colour is applied before the base class's setup
        // runs.
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        super.onCreate(savedInstanceState);
        AppHelper.registerEventBus((Object) this);
        // Intent data must be read before initView, because initView chooses which layout to show
        // from orderStatus.
        initIntentData();
        initView();
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        if (intent.hasExtra(ORDER_STATUS_EXTRA_KEY)) {
            // Read with getSerializableExtra and cast to String, which matches the String values
            // that launch() puts in.
            orderStatus = (String) intent.getSerializableExtra(ORDER_STATUS_EXTRA_KEY);
        }
        if (intent.hasExtra("from_where_extra")) {
            fromWhere = (String) intent.getSerializableExtra("from_where_extra");
        }
        // finish() only schedules closing, so onCreate still goes on into initView. There a null
        // status matches neither branch and starts no countdown.
        if (orderStatus == null) {
            finish();
        }
    }

    private void initView() {
        mTopContentView.setTitle(R.string.order_pay);
        mTopContentView.setTitleColor(getResources().getColor(R.color.abs_white));
        mTopContentView.setTopBarBackground(R.drawable.ic_product_detail_bg);
        mTopContentView.setLeftButton(R.drawable.ic_chat_back_arrow);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only these two constants change visibility. Any other status leaves both layouts as the
        // layout file sets them.
        if (ORDER_CANCEL_STATUS.equals(orderStatus)) {
            orderCancelLayout.setVisibility(View.VISIBLE);
            orderSuccessLayout.setVisibility(View.GONE);
        } else if (ORDER_SUCCESS_STATUS.equals(orderStatus)) {
            orderCancelLayout.setVisibility(View.GONE);
            orderSuccessLayout.setVisibility(View.VISIBLE);
            autoFinishTime.setText(String.format(ResourceUtils.getString(appContext, R.string.auto_finish), countdownSeconds + "s"));
            // The first tick is posted one second out, so the initial "5s" label stays on screen
            // for a full second.
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay_status;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same EventBus registration made in onCreate, which ends main-thread
        // delivery of BillStatusEvent.
        AppHelper.unregisterEventBus(this);
        // Removes every pending tick, so a countdown cut short by the back arrow or the order
        // button cannot touch views or call finish() after destroy.
        handler.removeCallbacksAndMessages(null);
        // Compares the stored tag against the literal, so a null fromWhere simply skips reopening
        // the tab screen.
        if ("from_buy_order".equals(fromWhere)) {
            TabActivity.startFromWhere(this, fromWhere);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillStatusEvent event) {
        switch (event) {
            case BILL_ALL:
        }
    }

    /**
     * Both extras are always written, even when null. initIntentData then finds the keys present
     * and reads null back, and a null status makes the activity finish.
     */
    public static void launch(Context context, String orderStatus, String fromWhere) {
        Intent orderIntent = new Intent(context, OrderPaySuccessActivity.class);
        orderIntent.putExtra(ORDER_STATUS_EXTRA_KEY, orderStatus);
        orderIntent.putExtra("from_where_extra", fromWhere);
        ActivityUtils.startActivity(context, orderIntent);
    }

    @OnClick(R.id.go_order_btn)
    public void onViewClicked() {
        finish();
        // finish() only requests closing, so this activity is still a valid Context for starting
        // TabActivity on the next line.
        TabActivity.startFromWhere(this, "from_buy_order");
    }
}
