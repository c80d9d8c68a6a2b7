/*
 * Describes a chat message change as an Event kind plus whichever payload fits it: a message
 * entity, a message id with text, bare text, or a number. Each constructor sets only its own
 * fields, so the rest keep Java defaults (null, 0 or 0L), and readers must choose fields by kind.
 * The image and video getters parse the held entity again on every call and cache nothing.
 */
package io.quanorix.hashare.chat;

import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.VideoMessage;

public class MessageEvent {
    public Event type;
    public MessageEntity message;
    public String text;
    public int number;
    public long msgId;

    public MessageEvent(Event type, MessageEntity message) {
        this.type = type;
        this.message = message;
    }

    /**
     * Used for events keyed by message id; message stays null.
     */
    public MessageEvent(Event type, long msgId, String text) {
        this.type = type;
        this.msgId = msgId;
        this.text = text;
    }

    public MessageEvent(Event type, String text) {
        this.type = type;
        this.text = text;
    }

    public MessageEvent(Event type, int number) {
        this.type = type;
        this.number = number;
    }

    public MessageEvent(Event type) {
        this.type = type;
    }

    public MessageEntity getMessage() {
        return message;
    }

    /**
     * Parses the stored entity with ImageMessage.parseFromDB on each call. After a constructor
     * that takes no entity, message is null here.
     */
    public ImageMessage getImageMessage() {
        return ImageMessage.parseFromDB(message);
    }

    public VideoMessage getVideoMessage() {
        return VideoMessage.parseFromDB(message);
    }

    /**
     * Event kinds shared by all constructors. Nothing in this class ties a kind to a particular
     * constructor or payload field.
     */
    public enum Event {
        MSG_UPDATE,
        MSG_SENDING,
        MSG_SEND_SUCCESS,
        MSG_SEND_FAILED,
        MSG_SEND_TIMEOUT,
        MSG_GET_ADDRESS_SUCCESS,
        IMAGE_UPLOAD_SUCCESS,
        IMAGE_UPLOAD_FAILED,
        IMAGE_MSG_SEND_SUCCESS,
        AUDIO_UPLOAD_SUCCESS,
        AUDIO_UPLOAD_FAILED,
        AUDIO_MSG_SEND_SUCCESS,
        AUDIO_MSG_SEND_FAIL,
        VIDEO_UPLOAD_SUCCESS,
        VIDEO_UPLOAD_FAILED,
        VIDEO_MSG_SEND_SUCCESS,
        VIDEO_MSG_SEND_FAIL,
        CARD_MSG_SEND_SUCCESS,
        CARD_MSG_SEND_FAIL,
        LOCATION_MSG_SEND_FAILED,
        LOCATION_MSG_SEND_SUCCESS,
        MSG_RECEIVED_CONFIRM,
        MSG_READ_CONFIRM,
        BITCOIN_MSG_SEND_FAILED,
        BITCOIN_MSG_SEND_SUCCESS,
        MSG_SET_STATUS_FAIL,
        ACCOUNT_MSG_SEND_SUCCESS,
        ACCOUNT_MSG_SEND_FAIL,
        BANK_MSG_SEND_SUCCESS,
        BANK_MSG_SEND_FAIL,
        ADD_GROUP_MEMBER_MSG_SUCCESS,
        REMOVE_GROUP_MEMBER_MSG_SUCCESS,
        MODIFY_GROUP_NAME_MSG_SUCCESS,
        MODIFY_TRADE_STATUS_MSG_SUCCESS,
        SCREENSHOT_MSG_SUCCESS,
        APPLY_ADD_CONTACT_MSG_SUCCESS,
        CONFIRM_APPLY_ADD_CONTACT_MSG_SUCCESS,
        MESSAGE_HAS_BEED_DELETED,
        REMOVE_ME_FROM_GROUP_SUCCESS,
		LINK_MSG_SEND_SUCCESS,
		LINK_MSG_SEND_FAILED,
        DEFAULT
    }
}
