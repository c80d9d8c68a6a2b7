/*
 * Keeps one shared set of nine coin wallets and fills them from socket answers. Balance answers
 * set each wallet's address, status, balance, limits and progress; price answers set its current
 * price; record answers are saved to the database and raise unread counts. Every request goes
 * through send with an Answer, which routes any exception from parsing to onNoAnswer, so a bad
 * body counts as a failure. Outcomes are posted as WalletEvent, and a ResultCallback, when given,
 * runs on the UI thread after the wallet fields are updated. Lookups for an unknown coin return 0,
 * null or a fixed default.
 */
package io.quanorix.hashare.wallet;

import android.support.annotation.ColorRes;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.quanorix.hashare.R;
import io.quanorix.hashare.cache.db.DBInterface;
import io.quanorix.hashare.cache.db.entity.HotWalletRecord;
import io.quanorix.hashare.corepack.RequestFactory;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.pay.PayResultEvent;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.wallet.valid.AddressValidationEvent;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;
import io.quanorix.hashare.wallet.walletentity.BchWallet;
import io.quanorix.hashare.wallet.walletentity.BtcWallet;
import io.quanorix.hashare.wallet.walletentity.DashWallet;
import io.quanorix.hashare.wallet.walletentity.EtcWallet;
import io.quanorix.hashare.wallet.walletentity.EthWallet;
import io.quanorix.hashare.wallet.walletentity.LtcWallet;
import io.quanorix.hashare.wallet.walletentity.UsdtWallet;
import io.quanorix.hashare.wallet.walletentity.XmrWallet;
import io.quanorix.hashare.wallet.walletentity.ZecWallet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.im.GdpPack;
import lorraro.im.callback.TimeoutListener;
import lorraro.im.manager.SocketManager;

/**
 * The coin wallets of the logged-in user over the IM socket: balances and addresses (1004108),
 * prices in the user's currency (1004110), transfer records (1004111, kept in the database),
 * address checks (1004109), transfers (1004105) and emailed statements (1004104). Results are
 * kept on the wallet objects and announced with WalletEvent.
 */
public final class WalletManager {

    /**
     * This is the number of rows per page read by getRecords, which loadRecords also uses.
     */
    private static final int RECORD_PAGE_SIZE = 20;

    /**
     * Eager singleton: every caller shares the same wallet objects and their state.
     */
    private static final WalletManager INSTANCE = new WalletManager();

    /**
     * The order matters. recordAddress sends a coin's position in this list to the server, and
     * requestRecords indexes its per-coin counts by the same positions.
     */
    private final List<BaseWallet> wallets = Collections.unmodifiableList(Arrays.<BaseWallet>asList(
            new BtcWallet(), new BchWallet(), new ZecWallet(), new EthWallet(), new EtcWallet(),
            new LtcWallet(), new XmrWallet(), new DashWallet(), new UsdtWallet()));

    private boolean qrHintShown;

    private final Map<String, Integer> recordPages = new HashMap<>();

    private WalletManager() {
    }

    public static WalletManager getInstance() {
        return INSTANCE;
    }

    public List<BaseWallet> getWallets() {
        return wallets;
    }

    public BaseWallet getWallet(String coin) {
        // This is a linear search over the fixed list. A coin with no match gives null, and the
        // lookups below turn that into defaults.
        for (BaseWallet wallet : wallets) {
            if (wallet.getCoin().equals(coin)) {
                return wallet;
            }
        }
        return null;
    }

    /** Position of the coin in getWallets, or -1. */
    public int getWalletIndex(String coin) {
        for (int i = 0; i < wallets.size(); i++) {
            if (wallets.get(i).getCoin().equals(coin)) {
                return i;
            }
        }
        return -1;
    }

    @ColorRes
    public int getCoinColorRes(String coin) {
        BaseWallet wallet = getWallet(coin);
        // An unknown coin gets the fixed color_9ea4ae resource.
        return wallet == null ? R.color.color_9ea4ae : wallet.getMainColor();
    }

    public int getWalletStatus(String coin) {
        BaseWallet wallet = getWallet(coin);
        // An unknown coin reads as not created.
        return wallet == null ? BaseWallet.WALLET_NOT_CREATED : wallet.status;
    }

    public String getAddress(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? null : wallet.address;
    }

