/*
 * Shows a contact-card message. After the shared binding it colours the texts by side, then reads
 * name, picture url and card id from the media JSON. Tapping the bubble opens the user info screen
 * for the card's id, long-pressing opens the message popup, and tapping the failed mark posts a
 * resend event. These listeners are attached only when the media parses, so otherwise those from
 * an earlier binding stay.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.MessageWrapper;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.contact.buddy.UserInfoActivity;
import io.quanorix.hashare.util.AppHelper;

import java.util.Map;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class CardMessageCell extends BaseMessageCell {

    private TextView nameText3;
    private TextView tipsText;
    private BaseImageView portrait2;
    private View messageLayout;

    public CardMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static CardMessageCell create(Context context, ViewGroup parent, boolean mine) {
        int layout = mine ? R.layout.item_message_card_mine : R.layout.item_message_card_other;
        CardMessageCell cell = (CardMessageCell) LayoutInflater.from(context).inflate(layout, parent, false);
        cell.mine = mine;
        cell.parentView = parent;
        return cell;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageLayout = findViewById(R.id.message_layout);
        tipsText = findViewById(R.id.card_tips);
        nameText3 = findViewById(R.id.card_name);
        portrait2 = findViewById(R.id.card_portrait);
    }

    @Override
    public void bind(final MessageEntity message, UserEntity user) {
        super.bind(message, user);
        if (!mine) {
            int color = ResourceUtils.getColor(getContext(), R.color.color_272727);
            tipsText.setTextColor(color);
            nameText3.setTextColor(color);
        } else {
            int color2 = ResourceUtils.getColor(getContext(), R.color.abs_white);
            tipsText.setTextColor(color2);
            nameText3.setTextColor(color2);
        }

        Gson gson = new Gson();
        Map map = gson.fromJson(message.getMedia(), Map.class);

        if(map!=null) {
            String name =  StringUtils.getString(map,"name");
            // A missing name leaves whatever text the view held before.
            if(name!=null) {
                name = StringUtils.decode(name);
                nameText3.setText(name);
            }

            String url =  StringUtils.getString(map,"url");
            // url is handed to BaseImageView as read, including null when the key is absent.
            portrait2.setImageUrl(url);

            messageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The media is parsed again at tap time from the captured message, not taken
                    // from the bind-time map. Long.valueOf needs cardId as an integer string: "42"
                    // gives 42, while a missing key or "42.0" throws NumberFormatException.
                    Gson gson = new Gson();
                    Map map = gson.fromJson(message.getMedia(), Map.class);
                    long cardId = Long.valueOf( StringUtils.getString(map,"cardId"));
                    UserInfoActivity.openWithRelate(appContext, cardId, 1);
                }
            });

            messageLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Each long press builds a new popup through createMenu, which needs
                    // parentView from create; returning true keeps the click listener from also
                    // firing.
                    createMenu(new MessageActions(message)).show(messageLayout, 11, mine, message);
                    return true;
                }
            });

            setResendListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the same MessageWrapper with code 1 that the popup's Resend posts.
                    AppHelper.postEvent(new MessageWrapper(message, 1));
                }
            });
        }
    }
}
