/*
 * Lets a user change the coin, mining pool and payout address for one worker or for a batch of
 * workers, then sends the change to the server. It starts in one of two modes, chosen by which
 * intent extra is present: a worker detail or batch parameters. The currency and pool lists come
 * from a pool list that is first read from the key-value cache and then refreshed by a request
 * whose reply arrives as a MinerEvent on the main thread. Typed, scanned or picked addresses are
 * checked by an AddressValidator against the chosen coin. The confirm button checks every field,
 * asks for confirmation and sends a single or batch switch; a success reply closes the screen.
 */
package io.quanorix.hashare.miner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.OnClick;

import com.dd.morphingbutton.MorphingButton;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.address.AddressValidateCallback;
import io.quanorix.hashare.address.AddressValidator;
import io.quanorix.hashare.cache.KeyValueCache;
import io.quanorix.hashare.wallet.BaseWallet;
import io.quanorix.hashare.wallet.WalletManager;
import io.quanorix.hashare.wallet.valid.ValidCoinAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.cache.ResultCallback;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.qrcode.CaptureActivity;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;
import lorraro.uxkit.widget.topBar.TopContentView;

public class MinerSwitchCoinActivity extends BaseActivity {

    /**
     * Cache key under which the last pool list is stored by the event handler and read back in
     * setupViews, so the pickers can work before the network reply arrives.
     */
    private static final String POOLS_CACHE_KEY = "miner_pools";

    /**
     * Side margin of the confirm button, worked out once when the class loads. At a density of 3,
     * 45 dp gives 135 px, so on a 1080 px wide screen the button is 1080 - 2 * 135 = 810 px wide.
     */
    private static final int buttonMarginPx = ScreenUtils.dpToPx(Lorraro.getAppContext(), 45);

    @BindView(R.id.top_content_view) TopContentView mTopContentView;

    @BindView(R.id.choose_currency_text) TextView mChooseCurrencyText;

    @BindView(R.id.choose_mine_pool_text) TextView mChooseMinePoolText;

    @BindView(R.id.choose_currency_address_edit) EditText mChooseCurrencyAddressEdit;

    @BindView(R.id.choose_currency_address_edit_line) View mChooseCurrencyAddressEditLine;

    @BindView(R.id.select_address_container) View mSelectAddressContainer;

    @BindView(R.id.btn_confirm) MorphingButton mConfirmBtn;

    @BindView(R.id.pop_layer) View mPopLayer;

    @BindColor(R.color.color_277cd9) int mTopBarColor;

    @BindColor(R.color.abs_white) int mTopTextColor;

    /**
     * Set only in single-worker mode; its presence makes the confirm dialog send a single switch
     * instead of a batch one.
     */
    private MinerWorkerDetailBean workerDetail;

    /**
     * Null until the cache read or the pool request succeeds; both pickers do nothing while it is
     * null.
     */
    private MinerPoolListBean poolList;

    private CommonDialog confirmDialog;

    /**
     * Set only in batch mode; the confirm dialog fills its currency, pool and address fields
     * before sending it.
     */
    private BatchCommandParams batchParams;

    /**
     * Currency the batch had when the screen opened, kept apart because batchParams.currency is
     * overwritten with the new choice before sending.
     */
    private String selectedCurrency;

    /**
     * When true, the text watcher validates the next address change; it is set to false just
     * before an address is filled in by code so that change is not validated again, and the
     * watcher then sets it back to true. For example, after a valid scan fills the field,
     * afterTextChanged sees false, skips validation and resets the flag.
     */
    private boolean ignoreAddressChange = true;

    /**
     * Addresses returned for the chosen currency; the address picker does nothing while this is
     * null.
     */
    private String[] addressOptions;

    /**
     * Shared singletons; the presenter's requests are answered by MinerEvent posts handled in
     * onEventMainThread.
     */
    private final MinerCoinPresenter minerManager = MinerCoinPresenter.getInstance();
    private final WalletManager walletManager = WalletManager.getInstance();
    private final KeyValueCache cacheStore = KeyValueCache.getInstance();
    private final PopupManager popupManager = PopupManager.getInstance();
    private final PoolLanguageMap poolLanguage = PoolLanguageMap.instance();

    /**
     * The validator currently in use, if any; validateAddress closes it before starting a new one,
     * and onDestroy closes it.
     */
    private AddressValidator addressValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setStatusBarColor(this, R.color.color_277cd9, false);

