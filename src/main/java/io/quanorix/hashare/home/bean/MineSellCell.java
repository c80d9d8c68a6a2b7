package io.quanorix.hashare.home.bean;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.wallet.ValidationUtils;

/**
 * Row view inflated from item_miner_sell. Every constructor chains to the three-argument form, so
 * the layout is inflated exactly once per instance.
 */
public final class MineSellCell extends LinearLayout {

    private Context context;

    private MineWorkerDataBean.WorkerDetailBean workerDetail;
    private TextView titleView;
    private TextView numView;
    private TextView priceView;
    private TextView priceRmbView;
    private TextView buyLimitView;

    public MineSellCell(Context context) {
        this(context, null);
        this.context = context;
    }

    public MineSellCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public MineSellCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Must run after super(), because inflate attaches children to this view. The view fields
        // stay null until this call.
        release();
    }

    private void release() {
        inflate(getContext(), R.layout.item_miner_sell, this);
        titleView = (TextView) findViewById(R.id.miner_title);
        numView = (TextView) findViewById(R.id.miner_num);
        priceView = (TextView) findViewById(R.id.miner_price);
        priceRmbView = (TextView) findViewById(R.id.miner_price_rmb);
        buyLimitView = (TextView) findViewById(R.id.miner_buy_limit);
    }

    public void checkWorker(MineWorkerDataBean.WorkerDetailBean workerDetail, String poolName) {
        ValidationUtils.isNull(workerDetail);
    }
}
