/*
 * Renders chat-history search results as a list in which each row stands for one group of matching
 * messages, keyed by a string whose first character sets the group's place in the list. setData
 * stores the map and builds sortedKeys, which getItem uses to turn a position into a message list.
 * getView picks a row builder from the category of that list's first message: 0 for single chats
 * (split again into trade and normal rows), 16 for groups and 147 for friends. Each builder fills
 * its own view holder and wires a click that opens either the detail screen with the whole list or
 * the user profile. updateSectionHeader compares each row's category with the row above, so the
 * category label appears only at the start of each run.
 */
package io.quanorix.hashare.chat.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.SessionEntity;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.ContactManager;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.contact.group.GroupAvatar;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lorraro.commonlibs.asyn.Callback;
import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.imageView.CircleImageView;

final class ChatHistoryAdapter2 extends BaseAdapter {

    /**
     * Application context, used for inflating rows, reading string resources and starting the
     * detail screen, so the adapter needs no activity passed in.
     */
    private final Context context = Lorraro.getAppContext();
    /**
     * Message groups keyed by a string whose first character is 0, 1 or 2 for ordering; null until
     * setData is called, which makes getCount return 0.
     */
    private Map<String, List<MessageEntity>> groupedMessages;
    /**
     * Keys of groupedMessages in display order; position n maps to sortedKeys.get(n). Rebuilt on
     * every setData call.
     */
    private List<String> sortedKeys = new ArrayList<>();
    private final SessionManager sessionManager = SessionManager.getInstance();
    private final ContactManager contactManager = ContactManager.getInstance();
    private final ImageLoader2 imageLoader = ImageLoader2.getInstance();

    @Override
    public int getCount() {
        // Counts map entries rather than sortedKeys, so a key whose first character is not 0, 1 or
        // 2 still adds a position; getItem returns null for it and getView hands back the given
        // view.
        return groupedMessages != null ? groupedMessages.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Returns the List<MessageEntity> for the key at this position, or null when no data is
        // set or the position lies past sortedKeys.
        return this.hasItemAt(pos) ? groupedMessages.get(sortedKeys.get(pos)) : null;
    }

    /**
     * Checks only the upper bound; callers in this class pass only non-negative positions, since
     * updateSectionHeader tests previousPosition < 0 first.
     */
    private boolean hasItemAt(int pos) {
        return this.groupedMessages != null
                && !CollectionUtils.isEmpty(sortedKeys)
                && this.sortedKeys.size() > pos;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        List<MessageEntity> messages = (List<MessageEntity>) getItem(i);
        // No group, or an empty group, at this position: the recycled view is returned untouched.
        if (CollectionUtils.isEmpty(messages)) {
            return view;
        }

        MessageEntity entity = messages.get(0);
        if (entity == null) {
            return view;
        }

        // A category that matches no case falls through the switch and returns the passed-in view
        // as is.
        View ret = view;
        switch (entity.category) {
            case 0:
                // Each builder is given null as convertView, so every call inflates and tags a new
                // row instead of reusing view.
                ret = createChatView(null, messages, i);
                break;
            case 16:
                ret = createGroupView(null, messages, i);
                break;
            case 147:
                ret = createFriendView(null, messages, i);
                break;
        }
        return ret;
    }

