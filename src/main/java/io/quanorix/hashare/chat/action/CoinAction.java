/*
 * A chat panel action for sending a coin transfer. Triggering lists every wallet from
 * WalletManager in an action sheet; choosing one opens ChatTransferActivity for that coin and talk
 * with request code 113. When that screen returns a result under 113, the MessageEntity in its
 * extras is handed to the shared handler to appear in the chat.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import io.quanorix.hashare.R;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.transfer.ChatTransferActivity;

import java.util.List;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.uxkit.widget.dialog.ActionSheetDialog;

public final class CoinAction extends BasePanelAction<Intent> {

    /**
     * Only calls the base method; it is overridden without widening its package-level access.
     */
    @Override
    BaseActivity getActivity() {
        return super.getActivity();
    }

    @Override
    int getIcon() {
        return R.drawable.ic_chat_transfer_normal;
    }

    @Override
    int getTitle() {
        return R.string.Transfer;
    }

    /**
     * Stays 0 until setTalkId is called, and that value goes into every transfer started.
     */
    private long talkId;

    public CoinAction(Context context) {
        super(context);
    }

    public CoinAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTalkId(long talkId) {
        this.talkId = talkId;
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
        if (getActivity() != null) {
            // With no wallets the sheet is skipped, but the analytics event below is still logged.
            List<BaseWallet> list = WalletManager.getInstance().getWallets();
            if (!CollectionUtils.isEmpty(list)) {
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).create();
                // wallet is final so each sheet item's listener keeps its own wallet.
                for (final BaseWallet wallet : list) {
                    dialog.addSheetItem(wallet.getCoin(), ActionSheetDialog.SheetItemColor.THEME, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Clicks are dropped while AppHelper.isClickAllowed returns
                            // false.
                            if (!AppHelper.isClickAllowed()) return;
                            // 113 must match the request code checked in onActivityResult, or the
                            // result is ignored.
                            ChatTransferActivity.startTransfer(getActivity(), talkId, wallet.getCoin(), 113);
                        }
                    });
                }
                dialog.show();
            }
            Analytics.onEvent(getActivity(), "chat_transfer_accounts");
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent intent) {
        // Other request codes and a missing result intent are ignored.
        if (requestCode == 113 && intent != null) {
            // getSerializableExtra returns null when the extra is absent, and a null message is
            // then still passed to the handler.
            MessageEntity messageEntity = (MessageEntity) intent.getSerializableExtra("io.quanorix.hashare.EXTRA_messageEntity");
            handler.sendMessage(handler.obtainMessage(messageWhat, messageEntity));
        }
    }
}
