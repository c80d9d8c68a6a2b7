/*
 * Turns the JSON body of incoming GdpPack packets into database entities using Gson. A chat
 * message is read into an info object and converted with toMessageEntity. Where the method sets
 * them, it also gets a timestamp and a status, then goes to parseMessage with source 1 (single
 * chat), 2 (group) or 3 (trade). parseMessage switches on the category as received and calls
 * applyCategory, which swaps in a source-specific category, sets the display type and builds the
 * session key from the current login user. Some categories also have their content decoded or pass
 * through a type-specific parseFromNet. The other methods map user, contact, group and member
 * bodies to UserEntity or GroupEntity results, and most of them return null when nothing is
 * present.
 */
package io.quanorix.hashare.corepack;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.quanorix.hashare.cache.db.entity.GroupEntity;
import io.quanorix.hashare.cache.db.entity.MessageEntity;
import io.quanorix.hashare.cache.db.entity.UserEntity;
import io.quanorix.hashare.chat.message.AudioMessage;
import io.quanorix.hashare.chat.message.GroupMsgInfo;
import io.quanorix.hashare.chat.message.ImageMessage;
import io.quanorix.hashare.chat.message.MsgInfo;
import io.quanorix.hashare.chat.message.TextMessage;
import io.quanorix.hashare.chat.message.VideoMessage;
import io.quanorix.hashare.chat.unread.UnreadGroupMsgInfo;
import io.quanorix.hashare.chat.unread.UnreadGroupMsgListInfo;
import io.quanorix.hashare.chat.unread.UnreadMsgInfo;
import io.quanorix.hashare.chat.unread.UnreadMsgListInfo;
import io.quanorix.hashare.chat.unread.UnreadTradeMsgInfo;
import io.quanorix.hashare.chat.unread.UnreadTradeMsgListInfo;
import io.quanorix.hashare.contact.buddy.UserContactList;
import io.quanorix.hashare.contact.buddy.UserDetail;
import io.quanorix.hashare.contact.buddy.UserDetailInfo;
import io.quanorix.hashare.contact.group.GroupInfo;
import io.quanorix.hashare.contact.group.GroupInfoList;
import io.quanorix.hashare.contact.group.GroupMemberInfo;
import io.quanorix.hashare.contact.group.GroupMemberListInfo;
import io.quanorix.hashare.contact.search.SearchResultUserInfo;
import io.quanorix.hashare.login.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LogUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;

public final class MessageParser {
    /**
     * Sets the category and display type of a parsed message
     * @param from message source: 1 single chat, 2 group chat, 3 trade
     * @param msgEntity  message entity
     * @param category category for single chat and trade messages
     * @param groupCategory   category for group chat messages
     * @param displayType message display type
     */
    private static void applyCategory(int from, MessageEntity msgEntity, int category, int groupCategory, int displayType) {
        // group message from 18 to 85 with category 26 gets category 153
        if (from == 2 && msgEntity.fromId == 18 && msgEntity.toId == 85 && msgEntity.category == 26) {
            // This test reads the category as it arrived, before the switch below overwrites it. A
            // group message from 18 to 85 that arrives as 26 would otherwise become 30 with
            // display type 30; here it ends as 153 with display type 34.
            category = 153;
            displayType = 34;
            groupCategory = 153;
        }

        // Sources 1 and 3 take category and source 2 takes groupCategory. Any other source value
        // leaves the category unchanged, though the display type and session key are still set.
        // For example, source 2 in case 1, called with (1, 17, 2), stores 17.
        switch (from) {
            case 1:
                msgEntity.setCategory(category);
                break;

            case 2:
                msgEntity.setCategory(groupCategory);
                break;

            case 3:
                msgEntity.setCategory(category);
                break;
        }

        msgEntity.setDisplayType(displayType);
        // If no login user comes back, no session key is built here.
        final UserEntity loginUser = LoginManager.getCurrentUserOrNew();
        if (loginUser != null) {
            boolean isSend;
            // the session key depends on whether the login user sent the message
            isSend = msgEntity.getFromId() == loginUser.getPeerId();
            msgEntity.buildSessionKey(isSend);
        }
    }

