/*
 * Carries a destroy-message request or its outcome, plus the affected message when there is one;
 * the one-argument constructor leaves message null.
 */
package io.quanorix.hashare.chat;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

public final class DestroyMsgEvent {
    public enum Event {
        DESTROY_MSG,
        DESTROY_MSG_SUCCESS,
        DESTROY_MSG_FAILED,
    }

    public Event event;
    public MessageEntity message;

    DestroyMsgEvent(Event event, MessageEntity message) {
        this.event = event;
        this.message = message;
    }

    DestroyMsgEvent(Event event) {
        this.event = event;
    }
}
