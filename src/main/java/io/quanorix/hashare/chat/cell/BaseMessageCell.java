/*
 * Common base for chat message bubbles: it holds the views that cell layouts share (portrait,
 * name, failure mark, progress spinner, confirmation tick), binds the sender's name and picture,
 * and turns a message's status code into the visibility of those views. Each subclass inflates
 * through its own create factory, which sets mine and parentView after inflation. Subclasses call
 * super.onFinishInflate first so the shared views are found before their own lookups. They also
 * call super.bind before filling their own views. MessageActions and createMenu back the
 * long-press popup, which needs the parentView from the factory.
 */
package io.quanorix.hashare.chat.cell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.LongHolder;
import io.quanorix.hashare.chat.MessagePopup;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.session.ChooseSessionActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.Preconditions;

public abstract class BaseMessageCell extends RelativeLayout {
    /**
     * Taken from the application instead of this view; used when opening UserInfoActivity and
     * reading strings in subclasses.
     */
    protected final Context appContext = Lorraro.getAppContext();
    protected boolean mine;
    protected ViewGroup parentView;
    protected BaseImageView portrait;
    protected ImageView failedIcon;
    protected ImageView confirmStatus;
    protected ProgressBar progressBar;
    protected TextView nameText;
    /**
     * Computed once when the class loads and not updated afterwards; for example a 1080-pixel
     * screen gives (int)(1080 * 0.55) = 594 pixels.
     */
    protected static final int bubbleWidth = (int) (((double) ApiConfig.SCREEN_WIDTH) * 0.55d);

    public BaseMessageCell(Context context) {
        super(context);
    }

