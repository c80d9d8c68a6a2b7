/*
 * Binds friend-request messages to rows showing the sender's avatar, name and the message text,
 * plus a confirm button or a confirmed label. A request counts as confirmed once its sender is in
 * ContactManager's user cache. A request sent by the current user shows neither control. Tapping
 * confirm passes the message and its msgId to OnFriendConfirmListener.
 */
package io.quanorix.hashare.contact.buddy;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.ConfirmedReqStore;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.login.LoginManager;

import lorraro.commonlibs.utils.StringUtils;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;
import lorraro.uxkit.baseui.adapter.ViewHolder;

public final class NewFriendAdapter extends ViewHolderAdapter<MessageEntity> {

    public NewFriendAdapter(Context context) {
        super(context);
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        final MessageEntity message = getItem(position);
        if (message == null) {
            return convertView;
        }
        UserEntity currentUser = LoginManager.getCurrentUser();
        if (currentUser == null) {
            return convertView;
        }
        final UserEntity user = ChatMessageManager.getSenderUser(currentUser.peerId, message);
        if (user == null) {
            return convertView;
        }
        BaseImageView portrait = (BaseImageView) holder.findView(R.id.user_portrait);
        portrait.setImageUrl(ContactManager.getUserAvatar(user.peerId));
        TextView userName = (TextView) holder.findView(R.id.user_name);
        userName.setText(StringUtils.nullToEmpty(user.getMainName()));
        TextView request_remark = (TextView) holder.findView(R.id.request_remark);
        request_remark.setText(StringUtils.nullToEmpty(message.getContent()));
        final View confirmed = holder.findView(R.id.confirmed);
        final Button confirmButton = (Button) holder.findView(R.id.confirm_btn);
        // The listener field is read at click time, so setListener may be called after rows are
        // bound.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(message, message.msgId);
                }
            }
        });
        boolean isConfirmed = ContactManager.getInstance().getUserCache().containsKey(message.fromId);
        new ConfirmedReqStore();
        if (isConfirmed) {
            confirmed.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        } else {
            // Only unconfirmed requests from another user get a visible confirm button.
            if (message.getFromId() == currentUser.peerId) {
                confirmed.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            } else {
                confirmed.setVisibility(View.GONE);
                confirmButton.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private OnFriendConfirmListener listener;

    public void setListener(OnFriendConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected int ensureItems() {
        return R.layout.item_new_friend_list;
    }

    public interface OnFriendConfirmListener {

        void onConfirm(MessageEntity message, long messageId);
    }

}
