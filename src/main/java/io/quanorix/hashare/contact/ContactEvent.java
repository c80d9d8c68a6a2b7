package io.quanorix.hashare.contact;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

/**
 * Contact and group results posted on the event bus, told apart by the numeric type (see the
 * posting sites in ContactManager). empty marks a list that came back empty.
 */
public final class ContactEvent {
    public final int type;
    public final boolean empty;
    /**
     * The confirmed friend request (type 16) and its sender.
     */
    public MessageEntity message;
    public long userId;
    /**
     * The session whose no-disturb setting changed (type 24).
     */
    public String sessionKey;

    public ContactEvent(int type) {
        this(type, false);
    }

    public ContactEvent(int type, boolean empty) {
        this.type = type;
        this.empty = empty;
    }

    public ContactEvent(int type, MessageEntity message, long userId) {
        this(type, false);
        this.message = message;
        this.userId = userId;
    }

    public ContactEvent(int type, String sessionKey, boolean blocked) {
        this(type, blocked);
        this.sessionKey = sessionKey;
    }
}