    /** True once the account's addresses are known. */
    public boolean isAddressAvailable() {
        for (BaseWallet wallet : wallets) {
            // One address is enough. requestBalance fills every wallet from the same answer, so
            // any non-empty address means an answer with addresses has arrived.
            if (!TextUtils.isEmpty(wallet.address)) {
                return true;
            }
        }
        return false;
    }

    public double getBalance(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : wallet.balance;
    }

    public double getPendingDeposit(String coin) {
        BaseWallet wallet = getWallet(coin);
        // pending_deposit is stored in smallest units, unlike balance, so it is converted here
        // when read; the same holds for pending_withdraw.
        return wallet == null ? 0 : CoinUtils.toCoin(wallet.pending_deposit);
    }

    public double getPendingWithdraw(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : CoinUtils.toCoin(wallet.pending_withdraw);
    }

    public double getProgress(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : wallet.percent;
    }

    /** Price of one coin in the user's currency. */
    public double getLatestPrice(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : wallet.currentPrice;
    }

    public int getUnreadCount() {
        int count = 0;
        for (BaseWallet wallet : wallets) {
            // The total is the sum of each wallet's unread counter.
            count += wallet.unreadMsgNum.get();
        }
        return count;
    }

    public int getUnreadCount(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : wallet.unreadMsgNum.get();
    }

    /** Records not yet seen for the coin; counted as its unread messages. */
    public void setNewRecordCount(String coin, int count) {
        BaseWallet wallet = getWallet(coin);
        if (wallet != null) {
            // This overwrites the count, whereas requestRecords adds to it.
            wallet.unreadMsgNum.set(count);
        }
    }

    public void setQrHintShown(boolean shown) {
        qrHintShown = shown;
    }

    public void clearWallet(String coin) {
        BaseWallet wallet = getWallet(coin);
        if (wallet != null) {
            // The status becomes WALLET_INIT rather than not created, and stays there until the
            // next balance answer sets it again.
            wallet.clearFields();
            wallet.status = BaseWallet.WALLET_INIT;
        }
    }

    /**
     * A page of stored records of the coin, newest first. category -1 takes every category.
     */
    public List<HotWalletRecord> getRecords(int offset, String coin, int category) {
        // This reads only from the database: offset is a row offset, and at most RECORD_PAGE_SIZE
        // rows come back.
        return category == -1
                ? DBInterface.getHotWalletRecords(offset, RECORD_PAGE_SIZE, coin)
                : DBInterface.getHotWalletRecordsByType(offset, RECORD_PAGE_SIZE, category, coin);
    }

    /** Page of the coin's record list that is shown; lists reset it to 0 when they reload. */
    public void resetRecordPage(String coin, int page) {
        recordPages.put(coin, page);
    }

    /** Every stored record of the coin. */
    public List<HotWalletRecord> getWalletRecords(String coin) {
        // Integer.MAX_VALUE as the limit reads every row.
        return DBInterface.getHotWalletRecords(0, Integer.MAX_VALUE, coin);
    }

    public int getRecordCount(String coin) {
        List<HotWalletRecord> records = getWalletRecords(coin);
        // The count is found by loading every row. requestRecords calls this twice per wallet on a
        // forced refresh.
        return records == null ? 0 : records.size();
    }