    /**
     * Shows the category header above a row when it is the first row or when its first message's
     * category differs from the row above. Example: rows with categories 0, 0, 16, 147 show the
     * header at positions 0, 2 and 3 and hide it at 1.
     */
    private void updateSectionHeader(int position, TextView sectionView, View typeView) {
        List<MessageEntity> entity = (List<MessageEntity>) getItem(position);
        int previousPosition = position - 1;
        List<MessageEntity> previousEntity = (List<MessageEntity>) (previousPosition < 0 ? null : getItem(previousPosition));
        if (!CollectionUtils.isEmpty(entity) && (previousEntity == null || entity.get(0).category != previousEntity.get(0).category)) {
            typeView.setVisibility(View.VISIBLE);
            setCategoryLabel(entity.get(0), sectionView);
        } else {
            // A row that continues the run above hides both the header container and its label.
            typeView.setVisibility(View.GONE);
            sectionView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the category code to its label string: 0 to single, 147 to friends, 16 to groups; any
     * other code leaves the TextView's text as it was.
     */
    private void setCategoryLabel(MessageEntity entity, TextView tv) {
        switch (entity.category) {
            case 0:
                tv.setText(ResourceUtils.getString(context, R.string.SINGLE));
                break;
            case 147:
                tv.setText(ResourceUtils.getString(context, R.string.FRIENDS));
                break;
            case 16:
                tv.setText(ResourceUtils.getString(context, R.string.GROUPS));
                break;
        }

    }

    /**
     * Builds a friend row: name and avatar come from the sender (fromId) of the group's first
     * message, and a tap opens that user's profile.
     */
    private View createFriendView(View convertView, List<MessageEntity> entities, int i) {
        UserViewHolder holder;
        if (null == convertView) {
            // Inflated with a null parent, so the layout params on the XML root are not applied by
            // the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_normal_user_histoy, null);
            holder = new UserViewHolder();
            holder.avatar = (BaseImageView) convertView.findViewById(R.id.contact_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.message_name);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.history_type);
            holder.typeContainer = convertView.findViewById(R.id.typeView);
            // The holder is stored as the tag so a reused view can skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }

        final MessageEntity entity = entities.get(0);
        // A null first message leaves the row unfilled, without a click listener or header update.
        if (entity == null) {
            return convertView;
        }
        //name
        String username = ContactManager.getUserName(entity.fromId);
        //avatar
        String avatarUrl = ContactManager.getUserAvatar(entity.fromId);
        // A null or empty name or URL is replaced with an empty string before it is shown.
        holder.nameView.setText(TextUtils.isEmpty(username) ? "" : username);
        holder.avatar.setImageUrl(TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfoActivity.open(Lorraro.getAppContext(), entity.fromId);
            }
        });

        updateSectionHeader(i, holder.typeLabel, holder.typeContainer);

        return convertView;
    }

