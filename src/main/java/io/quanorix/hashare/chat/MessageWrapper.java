/*
 * Pairs a message entity with an int view type tagged @MessageTypeDef, with 1 and 2 named as
 * constants; mType starts at 0, but the constructor always overwrites it.
 */
package io.quanorix.hashare.chat;

import io.quanorix.hashare.cache.db.entity.MessageEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MessageWrapper {
    @Retention(RetentionPolicy.SOURCE)
    public @interface MessageTypeDef {
    }

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    private static final int DEFAULT_TYPE = 0;
    public MessageEntity message;
    int mType = 0;

    public MessageWrapper(MessageEntity messageEntity, @MessageTypeDef int type) {
        message = messageEntity;
        mType = type;
    }
}