    public BaseMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMessageCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setResendListener null-checks failedIcon and bind null-checks portrait and nameText. The
        // status methods use failedIcon, progressBar and confirmStatus directly, so any layout
        // that reaches them must contain those views.
        portrait = findViewById(R.id.user_portrait);
        failedIcon = findViewById(R.id.message_state_failed);
        progressBar = findViewById(R.id.progressBar1);
        nameText = findViewById(R.id.name);
        confirmStatus = findViewById(R.id.confirm_status);
    }

    /**
     * True only for a non-null message of this user's own in a one-to-one chat; the confirmation
     * tick is touched only in that case.
     */
    protected final boolean isSingleOwn(MessageEntity entity) {
        return (entity != null && mine && entity.isSingle());
    }

    @CallSuper
    protected void setResendListener(View.OnClickListener listener) {
        // A null listener leaves any listener set earlier in place.
        if (failedIcon != null && listener != null) {
            failedIcon.setOnClickListener(listener);
        }
    }

    @CallSuper
    protected void showSending(MessageEntity entity) {
        if (entity != null) {
            failedIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the tick's space reserved, so the bubble does not shift when the
            // tick appears later.
            if (isSingleOwn(entity)) {
                confirmStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    @CallSuper
    protected void showFailed(MessageEntity entity) {
        if (entity != null) {
            failedIcon.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            if (isSingleOwn(entity)) {
                confirmStatus.setVisibility(View.INVISIBLE);
            }
        }
    }

    @CallSuper
    protected void showSent(MessageEntity entity) {
        if (entity != null) {
            failedIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (isSingleOwn(entity)) {
                confirmStatus.setVisibility(View.VISIBLE);
                confirmStatus.setImageResource(R.drawable.ic_msg_sent);
            }
        }
    }

    /**
     * Called right after showSent for status 4, so for group or incoming messages doing nothing
     * here still leaves the spinner and failure mark hidden.
     */
    @CallSuper
    protected void showSentState(MessageEntity entity) {
        if (isSingleOwn(entity)) {
            failedIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            confirmStatus.setVisibility(View.VISIBLE);
            confirmStatus.setImageResource(R.drawable.ic_msg_sent);
        }
    }

    @CallSuper
    protected void showReceivedState(MessageEntity entity) {
        if (isSingleOwn(entity)) {
            failedIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            confirmStatus.setVisibility(View.VISIBLE);
            confirmStatus.setImageResource(R.drawable.ic_msg_received);
        }
    }

    /**
     * Used when no status applies; confirmStatus stays as bind left it.
     */
    @CallSuper
    protected void hideStatus() {
        failedIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @CallSuper
    public void bind(MessageEntity entity, UserEntity user) {
        if (entity != null) {
            // The tick is reset first; the status switch below shows it again for codes 3 to 5.
            if (isSingleOwn(entity)) {
                confirmStatus.setVisibility(View.INVISIBLE);
            }
            if (user != null) {
                // Names are shown only on incoming bubbles.
                if (!mine && nameText != null) {
                    nameText.setVisibility(VISIBLE);
                    // anonymous == 1 shows the placeholder instead of the user's name. The
                    // listeners further down are attached only when anonymous == 0, and other
                    // values clear the listeners the portrait had before.
                    nameText.setText(entity.anonymous == 1 ? ApiConfig.PLACEHOLDER_TEXT : user.getMainName());
                }
                if (portrait != null && !mine) {
                    portrait.setDefaultImageRes(R.drawable.ic_default_user_portrait);
                    String avatar = user.getAvatar();

                    if (!TextUtils.isEmpty(avatar) && entity.anonymous == 0) {
                        portrait.setImageId(0);
                        // system account
                        if (entity.fromId == 18L) {
                            if (entity.toId == 85L) {
                                portrait.setImageId(R.drawable.ic_lorraro_official);
                                nameText.setText("Acme Official");
                            } else {
                                portrait.setImageId(R.drawable.ic_system);
                            }
                        } else {
                            portrait.setImageUrl(avatar);
                        }
                    } else {
                        portrait.setImageId(R.drawable.ic_default_user_portrait);
                    }
                    // Copied to a final local so both listeners below can capture it.
                    final Long peerId = user.getPeerId();

                    if(entity.anonymous==0) {
                        portrait.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                UserInfoActivity.open(appContext, peerId);
                            }
                        });

                        portrait.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                // Long-pressing the portrait posts a LongHolder event carrying the
                                // peer id; returning true consumes the press so the click listener
                                // does not also fire.
                                AppHelper.postEvent(new LongHolder(peerId));
                                return true;
                            }
                        });
                    } else {
                        portrait.setOnClickListener(null);
                        portrait.setOnLongClickListener(null);
                    }
                }
            }
            // Codes 1 and 2 act only on own messages, showing the spinner or the failure mark, and
            // code 3 shows the sent state. Codes 4 and 5 also set the sent or received tick for
            // own one-to-one messages, and any other code hides the spinner and failure mark. For
            // example, code 5 on an own single-chat message first hides both marks in showSent,
            // then shows the received icon.
            switch (entity.getStatus()) {
                case 1:
                    if (mine) {
                        showSending(entity);
                    }
                    break;
                case 2:
                    if (mine) {
                        showFailed(entity);
                    }
                    break;
                case 3:
                    showSent(entity);
                    break;
                case 4:
                    showSent(entity);
                    showSentState(entity);
                    break;
                case 5:
                    showSent(entity);
                    showReceivedState(entity);
                    break;
                default:
                    hideStatus();
            }
        } else {
            hideStatus();
        }
    }

    /**
     * Connects the popup's menu actions to one message; the cells build a new instance on each
     * long press with the message bound at that moment.
     */
    protected final class MessageActions implements MessagePopup.MessageActionListener {

        private MessageEntity message;

        MessageActions(MessageEntity message) {
            this.message = message;
        }

        @SuppressLint("NewApi")
        @Override
        public void onCopy() {
            // Copies the message's content text to the clipboard.
            AppHelper.copyToClipboard(message.getContent());
        }

        @Override
        public void onForward() {
            ChooseSessionActivity.start(getContext(), message);
            Analytics.onEvent(getContext(), "chat_forward_message");
        }

        @Override
        public void onWithdraw() {
            // Asks ChatMessageManager to destroy the message, then records an analytics event.
            ChatMessageManager.getInstance().destroyMessage(message);
            Analytics.onEvent(getContext(), "chat_revoke_message");
        }

        @Override
        public void onSpeaker() {

        }

        /**
         * The popup's Resend does what tapping the failed mark does.
         */
        @Override
        public void onResend() {
            AppHelper.postEvent(new MessageWrapper(message, 1));
        }
    }

    /**
     * create message operation pop
     *
     * @return MessagePopup
     */
    protected final MessagePopup createMenu(MessagePopup.MessageActionListener actionListener) {
        // Throws when parentView is null, which is the case for a cell not built through a create
        // factory.
        Preconditions.checkNotNull(parentView);
        MessagePopup popup = new MessagePopup(parentView);
        popup.setListener(actionListener);
        return popup;
    }
}
