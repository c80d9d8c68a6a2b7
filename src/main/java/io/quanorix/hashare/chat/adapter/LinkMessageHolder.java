package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.LinkMessageCell;

/**
 * Binds a link message row with the entity and its sender looked up by fromId.
 */
final class LinkMessageHolder extends BaseMessageHolder {
    private final LinkMessageCell cell;

    LinkMessageHolder(LinkMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        // Data that is not a MessageEntity is ignored, leaving the cell unchanged.
        if (data instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) data;
            UserEntity user = contactManager.getUser(entity.getFromId());
            cell.bind(entity,user);
        }
    }
}
