/*
 * Renders a plain text message: the text is unescaped, run through the shared EmojiParser and
 * linkified, and the view is capped at three fifths of the screen width. A long press opens the
 * message menu and resend posts a MessageWrapper event.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.emo.EmojiParser;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.StringUtils;

public final class TextMessageCell extends BaseMessageCell {
    /**
     * Computed once at class load, and the division runs first. For example, a 1080 pixel screen
     * gives 216 * 3 = 648.
     */
    private final static int maxWidth = (ApiConfig.SCREEN_WIDTH / 5) * 3;
    private TextView contentView;
    private final EmojiParser emojiParser = EmojiParser.getInstance();

    public TextMessageCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public static TextMessageCell create(final Context context, final ViewGroup parent, final boolean mine) {
        final int layoutId = mine ? R.layout.item_message_text_mine : R.layout.item_message_text_other;
        final TextMessageCell view = (TextMessageCell) LayoutInflater.from(context).inflate(layoutId, parent, false);
        view.mine = mine;
        view.parentView = parent;
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        contentView = (TextView) findViewById(R.id.message_content);
        contentView.setMaxWidth(maxWidth);
    }

    @Override
    public void bind(final MessageEntity entity, final UserEntity user) {
        super.bind(entity, user);

        // Unchecked cast, so binding anything but a TextMessage throws ClassCastException.
        final TextMessage textMessage = (TextMessage) entity;
        final String textContent = textMessage.getContent();

        // Unescaping runs before emoji parsing, and linkify runs afterwards on the resulting text.
        contentView.setText(emojiParser.parse(StringUtils.unescape(textContent)));

        setResendListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppHelper.postEvent(new MessageWrapper(textMessage, 1));
            }
        });

        // show link properly
        StringUtils.linkify(contentView);

        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                createMenu(new MessageActions(entity))
                        .show(contentView, 1, mine, entity);

                // After the menu is shown, the view is tagged under the
                // non_long_clickable_url_span_tag resource key.
                v.setTag(R.integer.non_long_clickable_url_span_tag, "NonLongClickableUrlSpan");

                return true;
            }
        });
    }
}
