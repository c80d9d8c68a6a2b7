/*
 * Renders the results of a chat-history search, showing each MessageEntity as either a one-to-one
 * row or a group row depending on its category. The base ViewHolderAdapter asks ensureItems for a
 * layout id and calls bindView for each position. bindView sends category 0 rows to getSingleView
 * and category 16 rows to getGroupView. Those two methods look up names, avatars and session state
 * through the SessionManager and ContactManager singletons captured in the constructor.
 */
package io.quanorix.hashare.chat.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.group.GroupAvatar;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.uxkit.baseui.adapter.ViewHolder;
import lorraro.uxkit.baseui.adapter.ViewHolderAdapter;

/**
 * 搜索聊天记录列表的适配器
 */
final class ChatHistoryAdapter extends ViewHolderAdapter<MessageEntity> {

    /**
     * Singletons fetched once in the constructor and shared by every bind call.
     */
    private final SessionManager sessionManager;
    private final ContactManager contactManager;
    private final ImageLoader2 imageLoader;

    ChatHistoryAdapter(Context context) {
        super(context);

        this.sessionManager = SessionManager.getInstance();
        this.contactManager = ContactManager.getInstance();
        this.imageLoader = ImageLoader2.getInstance();
    }

    @Override
    protected int ensureItems() {
        // Only the first item's category picks the layout id returned here. A null first item
        // yields 0, and so does any category other than 0 or 16.
        MessageEntity item = getItem(0);
        if (item == null) {
            return 0;
        }
        // 类别 0 为单聊，16 为群聊
        switch (item.category) {
            case 0:
                return R.layout.item_session;
            case 16:
                return R.layout.item_session_group;
            default:
                return 0;
        }

    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        MessageEntity item = getItem(position);
        if (item != null) {
            // Null items and categories other than 0 and 16 leave convertView exactly as it was
            // passed in.
            switch (item.category) {

                case 0: {
                    convertView = getSingleView(item, convertView, holder);
                }
                break;
                case 16: {
                    convertView = getGroupView(item, convertView, holder);
                }
                break;
                default:
                    break;
            }
        }

        return convertView;
    }

    /**
     * The session is found by the message's sessionKey, then the group by the session's peer id.
     * If either lookup fails, the row is returned unbound, so its views keep whatever they showed
     * before.
     */
    private View getGroupView(MessageEntity msgItem, View convertView, ViewHolder holder) {
        SessionEntity sessionEntity = sessionManager.findSession(msgItem.sessionKey);
        if (sessionEntity == null) {
            return convertView;
        }
        GroupEntity groupEntity = contactManager.getGroup(sessionEntity.getPeerId());
        if (groupEntity == null) {
            return convertView;
        }

        // Avatars are collected only when anonymous is 0. For other sessions the portrait is not
        // updated here.
        if (sessionEntity.getAnonymous() == 0) {
            List<String> avatars = new ArrayList<>();
            List<Long> groupChatMembers = ContactManager.parseUserIds(groupEntity.getUserIdListStr());
            if (groupChatMembers != null) {
                UserEntity userEntity;
                // 最多取 3 个成员头像
                int count = groupChatMembers.size() > 3 ? 3 : groupChatMembers.size();
                // The loop walks the members but stops once count avatars are gathered, and it
                // skips members with no cached user or an empty avatar. For example, members [a,
                // b(no avatar), c, d] give count 3 and avatars [a, c, d], while [a, b(no avatar),
                // c] gives count 3 but only [a, c].
                for (int i = 0; i < groupChatMembers.size(); i++) {
                    if (avatars.size() == count) {
                        break;
                    }
                    userEntity = contactManager.getUser(groupChatMembers.get(i));
                    if (userEntity == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(userEntity.getAvatar())) {
                        avatars.add(userEntity.getAvatar());
                    }
                }
            }

            setGroupAvatars(holder, avatars);
        }

        TextView tvName = (TextView) holder.findView(R.id.message_name);
        // An anonymous value of 1 shows ApiConfig.PLACEHOLDER_TEXT in place of the group name.
        tvName.setText(sessionEntity.getAnonymous() == 1 ? ApiConfig.PLACEHOLDER_TEXT
                : ContactManager.getGroupName(sessionEntity.getPeerId()));

        TextView tvContent = (TextView) holder.findView(R.id.message_body);
        tvContent.setText(msgItem.content);

        TextView tvTime = (TextView) holder.findView(R.id.message_time);
        tvTime.setText(DateFormatter.formatSmartTime(msgItem.time));

        ImageView imgNoDisturb = (ImageView) holder.findView(R.id.message_time_no_disturb_view);
        setNoDisturbIcon(imgNoDisturb, sessionEntity.getSessionKey());

        // The unread-count and block icons are hidden in search results, for group rows here and
        // single rows in getSingleView alike.
        holder.findView(R.id.message_count_notify).setVisibility(View.GONE);
        holder.findView(R.id.block_notify_image).setVisibility(View.GONE);

        return convertView;
    }

    private void setGroupAvatars(ViewHolder holder, List<String> avatars) {
        GroupAvatar groupAvatar = (GroupAvatar) holder.findView(R.id.contact_portrait);
        // The GroupAvatar view receives its own copy of the list rather than the caller's list.
        groupAvatar.setAvatarUrls(new ArrayList<>(avatars));
    }

    private void setNoDisturbIcon(ImageView view, String sessionKey) {
        // The icon is VISIBLE when SessionManager.isNotificationOn returns true for this session
        // key, and GONE otherwise.
        boolean isNotificationOn = SessionManager.isNotificationOn(sessionKey);
        view.setVisibility(isNotificationOn ? View.VISIBLE : View.GONE);
    }

    private View getSingleView(MessageEntity msgItem, View convertView, ViewHolder holder) {
        // returnOtherId supplies the other party's id for both the name and the avatar lookup. An
        // empty or null name or content is shown as an empty string.
        String userName = ContactManager.getUserName(msgItem.returnOtherId());
        String userAvatar = ContactManager.getUserAvatar(msgItem.returnOtherId());

        holder.findView(R.id.message_count_notify).setVisibility(View.GONE);
        holder.findView(R.id.block_notify_image).setVisibility(View.GONE);

        TextView tvContent = (TextView) holder.findView(R.id.message_body);
        tvContent.setText(TextUtils.isEmpty(msgItem.content) ? "" : msgItem.content);

        TextView tvName = (TextView) holder.findView(R.id.message_name);
        tvName.setText(TextUtils.isEmpty(userName) ? "" : userName);

        // Bitmaps are decoded purgeable and input-shareable, in RGB_565 at two bytes per pixel,
        // and cached in memory and on disk. ic_image_default is shown while loading and on
        // failure.
        BitmapFactory.Options decodingOpt = new BitmapFactory.Options();
        decodingOpt.inPurgeable = true;
        decodingOpt.inInputShareable = true;
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_image_default).showImageOnFail(R.drawable.ic_image_default)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(decodingOpt).displayer(new SimpleBitmapDisplayer()).build();
        ImageView iv = (ImageView) holder.findView(R.id.contact_portrait);
        // No loading listener is passed, so load progress and errors are not handled here.
        imageLoader.displayImage(iv, userAvatar, options, null);

        TextView dateText = (TextView) holder.findView(R.id.message_time);
        dateText.setText(DateFormatter.formatSmartTime(msgItem.time));

        return convertView;
    }
}
