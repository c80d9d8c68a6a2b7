/*
 * Binds a time separator row by passing a Long timestamp to the cell; any other kind of data is
 * ignored.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.chat.cell.TimeMessageCell;

final class TimeMessageBinder extends BaseMessageHolder {

    private final TimeMessageCell cell;

    TimeMessageBinder(TimeMessageCell cell) {
        super(cell);
        this.cell = cell;
    }

    @Override
    void bind(Object data) {
        if (data instanceof Long) {
            cell.setTime((Long) data);
        }
    }
}
