/*
 * Backs a RecyclerView chat list with one mixed list that holds Long timestamps for time bubbles
 * and MessageEntity messages. getItemViewType maps each item to a RenderType ordinal from its
 * class, its display type and whether its sender is the logged-in user, and createMessageHolder
 * turns that ordinal back into a holder built on the matching cell; binding hands the raw item to
 * that holder. insertItem adds a time bubble when the gap to the last message exceeds two minutes
 * and places a message that has a msgId by searching the existing msgIds for its slot. The other
 * methods find rows by local id, or by msgId plus session key, to remove, replace or restatus
 * them, and some write the change back to the database off the main thread. A weakly held activity
 * is used only for the security prompt dialog.
 */
package io.quanorix.hashare.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.BaseChatActivity;
import io.quanorix.hashare.chat.cell.AccountMessageCell;
import io.quanorix.hashare.chat.cell.AudioMessageCell;
import io.quanorix.hashare.chat.cell.BankMessageCell;
import io.quanorix.hashare.chat.cell.BonusMessageCell;
import io.quanorix.hashare.chat.cell.CardMessageCell;
import io.quanorix.hashare.chat.cell.CoinMessageCell;
import io.quanorix.hashare.chat.cell.CrowdfundingBonusMessageCell;
import io.quanorix.hashare.chat.cell.ImageMessageCell;
import io.quanorix.hashare.chat.cell.InvalidMessageCell;
import io.quanorix.hashare.chat.cell.LinkMessageCell;
import io.quanorix.hashare.chat.cell.LocationMessageCell;
import io.quanorix.hashare.chat.cell.SecurityPromptMessageCell;
import io.quanorix.hashare.chat.cell.TextMessageCell;
import io.quanorix.hashare.chat.cell.TimeMessageCell;
import io.quanorix.hashare.chat.cell.VideoMessageCell;
import io.quanorix.hashare.chat.message.SecurityPromptMessage;
import io.quanorix.hashare.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.Preconditions;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.uxkit.widget.DialogFactory;

public final class MessageAdapter extends RecyclerView.Adapter {

    /**
     * Application context from Lorraro; every cell is inflated and every string read with it,
     * while anything that needs an activity goes through getActivity.
     */
    private final Context context = Lorraro.getAppContext();
    /**
     * Held weakly so the adapter does not keep the chat activity reachable; it stays null until
     * setActivity is called, and until then getActivity returns null.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Rows in display order: Long values are time bubbles holding a message time, and
     * MessageEntity values are messages, including security prompts. An index in this list is the
     * adapter position.
     */
    private final List<Object> items = new ArrayList<>();

