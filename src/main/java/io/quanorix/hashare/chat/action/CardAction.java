/*
 * Panel action that sends a contact's name card into the current chat. onTrigger opens the buddy
 * picker with request code 106, and onActivityResult reads the chosen UserEntity for that same
 * code. It then asks for confirmation in a two-button dialog. Only on Confirm does sendCard build
 * a message for the peer, let ChatMessageManager fill in the card, and post it to the handler
 * under messageWhat. The Cancel button has a null listener, so cancelling sends nothing.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.buddy.ChooseBuddyActivity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;

/**
 * 发名片
 */
public final class CardAction extends BasePanelAction<Intent> {

    public CardAction(Context context) {
        super(context);
    }

    public CardAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
        // getActivity is checked before use because the weak reference can be cleared; the same
        // request code 106 is matched again when the result comes back.
        if (getActivity() != null) {
            ChooseBuddyActivity.startForResult(getActivity(), 106);
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Results with another request code, with no data, or arriving after the activity is gone
        // are ignored.
        if (requestCode == 106 && data != null && getActivity() != null) {
            final UserEntity userEntity = (UserEntity) data.getSerializableExtra("io.quanorix.hashare.EXTRA_user");
            // The prompt is the localized prefix, a space, the user's main name (empty when null),
            // a space and the localized suffix.
            StringBuffer stringBuffer = new StringBuffer(100);
            String tipText = stringBuffer.append(ResourceUtils.getString(getContext(), R.string.Send_name_card_of))
                    .append(" ")
                    .append(userEntity.getMainName() == null ? "" : userEntity.getMainName())
                    .append(" ")
                    .append(ResourceUtils.getString(getContext(), R.string.to_current_chat))
                    .toString();
            DialogFactory.createDialogWithTwoButtons(getActivity(),
                    ResourceUtils.getString(getContext(), R.string.Tip),
                    tipText,
                    ResourceUtils.getString(getContext(), R.string.Confirm),
                    ResourceUtils.getString(getContext(), R.string.Cancel),
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendCard(userEntity);
                }
            },
                    null);
        }
    }

    private void sendCard(UserEntity entity) {
        if (getActivity() != null) {
            // The message is built from the peer set by setBuilder; no trade variant is used here,
            // so tradeId and tradeType do not affect name cards.
            MessageEntity message = MessageEntity.buildMessage(peer,
                    11,
                    5,
                    21);
            chatHelper.prepareCardMessage(message, entity);
            // The message reaches the chat screen through the builder's handler, using the what
            // code from setBuilder, with the MessageEntity as the message object.
            handler.sendMessage(handler.obtainMessage(messageWhat, message));
            Analytics.onEvent(getActivity(), "chat_send_card");
        }
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_chat_card_normal;
    }

    @Override
    public int getTitle() {
        return R.string.Name_Card;
    }
}
