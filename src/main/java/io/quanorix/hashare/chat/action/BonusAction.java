/*
 * A chat panel action for sending a red packet. Triggering opens SendBonusActivity for the current
 * session; the outcome comes back as a BonusEvent on the event bus, not through onActivityResult.
 * On a status 1 event the message is timestamped, given status 3, saved, passed to the shared
 * handler and used to update the session. Every constructor registers this object on the event
 * bus, so the owner must call unregister when it is done.
 */
package io.quanorix.hashare.chat.action;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import io.quanorix.hashare.R;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.bonus.BonusEvent;
import io.quanorix.hashare.chat.bonus.SendBonusActivity;
import io.quanorix.hashare.session.SessionManager;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class BonusAction extends BasePanelAction<Void> {

    /**
     * Passed to SendBonusActivity; null until setSessionKey is called.
     */
    private String sessionKey;

    public BonusAction(Context context) {
        super(context);
        // Registration happens per instance, so each action keeps receiving events until
        // unregister is called.
        AppHelper.registerEventBus(this);
    }

    public BonusAction(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        AppHelper.registerEventBus(this);
    }

    public BonusAction(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        AppHelper.registerEventBus(this);
    }

    /**
     * Without this call the event bus keeps a reference to this action and keeps delivering events
     * to it.
     */
    public void unregister() {
        AppHelper.unregisterEventBus(this);
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_chat_redpacket_normal;
    }

    @Override
    public int getTitle() {
        return R.string.Red_Packet;
    }

    @Override
    public void onTrigger() {
        super.onTrigger();
        if (getActivity() != null) {
            // The result arrives later as a BonusEvent handled in onEvent.
            SendBonusActivity.start(getActivity(), sessionKey);
            Analytics.onEvent(getActivity(), "chat_send_red_packet");
        }
    }

    @Override
    public void onActivityResult(int requestCode, Void data) {
    }

    /**
     * Delivered on the main thread, so the handler and session updates below run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BonusEvent event) {
        if (event == null) return;
        // Only status 1 events are handled; other statuses are ignored.
        if (event.getStatus() == 1) {
            MessageEntity messageContent = event.getMessage();
            if (messageContent != null) {
                // The send time is set here, overwriting any time already in the message.
                messageContent.setTime(new Date().getTime());
                messageContent.setStatus(3);
                // Saved before the handler sees it, so the stored copy already carries the time
                // and status 3.
                DBInterface.saveMessage(messageContent);
                handler.sendMessage(handler.obtainMessage(messageWhat, messageContent));
                // The session is updated after saving, with the flag value 1.
                SessionManager.getInstance().updateSession(messageContent, 1);
                // The same event name is also logged when the send screen is opened in onTrigger.
                Analytics.onEvent(getActivity(), "chat_send_red_packet");
            }
        }
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }
}
