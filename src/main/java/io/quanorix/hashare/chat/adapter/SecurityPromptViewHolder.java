/*
 * Wraps a security prompt cell in a message holder whose bind ignores the item, leaving the cell
 * as created.
 */
package io.quanorix.hashare.chat.adapter;

import io.quanorix.hashare.chat.cell.SecurityPromptMessageCell;

final class SecurityPromptViewHolder extends BaseMessageHolder {
    SecurityPromptViewHolder(SecurityPromptMessageCell view) {
        super(view);
    }

    @Override
    void bind(Object object) {

    }
}
