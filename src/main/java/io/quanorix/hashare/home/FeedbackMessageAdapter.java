/*
 * Shows a feedback conversation in a RecyclerView, choosing for each message a picture or text row
 * and a mine or other layout. getItemViewType combines the message's display type with whether its
 * user id equals the logged-in id, which is read once in the constructor. onCreateViewHolder maps
 * each of the four resulting view types to a layout and a holder, and onBindViewHolder hands the
 * message and its position to that holder. The holders read the adapter's message list directly,
 * so the time shown on a row depends on the row before it. Image taps are passed on through an
 * optional ImageClickListener.
 */
package io.quanorix.hashare.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.home.bean.WorkSheetMessageEntity;
import io.quanorix.hashare.login.LoginSP;

import java.util.ArrayList;
import java.util.List;

import lorraro.commonlibs.image.ImageLoader2;
import lorraro.commonlibs.utils.DateUtils;
import lorraro.uxkit.widget.imageView.RoundedImagView;

public final class FeedbackMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Internal row kinds returned by getItemViewType. They are separate from the public TYPE_
     * values, which are compared against the message's display type.
     */
    private static final int VIEW_PIC_MINE = 12;
    private static final int VIEW_PIC_OTHER = 13;
    private static final int VIEW_TEXT_MINE = 14;
    private static final int VIEW_TEXT_OTHER = 15;

    public static final int TYPE_PICTURE = 17;
    public static final int TYPE_TEXT = 18;

    private final Context context = Lorraro.getAppContext();
    private List<WorkSheetMessageEntity> messages = new ArrayList<>();
    /**
     * Compared with each message's user id to pick the mine or other layout. It is fixed at
     * construction, so a later login change does not affect this adapter instance.
     */
    private final long currentUserId;

    private ImageClickListener listener;

    public FeedbackMessageAdapter() {
        currentUserId = LoginSP.getInstance().getLoginId();
    }


    public void setListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void setMessages(List<WorkSheetMessageEntity> messages) {
        // Keeps the given list itself, not a copy, so addMessage and clearMessages change the
        // caller's list too. No change notification is sent here.
        this.messages = messages;
    }

    @Override
    public int getItemViewType(int position) {
        WorkSheetMessageEntity msg = messages.get(position);
        boolean isMine = msg.getUserId() == currentUserId;

        switch (msg.getDisplayType()) {
            case TYPE_PICTURE:

                return isMine ? VIEW_PIC_MINE : VIEW_PIC_OTHER;


            case TYPE_TEXT:

                return isMine ? VIEW_TEXT_MINE : VIEW_TEXT_OTHER;
        }


        // Any display type other than picture or text falls back to a text row in the mine layout.
        return VIEW_TEXT_MINE;
    }


    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so a message's id changes when messages before it are inserted
        // or removed.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_PIC_MINE) {

            return new ImageMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_msg_pic_mine, parent, false), true);
        } else if (viewType == VIEW_PIC_OTHER) {
            return new ImageMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_msg_pic_other, parent, false), false);
        } else if (viewType == VIEW_TEXT_MINE) {
            return new TextMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_msg_mine, parent, false), true);
        } else if (viewType == VIEW_TEXT_OTHER) {
            return new TextMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_msg_other, parent, false), false);
        } else {

            // Not reached for the four view types getItemViewType produces.
            return null;
        }
    }

    public void addMessage(WorkSheetMessageEntity message) {
        messages.add(message);
        // Only the last position is notified, as an insertion. This matches a single append to the end
        // of the list.
        notifyItemInserted(getItemCount() - 1);
    }

    public void clearMessages() {
        messages.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof TextMessageHolder) {
            ((TextMessageHolder) holder).bind(messages.get(position), position);
        } else if (holder instanceof ImageMessageHolder) {
            ((ImageMessageHolder) holder).bind(messages.get(position), position);
        }
    }

    /**
     * Shared binding for both row kinds: the sender name for other people's messages, and a time
     * label that may be hidden.
     */
    abstract class MessageHolder extends RecyclerView.ViewHolder {

        private boolean isMine;// 判断是谁的消息的标识

        protected TextView nameView;// 消息发起者名字
        protected TextView timeView;// 发起消息的时间

        MessageHolder(View view, boolean isMine) {
            super(view);
            this.isMine = isMine;
            if (!isMine) {
                // Only the other-side layouts are searched for a name view. In mine layouts
                // nameView stays null, which is why bind checks isMine before using it.
                nameView = (TextView) view.findViewById(R.id.src_name);
            }
            timeView = (TextView) view.findViewById(R.id.feedback_time);
        }

        public void bind(WorkSheetMessageEntity message, int position) {
            if (!isMine) {
                nameView.setText(message.getNickName());
            }

            timeView.setText(DateUtils.parseEnglishToDateTimeMinute(message.getTime()));
            timeView.setVisibility(View.VISIBLE);

            // 两条间隔不足两分钟隐藏时间
            if (position > 0) {
                WorkSheetMessageEntity preMessage = messages.get(position - 1);
                if (message.getUserId() == preMessage.getUserId()) {
                    // Both times are reparsed at second precision, while the label shows only
                    // minutes. For example, a previous message at 10:00:00 and this one at
                    // 10:01:30 from the same user give 90000 ms, which is under 120000, so the
                    // label is hidden. A message from a different sender than the row before keeps
                    // its label, and so does the row at position 0.
                    long time = DateUtils.parseDateTimeToMillis(DateUtils.parseEnglishToDateTimeSeconds(message.getTime())) - DateUtils.parseDateTimeToMillis(DateUtils.parseEnglishToDateTimeSeconds(preMessage.getTime()));
                    if (time < 120 * 1000L) {
                        timeView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    class TextMessageHolder extends MessageHolder {

        protected TextView contentView;// 消息内容

        TextMessageHolder(View view, boolean currentUser) {
            super(view, currentUser);
            contentView = (TextView) view.findViewById(R.id.feedback_content);
        }

        @Override
        public void bind(WorkSheetMessageEntity message, int position) {
            super.bind(message, position);
            contentView.setText(message.getContent());
        }
    }

    class ImageMessageHolder extends MessageHolder {

        protected RoundedImagView imageView;

        ImageMessageHolder(View view, boolean currentUser) {
            super(view, currentUser);
            imageView = (RoundedImagView) view.findViewById(R.id.message_image);
        }

        @Override
        public void bind(final WorkSheetMessageEntity message, int position) {
            super.bind(message, position);

            ImageLoader2.getInstance().displayImage(imageView, message.imageUrl, R.drawable.ic_image_load);
            // The listener is read at click time, so one set after binding still receives taps,
            // and with none set the tap is ignored.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageClick(v, message.imageUrl);
                    }
                }
            });
        }
    }


    /**
     * Receives the tapped image view and the image URL of the bound message.
     */
    public interface ImageClickListener {
        void onImageClick(View view, String url);
    }
}
