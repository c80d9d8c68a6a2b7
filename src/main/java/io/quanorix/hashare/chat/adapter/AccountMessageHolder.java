/*
 * Binds an account message row by looking up the sender through the contact manager and handing
 * both to the cell.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.AccountMessageCell;

final class AccountMessageHolder  extends BaseMessageHolder {
    private final AccountMessageCell cell;

    AccountMessageHolder(AccountMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object o) {
        // Any other data type is ignored, so the recycled cell keeps its previous content.
        if (o instanceof MessageEntity) {
            MessageEntity message = (MessageEntity) o;
            UserEntity fromUser = contactManager.getUser(message.getFromId());
            cell.bind(message, fromUser);
        }
    }
}
