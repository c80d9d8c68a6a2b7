package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.ImageMessageCell;
import io.quanorix.hashare.chat.message.ImageMessage;

/**
 * Binds an image message row by parsing the stored entity into an ImageMessage and then looking up
 * its sender.
 */
final class ImageMessageHolder extends BaseMessageHolder {
    private final ImageMessageCell cell;

    ImageMessageHolder(ImageMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object o) {
        if (o instanceof MessageEntity) {
            // When parsing returns null, nothing is bound and the cell keeps whatever it showed
            // before.
            ImageMessage message = ImageMessage.parseFromDB((MessageEntity) o);
            if (null != message) {
                UserEntity user = contactManager.getUser(message.getFromId());
                cell.bind(message, user);
            }
        }
    }
}
