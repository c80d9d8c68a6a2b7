package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.CardMessageCell;

/**
 * Binds a card message row with the entity and its sender looked up by fromId.
 */
final class CardMessageHolder extends BaseMessageHolder {
    private final CardMessageCell cell;

    CardMessageHolder(CardMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object o) {
        // Data that is not a MessageEntity is ignored, leaving the cell unchanged.
        if (o instanceof MessageEntity) {
            MessageEntity message = (MessageEntity) o;
            UserEntity fromUser = contactManager.getUser(message.getFromId());
            cell.bind(message, fromUser);
        }
    }
}
