package io.quanorix.hashare.trade;

import com.google.gson.Gson;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.trade.lock.LockCoinEntity;
import io.quanorix.hashare.trade.lock.LockEvent;
import io.quanorix.hashare.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;

/**
 * Trade requests over the IM connection; replies are posted as TradeEvent or LockEvent. Op codes:
 * 1012103 trade info, 1012104 change status, 1012105 delay payment, 1012106 lock amount for a
 * currency, 1012107 lock the coin, 1012108 trade code.
 */
public final class TradeManager {

    private static final TradeManager INSTANCE = new TradeManager();

    private TradeManager() {
    }

    public static TradeManager getInstance() {
        return INSTANCE;
    }

    private static void send(int opCode, Map<String, Object> params, SendCallback callback) {
        params.put("sessionId", SessionManager.currentUserId());
        GdpPack pack = new GdpPack(SequenceCounter.getInstance().nextId(), opCode, new Gson().toJson(params));
        SocketManager.getInstance().send(pack, callback);
    }

    private static Map<String, Object> trade(long tradeId, String tradeCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("tradeId", tradeId);
        if (tradeCode != null) {
            params.put("code", tradeCode);
        }
        return params;
    }

    public void requestTradeInfo(long tradeId) {
        send(1012103, trade(tradeId, null), new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                TradeEvent event = new TradeEvent(1);
                event.tradeInfo = new Gson().fromJson(response.getBodyBuffer(), TradeInfo.class);
                AppHelper.postEvent(event);
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new TradeEvent(2));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new TradeEvent(3));
            }
        });
    }

    public void sendTradeCode(long tradeId, String tradeCode) {
        send(1012108, trade(tradeId, tradeCode), new SendCallback());
    }

    public void updateStatus(long tradeId, String tradeCode, int status, long userId, String payPassword,
                             int anonymous, int role, String coin, String currency) {
        Map<String, Object> params = trade(tradeId, tradeCode);
        params.put("status", status);
        params.put("payPassword", payPassword);
        params.put("anonymous", anonymous);
        params.put("role", role);
        params.put("coin", coin);
        params.put("currency", currency);
        send(1012104, params, new StatusCallback(tradeId, userId, status));
    }

    public void requestDelay(long tradeId, String tradeCode, long userId, int anonymous, int role,
                             String coin, String currency) {
        Map<String, Object> params = trade(tradeId, tradeCode);
        params.put("anonymous", anonymous);
        params.put("role", role);
        params.put("coin", coin);
        params.put("currency", currency);
        send(1012105, params, new StatusCallback(tradeId, userId, -1));
    }

    /**
     * Asks how much coin would be locked for the trade in the currency (LockEvent 1, 2, 3).
     */
    public void requestLock(long tradeId, String tradeCode, String currency) {
        Map<String, Object> params = trade(tradeId, tradeCode);
        params.put("currency", currency);
        send(1012106, params, new LockCallback(1, false));
    }

    /**
     * Locks the coin of the trade (LockEvent 4, 5, 6; a timeout also posts LOCK_TIMEOUT).
     */
    public void requestLockInfo(long tradeId, String tradeCode) {
        send(1012107, trade(tradeId, tradeCode), new LockCallback(4, true));
    }

    /**
     * The trade of the peer changed: TradeEvent 4 with the reply fields, or 2 and 3.
     */
    private static final class StatusCallback extends SendCallback {
        private final long tradeId;
        private final long userId;
        private final int status;

        StatusCallback(long tradeId, long userId, int status) {
            this.tradeId = tradeId;
            this.userId = userId;
            this.status = status;
        }

        @Override
        public void onSuccess(GdpPack response) {
            TradeEvent event = new TradeEvent(4);
            event.extras = new Gson().fromJson(response.getBodyBuffer(), Map.class);
            event.sessionKey = SessionManager.buildKey(userId, 3, tradeId);
            event.tradeStatus = status;
            AppHelper.postEvent(event);
        }

        @Override
        public void onFailure(int errorCode) {
            AppHelper.postEvent(new TradeEvent(2));
        }

        @Override
        public void onTimeout() {
            AppHelper.postEvent(new TradeEvent(3));
        }
    }

    private static final class LockCallback extends SendCallback {
        private final int successType;
        private final boolean operation;

        LockCallback(int successType, boolean operation) {
            this.successType = successType;
            this.operation = operation;
        }

        @Override
        public void onSuccess(GdpPack response) {
            AppHelper.postEvent(new LockEvent(successType, new Gson().fromJson(response.getBodyBuffer(), LockCoinEntity.class)));
        }

        @Override
        public void onFailure(int errorCode) {
            AppHelper.postEvent(new LockEvent(successType + 1, null));
        }

        @Override
        public void onTimeout() {
            AppHelper.postEvent(new LockEvent(successType + 2, null));
            if (operation) {
                AppHelper.postEvent(AppConstants.LOCK_TIMEOUT);
            }
        }
    }
}