    /**
     * Read once when the adapter is built; getItemViewType compares each sender's fromId with it
     * to pick the mine or other variant, so a later login change does not reach an existing
     * adapter.
     */
    private final long currentUserId = LoginManager.getInstance().getUserId();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by createMessageHolder is a BaseMessageHolder, so the cast holds for
        // holders this adapter created.
        bindViewHolder((BaseMessageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public void setActivity(@NonNull Activity activity) {
        // Fails on null before the reference is stored.
        Preconditions.checkNotNull(activity);
        activityRef = new WeakReference<>(activity);
    }

    private Activity getActivity() {
        // Returns the activity only when one was set and ActivityUtils reports it alive; every
        // caller must handle null.
        if (activityRef != null && ActivityUtils.isActivityAlive(activityRef.get())) {
            return activityRef.get();
        }
        return null;
    }

    @Override
    public int getItemViewType(final int position) {
        // Items that are neither a Long, a security prompt nor a MessageEntity keep this value.
        RenderType renderType = RenderType.RENDER_TYPE_INVALID;

        Object item = items.get(position);

        if (item instanceof Long) {
            renderType = RenderType.RENDER_TYPE_TIME_BUBBLE;
        } else if (item instanceof SecurityPromptMessage) {
            renderType = RenderType.RENDER_SECURIY_PROMPT_BUBBLE;
        } else if (item instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) item;
            // True when the message came from the user captured in currentUserId; it picks the
            // MINE_ or OTHER_ constant in each case below.
            boolean isMine = entity.getFromId() == currentUserId;

            // Several display type codes share one layout; for example 12, 35 and 56 all give the
            // send-coin type. The system-tip group ignores the sender side, and any code not
            // listed goes to the invalid cell of the sender's side.
            switch (entity.getDisplayType()) {
                case 1:
                    // A type-1 message flagged as a GIF emoticon gets the GIF image view type,
                    // which createMessageHolder shows in the text cell of its side.
                    renderType = !entity.isGIfEmo() ? (isMine ? RenderType.RENDER_TYPE_MINE_TEXT
                            : RenderType.RENDER_TYPE_OTHER_TEXT)
                            : (isMine ? RenderType.RENDER_TYPE_MINE_GIF_IMAGE : RenderType
                            .RENDER_TYPE_OTHER_GIF_IMAGE);
                    break;
                case 2:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_IMAGE : RenderType
                            .RENDER_TYPE_OTHER_IMAGE;
                    break;
                case 3:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_AUDIO
                            : RenderType.RENDER_TYPE_OTHER_AUDIO;
                    break;
                case 7:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_LOCATION : RenderType
                            .RENDER_TYPE_OTHER_LOCATION;
                    break;
                case 6:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_VIDEO : RenderType
                            .RENDER_TYPE_OTHER_VIDEO;
                    break;
                case 11:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_CARD : RenderType
                            .RENDER_TYPE_OTHER_CARD;
                    break;
                case 12:
                case 35:
                case 38:
                case 41:
                case 44:
                case 47:
                case 50:
                case 53:
                case 56:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_SEND_COIN : RenderType
                            .RENDER_TYPE_OTHER_SEND_COIN;
                    break;
                case 16:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_SEND_ACCOUNT
                            : RenderType.RENDER_TYPE_OTHER_SEND_ACCOUNT;
                    break;
                case 17:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_SEND_BANK_INFO : RenderType
                            .RENDER_TYPE_OTHER_SEND_BANK_INFO;
                    break;
                case 8:
                case 13:
                case 14:
                case 15:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    // One view type serves both sides for system tips.
                    renderType = RenderType.RENDER_TYPE_SYSTEM_TIP;
                    break;
                case 9:
                case 36:
                case 39:
                case 42:
                case 45:
                case 48:
                case 51:
                case 54:
                case 57:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_RED_PACKET : RenderType
                            .RENDER_TYPE_OTHER_RED_PACKET;
                    break;
                case 33:
                case 37:
                case 40:
                case 43:
                case 46:
                case 49:
                case 52:
                case 55:
                case 58:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_CROW_BONUS : RenderType
                            .RENDER_TYPE_OTHER_CROW_BONUS;
                    break;
                case 30:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_URL : RenderType
                            .RENDER_TYPE_OTHER_URL;
                    break;
                // Unknown display types still get a sided cell, not the sideless
                // RENDER_TYPE_INVALID.
                default:
                    renderType = isMine ? RenderType.RENDER_TYPE_MINE_INVALID_MSG : RenderType
                            .RENDER_TYPE_OTHER_INVALID_MSG;
                    break;
            }
        }
        // The enum ordinal is the RecyclerView view type: createMessageHolder compares against
        // ordinals and getLastMessage maps back through RenderType.values(), so all three depend
        // on the enum's order.
        return renderType.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Tests the view type against one RenderType ordinal at a time; the boolean passed to each
     * cell factory is true for the MINE_ types and false for the OTHER_ types.
     */
    public BaseMessageHolder createMessageHolder(ViewGroup parent, int viewType) {
        if (viewType == RenderType.RENDER_TYPE_MINE_INVALID_MSG.ordinal()) {
            return new InvalidMessageHolder(InvalidMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_INVALID_MSG.ordinal()) {
            return new InvalidMessageHolder(InvalidMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_TIME_BUBBLE.ordinal()) {
            return new TimeMessageBinder(TimeMessageCell.create(context, parent));
        }
        if (viewType == RenderType.RENDER_SECURIY_PROMPT_BUBBLE.ordinal()) {
            BaseMessageHolder holder = new SecurityPromptViewHolder(
                    SecurityPromptMessageCell.create(context, parent));
            // A tap first calls resetComponent when the activity is a BaseChatActivity, then opens
            // the security dialog; getActivity is read again at click time, so a destroyed
            // activity is skipped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() instanceof BaseChatActivity) {
                        ((BaseChatActivity) getActivity()).resetComponent();
                    }
                    showSecurityPrompt();
                }
            });
            return holder;
        }
        if (viewType == RenderType.RENDER_TYPE_SYSTEM_TIP.ordinal()) {
            // System tips reuse the time cell layout, and SystemTipViewHolder hands the whole
            // message to it.
            return new SystemTipViewHolder(TimeMessageCell.create(context, parent));
        }

        if (viewType == RenderType.RENDER_TYPE_MINE_TEXT.ordinal()) {
            return new TextMessageBinder(TextMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_TEXT.ordinal()) {
            return new TextMessageBinder(TextMessageCell.create(context, parent, false));
        }
        // An @ message is laid out as a received text message.
        if (viewType == RenderType.RENDER_TYPE_AT.ordinal()) {
            return new TextMessageBinder(TextMessageCell.create(context, parent, false));
        }
        // A GIF emoticon has no cell of its own; its text uses the text layout of its side.
        if (viewType == RenderType.RENDER_TYPE_MINE_GIF_IMAGE.ordinal()) {
            return new TextMessageBinder(TextMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_GIF_IMAGE.ordinal()) {
            return new TextMessageBinder(TextMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_IMAGE.ordinal()) {
            return new ImageMessageHolder(ImageMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_IMAGE.ordinal()) {
            return new ImageMessageHolder(ImageMessageCell.create(context, parent, false));
        }

        if (viewType == RenderType.RENDER_TYPE_MINE_AUDIO.ordinal()) {
            return new AudioMessageHolder(AudioMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_AUDIO.ordinal()) {
            return new AudioMessageHolder(AudioMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_VIDEO.ordinal()) {
            return new VideoMessageBinder(VideoMessageCell.newInstance(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_VIDEO.ordinal()) {
            return new VideoMessageBinder(VideoMessageCell.newInstance(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_LOCATION.ordinal()) {
            return new LocationMessageHolder(LocationMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_LOCATION.ordinal()) {
            return new LocationMessageHolder(LocationMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_CARD.ordinal()) {
            return new CardMessageHolder(CardMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_CARD.ordinal()) {
            return new CardMessageHolder(CardMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_SEND_COIN.ordinal()) {
            return new CoinMessageHolder(CoinMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_SEND_COIN.ordinal()) {
            return new CoinMessageHolder(CoinMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_SEND_ACCOUNT.ordinal()) {
            return new AccountMessageHolder(AccountMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_SEND_ACCOUNT.ordinal()) {
            return new AccountMessageHolder(AccountMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_SEND_BANK_INFO.ordinal()) {
            return new BankMessageHolder(BankMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_SEND_BANK_INFO.ordinal()) {
            return new BankMessageHolder(BankMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_RED_PACKET.ordinal()) {
            // The bonus holder receives the side flag itself as well as the cell.
            return new BonusMessageHolder(BonusMessageCell.create(context, parent, true), true);
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_RED_PACKET.ordinal()) {
            return new BonusMessageHolder(BonusMessageCell.create(context, parent, false), false);
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_CROW_BONUS.ordinal()) {
            return new CrowdfundingBonusMessageHolder(CrowdfundingBonusMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_CROW_BONUS.ordinal()) {
            return new CrowdfundingBonusMessageHolder(CrowdfundingBonusMessageCell.create(context, parent, false));
        }
        if (viewType == RenderType.RENDER_TYPE_MINE_URL.ordinal()) {
            return new LinkMessageHolder(LinkMessageCell.create(context, parent, true));
        }
        if (viewType == RenderType.RENDER_TYPE_OTHER_URL.ordinal()) {
            return new LinkMessageHolder(LinkMessageCell.create(context, parent, false));
        }
        return null;
    }

    public void bindViewHolder(BaseMessageHolder holder, int position) {
        // A null holder is skipped; otherwise the holder gets the raw list item at that position,
        // either a Long or a MessageEntity.
        if (holder != null) {
            holder.bind(getItems().get(position));
        }
    }

    public void addItem(Object object) {
        // Adds the message and notifies the RecyclerView of each row inserted, including any new
        // time bubble.
        insertItem(object, true);
    }

    /**
     * Only a MessageEntity is stored; any other object adds nothing. count is the size before this
     * call and bounds the search, so a bubble appended during this call lies outside the scanned
     * range. direction stays 0 when the message is appended and becomes 1 when it is placed at an
     * index, and that choice picks the position reported at the end.
     */
    private void insertItem(Object object, boolean isNotify) {
        int count = items.size();
        if (object != null) {
            int begin = 0;
            int direction = 0;
            boolean bubbleAdded = false;
            if (object instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) object;

                // A message already present by equals, or a security prompt, is appended only if
                // absent, with no time bubble and no ordering.
                if (items.contains(message) || message instanceof SecurityPromptMessage) {
                    if (!items.contains(message)) {
                        items.add(object);
                    }
                } else {
                    // The first message in an empty list is preceded by a bubble holding its own
                    // time.
                    if (items.size() == 0) {
                        items.add(message.getTime());
                        bubbleAdded = true;
                    } else {
                        Object lastItem = items.get(items.size() - 1);
                        // The gap is measured only against a message at the end; if the last row
                        // is a bubble, no bubble is added. Example: last at 1,000,000 ms and new
                        // at 1,130,000 ms gives 130,000 > 120,000, so a bubble is appended.
                        if (lastItem instanceof MessageEntity) {
                            MessageEntity lastMessage = (MessageEntity) lastItem;
                            long time = message.getTime() - lastMessage.getTime();
                            if (time > 2 * 60000) {
                                items.add(message.getTime());
                                bubbleAdded = true;
                            }
                        }
                    }

                    // 找到对应的插入位置
                    Long msgId = message.getMsgId();
                    // Three cases append without searching: the list was empty, the new message
                    // has no msgId, or no message with a msgId sits after index 0.
                    if (count == 0) {
                        direction = 0;
                        items.add(object);
                    } else if (msgId == null) {
                        direction = 0;
                        items.add(object);
                    } else {
                        MessageEntity temp = findNextMessage(0);
                        if (temp == null) {
                            direction = 0;
                            items.add(object);
                        } else {
                            // last and end bound the search window; end starts at count, and each
                            // step moves begin to a midpoint inside the window. Bubbles and
                            // messages without a msgId are stepped over one index at a time.
                            int last = begin;
                            begin = 0;
                            int end = count;
                            // Example: items [bubble, A(10), B(20), C(30)] and msgId 15. begin
                            // skips the bubble to 1; 15 > 10 and the next msgId 20 is not <= 15,
                            // so the message goes in at index 2 with direction 1, and 1 + 1 = 2 is
                            // reported.
                            while (begin >= 0 && begin < count) {
                                if (!(items.get(begin) instanceof MessageEntity)) {
                                    begin++;
                                    continue;
                                }
                                if (((MessageEntity) items.get(begin)).getMsgId() == null) {
                                    begin++;
                                    continue;
                                }
                                temp = findNextMessage(begin);

                                // When begin holds the last message with a msgId, the new message
                                // is appended.
                                if (temp == null) {
                                    direction = 0;
                                    items.add(object);
                                    break;
                                } else if (findPreviousMessage(begin) == null &&
                                        ((MessageEntity) items.get(begin)).getMsgId() > msgId) {
                                    // The first message with a msgId has a larger one, so the new
                                    // message goes in front of it; begin-- makes begin + direction
                                    // equal the insertion index. Example: msgId 5 with A(10) at
                                    // index 1 inserts at 1 and reports 0 + 1.
                                    direction = 1;
                                    items.add(begin, object);
                                    begin--;
                                    break;
                                } else {
                                    temp = (MessageEntity) items.get(begin);
                                    // When msgId is larger than begin's and the next msgId is
                                    // still <= msgId, the search moves right to the midpoint of
                                    // begin + 1 and end; otherwise the slot is just after begin.
                                    if (msgId > temp.getMsgId()) {
                                        temp = findNextMessage(begin);

                                        if (temp.getMsgId() <= msgId) {
                                            begin++;
                                            last = begin;
                                            // Example: begin 1 and end 6 give last 2 and begin (6
                                            // - 2) / 2 + 2 = 4.
                                            begin = ((end - begin) / 2) + begin;
                                            continue;
                                        } else {
                                            direction = 1;
                                            items.add(begin + 1, object);
                                            break;
                                        }
                                    } else {
                                        // When msgId is not larger than begin's and the previous
                                        // msgId is >= msgId, end shrinks to begin and the search
                                        // moves left to the midpoint of last and begin; otherwise
                                        // the slot is at begin.
                                        temp = findPreviousMessage(begin);
                                        if (temp.getMsgId() >= msgId) {
                                            end = begin;
                                            begin = ((begin - last) / 2) + last;
                                            continue;
                                        } else {
                                            direction = 1;
                                            items.add(begin, object);
                                            begin--;
                                            break;
                                        }
                                    }
                                }
                            }
                            // Leaving the loop by running past count appends the message.
                            if (begin >= count) {
                                direction = 0;
                                items.add(object);
                            }
                        }
                    }
                }
            }
            // Rows are reported only when isNotify is set; setItems and setMessages pass false and
            // refresh the whole list once. A new bubble is reported at count, its appended index,
            // before the message row.
            if (isNotify) {
                if (bubbleAdded) {
                    notifyItemInserted(count);
                }
                // direction 0 means the message was appended and is the last row; otherwise begin
                // + direction is the index it was inserted at.
                if (direction == 0) {
                    notifyItemInserted(getItemCount() - 1);
                } else {
                    notifyItemInserted(begin + direction);
                }
            }
        }
    }

    /**
     * Returns the first message with a msgId strictly after begin, skipping bubbles and messages
     * without one, or null when begin is negative, begin is the last index, or no row qualifies.
     */
    private MessageEntity findNextMessage(int begin) {
        if (begin >= 0 && begin + 1 < items.size()) {
            begin++;
            while (begin < items.size()) {
                if (items.get(begin) instanceof MessageEntity) {
                    if (((MessageEntity) items.get(begin)).getMsgId() != null) {
                        return (MessageEntity) items.get(begin);
                    }
                }
                begin++;
            }
        }
        return null;
    }

    /**
     * Scans backward from begin - 1 for the nearest message with a msgId, skipping bubbles and
     * messages without one; returns null when begin is negative or no earlier row qualifies.
     */
    private MessageEntity findPreviousMessage(int begin) {
        if (begin >= 0 && begin - 1 <= items.size()) {
            begin--;
            while (begin >= 0) {
                if (items.get(begin) instanceof MessageEntity) {
                    if (((MessageEntity) items.get(begin)).getMsgId() != null) {
                        return (MessageEntity) items.get(begin);
                    }
                }
                begin--;
            }
        }
        return null;
    }

    /**
     * Removes the first row, counting from the front, whose msgId and session key both match, and
     * returns its local id from getId, or -1 when the session key is empty or nothing matches.
     * Messages lacking a msgId or session key are never matched, and a time bubble next to the
     * removed row stays.
     */
    public long removeMessage(long id, String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return -1;
        }
        int count = items.size();
        Object object;
        for (int i = 0; i < count; i++) {
            object = getItems().get(i);
            if (object instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) object;
                if (message.getMsgId() != null && !TextUtils.isEmpty(message.getSessionKey())) {
                    if (message.getMsgId().longValue() == id && message.getSessionKey().equals
                            (sessionKey)) {
                        items.remove(i);
                        // Only this row is reported, so the rows after it move up by one.
                        notifyItemRemoved(i);
                        return message.getId();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Matches on the local id from getId rather than msgId, searching from the newest row, and
     * returns that id or -1.
     */
    public long removeMessageById(long id) {
        int count = items.size();
        Object object;
        for (int i = count - 1; i > 0; i--) {
            object = items.get(i);
            if (object instanceof MessageEntity) {
                MessageEntity message = (MessageEntity) object;
                if (message.getId() != null) {
                    if (message.getId().longValue() == id) {
                        items.remove(i);
                        notifyDataSetChanged();
                        return message.getId();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Rebuilds the list from scratch by passing each entry through insertItem, so time bubbles and
     * msgId placement are worked out again; Long entries in the input are not stored. An empty
     * input leaves the current list unchanged.
     */
    public void setItems(ArrayList<Object> loadMsgs) {
        if (!CollectionUtils.isEmpty(loadMsgs)) {
            items.clear();
            int count = loadMsgs.size();

            for (int i = 0; i < count; i++) {
                insertItem(loadMsgs.get(i), false);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Same rebuild as setItems, for a list typed to messages.
     */
    public void setMessages(List<MessageEntity> loadMsgs) {
        if (!CollectionUtils.isEmpty(loadMsgs)) {
            items.clear();
            int count = loadMsgs.size();

            for (int i = 0; i < count; i++) {
                insertItem(loadMsgs.get(i), false);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy; changes made through it send no notifications.
     */
    public List<Object> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the newest row whose local id equals the given message's id with the given
     * instance, redraws it and saves it through DBInterface on the AsyncUtils.execute4 path. A
     * null id on either side never matches.
     */
    public void updateMessage(final MessageEntity message) {
        if (message != null) {
            int count = items.size();
            Object object;
            for (int i = count - 1; i > 0; i--) {
                object = items.get(i);
                if (isChatMessage(object)) {
                    MessageEntity record = (MessageEntity) object;
                    if (record.getId() != null && message.getId() != null && record.getId()
                            .equals(message.getId())) {
                        items.set(i, message);
                        notifyItemChanged(i);

                        AsyncUtils.execute4(new Runnable() {
                            @Override
                            public void run() {
                                DBInterface.saveMessage(message);
                            }
                        });

                        return;
                    }
                }
            }
        }
    }

    /**
     * Sets the status in place on the newest row matching msgId and session key and redraws it;
     * unlike updateMessage and markSessionRead it writes nothing to the database. An empty session
     * key does nothing.
     */
    public void updateStatus(long msgId, String sessionKey, int status) {
        if (!TextUtils.isEmpty(sessionKey)) {
            int count = items.size();
            Object object;
            for (int i = count - 1; i > 0; i--) {
                object = items.get(i);

                if (isChatMessage(object)) {
                    MessageEntity record = (MessageEntity) object;
                    if (record.getMsgId() != null) {
                        if (record.getMsgId().longValue() == msgId && record.getSessionKey()
                                .equals(sessionKey)) {
                            record.setStatus(status);
                            notifyItemChanged(i);

                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks from the newest row back, giving status 5 to each successful message of the session
     * and saving each one in the background. It stops at the first message of the session that
     * already has status 5, so older messages are left as they are; unsuccessful messages are
     * skipped without stopping.
     */
    public void markSessionRead(String sessionKey) {
        if (!TextUtils.isEmpty(sessionKey)) {
            int count = items.size();
            Object object;
            for (int i = count - 1; i >= 0; i--) {
                object = items.get(i);

                if (isChatMessage(object)) {
                    final MessageEntity message = (MessageEntity) object;
                    if (message.getSessionKey().equals(sessionKey)) {
                        if (message.getStatus() == 5) {
                            return;
                        }
                        if (message.isMsgSuccess()) {
                            message.setStatus(5);
                            notifyItemChanged(i);

                            AsyncUtils.executeBackground(new Runnable() {
                                @Override
                                public void run() {
                                    DBInterface.saveMessage(message);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Newest message row that is not a system tip or a security prompt; time bubbles are passed
     * over because they are Long values.
     */
    public MessageEntity getLastMessage() {
        List<Object> objects = getItems();
        int count = objects.size();
        int viewType;
        Object object;

        for (int i = count - 1; i > 0; i--) {
            viewType = getItemViewType(i);
            // Maps the ordinal back to the enum, which works only while getItemViewType returns
            // RenderType ordinals.
            RenderType renderType = RenderType.values()[viewType];

            if (renderType == RenderType.RENDER_TYPE_SYSTEM_TIP ||
                    renderType == RenderType.RENDER_SECURIY_PROMPT_BUBBLE) {
                continue;
            }

            object = objects.get(i);
            if (object instanceof MessageEntity) {
                return (MessageEntity) object;
            }
        }
        return null;
    }

    /**
     * Newest chat message, security prompts excluded, whose isUpdateSession flag is set, or null.
     */
    public MessageEntity getLastUpdateSessionMessage() {
        List<Object> objects = getItems();
        int count = objects.size();
        Object object;
        MessageEntity message;
        for (int i = count - 1; i > 0; i--) {
            object = objects.get(i);
            if (isChatMessage(object)) {
                message = (MessageEntity) object;
                if (message.isUpdateSession()) {
                    return message;
                }
            }
        }

        return null;
    }

    /**
     * Security prompts are MessageEntity instances too, so they are excluded here to keep the
     * update, status and read paths away from them.
     */
    private static boolean isChatMessage(Object object) {
        return object instanceof MessageEntity && !(object instanceof SecurityPromptMessage);
    }

    /**
     * Builds a two-button dialog on the live activity with the tip title, the prompt text and
     * confirm and cancel labels, passing null for both button listeners; nothing happens when no
     * live activity is set.
     */
    private void showSecurityPrompt() {
        if (getActivity() != null) {
            DialogFactory.createDialogWithTwoButtons(getActivity(), ResourceUtils.getString(context, R
                    .string.Tip), ResourceUtils.getString(context, R.string
                    .Security_Prompt_Message_Content), ResourceUtils.getString(context, R
                    .string.Confirm), ResourceUtils.getString(context, R.string.Cancel), null, null);
        }
    }
}
