/*
 * Binds a chat row that shows a text message. Data that is not a MessageEntity is ignored;
 * otherwise the entity is wrapped in a TextMessage and handed to the cell along with the sender,
 * looked up through contactManager.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.TextMessageCell;
import io.quanorix.hashare.chat.message.TextMessage;

final class TextMessageBinder extends BaseMessageHolder {

    private final TextMessageCell cell;

    TextMessageBinder(TextMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        if (data instanceof MessageEntity) {
            TextMessage message = new TextMessage((MessageEntity) data);
            UserEntity userEntity = contactManager.getUser(message.getFromId());
            cell.bind(message, userEntity);
        }
    }
}
