/*
 * Shows a bonus message bubble. After the shared binding it parses the message's media field as
 * JSON into a map, shows the decoded remark as the description and puts a fixed Receive label
 * beside it. When the media yields no map, the coin image and both texts are cleared, so a reused
 * cell shows nothing of an earlier bonus. Only the two-argument constructor exists, which is the
 * one layout inflation calls.
 */
package io.quanorix.hashare.chat.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;

import java.util.Map;

import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.StringUtils;

public final class BonusMessageCell extends BaseMessageCell {

    private TextView descText;
    private TextView receiveText;
    private View messageLayout;
    private ImageView coinIcon;

    public BonusMessageCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public static BonusMessageCell create(Context context, ViewGroup parent, boolean mine) {
        int layout = mine ? R.layout.item_message_bonus_mine : R.layout.item_message_bonus_other;
        BonusMessageCell cell = (BonusMessageCell) LayoutInflater.from(context).inflate(layout, parent, false);
        cell.mine = mine;
        cell.parentView = parent;
        return cell;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        descText = findViewById(R.id.bonus_desc);
        receiveText = findViewById(R.id.remark_name);

        messageLayout = findViewById(R.id.message_layout);

        coinIcon = findViewById(R.id.coin_image);
        // Same fixed bubble width as the other cells; any layout params that are not LinearLayout
        // params are treated as RelativeLayout params.
        if (messageLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        } else {
            ((RelativeLayout.LayoutParams) messageLayout.getLayoutParams()).width = bubbleWidth;
        }

    }

    @Override
    public void bind(MessageEntity message, UserEntity user) {
        super.bind(message, user);

        Gson gson = new Gson();
        // Gson returns null for null or empty input, which leads to the clearing branch below;
        // malformed JSON throws JsonSyntaxException instead.
        Map map = gson.fromJson(message.getMedia(),Map.class);

        if(map!=null) {
            String remark =  StringUtils.getString(map,"remark");
            // The remark is kept encoded in the media and passed through StringUtils.decode before
            // display.
            descText.setText(StringUtils.decode(remark));
            receiveText.setText(ResourceUtils.getString(appContext, R.string.Receive));

            StringUtils.getString(map,"coin");
            StringUtils.getString(map,"bonusKey");

            if (messageLayout != null) {

                messageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        else {
            coinIcon.setImageResource(0);
            descText.setText("");
            receiveText.setText("");
        }
    }

}
