/*
 * Panel action that shares a picked map location in the chat. onTrigger opens the map picker with
 * request code 108. onActivityResult reads latitude, longitude and place name from that result and
 * builds a message. When tradeId is zero this is a plain message for the peer; otherwise it is a
 * trade message carrying the peer's id and type. ChatMessageManager fills in the location, and the
 * message is posted to the handler under messageWhat. The class also overrides the icon sizing of
 * its base class.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.util.Analytics;

import lorraro.commonlibs.utils.StringUtils;

/**
 * 位置选择
 */
public final class LocationAction extends BasePanelAction<Intent> {

    public LocationAction(Context context) {
        super(context);
    }

    public LocationAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTrigger() {
        super.onTrigger();

        if (getActivity() != null) {
            AutoMapActivity.openForPick(getActivity(), 108, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        if (requestCode == 108 && data != null) {
            // Missing coordinates default to 0.0 and a missing name to the empty string, so a
            // result without extras still yields a message at 0.0, 0.0.
            double lat = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lat", 0.0);
            double lon = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lon", 0.0);
            String loc = StringUtils.nullToEmpty(data.getStringExtra("io.quanorix.hashare.EXTRA_loc_name"));
            MessageEntity message;
            if (tradeId == 0) {
                message = MessageEntity.buildMessage(peer,
                        7,
                        6,
                        22);
            } else {
                // Trade messages are built from the peer's id and type rather than from the
                // PeerEntity itself, with an empty string argument and the trade id and type from
                // setBuilder.
                message = MessageEntity.buildTradeMessage(peer.getPeerId(),
                        7,
                        peer.getType(), 6,
                        22,
                        "",
                        tradeId,
                        tradeType);
            }
            chatHelper.sendLocationMessage(message, lat, lon, loc);
            handler.sendMessage(handler.obtainMessage(messageWhat, message));

            Analytics.onEvent(getActivity(), "chat_send_location");
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(
            @Nullable Drawable left,
            @Nullable Drawable top,
            @Nullable Drawable right,
            @Nullable Drawable bottom) {
        // Sizes the top icon 75 wide by 80 high instead of the base 80 by 80. Because the base
        // constructor calls this method, the override applies from construction.
        if (top != null) {
            top.setBounds(0, 0, 75, 80);
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_chat_location_normal;
    }

    @Override
    public int getTitle() {
        return R.string.Location;
    }
}
