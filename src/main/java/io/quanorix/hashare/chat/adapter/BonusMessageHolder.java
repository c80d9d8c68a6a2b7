package io.quanorix.hashare.chat.adapter;

import android.text.TextUtils;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.BonusMessageCell;
import io.quanorix.hashare.login.LoginManager;

/**
 * Binds a bonus message row, fills the entity's media field, and chooses whose profile to show
 * depending on which side the row is on.
 */
final class BonusMessageHolder extends BaseMessageHolder {
    private final BonusMessageCell cell;
    /**
     * Fixed per holder at construction, so one holder instance serves only rows of one side.
     */
    private final boolean itemFromOwnMessage;

    BonusMessageHolder(BonusMessageCell cell, boolean itemFromOwnMessage) {
        super(cell);
        this.cell = cell;
        this.itemFromOwnMessage = itemFromOwnMessage;
    }

    @Override
    void bind(Object object) {
        if (object instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) object;
            // On the own-message side the profile is the logged-in user's peer id; otherwise it is
            // the message sender's.
            UserEntity user = contactManager.getUser(itemFromOwnMessage ?
                    LoginManager.getCurrentUserOrNew().getPeerId() : entity.getFromId());

            // The entity is changed before binding: non-empty content becomes the media, and
            // otherwise getEnsureMedia supplies it.
            if (!TextUtils.isEmpty(entity.getContent())) {
                entity.setMedia(entity.getContent());
            } else {
                entity.setMedia(MessageEntity.getEnsureMedia(entity));
            }
            cell.bind(entity, user);
        }
    }
}
