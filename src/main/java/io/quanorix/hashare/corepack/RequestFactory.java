/*
 * Builds the request packets the client sends. Each public static method fills a HashMap from its
 * arguments and from shared singletons: location, device id, push token, app version, client IP
 * and SocketManager's counter. It serializes that map to a JSON string with a new Gson and wraps
 * the string in a GdpPack together with a literal integer chosen per method. The first GdpPack
 * argument comes from SequenceCounter.getInstance().nextId() in every builder except
 * reportMessageResult, which takes it from its caller. The class holds no fields, so the only
 * state shared between calls lives in those singletons.
 */
package io.quanorix.hashare.corepack;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.CryptoUtils;
import io.quanorix.hashare.help.ReportProblemEntity;
import io.quanorix.hashare.map.helper.GeoUtils;
import io.quanorix.hashare.map.helper.GeoUtils.LocationPoint;
import io.quanorix.hashare.map.location.LocationStore;
import io.quanorix.hashare.push.PushPreferences;
import io.quanorix.hashare.securityQuestion.SecurityQuestionEntity;
import io.quanorix.hashare.verify.CommitManualVerifyEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorraro.commonlibs.utils.NetworkUtils;
import lorraro.commonlibs.utils.ParseUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.im.GdpPack;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;

/**
 * Holds only static factory methods and no fields; the constructor below always throws, so the
 * class cannot be instantiated and every caller goes through the static methods.
 */
public final class RequestFactory {

    public RequestFactory() {
        // Throwing here makes any construction attempt fail at runtime, whether it comes from code
        // or from reflection through this constructor.
        throw new RuntimeException("RequestWrapper stub!");
    }

