/*
 * Each builder starts from a parameter map holding the session id, adds the fields for its
 * request, and passes the map to pack. pack serializes the map to JSON and wraps it in a GdpPack
 * with the request's op code and the next sequence id. Account create and modify share one field
 * set through account, and modify adds only the account id. Nothing is sent here, and each build
 * call takes a new sequence id from the shared counter even if the packet is never sent.
 */
package io.quanorix.hashare.corepack;

import com.google.gson.Gson;

import io.quanorix.hashare.ads.account.AccountInfo;

import java.util.HashMap;
import java.util.Map;

import lorraro.im.GdpPack;
import lorraro.im.session.SequenceCounter;

/**
 * Builds the request packets for ads, payment accounts, red packets and coin prices, in the same
 * way as RequestFactory. Op codes: 1009104 my ads, 1009105 a user's ads, 1009106 delete,
 * 1009107 activate, 1009108 deactivate an ad; 1013101 add, 1013102 modify, 1013104 delete,
 * 1013105 list payment accounts; 1016103 join a crowd red packet, 1016104 red packet detail, 1016105
 * crowd red packet detail.
 * The price builders are the RequestFactory ones (1004110).
 */
public final class AccountPackFactory {

    private AccountPackFactory() {
    }

    private static GdpPack pack(int opCode, Map<String, Object> params) {
        // A new Gson per call; map keys come out in HashMap order, so the order of the JSON fields
        // is not fixed.
        return new GdpPack(SequenceCounter.getInstance().nextId(), opCode, new Gson().toJson(params));
    }

    private static Map<String, Object> session(String sessionId) {
        // Every request here carries the session id, so every builder starts from this map.
        Map<String, Object> params = new HashMap<>();
        params.put(ProtocolConstant.sessionId, sessionId);
        return params;
    }

    public static GdpPack buildAdsListPack(String sessionId, long userId) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.userId, userId);
        // buildAdsListPack and buildPersonalAdsPack send the same fields and differ only in op
        // code.
        return pack(1009104, params);
    }

    public static GdpPack buildPersonalAdsPack(String sessionId, long userId) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.userId, userId);
        return pack(1009105, params);
    }

    public static GdpPack buildDeleteAdPack(String sessionId, long adId) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.advertisementId, adId);
        return pack(1009106, params);
    }

    public static GdpPack buildActivateAdPack(String sessionId, long adId) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.advertisementId, adId);
        return pack(1009107, params);
    }

    public static GdpPack buildDeactivateAdPack(String sessionId, long adId) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.advertisementId, adId);
        return pack(1009108, params);
    }

    /**
     * The account fields go under their own names; Gson leaves out the null ones.
     */
    private static Map<String, Object> account(String sessionId, AccountInfo info) {
        // Create and modify both use this, so a field added here goes into both requests.
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.category, info.category);
        params.put(ProtocolConstant.name, info.name);
        params.put(ProtocolConstant.accountNum, info.accountNum);
        params.put(ProtocolConstant.account, info.account);
        params.put(ProtocolConstant.routing, info.routing);
        params.put(ProtocolConstant.openState, info.openState);
        params.put(ProtocolConstant.swift, info.swift);
        params.put(ProtocolConstant.iban, info.iban);
        params.put(ProtocolConstant.openBank, info.openBank);
        params.put(ProtocolConstant.bankName, info.bankName);
        params.put(ProtocolConstant.remark, info.remark);
        return params;
    }

    public static GdpPack createAccountPack(String sessionId, AccountInfo info) {
        return pack(1013101, account(sessionId, info));
    }

    public static GdpPack modifyAccountPack(String sessionId, AccountInfo info) {
        Map<String, Object> params = account(sessionId, info);
        // Apart from the op code, this is the only difference from createAccountPack: the id of
        // the account being changed.
        params.put(ProtocolConstant.accountId, info.id);
        return pack(1013102, params);
    }

    public static GdpPack buildDeleteAccountPack(String sessionId, long accountId) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.accountId, accountId);
        return pack(1013104, params);
    }

    public static GdpPack buildAccountListPack(String sessionId) {
        return pack(1013105, session(sessionId));
    }

    public static GdpPack createJoinBonusPack(String sessionId, String bonusKey, String payPassword) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.bonusKey, bonusKey);
        // Joining needs the pay password as well as the bonus key; the two detail builders send
        // only the key and differ by op code.
        params.put(ProtocolConstant.payPassword, payPassword);
        return pack(1016103, params);
    }

    public static GdpPack createBonusDetailPack(String sessionId, String bonusKey) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.bonusKey, bonusKey);
        return pack(1016104, params);
    }

    public static GdpPack createCrowdBonusDetailPack(String sessionId, String bonusKey) {
        Map<String, Object> params = session(sessionId);
        params.put(ProtocolConstant.bonusKey, bonusKey);
        return pack(1016105, params);
    }
}
