/*
 * Binds an audio message row: it parses stored audio fields into the message, looks up the sender,
 * then binds the cell.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.AudioMessageCell;
import io.quanorix.hashare.chat.message.AudioMessage;

final class AudioMessageHolder extends BaseMessageHolder {
    private final AudioMessageCell cell;

    AudioMessageHolder(AudioMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object o) {
        if (o instanceof MessageEntity) {
            // The object must itself be an AudioMessage, because it is cast directly after the
            // MessageEntity check.
            AudioMessage message = (AudioMessage) o;
            // Called for its effect on the message; the return value is not used.
            AudioMessage.parseFromDB(message);
            UserEntity user = contactManager.getUser(message.getFromId());
            cell.bind(message, user);
        }
    }
}
