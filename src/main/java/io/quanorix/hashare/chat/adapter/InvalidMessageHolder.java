package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.InvalidMessageCell;

/**
 * Binds a row for an invalid message with the entity and its sender looked up by fromId.
 */
final class InvalidMessageHolder  extends BaseMessageHolder {
    private final InvalidMessageCell cell;

    InvalidMessageHolder(InvalidMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        // Data that is not a MessageEntity is ignored, leaving the recycled cell unchanged.
        if (data instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) data;
            UserEntity user = contactManager.getUser(entity.getFromId());
            cell.bind(entity, user);
        }
    }
}
