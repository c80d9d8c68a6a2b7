/*
 * Sends a chat transfer from the shared transfer layout. onCreate reads the partner's user id and
 * the coin from the arguments, and initContentView then hides the address and fee rows and hands
 * the rest to initCommonView. When the base submit has checked the amount, customCheck lets every
 * transfer through and prepareTransfer opens the pay keyboard at once. doPay builds a transfer
 * message and its payment map, sends it over the socket and finishes the activity or shows a toast
 * from the UI thread.
 */
package io.quanorix.hashare.wallet.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;

import java.util.Map;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ToastUtils;

/**
 * Sends coins to the chat partner as a transfer message. On success the sent message, without the
 * pay password, goes back to the chat as the result under EXTRA_messageEntity.
 */
public final class ChatTransferFragment extends BaseTransferFragment {

    /** The address and fee rows of the shared layout that a chat transfer does not use. */
    private static final int[] UNUSED_VIEWS = {R.id.withdraw_tips_text, R.id.payment_id_label, R.id.payment_tip,
            R.id.payment_id, R.id.scan_qrcode_image, R.id.scan_qrcode_image2, R.id.address_et, R.id.select_coin_type,
            R.id.fee_et_label, R.id.fee_notice_image, R.id.fee_et, R.id.arrived_amount_text};

    /**
     * The partner's user id; it stays 0 when the fragment has no arguments or the key is missing.
     */
    private long mUserId;

    public static ChatTransferFragment newInstance() {
        return new ChatTransferFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mUserId = args.getLong("io.quanorix.hashare.EXTRA_UserId");
            mCoin = args.getString("io.quanorix.hashare.EXTRA_coin");
        }
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_transfer, null);
        // Every id in UNUSED_VIEWS must exist in fragment_wallet_transfer, or findViewById returns
        // null here and setVisibility throws.
        for (int id : UNUSED_VIEWS) {
            view.findViewById(id).setVisibility(View.GONE);
        }
        // initCommonView loads the balance of mCoin, so the coin from the arguments must already
        // be set, which onCreate does before the view is built.
        initCommonView(view);
        isViewPrepared = true;
        return view;
    }

    @Override
    public void lazyLoadData() {
    }

    @Override
    protected boolean customCheck() {
        // Only the base checks apply to a chat transfer: the amount must be above 0 and no more
        // than the balance.
        return true;
    }

    @Override
    protected void prepareTransfer() {
        // mAmount is the text the base submit read from the amount field; the keyboard callback
        // parses it again before doPay.
        showPayKeyBroad(mAmount);
    }

    @Override
    protected void doPay(double amount, String payPassword, String remark) {
        // The coin's transfer message type is used in several fields of the message and as the
        // type of the socket request.
        final int category = mWalletManager.getTransferMsgType(mCoin);
        final MessageEntity entity = MessageEntity.buildMessage(mUserId, category, 1, category, category, "");
        final Map media = ChatMessageManager.getInstance().buildPaymentParams(entity, amount, payPassword, remark, mCoin);
        // When no payment map can be built, only a toast is shown: nothing is sent and no loading
        // text is up yet.
        if (media == null) {
            ToastUtils.showToast(mContext, R.string.Failure);
            return;
        }
        // The loading text stays until a callback dismisses it; onResponse, onFailure and
        // onTimeout each do.
        showLoadingText(ResourceUtils.getString(mContext, R.string.Sending), false);
        SocketManager.getInstance().send(RequestFactory.sendMessage(LoginManager.getInstance().getSessionId(),
                mUserId, category, "", media, 0), new TimeoutListener() {
            @Override
            public void onResponse(GdpPack response) {
                // The password and auth code are taken out before the map is serialized into the
                // entity, so the message handed back to the chat does not hold them.
                media.remove("payPassword");
                media.remove("authCode");
                entity.setMedia(new Gson().toJson(media));
                // The message id comes from the server's response.
                entity.setMsgId(GdpPack.BodyReader.getLong("msgId", response));
                // Dismissing the loading text, setting the result and finishing all run through
                // ActivityUtils.runOnUiThread.
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Activity activity = getActivity();
                        // The fragment may have left its activity before the response came; then
                        // the result is dropped.
                        if (activity != null) {
                            activity.setResult(Activity.RESULT_OK,
                                    new Intent().putExtra("io.quanorix.hashare.EXTRA_messageEntity", entity));
                            activity.finish();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                fail(R.string.Failure);
            }

            @Override
            public void onTimeout() {
                fail(R.string.Time_out);
            }
        });
    }

    /**
     * Shared by onFailure and onTimeout; the error code is not shown, only the given message.
     */
    private void fail(final int messageRes) {
        ActivityUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                ToastUtils.showToast(mContext, messageRes);
            }
        });
    }
}
