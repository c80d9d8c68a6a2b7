/*
 * Binds a chat row that shows a video message. MessageEntity data is parsed with
 * VideoMessage.parseFromDB, the sender is looked up through contactManager, and both go to the
 * cell; other data is ignored.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.VideoMessageCell;
import io.quanorix.hashare.chat.message.VideoMessage;

final class VideoMessageBinder extends BaseMessageHolder {

    private final VideoMessageCell cell;

    VideoMessageBinder(VideoMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        if (data instanceof MessageEntity) {
            VideoMessage message = VideoMessage.parseFromDB((MessageEntity) data);
            UserEntity userEntity = contactManager.getUser(message.getFromId());
            cell.bind(message, userEntity);
        }
    }
}
