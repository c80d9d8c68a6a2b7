package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.cell.CrowdfundingBonusMessageCell;

/**
 * Binds a crowdfunding bonus message row with the entity and its sender looked up by fromId.
 */
final class CrowdfundingBonusMessageHolder extends BaseMessageHolder {
    private final CrowdfundingBonusMessageCell cell;

    CrowdfundingBonusMessageHolder(CrowdfundingBonusMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        // Data that is not a MessageEntity is ignored, so a recycled cell keeps its previous
        // content.
        if (data instanceof MessageEntity) {
            MessageEntity entity = (MessageEntity) data;
            UserEntity user = contactManager.getUser(entity.getFromId());
            cell.bind(entity, user);
        }
    }
}