        // Registered before any request is made so that the replies to getAddressByCurrency and
        // getMinerPool, started from setupViews, are not missed.
        AppHelper.registerEventBus((Object) this);
        Intent extras = getIntent();
        if (extras != null) {
            if (extras.hasExtra("io.quanorix.hashare.EXTRA__miner_worker_detail")) {
                // Only one of the two extras is expected; the two static start methods each put
                // exactly one.
                workerDetail = (MinerWorkerDetailBean) extras.getSerializableExtra("io.quanorix.hashare.EXTRA__miner_worker_detail");
            }
            if (extras.hasExtra("io.quanorix.hashare.EXTRA__miner_worker_batch_params")) {
                batchParams = (BatchCommandParams) extras.getSerializableExtra("io.quanorix.hashare.EXTRA__miner_worker_batch_params");
            }
        } else {
            finish();
        }

        // Runs after the extras are read because the initial currency, address and pool shown
        // depend on workerDetail and batchParams.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onPause(this);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_miner_switch_coin;
    }

    private void setupViews() {
        // Resets the shared top bar, then applies this screen's blue bar, white text and back
        // button.
        mTopContentView.reset();
        mTopContentView.setTopBarColor(mTopBarColor);
        mTopContentView.setTitleColor(mTopTextColor);
        mTopContentView.setLeftTextColor(mTopTextColor);
        mTopContentView.setTitle(R.string.Switch_Coin);
        mTopContentView.setTopLeftButton(R.drawable.ic_nav_back_white);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        mChooseCurrencyAddressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean hasFocus) {
                // The line under the address field takes the primary color while the field has
                // focus and a grey color otherwise.
                mChooseCurrencyAddressEditLine
                    .setBackgroundColor(ResourceUtils.getColor(mContext,
                        hasFocus ? R.color.color_primary : R.color.color_ccd9df));
            }
        });

        // Both labels stay hidden until a value is known; the confirm checks treat empty label
        // text as "not chosen".
        mChooseCurrencyText.setVisibility(View.INVISIBLE);
        mChooseMinePoolText.setVisibility(View.INVISIBLE);
        if (workerDetail != null) {
            if (workerDetail.currency != null) {
                mChooseCurrencyText.setVisibility(View.VISIBLE);
                mChooseCurrencyText.setText(workerDetail.currency);
                // 切换默认币种无需更换地址
                ignoreAddressChange = false;
                // The worker's current wallet for its current coin is filled in without validation
                // because the flag was just cleared.
                fillAddress(workerDetail.getWallet(workerDetail.currency));
                // Fetches saved addresses for this currency; the reply fills addressOptions for
                // the address picker.
                minerManager.getAddressByCurrency(workerDetail.currency, true);
            }
            if (workerDetail.minePool != null) {
                mChooseMinePoolText.setVisibility(View.VISIBLE);
                // The label holds the display name of the pool; the confirm dialog turns it back
                // into the origin name before sending.
                mChooseMinePoolText.setText(poolLanguage.getPoolName(workerDetail.minePool));
            }
        }
        if (batchParams != null && batchParams.currency != null) {
            mChooseCurrencyText.setVisibility(View.VISIBLE);
            selectedCurrency = batchParams.currency;
            mChooseCurrencyText.setText(selectedCurrency);
            // Batch mode shows the batch currency but fills no address, since several workers
            // share these parameters.
            minerManager.getAddressByCurrency(batchParams.currency, true);
        }

        mChooseCurrencyAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is never validated, so clearing the field also just resets the flag.
                if (s != null && s.length() != 0 && ignoreAddressChange) {
                    validateAddress(s.toString());
                }
                ignoreAddressChange = true;
            }
        });

        // Posted so the morph runs after layout, once the button exists on screen.
        mConfirmBtn.post(new Runnable() {
            @Override public void run() {
                int widthWithoutMargin = ApiConfig.SCREEN_WIDTH - buttonMarginPx * 2;
                String title = ResourceUtils.getString(mContext, R.string.Confirm);
                AppHelper.morphButton(mConfirmBtn, widthWithoutMargin, title);
            }
        });

        // The cached list is used only if it is a MinerPoolListBean; anything else leaves poolList
        // as it was.
        cacheStore.getObjectAsync(POOLS_CACHE_KEY, new ResultCallback<Object>() {
            @Override public void runResultOnMainThread(Object o) {
                super.runResultOnMainThread(o);
                if (o != null && o instanceof MinerPoolListBean) {
                    poolList = (MinerPoolListBean) o;
                }
            }
        });

        // The reply is handled under the "get_miner_pool" action, which replaces poolList and
        // refreshes the cache.
        minerManager.getMinerPool();
    }

    /**
     * Empty or null addresses are ignored, leaving the field unchanged; otherwise the cursor is
     * moved to the end of the new text.
     */
    private void fillAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            mChooseCurrencyAddressEdit.setText(address);
            mChooseCurrencyAddressEdit.setSelection(mChooseCurrencyAddressEdit.getText().length());
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            // QR code scan result
            case 127: {
                String qrCodeAddress = data.getStringExtra("io.hashare.qrcode.EXTRA_scanResult");
                // A scanned address is validated straight away rather than through the text
                // watcher.
                validateAddress(qrCodeAddress);
                break;
            }
            default:
                break;
        }
    }

    private void validateAddress(String address) {
        // Only one validation runs at a time; a newer address closes the older validator, so a
        // late reply for it does not reach this screen.
        if (addressValidator != null) {
            addressValidator.close();
            addressValidator = null;
        }

        // The coin is read from the currency label, trimmed and upper-cased, and is also used to
        // look up the wallet for the error tip.
        final String coin = mChooseCurrencyText.getText().toString().trim().toUpperCase();
        final BaseWallet wallet = walletManager.getWallet(coin);
        addressValidator = AddressValidator.newInstance();
        addressValidator.validate(this, address, new AddressValidateCallback(this) {
            @Override public void onSingleResult(List<ValidCoinAddress> list) {
                // A single match for another coin is treated as a mismatch, even if the address
                // format is valid.
                if (!list.get(0).coin.equals(coin)) {
                    onCoinMismatch(list.get(0).address);
                    return;
                }
                ignoreAddressChange = false;
                fillAddress(list.get(0).address);
            }

            @Override public void onMultipleResults(List<ValidCoinAddress> list) {
                // With several possible coins, the address is accepted if any match is the chosen
                // coin; the field is then filled from the first entry.
                boolean multiSuccess = false;
                for (ValidCoinAddress validCoinAddress : list) {
                    if (validCoinAddress.coin.equals(coin)) {
                        multiSuccess = true;
                        break;
                    }
                }

                if (!multiSuccess) {
                    onCoinMismatch(list.get(0).address);
                    return;
                }
                ignoreAddressChange = false;
                fillAddress(list.get(0).address);
            }

            @Override public void onInvalidFormat(String msg) {
                showInvalidAddressTips();
            }

            @Override public void onUnknownCoin(String msg) {
                showInvalidAddressTips();
            }

            @Override public void onValidateError(String msg) {
                showInvalidAddressTips();
            }

            @Override public void onCoinMismatch(String msg) {
                showInvalidAddressTips();
            }

            private void showInvalidAddressTips() {
                // No tip is shown for a coin that has no wallet, so the error is silent then.
                if (wallet != null) {
                    ToastUtils.showToast(mContext, wallet.getInvalidAddressTips());
                }
            }

            // no loading dialog while validating
            @Override public void hideLoadingDialog() {
            }

            @Override public void showLoadingDialog(int resId, boolean cancelable) {
            }
        }, coin, false);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a screen being torn
        // down.
        AppHelper.unregisterEventBus(this);
        super.onDestroy();

        // Cancels every request this screen can start, named by the same actions used in
        // onEventMainThread.
        minerManager.cancelRequest("get_miner_pool");
        minerManager.cancelRequest("switch_worker_currency");
        minerManager.cancelRequest("batch_switch_worker_currency");
        minerManager.cancelRequest("get_address_by_currency_action");
        popupManager.close();

        dismissConfirmDialog();

        if (addressValidator != null) {
            addressValidator.close();
        }
    }

    @OnClick({R.id.choose_currency_area, R.id.choose_mine_pool_area, R.id.select_address_container,
        R.id.scan_qrcode_image, R.id.btn_confirm, })
    void onClick(final View view) {
        // Click handler bound to the five views listed in the annotation; each case does nothing
        // on missing data instead of failing.
        switch (view.getId()) {
            case R.id.choose_currency_area: {
                if (poolList == null) {
                    return;
                }

                List<String> currencies = new ArrayList<>();
                // One picker entry for each pool-list item, so a currency listed twice would
                // appear twice.
                for (MinerPoolBean pool : poolList.minerPools) {
                    currencies.add(pool.currency);
                }
                popupManager.show(currencies, new PopupManager.PopupSelectListener() {
                    @Override public void onSelected(String selected) {
                        mChooseCurrencyText.setVisibility(View.VISIBLE);
                        mChooseCurrencyText.setText(selected);
                        if (workerDetail != null) {
                            // Clearing first makes afterTextChanged see empty text and reset the
                            // flag to true, so the worker's wallet then filled for the new coin is
                            // validated.
                            mChooseCurrencyAddressEdit.setText("");
                            fillAddress(workerDetail.getWallet(selected));
                        }
                        // Old options are dropped at once so the picker cannot offer addresses
                        // from the previous currency before the new reply arrives.
                        addressOptions = null;
                        minerManager.getAddressByCurrency(selected, true);

                        // 如果原始矿池不是当前币种的则切回默认矿池
                        String poolName = mChooseMinePoolText.getText().toString();
                        if (!TextUtils.isEmpty(poolName)) {
                            // The label holds a display name, so it is turned back into the origin
                            // name before being compared with the pool list.
                            String originPoolName = poolLanguage.getPoolOriginName(poolName);
                            for (MinerPoolBean bean : poolList.minerPools) {
                                if (!TextUtils.isEmpty(bean.currency) && bean.currency.equals(selected)) {
                                    List<String> pools = bean.pools;
                                    if (!CollectionUtils.isEmpty(pools) && !pools.contains(originPoolName)) {
                                        mChooseMinePoolText.setText(poolLanguage.getPoolName("lorraro"));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }, view, mPopLayer);
                break;
            }
            case R.id.choose_mine_pool_area: {
                if (poolList == null) {
                    return;
                }
                String currentCurrency = mChooseCurrencyText.getText().toString().trim();
                List<String> pools = new ArrayList<>();
                for (MinerPoolBean pool : poolList.minerPools) {
                    // Matches the pool list against the label text as shown, with no change of
                    // case, and collects display names of that currency's pools.
                    if (pool.currency.equals(currentCurrency)) {
                        for (String name : pool.pools) {
                            pools.add(poolLanguage.getPoolName(name));
                        }
                    }
                }
                popupManager.show(pools, new PopupManager.PopupSelectListener() {
                    @Override public void onSelected(String selected) {
                        mChooseMinePoolText.setVisibility(View.VISIBLE);
                        mChooseMinePoolText.setText(selected);
                    }
                }, view, mPopLayer);
                break;
            }
            case R.id.select_address_container: {
                if (addressOptions == null) {
                    return;
                }
                // The picker is 90% of the screen width, for example 972 px on a 1080 px screen,
                // and as tall as its content.
                popupManager.showWithSize(new ArrayList<>(Arrays.asList(addressOptions)), new PopupManager.PopupSelectListener() {
                            @Override public void onSelected(String address) {
                                // Filled with the flag left true, so a picked saved address is
                                // validated like a typed one.
                                mChooseCurrencyAddressEdit.setText(address);
                                mChooseCurrencyAddressEdit.setSelection(mChooseCurrencyAddressEdit.getText().length());
                            }
                        },
                        view, mPopLayer, (int) (ApiConfig.SCREEN_WIDTH * 0.9f), WindowManager.LayoutParams.WRAP_CONTENT, -50
                );
                break;
            }
            case R.id.scan_qrcode_image: {
                // 必须选中一种币才能扫码
                if (TextUtils.isEmpty(mChooseCurrencyText.getText().toString())) {
                    ToastUtils.showToast(mContext, R.string.Please_Select_Coin);
                    return;
                }

                Intent intent = new Intent(this, CaptureActivity.class);
                // The result comes back through onActivityResult under the same request code.
                ActivityUtils.startActivityForResult(this, intent, 127);
                break;
            }
            case R.id.btn_confirm: {
                // Checks run in order of coin, pool and address, and stop at the first one that
                // fails.
                if (TextUtils.isEmpty(mChooseCurrencyText.getText().toString())) {
                    ToastUtils.showToast(mContext, R.string.Please_Select_Coin);
                    return;
                }
                if (TextUtils.isEmpty(mChooseMinePoolText.getText().toString())) {
                    ToastUtils.showToast(mContext, R.string.Please_Select_Pool);
                    return;
                }
                String address = mChooseCurrencyAddressEdit.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(mContext, R.string.Please_Input_Wallet_Address);
                    return;
                }
                // A coin with no known wallet skips the format check, and the dialog is shown
                // anyway.
                BaseWallet wallet = walletManager.getWallet(mChooseCurrencyText.getText().toString().trim().toUpperCase());
                if (wallet != null) {
                    if (!wallet.validateAddress(address)) {
                        ToastUtils.showToast(mContext, wallet.getInvalidAddressTips());
                        return;
                    }
                }

                showConfirmDialog();
                break;
            }
            default:
                break;
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(MinerEvent event) {
        // Actions are compared by name; events for actions not listed here are ignored.
        if (event.action.equals("get_miner_pool")) {
            switch (event.status) {
                case 1: {
                    // Even with a status of 1, a non-empty message is shown as an error and the
                    // list is not stored.
                    if (!TextUtils.isEmpty(event.message)) {
                        ToastUtils.showToast(mContext, event.message);
                    } else if (event.data != null && event.data instanceof MinerPoolListBean) {
                        poolList = (MinerPoolListBean) event.data;
                        // The fresh list is cached under POOLS_CACHE_KEY for the next time the
                        // screen opens.
                        cacheStore.putSerializable(POOLS_CACHE_KEY, poolList);
                    } else {
                        ToastUtils.showToast(mContext, R.string.Failure);
                    }
                    break;
                }
                case 2: {
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                }
                case 3: {
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                }
                case 4: {
                    ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
                    break;
                }
                default:
                    break;
            }
        } else if (event.action.equals("switch_worker_currency")
                || event.action.equals("batch_switch_worker_currency")) {
            // The loading shown by the confirm dialog is dismissed for every status, including
            // unknown ones.
            dismissLoading();
            switch (event.status) {
                case 1: {
                    ToastUtils.showToast(mContext, R.string.Success);
                    // Only a successful switch closes the screen; on failure the user can try
                    // again with the same choices.
                    finish();
                    break;
                }
                case 2: {
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                }
                case 3: {
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                }
                case 4: {
                    ToastUtils.showToast(mContext, R.string.Network_connection_is_not_available);
                    break;
                }
                default:
                    break;
            }
        } else if (event.action.equals("get_address_by_currency_action")) {
            // Any other reply leaves no options: picking a currency clears the earlier ones.
            if (event.status == 1 && TextUtils.isEmpty(event.message) && event.data != null && event.data instanceof String[]) {
                addressOptions = (String[]) event.data;
            }
        }
    }

    /**
     * Each call makes a new dialog and keeps only the newest in confirmDialog for dismissal in
     * onDestroy.
     */
    private void showConfirmDialog() {
        confirmDialog = DialogFactory.create(this,
                ResourceUtils.getString(mContext, R.string.Tip),
                ResourceUtils.getString(mContext, R.string.Switch_Miner_Coin_Tips), ResourceUtils.getString(mContext, R.string.Confirm),
                ResourceUtils.getString(mContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading started here is dismissed when the switch reply arrives in
                        // onEventMainThread.
                        showLoadingResIdDefault(R.string.Sending);
                        if (workerDetail != null) {
                            // Values are read from the views when Confirm is pressed, not when the
                            // dialog was created.
                            minerManager.switchWorkerCurrency(workerDetail.identity,
                                    mChooseCurrencyText.getText().toString().trim(),
                                    poolLanguage.getPoolOriginName(mChooseMinePoolText.getText().toString().trim()),
                                    mChooseCurrencyAddressEdit.getText().toString().trim());
                        } else {
                            batchParams.currency = mChooseCurrencyText.getText().toString().trim();
                            // The pool label holds a display name, so it is turned back into the
                            // origin name before being stored.
                            batchParams.pool = poolLanguage.getPoolOriginName(mChooseMinePoolText.getText().toString().trim());
                            batchParams.address = mChooseCurrencyAddressEdit.getText().toString().trim();
                            minerManager.batchSwitchWorkerCurrency(selectedCurrency, batchParams);
                        }
                    }
                },
                null);
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Opens the screen in single-worker mode; the worker is passed as a Serializable extra.
     */
    static void startWithWorkerDetail(Context context, MinerWorkerDetailBean worker) {
        Intent intent = new Intent(context, MinerSwitchCoinActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA__miner_worker_detail", worker);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Opens the screen in batch mode; the parameters are passed as a Serializable extra.
     */
    static void startWithBatchParams(Context context, BatchCommandParams params) {
        Intent intent = new Intent(context, MinerSwitchCoinActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA__miner_worker_batch_params", params);
        ActivityUtils.startActivity(context, intent);
    }
}
