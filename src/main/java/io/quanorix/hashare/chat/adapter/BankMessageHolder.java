/*
 * Binds a bank message row with the entity and its sender looked up by fromId.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.BankMessageCell;

final class BankMessageHolder extends BaseMessageHolder {
    private final BankMessageCell cell;

    BankMessageHolder(BankMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        // Data that is not a MessageEntity is ignored.
        if (data instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) data;
            UserEntity user = contactManager.getUser(entity.getFromId());
            cell.bind(entity, user);
        }
    }
}
