package io.quanorix.hashare.chat.upload;

import android.content.Intent;
import android.support.annotation.NonNull;

import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.ChatMessageManager;
import io.quanorix.hashare.chat.MessageEvent;
import io.quanorix.hashare.util.AppHelper;

import lorraro.commonlibs.utils.ScreenUtils;

/**
 * 上传逻辑
 */
public abstract class UploadTask {
    protected static final String tag = "a";
    /**
     * maxSize is read once at class load; requests carry the session id of the current login
     * (SessionManager.currentUserId()).
     */
    static final int maxSize = ScreenUtils.getDesignDimension();

    final ChatMessageManager eventBus = ChatMessageManager.getInstance();

    /**
     * Posts a failure event carrying only the code, and returns the shared failure text.
     */
    static String reportFailureCode(int code) {
        AppHelper.postEvent(new MessageEvent(MessageEvent.Event.MSG_SEND_FAILED, code));
        return "upload fail";
    }

    static String reportFailure(MessageEntity entity) {
        markFailed(entity, MessageEvent.Event.MSG_SEND_FAILED);
        return "upload fail";
    }

    /**
     * Sets status 2 and saves before posting, so listeners see the stored failed state.
     */
    static void markFailed(@NonNull MessageEntity entity, @NonNull MessageEvent.Event event) {
        entity.setStatus(2);
        DBInterface.saveMessage(entity);
        AppHelper.postEvent(new MessageEvent(event, entity));
    }

    protected abstract void upload(Intent intent);
}