    /**
     * parse message according to type
     * @param msgEntity  MessageEntity
     * @param from   message source: 1 single chat, 2 group chat, 3 trade
     * @return MessageEntity
     */
    private static MessageEntity parseMessage(MessageEntity msgEntity, int from) {
        String media;

        // The switch reads the incoming category only once, and the value applyCategory writes is
        // not dispatched again. So an incoming 4 from a single chat ends as 6 and is never handled
        // as case 6.
        switch (msgEntity.getCategory()) {
            case 0:
                applyCategory(from, msgEntity, 0, 16, 1);
                // Content is decoded after applyCategory and before TextMessage.parseFromNet, so
                // the parser sees decoded text; the entity it returns replaces msgEntity.
                msgEntity.setContent(StringUtils.decode(msgEntity.getContent()));
                msgEntity = TextMessage.parseFromNet(msgEntity);
                break;

            case 1:
                applyCategory(from, msgEntity, 1, 17, 2);
                msgEntity = ImageMessage.parseFromNet(msgEntity);
                break;

            case 2:
                applyCategory(from, msgEntity, 2, 18, 3);
                msgEntity = AudioMessage.parseFromNet(msgEntity);
                break;

            case 3:
                applyCategory(from, msgEntity, 3, 19, 6);
                msgEntity = VideoMessage.parseFromNet(msgEntity);
                break;

            case 4:
                applyCategory(from, msgEntity, 6, 22, 7);
                break;

            // Cases 5, 16 and 29 never call applyCategory, so the category stays as received, no
            // display type is set and no session key is built. Only a JsonSyntaxException from the
            // media JSON is caught, and it is logged.
            case 5:
                media = msgEntity.getMedia();
                try {
                    if (!TextUtils.isEmpty(media)) {
                        Gson gson = new Gson();
                        Map<String, Object> mapResponse = gson.fromJson(media, Map.class);
                        StringUtils.getValue(mapResponse, "coin");
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.logException(e);
                }
                break;

            case 6:
                applyCategory(from, msgEntity, 34, 34, 1);
                msgEntity.setContent(StringUtils.decode(msgEntity.getContent()));
                break;

            case 7:
                applyCategory(from, msgEntity, 4, 20, 19);
                break;

            case 8:
                applyCategory(from, msgEntity, 35, 35, 20);
                break;

            case 9:
                applyCategory(from, msgEntity, 36, 36, 21);
                break;

            case 10:
                applyCategory(from, msgEntity, 37, 37, 22);
                break;

            case 11:
                applyCategory(from, msgEntity, 5, 21, 11);
                break;

            case 12:
                applyCategory(from, msgEntity, 7, 23, 15);
                break;

            case 13:
                applyCategory(from, msgEntity, 8, 24, 13);
                break;

            case 14:
                applyCategory(from, msgEntity, 38, 38, 23);
                break;

            case 15:
                applyCategory(from, msgEntity, 9, 25, 14);
                break;

            case 16:
                media = msgEntity.getMedia();
                try {
                    if (!TextUtils.isEmpty(media)) {
                        Gson gson = new Gson();
                        Map<String, Object> mapResponse = gson.fromJson(media, Map.class);
                        StringUtils.getValue(mapResponse, "coin");
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.logException(e);
                }
                break;

            case 17:
                applyCategory(from, msgEntity, 11, 11, 24);
                break;

            case 18:
                applyCategory(from, msgEntity, 39, 39, 25);
                msgEntity.setContent(StringUtils.decode(msgEntity.getContent()));
                break;

            case 19:
                applyCategory(from, msgEntity, 40, 40, 26);
                break;

            case 20:
                applyCategory(from, msgEntity, 44, 44, 1);
                msgEntity.setContent(StringUtils.decode(msgEntity.getContent()));
                break;

            case 21:
                applyCategory(from, msgEntity, 41, 41, 16);
                break;

            case 22:
                applyCategory(from, msgEntity, 42, 42, 17);
                break;

            case 24:
                applyCategory(from, msgEntity, 13, 27, 27);
                break;

            case 26:
                applyCategory(from, msgEntity, 64, 30, 30);
                break;

            case 27:
                applyCategory(from, msgEntity, 148, 149, 31);
                msgEntity.setContent(StringUtils.decode(msgEntity.getContent()));
                break;

            case 28:
                applyCategory(from, msgEntity, 150, 151, 32);
                msgEntity.setContent(StringUtils.decode(msgEntity.getContent()));
                break;

            case 29:
                media = msgEntity.getMedia();
                try {
                    if (!TextUtils.isEmpty(media)) {
                        Gson gson = new Gson();
                        Map<String, Object> mapResponse = gson.fromJson(media, Map.class);
                        StringUtils.getValue(mapResponse, "coin");
                    }
                } catch (JsonSyntaxException e) {
                    LogUtils.logException(e);
                }
                break;

            case 30:
                applyCategory(from, msgEntity, 153, 153, 34);
                break;

            // Any value without a case, such as 23, 25, a negative number or anything above 30,
            // becomes 144 for single chat and trade and 145 for group chat, with display type 0.
            default:
                applyCategory(from, msgEntity, 144, 145, 0);
                break;
        }
        return msgEntity;
    }

    /**
     * parse a message which received in single chat pane
     * @param gdpPack message data
     * @return MessageEntity message entity after parse
     */
    static MessageEntity parseSingleMessage(GdpPack gdpPack) {
        // parse message entity
        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        // There is no try here. A malformed body throws JsonSyntaxException to the caller, and an
        // empty body, which Gson reads as null, makes the next line throw NullPointerException.
        MsgInfo info = gson.fromJson(cmdMessage, MsgInfo.class);
        MessageEntity msgEntity = info.toMessageEntity();
        // Every incoming single message gets status 3, whatever its category.
        msgEntity.setStatus(3);

        // The pack's timestamp is used when present, with the current device time passed as the
        // default.
        long timestamp = GdpPack.BodyReader.getLong("timestamp", gdpPack, System.currentTimeMillis());
        msgEntity.setTime(timestamp);

        msgEntity = parseMessage(msgEntity, 1);

        return msgEntity;
    }

    /**
     * parse a message received in group chat
     * @param gdpPack message data
     * @return MessageEntity return message entity after parsing
     */
    static MessageEntity parseGroupMessage(GdpPack gdpPack) {
        // parse message entity
        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        GroupMsgInfo info = gson.fromJson(cmdMessage, GroupMsgInfo.class);
        MessageEntity msgEntity = info.toMessageEntity();

        long timestamp = GdpPack.BodyReader.getLong("timestamp", gdpPack, System.currentTimeMillis());
        msgEntity.setTime(timestamp);

        // A pack without groupId falls back to the default 0, which is stored as is.
        long groupId = GdpPack.BodyReader.getLong("groupId", gdpPack, 0L);
        msgEntity.groupId = groupId;

        msgEntity.setStatus(3);

        msgEntity = parseMessage(msgEntity, 2);
        return msgEntity;
    }

    /**
     * parse unread message list from json and save in java bean
     * @param gdpPack corepack package for unread message information
     * @return List<MessageEntity> List of unread message entities
     */
    static List<MessageEntity> parseUnreadMsgs(GdpPack gdpPack) {
        Gson gson = new Gson();

        UnreadMsgListInfo msgListInfo = null;

        try {
            String cmdMessage = gdpPack.getBodyBuffer();
            // A JsonSyntaxException is logged and leaves msgListInfo null, so the method returns
            // null instead of throwing.
            msgListInfo = gson.fromJson(cmdMessage, UnreadMsgListInfo.class);
        } catch (JsonSyntaxException e) {
            LogUtils.logException(e);
        }

        List<MessageEntity> msgList = new ArrayList<>();

        // Null is returned, never an empty list, when parsing failed or msgList is missing or
        // empty. Otherwise, for example, three entries give three entities in the same order.
        if (msgListInfo != null && !CollectionUtils.isEmpty(msgListInfo.msgList)) {
            for (UnreadMsgInfo msgInfo : msgListInfo.msgList) {
                MessageEntity msg = convertUnreadMsg(msgInfo);
                msgList.add(msg);
            }
        } else {
            return null;
        }

        return msgList;
    }

    /**
     * Converts one unread entry as source 1, so it gets the single-chat category mapping; it is
     * public so a single entry can be converted outside list parsing.
     */
    public static MessageEntity convertUnreadMsg(UnreadMsgInfo msgInfo) {
        MessageEntity msg = msgInfo.toMessageEntity();
        msg = parseMessage(msg, 1);
        return msg;
    }

        static List<MessageEntity> parseUnreadGroupMsgs(GdpPack gdpPack) {

        Gson gson = new Gson();

        UnreadGroupMsgListInfo msgListInfo = null;

        try {
            String cmdMessage = gdpPack.getBodyBuffer();
            msgListInfo = gson.fromJson(cmdMessage, UnreadGroupMsgListInfo.class);
        } catch (JsonSyntaxException e) {
            // As in the single-chat version, a syntax error is logged and the method returns null.
            LogUtils.logException(e);
        }

        List<MessageEntity> msgList = new ArrayList<>();

        if (msgListInfo != null && !CollectionUtils.isEmpty(msgListInfo.groupMsgList)) {
            for (UnreadGroupMsgInfo msgInfo : msgListInfo.groupMsgList) {
                MessageEntity msg = convertUnreadGroupMsg(msgInfo);
                msgList.add(msg);
            }

        } else {
            return null;
        }

        return msgList;
    }

    /**
     * Uses source 2, so groupCategory values apply and the group-only case in applyCategory can
     * match.
     */
    public static MessageEntity convertUnreadGroupMsg(UnreadGroupMsgInfo msgInfo) {
        MessageEntity msg = msgInfo.toMessageEntity();
        msg = parseMessage(msg, 2);
        return msg;
    }

    static List<MessageEntity> parseUnreadTradeMsgs(GdpPack gdpPack) {

        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        // Unlike the single and group unread parsers, this does not catch JsonSyntaxException, so
        // it reaches the caller.
        UnreadTradeMsgListInfo msgListInfo = gson.fromJson(cmdMessage, UnreadTradeMsgListInfo.class);

        List<MessageEntity> msgList = new ArrayList<>();

        if (msgListInfo != null && !CollectionUtils.isEmpty(msgListInfo.tradeMsgList)) {
            for (UnreadTradeMsgInfo msgInfo : msgListInfo.tradeMsgList) {
                MessageEntity msg = convertUnreadTradeMsg(msgInfo);
                msgList.add(msg);
            }
        } else {
            return null;
        }

        return msgList;
    }

    public static MessageEntity convertUnreadTradeMsg(UnreadTradeMsgInfo msgInfo) {
        MessageEntity msg = msgInfo.toMessageEntity();
        // Uses source 3, which takes the same category values as single chat.
        msg = parseMessage(msg, 3);
        return msg;
    }



    public static UserEntity parseUserDetail(GdpPack gdpPack) {

        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();

        UserDetailInfo userDetailInfo = gson.fromJson(cmdMessage, UserDetailInfo.class);

        UserDetail userDetail = userDetailInfo.userDetail;

        // Null is returned only when the parsed object has no userDetail.
        if (userDetail == null) { return null; }

        UserEntity contact = userDetail.toUserEntity();

        return contact;
    }

    public static List<UserEntity> parseSearchResult(GdpPack gdpPack) {

        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        SearchResultUserInfo searchResultUserInfo = gson.fromJson(cmdMessage, SearchResultUserInfo.class);


        List<UserEntity> list  = new ArrayList<>();

        UserDetail searchResult = searchResultUserInfo.searchResult;

        if (searchResult == null) { return null; }

        // A search yields one user, so the list holds at most one entry; a missing result gives
        // null rather than an empty list.
        list.add(searchResult.toUserEntity());

        return list;
    }

    /**
     * Parse contact list
     * @param gdpPack New data corepack package
     * @return Contact list
     */
    public static List<UserEntity> parseContactList(GdpPack gdpPack) {

        List<UserEntity> list  = new ArrayList<>();

        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        UserContactList contacts = gson.fromJson(cmdMessage, UserContactList.class);

        // An empty or missing contactList gives null. Entries are converted in order without a
        // null check, so a null element throws NullPointerException.
        if (CollectionUtils.isEmpty(contacts.contactList)) { return null; }

        Iterator<UserDetail> iterator = contacts.contactList.iterator();
        while (iterator.hasNext()) {
            UserDetail userDetail = iterator.next();
            list.add(userDetail.toUserEntity());
        }

        return list;
    }


    /**
     * Parse group list
     * @param gdpPack New data corepack package
     * @return Group list
     */
    public static List<GroupEntity> parseGroupList(GdpPack gdpPack) {

        List<GroupEntity> list = new ArrayList<>();

        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        GroupInfoList infoList = gson.fromJson(cmdMessage, GroupInfoList.class);

        if (CollectionUtils.isEmpty(infoList.groups)) { return null; }

        Iterator<GroupInfo> iterator = infoList.groups.iterator();
        while (iterator.hasNext()) {
            GroupInfo info = iterator.next();
            // Null group entries are skipped, so the result can be shorter than the parsed array,
            // and an array of only nulls gives an empty list, not null.
            if (info == null) { continue; }
            list.add(info.toGroupEntity());
        }

        return list;
    }

    public static List<UserEntity> parseGroupMembers(GdpPack gdpPack) {
        Gson gson = new Gson();
        String cmdMessage = gdpPack.getBodyBuffer();
        GroupMemberListInfo memberListInfo  = gson.fromJson(cmdMessage, GroupMemberListInfo.class);

        List<UserEntity> userEntities = new ArrayList<>();

        // Unlike the other list parsers, this never returns null: an empty members list gives an
        // empty result, and a missing one throws NullPointerException on iterator().
        List<GroupMemberInfo> memberList = memberListInfo.members;
        Iterator<GroupMemberInfo> iterator = memberList.iterator();
        while (iterator.hasNext()) {
            GroupMemberInfo memberInfo = iterator.next();
            UserEntity userEntity = memberInfo.toUserEntity();
            userEntities.add(userEntity);
        }

        return userEntities;
    }

    /**
     * Returns no message
     * @param gdpPack New data corepack package
     * @return NULL
     */
    static MessageEntity parseNull(GdpPack gdpPack) {
        return null;
    }
}