    /**
     * Builds a group row from the session the first message belongs to and the group that session
     * points at, showing the group's name, the number of matched messages, the first message's
     * time and the mute icon.
     */
    private View createGroupView(View convertView, final List<MessageEntity> list, int i) {
        GroupViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(Lorraro.getAppContext()).inflate(R.layout.item_normal_group_history, null);
            holder = new GroupViewHolder();
            holder.avatar = (GroupAvatar) convertView.findViewById(R.id.contact_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.message_name);
            holder.bodyView = (TextView) convertView.findViewById(R.id.message_body);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
            holder.countView = (TextView) convertView.findViewById(R.id.message_count_notify);
            holder.disturbIcon = (ImageView) convertView.findViewById(R.id.message_time_no_disturb_view);
            holder.altYouView = (TextView) convertView.findViewById(R.id.person_alt_you_text);
            holder.timeLabel = (TextView) convertView.findViewById(R.id.message_time);
            holder.typeView = (TextView) convertView.findViewById(R.id.history_type);
            holder.typeContainer = convertView.findViewById(R.id.typeView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        final MessageEntity entity = list.get(0);
        if (entity == null) {
            return convertView;
        }
        // Each lookup from here on ends the method early when it finds nothing, leaving the row
        // without text, click listener or header update.
        final SessionEntity sessionEntity = sessionManager.findSession(entity.sessionKey);
        if (sessionEntity == null) {
            return convertView;
        }

        // The session's peer id is used as the group id for the lookup.
        final GroupEntity groupEntity = contactManager.getGroup(Long.valueOf(sessionEntity.getPeerId()));
        if (groupEntity == null) {
            return convertView;
        }
        // Group avatars are loaded only when anonymous is 0; the callback writes into holder2, the
        // final copy of the holder that the anonymous class needs to capture.
        if (sessionEntity.getAnonymous() == 0) {
            final GroupViewHolder holder2 = holder;
            contactManager.loadGroupAvatars(groupEntity, new Callback<List<String>>() {
                @Override
                public void onResult(List<String> data) {
                    setGroupAvatars(holder2, data);
                }
            });
        }

        // Only anonymous == 1 shows ApiConfig.PLACEHOLDER_TEXT; any other non-zero value shows the
        // group name but, by the check above, gets no avatar load.
        holder.nameView.setText(sessionEntity.getAnonymous() == 1 ? ApiConfig.PLACEHOLDER_TEXT : ContactManager.getGroupName(sessionEntity.getPeerId()));
        // The body is the count followed by the related-messages string with no space between,
        // e.g. a group of 3 messages gives "3" and then that text.
        holder.bodyView.setText(String.format("%s%s", list.size(), ResourceUtils.getString(context, R.string.related_messages)));
        holder.timeLabel.setText(DateFormatter.formatSmartTime(entity.time));
        // Sets the do-not-disturb icon from the notification setting of the session found above.
        updateMuteIndicator(holder.disturbIcon, sessionEntity.getSessionKey());

        // The unread count badge is never shown in history rows.
        holder.countView.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the grouped list to be an ArrayList at runtime; any other List
                // type fails with ClassCastException when the row is tapped.
                ChatHistoryDetailActivity.start(context, (ArrayList<MessageEntity>) list);
            }
        });

        updateSectionHeader(i, holder.typeView, holder.typeContainer);

        return convertView;
    }

    /**
     * Shows the icon exactly when SessionManager.isNotificationOn returns true for the key;
     * otherwise the icon is removed from the layout.
     */
    private void updateMuteIndicator(ImageView indicatorView, String hashiSessionKey) {
        indicatorView.setVisibility(
                SessionManager.isNotificationOn(hashiSessionKey)
                        ? View.VISIBLE
                        : View.GONE
        );
    }

    private void setGroupAvatars(GroupViewHolder holder, List<String> data) {
        // Copies the URL list before handing it to the avatar view, so later changes to data do
        // not reach the view; a null list would throw here.
        holder.avatar.setAvatarUrls(new ArrayList<>(data));
    }

    private View createChatView(View convertView, List<MessageEntity> list, int i) {
        View ret;
        // Whether the row is a trade row is decided by the first message of the group alone; all
        // other single chats get the normal chat layout.
        if (list.get(0).isTradeMessage()) {
            ret = createTradeView(convertView, list);
        } else {
            ret = createNormalChatView(convertView, list, i);
        }
        return ret;
    }

    /**
     * Builds a single-chat row: the id from returnOtherId selects the name and avatar, and the
     * body shows the message count.
     */
    private View createNormalChatView(View convertView, final List<MessageEntity> list, int i) {
        ChatViewHolder holder;
        if (null == convertView) {
            holder = new ChatViewHolder();

            convertView = LayoutInflater.from(Lorraro.getAppContext()).inflate(R.layout.item_normal_chat_history, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.contact_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.message_name);
            holder.bodyView = (TextView) convertView.findViewById(R.id.message_body);
            holder.countView = (TextView) convertView.findViewById(R.id.message_count_notify);
            holder.blockIcon = (ImageView) convertView.findViewById(R.id.block_notify_image);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
            holder.typeLabel = (TextView) convertView.findViewById(R.id.history_type);
            holder.typeContainer = convertView.findViewById(R.id.typeView);
            convertView.setTag(holder);
        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }

        MessageEntity entity = list.get(0);
        if (entity != null) {
            long myId = entity.returnOtherId();
            String username = ContactManager.getUserName(myId);
            String avatarUrl = ContactManager.getUserAvatar(myId);

            holder.bodyView.setText(String.format("%s%s", list.size(), ResourceUtils.getString(context, R.string.related_messages)));
            holder.nameView.setText(TextUtils.isEmpty(username) ? "" : username);

            // Both decoding flags are deprecated platform options that are ignored on recent
            // Android releases.
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            // The avatar is cached in memory and on disk, shows the default image while loading
            // and on failure, is stretched to the view's exact size and is decoded as RGB_565,
            // which uses two bytes per pixel instead of four.
            imageLoader.displayImage(
                    holder.avatar,
                    TextUtils.isEmpty(avatarUrl) ? "" : avatarUrl,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .showImageOnLoading(R.drawable.ic_image_default)
                            .showImageOnFail(R.drawable.ic_image_default)
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .decodingOptions(options)
                            .displayer(new SimpleBitmapDisplayer())
                            .build(),
                    null
            );

            holder.timeView.setText(DateFormatter.formatSmartTime(entity.time));
        }

        // These run even when the first message is null, so the count and block icon are always
        // hidden.
        holder.countView.setVisibility(View.GONE);
        holder.blockIcon.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatHistoryDetailActivity.start(Lorraro.getAppContext(), (ArrayList<MessageEntity>) list);
            }
        });

        // Updates the category header for this position after the row content is filled.
        updateSectionHeader(i, holder.typeLabel, holder.typeContainer);


        return convertView;
    }

    /**
     * Builds a trade-chat row from the first message: currency tag, message count, default
     * portraits and time.
     */
    private View createTradeView(View convertView, final List<MessageEntity> list) {
        TradeViewHolder holder;

        if (null == convertView) {
            holder = new TradeViewHolder();

            convertView = LayoutInflater.from(Lorraro.getAppContext()).inflate(R.layout.item_trade_session, null);
            holder.portraitView = (BaseImageView) convertView.findViewById(R.id.coin_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.coin_username);
            holder.bodyView = (TextView) convertView.findViewById(R.id.message_body);
            holder.countView = (TextView) convertView.findViewById(R.id.message_count_notify);
            holder.timeView = (TextView) convertView.findViewById(R.id.message_time);
            holder.statusView = (TextView) convertView.findViewById(R.id.trade_status);
            holder.currencyPortraitView = (BaseImageView) convertView.findViewById(R
                    .id.currency_portrait);

            holder.currencyNameView = (TextView) convertView.findViewById(R.id.currency_username);
            holder.currencyTagView = (TextView) convertView.findViewById(R.id.currency_tag);
            holder.currencyContainer = convertView.findViewById(R.id.currency_container);

            convertView.setTag(holder);
        } else {
            holder = (TradeViewHolder) convertView.getTag();
        }

        MessageEntity entity = list.get(0);

        // INVISIBLE rather than GONE keeps the currency block's space in the row while its content
        // is not shown.
        holder.currencyContainer.setVisibility(View.INVISIBLE);

        if (entity != null) {
            // A null or empty currency is shown as empty text.
            holder.currencyTagView.setText(!TextUtils.isEmpty(entity.getCurrency()) ? entity
                    .getCurrency() : "");

            long myId = entity.returnOtherId();
            LoginManager.getCurrentUser();

            holder.bodyView.setText(String.format("%s%s", list.size(), ResourceUtils.getString(context, R.string.related_messages)));

            // Only default images are set on both portrait views; no URL is loaded for this row.
            holder.portraitView.setDefaultImageRes(R.drawable.ic_default_user_portrait);
            holder.currencyPortraitView.setDefaultImageRes(R.drawable.ic_default_user_portrait);

            String username = ContactManager.getUserName(myId);
            String avatarUrl = ContactManager.getUserAvatar(myId);

            holder.timeView.setText(DateFormatter.formatSmartTime(entity.time));
        }

        holder.countView.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatHistoryDetailActivity.start(Lorraro.getAppContext(), (ArrayList<MessageEntity>) list);
            }
        });


        return convertView;
    }

    /**
     * Replaces the data and rebuilds sortedKeys by scanning the key set three times, once for each
     * leading character 0, 1 and 2; within one prefix the order is the map's iteration order.
     * Example: keys "1a", "0b", "2c", "0d" in a LinkedHashMap give 0b, 0d, 1a, 2c. The map must
     * not be null and each key must have at least one character, or keySet or substring throws.
     */
    public void setData(Map<String, List<MessageEntity>> map) {
        // Cleared first so that repeated calls do not append to the previous order.
        sortedKeys.clear();
        this.groupedMessages = map;
        Set<String> keySet = this.groupedMessages.keySet();
        // order keys by their leading digit 0, 1, 2
        for (int i = 0; i < 3; i++) {
            for (String key : keySet
                    ) {
                String str = key.substring(0, 1);
                // Compares only the first character with i as a string, so a key such as "10"
                // sorts with the 1 group.
                if (str.equals(i + "")) sortedKeys.add(key);
            }
        }
        // Tells the list to re-query getCount and redraw rows from the new data.
        notifyDataSetChanged();
    }

    /**
     * Cached child views of a friend row.
     */
    private static class UserViewHolder {
        BaseImageView avatar;
        TextView nameView;
        TextView typeLabel;
        View typeContainer;
    }

    /**
     * timeView and timeLabel are both bound to R.id.message_time, so they refer to the same
     * TextView.
     */
    private static class GroupViewHolder {
        public GroupAvatar avatar;
        TextView nameView;
        TextView bodyView;
        TextView timeView;
        TextView countView;
        ImageView disturbIcon;

        TextView altYouView;
        TextView timeLabel;
        TextView typeView;
        View typeContainer;

    }

    /**
     * Cached child views of a normal single-chat row.
     */
    private static class ChatViewHolder {
        CircleImageView avatar;
        TextView nameView;
        TextView bodyView;
        TextView countView;
        ImageView blockIcon;
        TextView timeView;
        TextView typeLabel;
        View typeContainer;
    }

    /**
     * Cached child views of a trade row; the currency fields belong to the block that
     * createTradeView keeps invisible.
     */
    private static class TradeViewHolder {
        BaseImageView portraitView;
        TextView nameView;
        TextView bodyView;
        TextView countView;
        TextView unusedView;
        TextView timeView;

        TextView statusView;
        View currencyContainer;
        BaseImageView currencyPortraitView;
        TextView currencyNameView;
        TextView currencyTagView;
    }
}
