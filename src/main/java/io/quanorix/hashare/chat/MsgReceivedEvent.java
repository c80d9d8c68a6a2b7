/*
 * Immutable pair of an event kind and an untyped payload. Both fields are final, and receivers
 * cast data according to type.
 */
package io.quanorix.hashare.chat;

public final class MsgReceivedEvent {
    public final Event type;
    public final Object data;

    public MsgReceivedEvent(Event type, Object data) {
        this.type = type;
        this.data = data;
    }

    public enum Event {
        MSG_RECEIVED,
        MSG_NOTIFY_RECEIVED,
        MSG_UPDATE,
        MSG_REMOVE_SESSION,
    }
}
