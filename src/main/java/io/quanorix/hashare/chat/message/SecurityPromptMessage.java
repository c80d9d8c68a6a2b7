/*
 * A MessageEntity subclass that adds nothing but a fixed toString text.
 */
package io.quanorix.hashare.chat.message;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

public final class SecurityPromptMessage extends MessageEntity {

    @Override
    public String toString() {
        return "SecurityPromptMessage empty object!";
    }
}
