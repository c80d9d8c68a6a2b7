/*
 * A chat panel action that shows the trade's bank location on a map. setTradeInfo supplies the
 * trade; when triggered with an activity present, the bank's latitude, longitude and decoded name
 * are handed to AutoMapActivity. If the trade has no bank info, a toast is shown instead and
 * nothing is sent into the chat.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.map.BankInfo;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.trade.TradeInfo;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.widget.ToastUtils;

public final class BankAction extends BasePanelAction<Void> {

    public BankAction(Context context) {
        super(context);
    }

    public BankAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BankAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setTradeInfo is called, which takes the toast branch when triggered.
     */
    private TradeInfo tradeInfo;

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    @Override
    public int getIcon() {
        return R.drawable.btn_send_bank;
    }

    @Override
    public int getTitle() {
        return R.string.Bank;
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
        if (getActivity() != null) {
            // The whole chain must be non-null; any null link shows the same toast.
            if (tradeInfo != null && tradeInfo.trade != null && tradeInfo.trade.bankInfo != null) {
                BankInfo bankInfo = tradeInfo.trade.bankInfo;
                // The coordinates go through Double.valueOf and the name through
                // StringUtils.decode before reaching the map screen.
                AutoMapActivity.startMapShowBoxed(getContext(), Double.valueOf(bankInfo.lat), Double.valueOf(bankInfo.lg), StringUtils.decode(bankInfo.name));
            } else {
                ToastUtils.showToast(getContext(), R.string.No_Bank_Info);
            }
        }
    }

    /**
     * Nothing is sent back into the chat when the map screen returns, so the result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, Void data) {

    }
}
