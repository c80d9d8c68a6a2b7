package io.quanorix.hashare.chat.bonus;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

/**
 * Result of sending a red packet. Status 1 is sent, 2 failed, 3 timed out; message is the sent
 * bonus message, null unless sent.
 */
public final class BonusEvent {
    /**
     * 1 for a red packet sent from this device.
     */
    private final int type;
    private final int status;
    private final MessageEntity message;

    public BonusEvent(int type, int status, MessageEntity message) {
        this.type = type;
        this.status = status;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public MessageEntity getMessage() {
        return message;
    }
}
