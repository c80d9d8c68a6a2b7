/*
 * Shows system-tip rows in a time cell: bind hands a MessageEntity item to the cell and ignores
 * any other item, so the cell keeps its previous content.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.cell.TimeMessageCell;

final class SystemTipViewHolder extends BaseMessageHolder {
    private final TimeMessageCell timeCell;

    SystemTipViewHolder(TimeMessageCell itemView) {
        super(itemView);
        this.timeCell = itemView;
    }

    @Override
    void bind(Object object) {
        if (object instanceof MessageEntity) {
            timeCell.setMessage((MessageEntity) object);
        }
    }
}
