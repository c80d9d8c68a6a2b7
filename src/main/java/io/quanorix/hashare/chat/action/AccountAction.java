/*
 * A chat panel action that sends the trade's account details as a chat message. The screen must
 * supply the trade through setTradeInfo; when triggered with an activity available, the account
 * info is serialized to JSON, attached as the media of a trade message, and passed to the shared
 * handler. If any link in tradeInfo.trade.accountInfo is null, a toast is shown and nothing is
 * sent.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ads.account.AccountInfo;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.trade.TradeInfo;

import lorraro.uxkit.widget.ToastUtils;

public final class AccountAction extends BasePanelAction<Void> {

    public AccountAction(Context context) {
        super(context);
    }

    public AccountAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null until setTradeInfo is called, which takes the toast branch in sendAccountInfo.
     */
    private TradeInfo tradeInfo;

    public void setTradeInfo(TradeInfo tradeInfo) {
        this.tradeInfo = tradeInfo;
    }

    @Override
    public int getIcon() {
        return R.drawable.btn_send_account;
    }

    @Override
    public int getTitle() {
        return R.string.Account_Info;
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
        // Without an activity the trigger is ignored, so no message and no toast.
        if (getActivity() != null) {
            sendAccountInfo();
        }
    }

    public void sendAccountInfo() {
        if (tradeInfo != null && tradeInfo.trade != null && tradeInfo.trade.accountInfo != null) {
            // peer, tradeId and tradeType come from the base class, so they must be set before
            // triggering.
            MessageEntity message = MessageEntity.buildTradeMessage(peer.peerId, 16, 3, 41, 41, "", tradeId, tradeType);
            AccountInfo accountInfo = tradeInfo.trade.accountInfo;
            // Gson writes the whole AccountInfo object as the JSON media payload of the message.
            message.setMedia(new Gson().toJson(accountInfo));
            // The message is only handed to the handler under messageWhat; whatever handles
            // messageWhat does the sending and display.
            handler.sendMessage(handler.obtainMessage(messageWhat, message));
        } else {
            // Covers a missing tradeInfo, trade or accountInfo alike.
            ToastUtils.showToast(getContext(), R.string.No_account_information);
        }
    }

    @Override
    public void onActivityResult(int requestCode, Void data) {

    }
}
