package io.quanorix.hashare.ads;

import com.google.gson.Gson;

import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.ads.map.AdsMapEvent;
import io.quanorix.hashare.ads.map.BankListInfo;
import io.quanorix.hashare.ads.publish.PaymentEvent;
import io.quanorix.hashare.ads.publish.RootPaymentEntity;
import io.quanorix.hashare.ads.search.SearchAdsByTagsEntity;
import io.quanorix.hashare.ads.search.SearchAdsEvent;
import io.quanorix.hashare.ads.search.TagHintEvent;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.session.SessionManager;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.ExchangeRateEvent;
import io.quanorix.hashare.wallet.WalletManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.im.GdpPack;
import lorraro.im.callback.SendCallback;
import lorraro.im.manager.SocketManager;
import lorraro.im.session.SequenceCounter;

/**
 * Ad requests over the IM connection. Each reply is posted on the EventBus as an event whose
 * status is 1 for success, 2 for failure and 3 for timeout. Op codes: 1009101 ad list, 1009109
 * search by tags, 1009111 tag hints, 1009112 banks and face-to-face ads around a point, 1013106
 * payment tree of a region.
 */
public final class AdsManager {

    /**
     * Entry put first in the goods type and currency lists; it stands for no restriction.
     */
    public static final String ALL_GOODS_TYPE = "All";
    public static final String ALL_CURRENCY = "All";

    private static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    static GdpPack pack(int opCode, Map<String, Object> params) {
        params.put("sessionId", SessionManager.currentUserId());
        return new GdpPack(SequenceCounter.getInstance().nextId(), opCode, new Gson().toJson(params));
    }

    public void loadAds(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        SocketManager.getInstance().send(pack(1009101, params), new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                AppHelper.postEvent(new AdsListEvent(1, new AdsListEntity(response.getBodyBuffer()).adList));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new AdsListEvent(2, null));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new AdsListEvent(3, null));
            }
        });
    }

    public void searchAdsByTags(SearchAdsByTagsEntity params) {
        Map<String, Object> body = new HashMap<>();
        body.put("tags", params.tags);
        body.put("currency", params.currency);
        body.put("anchorCurrency", params.anchorCurrency);
        body.put("page", params.page);
        SocketManager.getInstance().send(pack(1009109, body), new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                AppHelper.postEvent(new SearchAdsEvent(1, new AdsListEntity(response.getBodyBuffer()).adList));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new SearchAdsEvent(2, null));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new SearchAdsEvent(3, null));
            }
        });
    }

    /**
     * Banks with their ads, and face-to-face ads, around a point, nearest first; a bank name keeps
     * only that bank. Category -1 asks for coin ads, 2 for store ads. The reply (bankList, f2f) is
     * posted as AdsMapEvent 4, a timeout as 6, a failure as 5.
     */
    public void requestBanks(double lng, double lat, int page, String bankName, int category) {
        Map<String, Object> params = new HashMap<>();
        params.put("bankName", bankName);
        params.put("category", category);
        requestNearby(false, lng, lat, page, params);
    }

    public void requestBanks(double lng, double lat, int page, int category) {
        requestBanks(lng, lat, page, null, category);
    }

    /**
     * As requestBanks, with all the filter's conditions; filtered marks the event.
     */
    public void requestFilteredAds(boolean filtered, double lng, double lat, int page, AdsFilterEntity filter) {
        requestNearby(filtered, lng, lat, page, new Gson().fromJson(new Gson().toJson(filter), Map.class));
    }

    private void requestNearby(final boolean filtered, double lng, double lat, int page, Map<String, Object> params) {
        params.put("lg", lng);
        params.put("lat", lat);
        params.put("page", page);
        SocketManager.getInstance().send(pack(1009112, params), new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                post(4, new BankListInfo(response.getBodyBuffer()));
            }

            @Override
            public void onFailure(int errorCode) {
                post(5, null);
            }

            @Override
            public void onTimeout() {
                post(6, null);
            }

            private void post(int type, BankListInfo info) {
                AdsMapEvent event = new AdsMapEvent(type, info);
                event.filtered = filtered;
                AppHelper.postEvent(event);
            }
        });
    }

    /**
     * The reply lists the suggestions under "tags".
     */
    public void searchTagHints(String text) {
        Map<String, Object> params = new HashMap<>();
        params.put("searchKey", text);
        SocketManager.getInstance().send(pack(1009111, params), new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                List<String> tags = new ArrayList<>();
                try {
                    JSONArray array = new JSONObject(response.getBodyBuffer()).optJSONArray("tags");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        tags.add(array.getString(i));
                    }
                    AppHelper.postEvent(new TagHintEvent(1, tags));
                } catch (Exception e) {
                    AppHelper.postEvent(new TagHintEvent(2, null));
                }
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new TagHintEvent(2, null));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new TagHintEvent(3, null));
            }
        });
    }

    /**
     * The reply holds the tree under "paymentList" (see RootPaymentEntity.parse).
     */
    public static void requestPayments(String region) {
        Map<String, Object> params = new HashMap<>();
        params.put("region", region);
        SocketManager.getInstance().send(pack(1013106, params), new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                AppHelper.postEvent(new PaymentEvent(1, RootPaymentEntity.parse(response)));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new PaymentEvent(2, null));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new PaymentEvent(3, null));
            }
        });
    }

    /**
     * Asks for the coin's price in the currency (IM 1004110) and posts it as an ExchangeRateEvent.
     */
    public void fetchExchangeRate(final String coin, final String currency) {
        GdpPack request = RequestFactory.queryCurrencyRate(SessionManager.currentUserId(), currency);
        SocketManager.getInstance().send(request, new SendCallback() {
            @Override
            public void onSuccess(GdpPack response) {
                AppHelper.postEvent(new ExchangeRateEvent(1, WalletManager.getInstance().getCoinPrice(coin, response), currency));
            }

            @Override
            public void onFailure(int errorCode) {
                AppHelper.postEvent(new ExchangeRateEvent(2, 0, currency));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new ExchangeRateEvent(3, 0, currency));
            }
        });
    }
}