    /** Reads the first page of the coin's records off the main thread. */
    public void loadRecords(final String coin, final ResultCallback callback) {
        // The database read runs on a background thread and the callback on the UI thread. Only
        // the first page, across all categories, is loaded.
        AsyncUtils.executeBackground(new Runnable() {
            @Override
            public void run() {
                final List<HotWalletRecord> records = getRecords(0, coin, -1);
                ActivityUtils.runOnUiThread(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        callback.runResultOnMainThread(records);
                    }
                });
            }
        });
    }

    /**
     * Asks for balances with addresses, prices and new records. With force every record is asked
     * for again, not only those changed since the newest stored one.
     */
    public void refreshWallets(boolean force) {
        // The three requests are independent and may answer in any order; each one posts its own
        // events.
        requestBalance(null, null);
        requestPrice(null, null);
        requestRecords(force);
    }

    /**
     * The server gives an account its addresses on the first balance request, so creating is that
     * request; the outcome is CREATE_WALLET_SUCCESS once an address is known.
     */
    void createWallets() {
        // The address passed to the callback is ignored. Success depends on whether any wallet got
        // an address, because one answer sets them all.
        requestBalance(null, new ResultCallback<String>() {
            @Override
            public void runResultOnMainThread(String address) {
                AppHelper.postEvent(new WalletEvent(isAddressAvailable()
                        ? WalletEvent.Event.CREATE_WALLET_SUCCESS : WalletEvent.Event.CREATE_WALLET_FAILED));
            }

            @Override
            public void runFailOnMainThread() {
                // A failed, timed-out or unparseable balance answer reports creation as failed.
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.CREATE_WALLET_FAILED));
            }
        });
    }

    public void loadAddress(String coin, ResultCallback<String> callback) {
        // The callback gets this coin's address: null for an unknown coin, and empty or null for a
        // wallet not yet created.
        requestBalance(coin, callback);
    }

    public void loadBalance(final String coin, final ResultCallback<String> callback) {
        requestBalance(coin, new ResultCallback<String>() {
            @Override
            public void runResultOnMainThread(String address) {
                // This runs after requestBalance has updated the wallets, so it sends the fresh
                // balance in coins as text; for example, 1.5 becomes "1.5".
                callback.runResultOnMainThread(String.valueOf(getBalance(coin)));
            }

            @Override
            public void runFailOnMainThread() {
                callback.runFailOnMainThread();
            }
        });
    }

    public void loadLatestPrice(String coin, ResultCallback<String> callback) {
        // The price arrives as String.valueOf of a double, so an unknown coin gives "0.0".
        requestPrice(coin, callback);
    }

    /**
     * The answer carries per-coin balance fields (read by each wallet) and the address fields of
     * WalletCreateResponse. A wallet without an address is not created yet.
     */
    private void requestBalance(final String coin, final ResultCallback<String> callback) {
        send(RequestFactory.queryWalletBalance(LoginManager.getInstance().getSessionId()), new Answer() {
            @Override
            void onAnswer(GdpPack response) {
                Gson gson = new Gson();
                // Both objects are parsed from the same body, each type reading its own fields of
                // the one answer.
                WalletBalanceResponse balance = gson.fromJson(response.getBodyBuffer(), WalletBalanceResponse.class);
                WalletCreateResponse addresses = gson.fromJson(response.getBodyBuffer(), WalletCreateResponse.class);
                // Every wallet is overwritten from this answer, even when only one coin was asked
                // for.
                for (BaseWallet wallet : wallets) {
                    wallet.address = wallet.getWalletCreateAddress(addresses);
                    // A wallet without an address is not created; with one, it is normal.
                    wallet.status = TextUtils.isEmpty(wallet.address) ? BaseWallet.WALLET_NOT_CREATED : BaseWallet.WALLET_NORMAL;
                    // Balance and limits are stored in coins while pending amounts stay in
                    // smallest units; for example, a raw balance of 150000000 is stored as 1.5.
                    wallet.balance = CoinUtils.toCoin(wallet.getBalance(balance));
                    wallet.pending_deposit = wallet.getPendingDeposit(balance);
                    wallet.pending_withdraw = wallet.getPendingWithdraw(balance);
                    wallet.deposit_limit = CoinUtils.toCoin(wallet.getDepositLimit(balance));
                    wallet.withdraw_limit = CoinUtils.toCoin(wallet.getWithdrawLimit(balance));
                    wallet.percent = wallet.getPercent(balance);
                }
                // Both success events are posted together, because one answer carries both
                // addresses and balances.
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_ADDRESS_SUCCESS));
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_WALLET_BALANCE_SUCCESS));
                if (callback != null) {
                    // The address is read before the hand-off, so the callback gets the value this
                    // answer set.
                    final String address = getAddress(coin);
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.runResultOnMainThread(address);
                        }
                    });
                }
            }

            @Override
            void onNoAnswer() {
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_ADDRESS_FAILED));
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_WALLET_BALANCE_FAILED));
                // Failure reaches a given callback on the UI thread; without a callback, only the
                // events are posted.
                failOnMainThread(callback);
            }
        });
    }

    private void requestPrice(final String coin, final ResultCallback<String> callback) {
        // Prices are asked for in the user's currency, or in LoginManager's default when none is
        // set.
        send(RequestFactory.queryCurrencyRate(LoginManager.getInstance().getSessionId(),
                LoginManager.getInstance().getCurrencyOrDefault()), new Answer() {
            @Override
            void onAnswer(GdpPack response) {
                for (BaseWallet wallet : wallets) {
                    // Each wallet reads its own price field from the answer, and a missing field
                    // gives a price of 0.
                    wallet.currentPrice = GdpPack.BodyReader.getDouble(wallet.getPriceFieldName(), response, 0);
                }
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_LATEST_PRICE_SUCCESS));
                if (callback != null) {
                    final String price = String.valueOf(getLatestPrice(coin));
                    ActivityUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.runResultOnMainThread(price);
                        }
                    });
                }
            }

            @Override
            void onNoAnswer() {
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_LATEST_PRICE_FAILED));
                failOnMainThread(callback);
            }
        });
    }

    /** New records arrive under transferList1; each newly stored one counts as unread for its coin. */
    private void requestRecords(final boolean force) {
        // Without force, only records after the newest stored modify time are asked for. Math.max
        // turns a negative stored time into 0, which asks for everything, just like force.
        long since = force ? 0 : Math.max(0, DBInterface.getLatestWalletModifyTime());
        send(RequestFactory.queryRecordsByTime(LoginManager.getInstance().getSessionId(), since), new Answer() {
            @Override
            void onAnswer(GdpPack response) throws Exception {
                JSONArray list = new JSONObject(response.getBodyBuffer()).optJSONArray("transferList1");
                List<HotWalletRecord> records = new ArrayList<>();
                // A missing transferList1 gives no records, and success is still posted.
                for (int i = 0; list != null && i < list.length(); i++) {
                    HotWalletRecord record = new HotWalletRecord(list.optJSONObject(i));
                    records.add(record);
                    BaseWallet wallet = getWallet(record.coin);
                    // On an incremental refresh, each received record adds one unread to its coin
                    // right away.
                    if (wallet != null && !force) {
                        wallet.unreadMsgNum.incrementAndGet();
                    }
                }
                // On a forced refresh the whole history comes back, so unread counts come from
                // growth in stored rows instead. Each coin's row count is taken before and after
                // saving; for example, 30 rows before and 32 after adds 2 unread.
                int[] before = new int[wallets.size()];
                for (int i = 0; force && i < before.length; i++) {
                    before[i] = getRecordCount(wallets.get(i).getCoin());
                }
                DBInterface.saveHotWalletRecords(records);
                // added decides whether ON_RECEIVED_WALLET_MSG is posted: an incremental refresh
                // takes every received record, a forced one only the growth.
                int added = force ? 0 : records.size();
                for (int i = 0; force && i < before.length; i++) {
                    int n = getRecordCount(wallets.get(i).getCoin()) - before[i];
                    if (n > 0) {
                        wallets.get(i).unreadMsgNum.set(wallets.get(i).unreadMsgNum.get() + n);
                        added += n;
                    }
                }
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_WALLET_RECORDS_SUCCESS));
                // REQ_WALLET_RECORDS_SUCCESS is always posted, but the new-message event only when
                // something was added.
                if (added > 0) {
                    AppHelper.postEvent(new WalletEvent(WalletEvent.Event.ON_RECEIVED_WALLET_MSG));
                }
            }

            @Override
            void onNoAnswer() {
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_WALLET_RECORDS_FAILED));
            }
        });
    }

    /** Checks a transfer address with the server; the answer arrives as AddressValidationEvent. */
    public void recordAddress(String address, String coin) {
        // The coin is sent as its position in the wallet list, or -1 for an unknown coin.
        send(RequestFactory.queryAddressRecords(LoginManager.getInstance().getSessionId(), address,
                getWalletIndex(coin)), new Answer() {
            @Override
            void onAnswer(GdpPack response) {
                // Type 1 carries the server's verdict; any failure, a bad body included, posts
                // type 3 with false.
                AppHelper.postEvent(new AddressValidationEvent(1, new ValidCoinAddress(response.getBodyBuffer()).isValid));
            }

            @Override
            void onNoAnswer() {
                AppHelper.postEvent(new AddressValidationEvent(3, false));
            }
        });
    }

    /**
     * Sends coins. The answer's remaining balance (smallest units, field balance) comes back in a
     * PayResultEvent with status 1; a timeout gives status 3 and a refusal status 2.
     */
    public void submitTransfer(long userId, String address, String paymentId, double amount,
                               String remark, String payPassword, String coin, double fee) {
        send(RequestFactory.transferCoin(LoginManager.getInstance().getSessionId(), address, paymentId,
                amount, remark, payPassword, coin, fee), new Answer() {
            @Override
            void onAnswer(GdpPack response) {
                // The balance field is in smallest units and is converted to coins; a missing
                // field gives 0.
                double remain = CoinUtils.toCoin(GdpPack.BodyReader.getLong("balance", response, 0));
                AppHelper.postEvent(new PayResultEvent(1, remain));
            }

            @Override
            void onNoAnswer() {
                // This is reached on a failure answer or a body that throws. onTimeout is
                // overridden below, so a timeout gives status 3 instead of 2.
                AppHelper.postEvent(new PayResultEvent(2, 0));
            }

            @Override
            public void onTimeout() {
                AppHelper.postEvent(new PayResultEvent(3, 0));
            }
        });
    }

    /** Asks for a statement of the last months mailed to email; coin "" means every coin. */
    public void requestPrintWalletFlow(long userId, int month, String email, String coin, int locale, String time) {
        send(RequestFactory.queryCoinBill(LoginManager.getInstance().getSessionId(), month, email, coin,
                locale, time), new Answer() {
            @Override
            void onAnswer(GdpPack response) {
                // The reply body is not read; only success or failure is posted.
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_PRINT_WALLET_FLOW_SUCCESS));
            }

            @Override
            void onNoAnswer() {
                AppHelper.postEvent(new WalletEvent(WalletEvent.Event.REQ_PRINT_WALLET_FLOW_FAILED));
            }
        });
    }

    /** The coin's price read from a currency-rate answer. */
    public double getCoinPrice(String coin, GdpPack pack) {
        BaseWallet wallet = getWallet(coin);
        // This reads the same field that requestPrice reads, but from the given pack, and nothing
        // is stored on the wallet.
        return wallet == null ? 0 : GdpPack.BodyReader.getDouble(wallet.getPriceFieldName(), pack, 0);
    }

    /** The price an ad would show, from the answer to a margin request, as text. */
    public String calculate(String coin, GdpPack pack) {
        // This is the text form of getCoinPrice, so an unknown coin gives "0.0".
        return String.valueOf(getCoinPrice(coin, pack));
    }

    /** Message category and display type of a coin transfer sent in a chat. */
    public int getTransferMsgType(String coin) {
        BaseWallet wallet = getWallet(coin);
        // An unknown coin gives 0; the same holds for the two display-type lookups below.
        return wallet == null ? 0 : wallet.getTransferMsgDisplayType();
    }

    /** Display type of a red-packet message of the coin. */
    public int getBonusContent(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : wallet.getBonusMsgDisplayType();
    }

    /** Display type of a crowdfunding red-packet message of the coin. */
    public int getCrowdfundingContent(String coin) {
        BaseWallet wallet = getWallet(coin);
        return wallet == null ? 0 : wallet.getCrowBonusMsgDisplayType();
    }

    private static void failOnMainThread(final ResultCallback<String> callback) {
        // A null callback is allowed; in that case nothing is run.
        if (callback != null) {
            ActivityUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.runFailOnMainThread();
                }
            });
        }
    }

    private static void send(GdpPack pack, TimeoutListener listener) {
        // Every request goes over the shared socket, with its listener receiving the reply,
        // failure or timeout.
        SocketManager.getInstance().send(pack, listener);
    }

    /** One request: onAnswer with the reply, onNoAnswer on failure, timeout or a bad reply. */
    private abstract static class Answer extends TimeoutListener {
        /**
         * onAnswer may throw; onResponse turns any exception into onNoAnswer.
         */
        abstract void onAnswer(GdpPack response) throws Exception;

        abstract void onNoAnswer();

        @Override
        public void onResponse(GdpPack response) {
            // Catching here sends a parse failure down the same path as onFailure, so subclasses
            // handle every failure in one place.
            try {
                onAnswer(response);
            } catch (Exception e) {
                onNoAnswer();
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // The error code is dropped, so to subclasses every failure looks the same.
            onNoAnswer();
        }

        @Override
        public void onTimeout() {
            onNoAnswer();
        }
    }
}