    public static GdpPack registerPack(String mobile, String password, String nickName,
                                       String identifyCode, String mobileCode) {
        // Registration sends no sessionId; mobile, password and nickName go through nullToEmpty,
        // while identifyCode and mobileCode are put exactly as passed.
        Map<String, Object> params = new HashMap<>();
        String mobileNum = StringUtils.nullToEmpty(mobile);
        String pwd = StringUtils.nullToEmpty(password);
        String name = StringUtils.nullToEmpty(nickName);
        params.put("mobile", mobileNum);
        params.put("password", pwd);
        params.put("nickName", name);
        params.put("identifyCode", identifyCode);
        params.put("mobileCode", mobileCode);
        // With a default Gson, a map entry whose value is null is left out of the JSON, so a null
        // identifyCode or mobileCode yields no key at all rather than a JSON null; key order
        // follows HashMap iteration, not the order of the put calls.
        String json = new Gson().toJson(params);
        // Every builder follows this nextId, literal, json pattern; the literal is specific to the
        // request type, so a new builder copied from this one needs its own value.
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1001101, json);
    }

    public static GdpPack sendVerifyCode(String mobile, String mobileCode, int type,
                                         int category) {
        Map<String, Object> params = new HashMap<>();
        // The device id is derived from the application context rather than a passed-in Context,
        // so this method needs no Context argument.
        String deviceId = CryptoUtils.generateDeviceId(Lorraro.getAppContext());
        params.put("mobile", StringUtils.nullToEmpty(mobile));
        params.put("mobileCode", mobileCode);
        // type and category are plain ints put unchanged, with no range check in this method.
        params.put("type", type);
        params.put("category", category);
        // Here the device id carries the fixed prefix xsyx_, while login and keepOnline send the
        // unprefixed id under the same key.
        params.put("clientNativeId", "xsyx_" + deviceId);
        // Coordinates come from LocationStore and pass through ParseUtils.formatDouble, whereas
        // login and the message builders read GeoUtils.getCurrentLocation and put the raw doubles.
        params.put("lat", ParseUtils.formatDouble(LocationStore.getInstance()
                .getLatitude()));
        params.put("lg", ParseUtils.formatDouble(LocationStore.getInstance()
                .getLongitude()));
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1001102,
                json);
    }

    /**
     * Only mobile is normalized; mobileCode and identifyCode go in as given, so a null one is
     * dropped from the JSON by Gson's default null handling.
     */
    public static GdpPack verifyMobileCode(String mobile, String mobileCode, String identifyCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", StringUtils.nullToEmpty(mobile));
        params.put("mobileCode", mobileCode);
        params.put("identifyCode", identifyCode);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1001103,
                json);
    }

    public static GdpPack submitMobileCode(String mobile, String mobileCode) {
        // Same shape as verifyMobileCode without identifyCode, and likewise sends no sessionId.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", StringUtils.nullToEmpty(mobile));
        params.put("mobileCode", mobileCode);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1001104, json);
    }

    public static GdpPack updateNickName(String nickName) {
        // Sends only the nick name, with no sessionId attached by this method.
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", StringUtils.nullToEmpty(nickName));
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1001105,
                json);
    }

    public static GdpPack login(Context context, String loginName, String password, int status,
                                String desc, String mobileCode, String identifyCode) {
        // The location is read once, and both coordinates come from that one point object; its
        // fields are read directly, so getCurrentLocation must return a non-null value here.
        LocationPoint locationPoint = new GeoUtils().getCurrentLocation();
        Map<String, Object> params = new HashMap<>();
        String deviceId = CryptoUtils.generateDeviceId(context);
        String name = StringUtils.nullToEmpty(loginName);
        String pwd = StringUtils.nullToEmpty(password);
        params.put("loginName", name);
        params.put("password", pwd);
        params.put("lg", locationPoint.longitude);
        params.put("lat", locationPoint.latitude);
        params.put("status", status);
        params.put("desc", desc);
        // mobileCode and identifyCode are optional: TextUtils.isEmpty treats null and empty alike,
        // so a login with only a name and password sends neither key.
        if (!TextUtils.isEmpty(mobileCode)) {
            params.put("mobileCode", mobileCode);
        }
        if (!TextUtils.isEmpty(identifyCode)) {
            params.put("identifyCode", identifyCode);
        }
        // The version is split into three separate fields, in the same shape keepOnline and
        // checkVersion use, so a change to how the version is reported has to touch all three
        // builders.
        params.put("versionMajor", Lorraro.getMajorVersion());
        params.put("versionMid", Lorraro.getMinorVersion());
        params.put("versionMin", Lorraro.getPatchVersion());
        // clientType is hard-coded to 1 here and in keepOnline.
        params.put("clientType", 1);
        // The os value includes the platform release, unlike checkVersion, which sends the bare
        // word android.
        params.put("os", getOsName());
        params.put("clientIp", NetworkUtils.getClientIp());
        params.put("clientNativeId", deviceId);
        // The push token is read when the packet is built, so only the token stored at that moment
        // is included.
        params.put("token", PushPreferences.getInstance().getPushToken());
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1002101, json);
    }

    public static GdpPack changePassword(String sessionId, String originPassword,
                                         String password) {
        // Both the old and the new password pass through nullToEmpty and are otherwise put
        // unchanged; this method applies no other transformation.
        Map<String, Object> params = new HashMap<>();
        String pwd = StringUtils.nullToEmpty(originPassword);
        String newPwd = StringUtils.nullToEmpty(password);
        params.put("sessionId", sessionId);
        params.put("originPassword", pwd);
        params.put("password", newPwd);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1002102,
                json);
    }

    public static GdpPack logout(String sessionId) {
        // Carries only the session id; refreshSession below builds the identical payload and
        // differs only in the literal.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1002103, json);
    }

    public static GdpPack refreshSession(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1002104, json);
    }

    public static GdpPack keepOnline(Context context, String sessionId) {
        // Bundles the full client identity on each call: device id, push token, version, IP, OS
        // and location. A changed push token or IP is therefore picked up by the next packet built
        // here.
        LocationPoint loc = new GeoUtils().getCurrentLocation();
        String deviceId = CryptoUtils.generateDeviceId(context);
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("clientNativeId", deviceId);
        params.put("token", PushPreferences.getInstance().getPushToken());
        params.put("clientType", 1);
        params.put("versionMajor", Lorraro.getMajorVersion());
        params.put("versionMid", Lorraro.getMinorVersion());
        params.put("versionMin", Lorraro.getPatchVersion());
        params.put("clientIp", NetworkUtils.getClientIp());
        params.put("authToken", "");
        // random is filled from SocketManager's counter as read at build time.
        params.put("random", SocketManager.getInstance().getCounter());
        params.put("os", getOsName());
        // bgOnline is always 0 in packets built by this method.
        params.put("bgOnline", 0);
        params.put("lg", loc.longitude);
        params.put("lat", loc.latitude);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1002106, json);
    }

    @NonNull
    private static String getOsName() {
        // Plain concatenation with no separator: a RELEASE of 13 gives android13, and 8.1.0 gives
        // android8.1.0.
        return "android" + Build.VERSION.RELEASE;
    }

    public static GdpPack loginByQrCode(String sessionId, String qrUrl) {
        // The qrUrl argument goes out under the key qrCode, and the current location is attached
        // as lg and lat.
        LocationPoint locationPoint = new GeoUtils().getCurrentLocation();
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("qrCode", qrUrl);
        params.put("lg", locationPoint.longitude);
        params.put("lat", locationPoint.latitude);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1002107, json);
    }

    public static GdpPack sendMessage(String sessionId, long toId, int category, String content,
                                      Map media, int shareTo) {
        LocationPoint locationPoint = new GeoUtils().getCurrentLocation();
        Map<String, Object> params = new HashMap<>();
        // Content is normalized only for categories 0, 18, 27 and 28. Category 0 with null content
        // goes through nullToEmpty, while category 1 with null content stays null, and Gson then
        // leaves the content key out.
        String extra = content;
        if (category == 0 || category == 18
                || category == 27 || category == 28) {
            extra = StringUtils.nullToEmpty(content);
        }
        params.put("sessionId", sessionId);
        params.put("toId", toId);
        params.put("category", category);
        params.put("content", extra);
        // media is a raw Map that Gson writes as a nested JSON object; a null map is omitted like
        // any other null value.
        params.put("media", media);
        params.put("lg", locationPoint.longitude);
        params.put("lat", locationPoint.latitude);
        // The shareTo argument is sent under the key share.
        params.put("share", shareTo);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003101,
                json);
    }

    public static GdpPack reportMessageResult(String sessionId, long msgId, int result,
                                              String desc, short seq) {
        // msgId goes out as groupMsgId and result as code.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupMsgId", msgId);
        params.put("code", result);
        params.put("desc", desc);
        String json = new Gson().toJson(params);
        // Unlike the other builders, the first argument is the caller's seq rather than a new
        // SequenceCounter id, and the four-argument GdpPack constructor is used with (byte) 2.
        return new GdpPack(seq, 1003202, (byte) 2, json);
    }

    public static GdpPack pullMessages(String sessionId, long currentId) {
        // currentId is sent as given; unlike pullGroupMessages, no substitute is used for 0.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("currentId", currentId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003102,
                json);
    }

    public static GdpPack pullGroupMessages(String sessionId, long userId, long groupId,
                                            long baseId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        params.put("groupId", groupId);
        // A baseId of 0 becomes -1, and every other value is sent unchanged: baseId 0 gives seq
        // -1, and baseId 57 gives seq 57. The key is seq even though the argument is named baseId.
        params.put("seq", baseId == 0L ? -1L : baseId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003103, json);
    }

    public static GdpPack sendGroupMessage(String sessionId, int category, long groupId,
                                           String content, Map media, int shareTo) {
        LocationPoint locationPoint = new GeoUtils().getCurrentLocation();
        Map<String, Object> params = new HashMap<>();
        String normal = content;
        // Normalization applies only to categories 0 and 6, and only once content is already
        // non-empty. Combined with the check below, null or empty content never yields a content
        // key in any category, so category 6 with an empty string sends no content, unlike
        // sendMessage.
        if ((!TextUtils.isEmpty(normal)) && (category == 0
                || category == 6)) {
            normal = StringUtils.nullToEmpty(normal);
        }
        params.put("sessionId", sessionId);
        params.put("category", category);
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(normal)) {
            params.put("content", normal);
        }
        // media and share follow the same rules as in sendMessage, but the target is groupId
        // instead of toId.
        params.put("media", media);
        params.put("lg", locationPoint.longitude);
        params.put("lat", locationPoint.latitude);
        params.put("share", shareTo);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003104, json);
    }

    public static GdpPack sendTradeMessage(String sessionId, int category, long toId, long tradeId,
                                           String content, Map media, int shareTo,
                                           int role) {
        LocationPoint locationPoint = new GeoUtils().getCurrentLocation();
        Map<String, Object> params = new HashMap<>();
        // Categories 0 and 6 get nullToEmpty as in sendGroupMessage, but content is put
        // unconditionally, so an empty string does reach the JSON here; only a null in other
        // categories is dropped by Gson.
        String extra = content;
        if (category == 0 || category == 6) {
            extra = StringUtils.nullToEmpty(extra);
        }
        params.put("sessionId", sessionId);
        params.put("category", category);
        params.put("toId", toId);
        params.put("tradeId", tradeId);
        params.put("content", extra);
        params.put("media", media);
        params.put("lg", locationPoint.longitude);
        params.put("lat", locationPoint.latitude);
        params.put("share", shareTo);
        // role and tradeId are the fields this trade builder adds to the sendMessage shape; both
        // are sent as given.
        params.put("role", role);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003109, json);
    }

    public static GdpPack reportTradeResult(String sessionId, long msgId, int result, String desc,
                                            int seq) {
        // The argument named seq is written into the status field of the JSON; the packet still
        // takes a new SequenceCounter id and, like reportMessageResult, uses the constructor with
        // (byte) 2.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("tradeMsgId", msgId);
        params.put("code", result);
        params.put("desc", desc);
        params.put("status", seq);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003204, (byte) 2, json);
    }

    public static GdpPack pullTradeMessages(String sessionId, long base) {
        // base is sent under currentId, the same key pullMessages uses, with no substitute for 0.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("currentId", base);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1003110, json);
    }

    public static GdpPack setPayPassword(String sessionId, String password) {
        // The pay password is put as given, with no nullToEmpty, so a null value is omitted from
        // the JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("payPassword", password);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004101, json);
    }

    public static GdpPack checkPayPassword(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004103, json);
    }

    public static GdpPack queryCoinBill(String sessionId, int month, String email, String coin,
                                        int locale, String mailTitle) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("month", month);
        params.put("email", email);
        params.put("coin", coin);
        params.put("locale", locale);
        params.put("zone", mailTitle);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004104, json);
    }

    public static GdpPack transferCoin(String sessionId, String toAddress, String transferId,
                                       double value, String remark, String payPassword, String coin,
                                       double fee) {
        // remark is normalized before the map is built; toAddress is sent under address and
        // transferId under paymentId.
        String tip = StringUtils.nullToEmpty(remark);
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("address", toAddress);
        params.put("paymentId", transferId);
        // amount is a double that Gson writes as a JSON number, so it carries exactly the
        // precision of the double passed in.
        params.put("amount", value);
        params.put("remark", tip);
        params.put("payPassword", payPassword);
        params.put("coin", coin);
        // fee is optional: only a strictly positive value is sent. A fee of 0.5 gives a fee field
        // of 0.5, while 0 or a negative fee sends no fee field.
        if (fee > 0) {
            params.put("fee", fee);
        }
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004105,
                json);
    }

    public static GdpPack queryWalletBalance(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004108, json);
    }

    public static GdpPack queryAddressRecords(String sessionId, String address, long identity) {
        // The identity argument is sent under maxIndex.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("address", address);
        params.put("maxIndex", identity);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004109, json);
    }

    public static GdpPack queryCurrencyRate(String sessionId, String destination) {
        // destination is sent under the key currency.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("currency", destination);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004110, json);
    }

    public static GdpPack setExchangeMargin(String sessionId, String currency, int status,
                                            double up, double down) {
        // status goes out as exchange, up as margin and down as adjustment; this method checks
        // none of their ranges.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("currency", currency);
        params.put("exchange", status);
        params.put("margin", up);
        params.put("adjustment", down);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004110, json);
    }

    public static GdpPack queryRecordsByTime(String sessionId, long time) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // Long integer division truncates milliseconds to whole seconds: 12345 becomes 12 and 999
        // becomes 0. A value already in seconds would be divided again, so callers must pass
        // milliseconds.
        params.put("current", time / 1000);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004111, json);
    }

    public static GdpPack changePayPassword(String sessionId, String originPassword,
                                            String newPassword) {
        // The old password goes under payPassword, the key setPayPassword and verifyPayPassword
        // also use, and the new one under newPassword; neither is normalized.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("payPassword", originPassword);
        params.put("newPassword", newPassword);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004112, json);
    }

    public static GdpPack verifyPayPassword(String sessionId, String password) {
        // Same payload shape as setPayPassword; only the literal differs.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("payPassword", password);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1004113, json);
    }

    public static GdpPack setWalletLock(String sessionId, int mode) {
        // mode is sent under lock as a plain int with no range check.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("lock", mode);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1005103,
                json);
    }

    /**
     * 创建群组
     *
     * @param sessionId sessionId
     * @param name      群名
     * @param userList  成员列表
     * @return packet
     */
    public static GdpPack createGroup(String sessionId, String name, List<Long> userList) {
        // Gson writes the member ids as a JSON array of numbers under userIdList; the list is
        // serialized before this method returns, so later changes to it do not alter the packet.
        Map<String, Object> params = new HashMap<>();
        String gName = StringUtils.nullToEmpty(name);
        params.put("sessionId", sessionId);
        params.put("groupName", gName);
        params.put("userIdList", userList);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006101,
                json);
    }

    /**
     * 获取群详细信息
     *
     * @param sessionId 用户sessionId
     * @param groupId   群组id
     * @return packet
     */
    public static GdpPack getGroupDetail(String sessionId, long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupId", groupId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006103,
                json);
    }

    /**
     * 获取用户加入的群组列表
     *
     * @param sessionId sessionId
     * @return packet
     */
    public static GdpPack getMyGroups(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006104,
                json);
    }

    /**
     * 邀请群成员
     *
     * @param sessionId 用户 session
     * @param groupId   群组id
     * @param userList  用户列表
     */
    public static GdpPack inviteGroupMembers(String sessionId, long groupId, List<Long> userList) {
        // Unlike createGroup, the member ids go under idList rather than userIdList.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupId", groupId);
        params.put("idList", userList);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006105, json);
    }

    public static GdpPack leaveGroup(String sessionId, long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupId", groupId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006106,
                json);
    }

    public static GdpPack removeGroupMember(String sessionId, long groupId, long userId) {
        // groupId and userId are both longs, written by Gson as exact integer digits.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupId", groupId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(),
                1006107, json);
    }


    public static GdpPack setGroupBlock(String sessionId, long groupId, int block) {
        // block is put as a plain int with no check in this method.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupId", groupId);
        params.put("block", block);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006111,
                json);
    }

    public static GdpPack renameGroup(String sessionId, long groupId, String groupName) {
        // The new name is normalized the same way as the name in createGroup.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("groupId", groupId);
        params.put("groupName", StringUtils.nullToEmpty(groupName));
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1006112,
                json);
    }

    /**
     * 获取用户详情
     *
     * @param sessionId 用户 session
     * @param userId    用户id
     */
    public static GdpPack getUserInfo(String sessionId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007101,
                json);
    }

    public static GdpPack searchUser(String sessionId, String query) {
        // The search text is normalized but otherwise unchanged; no trimming or length limit is
        // applied here.
        Map<String, Object> params = new HashMap<>();
        String searchKey = StringUtils.nullToEmpty(query);
        params.put("sessionId", sessionId);
        params.put("searchKey", searchKey);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007102,
                json);
    }

    public static GdpPack getContacts(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007104,
                json);
    }

    public static GdpPack removeFriend(String sessionId, long userId) {
        // Same sessionId and userId payload as addToBlacklist, follow and unfollow; only the
        // literal tells these requests apart.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007105, json);
    }

    public static GdpPack updateProfileImages(String sessionId, String avatarUrl,
                                              String avatarThumbUrl, String bgUrl) {
        // Each image is optional, and a null or empty value leaves its key out, so a call with
        // only bgUrl set sends just sessionId and bgUrl; avatarUrl is sent under url and
        // avatarThumbUrl under thumbnail.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        if (!TextUtils.isEmpty(avatarUrl)) {
            params.put("url", avatarUrl);
        }
        if (!TextUtils.isEmpty(avatarThumbUrl)) {
            params.put("thumbnail", avatarThumbUrl);
        }
        if (!TextUtils.isEmpty(bgUrl)) {
            params.put("bgUrl", bgUrl);
        }
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007108, json);
    }

    public static GdpPack bindInviter(long userId, String account) {
        // Sends no sessionId; the user is identified only by the userId argument, and the inviter
        // account is normalized.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("inviter", StringUtils.nullToEmpty(account));
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007109,
                json);
    }

    public static GdpPack addToBlacklist(String sessionId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007110, json);
    }

    public static GdpPack getBlacklist(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007111,
                json);
    }

    public static GdpPack removeFromBlacklist(String sessionId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007112, json);
    }

    public static GdpPack updateUserDesc(String sessionId, String desc) {
        // The description is normalized and sent under newDesc.
        String profile = StringUtils.nullToEmpty(desc);
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("newDesc", profile);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007114, json);
    }

    public static GdpPack findUsersByMobile(String sessionId, List<String> mobileList) {
        // A new list is built, so the caller's list is left untouched while each element goes
        // through nullToEmpty in the original order. mobileList itself must not be null, because
        // the for-each loop dereferences it, and an empty list yields an empty JSON array.
        List<String> normalList = new ArrayList<>();
        for (String mobile : mobileList) {
            normalList.add(StringUtils.nullToEmpty(mobile));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("mobileList", normalList);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007118, json);
    }

    public static GdpPack followUser(String sessionId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007119,
                json);
    }

    public static GdpPack unfollowUser(String sessionId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("userId", userId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007120,
                json);
    }

    public static GdpPack resetPasswordByMobile(String sessionId, String newPassword,
                                                String verifyCode, String mobile,
                                                String identifyCode) {
        // verifyCode is sent under mobileCode; newPassword and mobile are normalized, while
        // verifyCode and identifyCode are put as given.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("password", StringUtils.nullToEmpty(newPassword));
        params.put("mobileCode", verifyCode);
        params.put("mobile", StringUtils.nullToEmpty(mobile));
        params.put("identifyCode", identifyCode);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1007122, json);
    }

    public static GdpPack requestUploadToken(String sessionId, String bucket, String type,
                                             String md5) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("bucket", bucket);
        params.put("type", type);
        // region is always 0 in packets built here, unlike confirmUpload, which takes region from
        // its caller.
        params.put("region", 0);
        // md5 is optional: null or empty leaves the key out, which is how
        // requestUploadTokenSimple, passing an empty string, gets a request with no md5.
        if (!TextUtils.isEmpty(md5)) {
            params.put("md5", md5);
        }
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1008101, json);
    }

    public static GdpPack requestUploadTokenSimple(String sessionId, String bucket, String type) {
        // Delegates with an empty md5, which the isEmpty check in requestUploadToken turns into an
        // absent key.
        return requestUploadToken(sessionId, bucket, type, "");
    }

    public static GdpPack reportUploadStatus(String sessionId, String md5, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // md5 is lower-cased before sending, so A1B2 and a1b2 give the same field; md5 must be
        // non-null because toLowerCase is called on it directly.
        params.put("md5", md5.toLowerCase());
        params.put("status", status);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1008102, json);
    }

    public static GdpPack confirmUpload(String bucket, String type, int region, String md5,
                                        int timestamp) {
        // Carries no sessionId; md5 is sent as given rather than lower-cased as in
        // reportUploadStatus, and timestamp goes under random.
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", bucket);
        params.put("type", type);
        params.put("region", region);
        params.put("md5", md5);
        params.put("random", timestamp);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1008103, json);
    }

    public static GdpPack uploadPhotoLocation(String sessionId, double lg, double lat,
                                              String photoUrl) {
        // Arguments come in longitude then latitude order, the reverse of reportLocation; they are
        // sent under photoLg and photoLat.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("photoUrl", photoUrl);
        params.put("photoLg", lg);
        params.put("photoLat", lat);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1014101, json);
    }

    public static GdpPack uploadVideoLocation(String sessionId, double lg, double lat,
                                              String videoUrl) {
        // Mirrors uploadPhotoLocation, with video-prefixed keys and the same lg, lat argument
        // order.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("videoUrl", videoUrl);
        params.put("videoLg", lg);
        params.put("videoLat", lat);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1014102, json);
    }

    public static GdpPack uploadIdCard(String sessionId, String idNum, double lg, double lat,
                                       String photoUrl) {
        // idNum is put as given; the coordinates go under idLg and idLat, in the same argument
        // order as the photo and video builders.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("idNum", idNum);
        params.put("idLg", lg);
        params.put("idLat", lat);
        params.put("idPhotoUrl", photoUrl);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1014103, json);
    }

    public static GdpPack registerByMobile(String nickName, String code, String mobile) {
        // Sends no sessionId and no password; code is sent under mobileCode, and nickName and
        // mobile are normalized.
        String name = StringUtils.nullToEmpty(nickName);
        String mobileNum = StringUtils.nullToEmpty(mobile);
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", name);
        params.put("mobileCode", code);
        params.put("mobile", mobileNum);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1014104, json);
    }

    public static GdpPack submitCommit(String sessionId, Map<String, String> commitMap) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // commitMap is nested as a JSON object of string pairs under commit; a null map is dropped
        // by Gson.
        params.put("commit", commitMap);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1014105, json);
    }


    public static GdpPack submitSecurityQuestion(SecurityQuestionEntity entity) {
        Map<String, Object> params = new HashMap<>();
        // entity must be non-null because its fields are read directly; the device id is sent
        // without the xsyx_ prefix that sendVerifyCode adds.
        String deviceId = CryptoUtils.generateDeviceId(Lorraro.getAppContext());
        String name = StringUtils.nullToEmpty(entity.nickName);
        params.put("mobile", StringUtils.nullToEmpty(entity.mobile));
        params.put("mobileCode", entity.mobileCode);
        params.put("nickName", name);
        // entity.commit is put as is, and Gson serializes it according to its runtime type.
        params.put("commit", entity.commit);
        params.put("clientNativeId", deviceId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1014106, json);
    }

    public static GdpPack checkVersion(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("versionMajor", Lorraro.getMajorVersion());
        params.put("versionMid", Lorraro.getMinorVersion());
        params.put("versionMin", Lorraro.getPatchVersion());
        // os here is the bare string android, without the release number that getOsName appends in
        // login and keepOnline.
        params.put("os", "android");
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1020104,
                json);
    }

    public static GdpPack submitManualVerify(CommitManualVerifyEntity entity) {
        Map<String, Object> params = new HashMap<>();
        // entity must be non-null; nickName, mobile and regMobile are normalized, while random,
        // url, the two codes and category are put as given.
        String name = StringUtils.nullToEmpty(entity.nickName);
        String mobile = StringUtils.nullToEmpty(entity.mobile);
        String regMobile = StringUtils.nullToEmpty(entity.regMobile);
        params.put("random", entity.random);
        params.put("url", entity.url);
        params.put("nickName", name);
        params.put("mobile", mobile);
        params.put("mobileCode", entity.mobileCode);
        // Coordinates are optional, and exactly 0.0 counts as unset: lg 0.0 with lat 31.2 sends
        // only lat. Because -0.0 == 0.0 in Java, -0.0 is also left out.
        if (entity.lg != 0.0) {
            params.put("lg", entity.lg);
        }
        if (entity.lat != 0.0) {
            params.put("lat", entity.lat);
        }
        params.put("category", entity.category);
        params.put("regMobileCode", entity.regMobileCode);
        params.put("regMobile", regMobile);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1020105, json);
    }

    public static GdpPack submitProblemReport(String sessionId,
                                              ReportProblemEntity entity) {
        // A null entity yields a null packet instead of an exception, so callers must check the
        // result before using it.
        if (null == entity) {
            return null;
        }
        String content = StringUtils.nullToEmpty(entity.content);
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        // title is sent only when non-empty; content, already normalized above, follows the same
        // rule.
        if (!TextUtils.isEmpty(entity.title)) {
            params.put("title", StringUtils.nullToEmpty(entity.title));
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (entity.photoUrlList != null) {
            params.put("photoUrlList", entity.photoUrlList);
        }
        params.put("category", entity.category);
        // Related user and group ids are optional, with 0 treated as absent, so only non-zero ids
        // appear in the JSON.
        if (entity.relateUserId != 0) {
            params.put("relateUserId", entity.relateUserId);
        }
        if (entity.relateGroupId != 0) {
            params.put("relateGroupId", entity.relateGroupId);
        }
        // Unlike submitManualVerify, lg and lat are always sent here, even when they are 0.
        params.put("lg", entity.lg);
        params.put("lat", entity.lat);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1020106, json);
    }

    public static GdpPack getSessionStatus(String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1020108, json);
    }

    public static GdpPack reportLocation(double lat, double lg) {
        // Arguments arrive in lat, lg order but are stored by key, so argument order does not
        // affect the JSON; no sessionId is attached.
        Map<String, Object> params = new HashMap<>();
        params.put("lg", lg);
        params.put("lat", lat);
        String json = new Gson().toJson(params);
        return new GdpPack(SequenceCounter.getInstance().nextId(), 1020102, json);
    }
}
