/*
 * Shows nearby bank branches and face-to-face ads on a map, with a BTC tab (mapMode -1) and a
 * store tab (mapMode 2). Each tab keeps its own camera centre, zoom, filter and applied flag
 * through the mode-aware getters and setters at the top. Requests go through AdsManager: a plain
 * bank-list request, or a filtered-ads request once the current tab's filter has been confirmed. A
 * bank-list request waits on a queued task until the IM socket connects. Results arrive as an
 * AdsMapEvent on the main thread, which redraws markers, recentres the camera and fills the
 * sliding result list. Markers show a price bubble above zoom 18 and an avatar or icon at or below
 * it, and each carries its bank or ad so a click opens the ad list or the ad detail.
 */
package io.quanorix.hashare.ads.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsBitmaps;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.ads.AdsManager;
import io.quanorix.hashare.ads.defaults.AdsDefaults;
import io.quanorix.hashare.ads.detail.AdsDetailActivity;
import io.quanorix.hashare.ads.filter.AdsFilterEntity;
import io.quanorix.hashare.ads.filter.AdsFilterManager;
import io.quanorix.hashare.base.BaseAutoMapActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;
import io.quanorix.hashare.chat.photo.BaseImageView;
import io.quanorix.hashare.login.LoginManager;
import io.quanorix.hashare.map.location.LocationService;
import io.quanorix.hashare.map.view.MapListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.image.BitmapUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionDenied;
import lorraro.commonlibs.permission.PermissionGranted;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.LocaleInputUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.IMConstants;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.CommonDialog;
import lorraro.uxkit.widget.slidingUpPanel.SlidingUpPanelLayout;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 扫描附近广告列表
 */
public final class AdsAutoMapActivity extends BaseAutoMapActivity implements View.OnClickListener {


    /**
     * This one value serves three roles: the location permission request code matched by both
     * annotated callbacks, the refreshMarkers type that recentres the camera, and the type of the
     * AdsMapEvent that onEvent reposts. Changing it changes all three together.
     */
    private static final int MODE_BANK_MARKERS = 1;

    private static final int MODE_F2F_MARKERS = 1;

    private static final int MODE_LOCATION_MARKER = 1;

    /**
     * The value mapMode takes on the store tab, and the refreshMarkers type that redraws every
     * marker at the current camera without moving it. The BTC tab has no constant here; every mode
     * check compares mapMode against the literal -1 or against 2.
     */
    private static final int MODE_STORE = 2;

    /**
     * start writes this extra only for a non-empty name, and readIntentExtras falls back to an
     * empty string when it is absent. A non-empty bank name changes the loading text, the result
     * title, the empty-result toast and the bank request.
     */
    public static final String EXTRA_BANK_NAME = "io.quanorix.hashare.EXTRA_bankName";
    /**
     * When true, the screen is a preview. There is no refresh button, the filter button stays off,
     * the tabs are hidden, list rows are not clickable, marker clicks are ignored, and the bank
     * request is sent without a bank name.
     */
    public static final String EXTRA_OPEN_BY_PREVIEW = "io.quanorix.hashare.EXTRA_openMapActivityBypreview";
    /**
     * In category 2 ads, this currency value replaces the downloaded head image with the bundled
     * ic_pikachu drawable. No image load happens, so the marker is added at once.
     */
    public static final String POKEMON_CURRENCY = "pokemon";

    /** 滑动面板 **/
    private TopContentView topBar;
    /**
     * Rows are all banks followed by all face-to-face ads, in the order setBankList joins them.
     * onBankItemClicked relies on this order when it reads an item by position.
     */
    private ListView bankListView;
    private TextView bankResultTitle;
    private SlidingUpPanelLayout slidingPanel;
    /**
     * An overlay view on the map. It is hidden while the filter form is open and on the map's
     * onReset callback. It shows again when the form closes or a new position arrives.
     */
    private View nowMarker;

    /** tabs **/
    private ImageView btcTab, storeTab ;
    /**
     * Only the selected tab's divider is VISIBLE. The other is INVISIBLE, so it still keeps its
     * layout space.
     */
    private View btcDivider, storeDivider;

    /** 过滤 **/
    private View filterPanel;
    /**
     * applyFilter and loadDefaultFilter read these form widgets back into a MapFilterState, and
     * applyFilterToForm writes a stored state into them when the tab changes.
     */
    private CheckBox cashDepositBox, counterTransferBox, faceToFaceBox;
    private EditText ratingEdit, volumeEdit, releaseEdit, maxBuyEdit;
    private TextView maxCurrencyText;
    private TextView currencyNameText;

    /** 对话框 **/
    private CommonDialog gpsDialog, locationDialog, vpnDialog, tipDialog;
    /**
     * Holds only the bitmap built most recently. Each new marker overwrites it, and onDestroy
     * recycles whatever it holds at that moment.
     */
    private Bitmap markerBitmap;

    /** 数据 **/
    private BankListInfo bankListInfo;
    /**
     * Never null after readIntentExtras runs with an intent, because a missing extra becomes an
     * empty string. TextUtils.isEmpty checks on this field pick the bank-specific strings and the
     * result-setting behaviour on exit.
     */
    private String bankName;
    private BankListAdapter bankAdapter;
    /**
     * Read once in onCreate before the views are built, because initTopBar and initBankListPanel
     * wire their listeners differently based on it.
     */
    private boolean openByPreview;

    /**
     * The BTC and store filters are separate objects. loadDefaultFilter replaces storeFilter with
     * a copy of the first BTC defaults, so the two tabs start equal but never share one instance.
     */
    private MapFilterState btcFilter = new MapFilterState(), storeFilter = new MapFilterState();
    /**
     * refreshForMode reads these flags through isFilterApplied. Once a tab's filter is confirmed,
     * switching back to that tab sends the filtered request again instead of the plain bank list.
     */
    private boolean btcFilterApplied, storeFilterApplied;
    /**
     * Both start at 0 and change only through setZoom, which runs only when the zoom crosses 18.
     * Until then getZoom returns 0, so every marker is built in avatar or icon form.
     */
    private float btcZoom, storeZoom;
    /**
     * Written by setCenter from the last known location and from every camera move. They are read
     * as the request position and the camera target for the current tab.
     */
    private double btcLat, btcLng, storeLat, storeLng;

    /**
     * Kept only for requestFilteredAds. requestBankList calls AdsManager.getInstance() directly
     * instead.
     */
    private final AdsManager adsService = AdsManager.getInstance();
    /**
     * Keeps refresh taps from stacking requests. onRefreshClicked clears it before sending, and
     * only onEvent sets it back to true when a result or timeout arrives.
     */
    private boolean needsRefresh = true;
    /**
     * Becomes false the first time GPS is found off, so checkGpsEnabled builds the GPS dialog at
     * most once per activity.
     */
    private boolean gpsChecked = true;

    /** 首次在BTC模式下得到的值同时作为商户模式的初始值 **/
    private boolean btcCenterPending = true;
    /**
     * Each pending flag is cleared by its first copy. After that, BTC values no longer reach the
     * store tab.
     */
    private boolean btcZoomPending = true;
    private boolean storeFilterPending = true;
    /**
     * Both request methods return at once when this is false. No shown code assigns it after the
     * declaration.
     */
    private boolean requestEnabled = true;
    /**
     * Created on the first offline request and reused afterwards. It is removed from the TaskQueue
     * when a result arrives and in onDestroy.
     */
    private TaskHolder imListener;
    /**
     * Each counter goes up on every call to its show method. Only the call that takes it to 1
     * creates a dialog, so each dialog is built once per activity.
     */
    private int vpnPromptCount = 0, tipPromptCount = 0;

    /**
     * -1 means the BTC tab and 2 means the store tab. Every per-tab getter and setter branches on
     * it, and it is sent as the filter category with requests.
     */
    private int mapMode = -1;

    /**
     * For example, a first crossing to 18.5 on the BTC tab sets btcZoom and storeZoom to 18.5. A
     * later crossing to 17.0 on that tab changes btcZoom only. Any mode other than -1 or 2 stores
     * nothing.
     */
    private void setZoom(float zoom) {
        if (mapMode == -1) {
            btcZoom = zoom;
            if (btcZoomPending) {
                storeZoom = zoom;
                btcZoomPending = false;
            }
        } else if (mapMode == 2) storeZoom = zoom;
    }

    /**
     * Every check against 18 goes through this call, including those in the async image callbacks.
     * They therefore see the zoom at the moment the image finishes loading, not when the load
     * began.
     */
    private float getZoom() {
        return mapMode == -1 ? btcZoom : storeZoom;
    }

    /**
     * The first BTC call also seeds the store tab's centre. initMapCamera runs in onCreate while
     * mapMode is -1, so the store tab starts at the last known location.
     */
    private void setCenter(double lat, double lng) {
        if (mapMode == -1) {
            btcLat = lat;
            btcLng = lng;
            if (btcCenterPending) {
                storeLat = lat;
                storeLng = lng;
                btcCenterPending = false;
            }
        } else if (mapMode == 2) {
            storeLat = lat;
            storeLng = lng;
        }
    }

    private double getLat() {
        return mapMode == -1 ? btcLat : storeLat;
    }

    private double getLng() {
        return mapMode == -1 ? btcLng : storeLng;
    }

    /**
     * Called with the object that putMarkers attached to a marker. A bank opens the ad list with
     * the current tab's filter, and its category is overwritten with mapMode. An ad opens its
     * detail screen. Any other type is ignored.
     */
    private void openMarkerItem(Object object) {
        if (object == null) return;
        if (object instanceof BankInfo) {
            AdsFilterEntity filterEntity = getFilterState().toFilterEntity();
            filterEntity.category = mapMode;
            AdsListForMapActivity.start(this, (BankInfo) object, filterEntity);
        } else if (object instanceof AdsEntity) {
            AdsDetailActivity.start(mContext, (AdsEntity) object);
        }
    }

    /**
     * Stores a copy, so changes made to the passed state later do not reach the tab's stored
     * filter.
     */
    private void setFilterState(MapFilterState filterState) {
        if (mapMode == -1) {
            btcFilter = filterState.copy();
        } else if (mapMode == 2) {
            storeFilter = filterState.copy();
        }
    }

    /**
     * Returns the stored object itself, not a copy. Callers only convert it with toFilterEntity.
     */
    private MapFilterState getFilterState() {
        return mapMode == -1 ? btcFilter : storeFilter;
    }

    /**
     * Set to true only by the confirm button. No shown path sets it back to false, so reset and
     * tab switches leave it as it is.
     */
    private void setFilterApplied(boolean isApplied) {
        if (mapMode == -1) {
            btcFilterApplied = isApplied;
        } else if (mapMode == 2) {
            storeFilterApplied = isApplied;
        }
    }

    private boolean isFilterApplied() {
        return mapMode == -1 ? btcFilterApplied : storeFilterApplied;
    }


    /**
     * readIntentExtras must run before initViews, which reads bankName and openByPreview.
     * initViews must run before initMap, because the map callbacks and the permission flow touch
     * the top bar, the result list and the now marker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_auto_map);
        Analytics.onEvent(this, "browse_ADs_map_mode");
        finishDuplicates(AdsAutoMapActivity.class);
        AppHelper.registerEventBus(this);
        setMapListener(mapListener);
        readIntentExtras();
        initViews();
        setupViews();
        initMap();
    }

    /**
     * Removing the IM task here keeps a later socket connection from running requestBankList on a
     * destroyed activity. The event bus is unregistered so no AdsMapEvent reaches its views after
     * this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppHelper.unregisterEventBus(this);
        BitmapUtils.recycle(markerBitmap);
        dismissDialog(gpsDialog);
        dismissLocationDialog();
        dismissVpnDialog();
        dismissDownloadDialog();
        unregisterImListener();
    }

    private static void dismissDialog(CommonDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * With no intent, both fields keep their defaults: bankName stays null and openByPreview stays
     * false.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            bankName = intent.hasExtra(EXTRA_BANK_NAME) ? intent.getStringExtra(EXTRA_BANK_NAME) : "";
            openByPreview = intent.getBooleanExtra(EXTRA_OPEN_BY_PREVIEW, false);
        }
    }

    private void initViews() {
        initTopBar();
        initFilterPanel();
        initBankListPanel();
        nowMarker = findViewById(R.id.now_marker);
    }

    private void showNowMarker() {
        if (nowMarker != null) nowMarker.setVisibility(View.VISIBLE);
    }

    private void hideNowMarker() {
        if (nowMarker != null) nowMarker.setVisibility(View.GONE);
    }

    /**
     * Builds the title bar and the tab strip. Preview mode changes which buttons exist and whether
     * the tabs are shown.
     */
    private void initTopBar() {
        topBar = (TopContentView) findViewById(R.id.top_content_view);
        topBar.setTitle(R.string.Map);
        topBar.setLeftButton(R.drawable.ic_nav_back);
        topBar.setLeftText(R.string.Back);
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When IM is off and a bank name was passed, RESULT_OK is set before finishing.
                // The screen closes in every case.
                if (!IMConstants.isEnabled()) {
                    if (!TextUtils.isEmpty(bankName)) {
                        finishWithResult();
                    }
                }
                finish();
            }
        });
        if (!openByPreview) {
            topBar.setRightButton(R.drawable.ic_nav_refresh);
            topBar.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefreshClicked();
                }
            });
        }

        // This disable is followed by the enable below whenever the screen is not a preview. So
        // the filter button ends up disabled only in preview mode, and a bank name by itself does
        // not keep it off.
        if (!TextUtils.isEmpty(bankName) || openByPreview) {
            disableFilterButton();
        }

        if (!openByPreview) {
            enableFilterButton();
            topBar.setSecondaryRightButton(R.drawable.ic_nav_filter);
            topBar.setSecondaryRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the form also collapses the result panel, so the two never cover the
                    // map at once. A second tap closes the form and leaves the panel collapsed.
                    if (filterPanel.getVisibility() == View.VISIBLE) {
                        hideFilterForm();
                    } else {
                        showFilterForm();
                        collapsePanel();
                    }
                }
            });
        }

        btcTab = (ImageView) findViewById(R.id.BTC_map_view);
        storeTab = (ImageView) findViewById(R.id.store_view);
        btcTab.setOnClickListener(this);
        storeTab.setOnClickListener(this);
        btcDivider = findViewById(R.id.btc_map_divider);
        storeDivider = findViewById(R.id.store_divider);

        // Hiding the tab strip means a preview can never leave the BTC tab.
        if (openByPreview) {
            findViewById(R.id.sliding_tabs_layout).setVisibility(View.GONE);
        }
    }

    /**
     * The form starts hidden. A tap that reaches the panel view itself, and not one of its inputs,
     * closes the form.
     */
    private void initFilterPanel() {
        filterPanel = findViewById(R.id.filter);
        hideFilterForm();
        filterPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterForm();
            }
        });
        cashDepositBox = (CheckBox) filterPanel.findViewById(R.id.cash_deposit_checkbox);
        counterTransferBox = (CheckBox) filterPanel.findViewById(R.id.counter_transfer_checkbox);
        faceToFaceBox = (CheckBox) filterPanel.findViewById(R.id.face_to_face_checkbox);
        currencyNameText = (TextView) filterPanel.findViewById(R.id.currency_name_text);
        ratingEdit = (EditText) filterPanel.findViewById(R.id.seller_rating);
        volumeEdit = (EditText) filterPanel.findViewById(R.id.seller_volume);
        releaseEdit = (EditText) filterPanel.findViewById(R.id.medium_release);
        maxBuyEdit = (EditText) filterPanel.findViewById(R.id.max_allow_buy);
        maxCurrencyText = (TextView) findViewById(R.id.max_currency);

        currencyNameText.setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        // This runs in onCreate while mapMode is still -1, so it fills btcFilter and seeds
        // storeFilter.
        loadDefaultFilter();
    }

    /**
     * Fills the form from AdsDefaults and the login currency, then saves the form into the current
     * tab's filter. The reset button calls it too; it updates only the form and the stored state,
     * sends no request and leaves the applied flag unchanged.
     */
    private void loadDefaultFilter() {
        AdsFilterEntity filterEntity = AdsDefaults.getInstance().getFilterEntity();
        currencyNameText.setText(LoginManager.getInstance().getCurrency());
        if (TextUtils.isEmpty(currencyNameText.getText().toString())){
            currencyNameText.setText(AdsManager.ALL_CURRENCY);
        }
        if (filterEntity != null) {
            // The stored rate is shown multiplied by 100. For example, 0.95 becomes "95.0" in the
            // rating field. When there is no default entity, the four numeric fields keep their
            // current text.
            ratingEdit.setText(String.valueOf(filterEntity.rate * 100.0));
            volumeEdit.setText(String.valueOf(filterEntity.volumn));
            releaseEdit.setText(String.valueOf(filterEntity.releaseTime));
            maxBuyEdit.setText(String.valueOf(filterEntity.singleMax));
        }
        updateMaxCurrencyText();
        // The three trade-type boxes are always checked on load and reset. faceToFace is stored as
        // 1 or 0, not as a boolean.
        cashDepositBox.setChecked(true);
        counterTransferBox.setChecked(true);
        faceToFaceBox.setChecked(true);
        // ALL_CURRENCY is stored as an empty currency, meaning no currency restriction.
        String currencyText = AdsManager.ALL_CURRENCY.equals(currencyNameText.getText().toString()) ? "" : currencyNameText.getText().toString();
        String rateText = ratingEdit.getText().toString();
        String volumeText = volumeEdit.getText().toString();
        String releaseText = releaseEdit.getText().toString();
        String maxBuyText = maxBuyEdit.getText().toString();
        // Only the current tab's filter is written. With any mode other than -1 or 2, the form
        // changes but no stored state does.
        if (mapMode == -1) {
            btcFilter.currency = currencyText;
            btcFilter.rating = rateText;
            btcFilter.volume = volumeText;
            btcFilter.releaseTime = releaseText;
            btcFilter.maxBuy = maxBuyText;
            btcFilter.cashDeposit = cashDepositBox.isChecked();
            btcFilter.counterTransfer = counterTransferBox.isChecked();
            btcFilter.faceToFace = faceToFaceBox.isChecked() ? 1 : 0;
            if (storeFilterPending) {
                storeFilter = btcFilter.copy();
                storeFilterPending = false;
            }
        } else if (mapMode == 2) {
            storeFilter.currency = currencyText;
            storeFilter.rating = rateText;
            storeFilter.volume = volumeText;
            storeFilter.releaseTime = releaseText;
            storeFilter.maxBuy = maxBuyText;
            storeFilter.cashDeposit = cashDepositBox.isChecked();
            storeFilter.counterTransfer = counterTransferBox.isChecked();
            storeFilter.faceToFace = faceToFaceBox.isChecked() ? 1 : 0;
        }
    }

    /**
     * A null state leaves the form untouched. A state saved for ALL_CURRENCY holds an empty
     * currency, so the form shows an empty name and the max-currency label keeps its earlier text.
     */
    private void applyFilterToForm(MapFilterState state) {
        if (state == null) {
            return;
        }
        currencyNameText.setText(state.currency);
        ratingEdit.setText(state.rating);
        volumeEdit.setText(state.volume);
        releaseEdit.setText(state.releaseTime);
        maxBuyEdit.setText(state.maxBuy);
        updateMaxCurrencyText();
        cashDepositBox.setChecked(state.cashDeposit);
        counterTransferBox.setChecked(state.counterTransfer);
        faceToFaceBox.setChecked(state.faceToFace == 1);
    }

    /**
     * An empty name leaves the previous label. ALL_CURRENCY blanks it.
     */
    private void updateMaxCurrencyText() {
        if (!TextUtils.isEmpty(currencyNameText.getText().toString())) {
            maxCurrencyText.setText(AdsManager.ALL_CURRENCY.equals(currencyNameText.getText().toString()) ? "" : currencyNameText.getText().toString());
        }
    }

    /**
     * The currency name view is handed to the AdsFilterManager picker. The callback ignores the
     * chosen value and recomputes the max-currency label from that view's current text.
     */
    private void showCurrencyPicker() {
        AdsFilterManager.getInstance().showCurrencyPicker(this, currencyNameText, new AdsFilterManager.AdsFilterCallback() {
            @Override
            public void onSelected(String currency) {
                updateMaxCurrencyText();
            }
        });
    }

    /**
     * The result title starts with a count of 0 and toggles the sliding panel when tapped.
     */
    private void initBankListPanel() {
        bankListView = (ListView) findViewById(R.id.bank_search_result_listview);
        if (!openByPreview) {
            bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onBankItemClicked(position);
                }
            });
        }

        bankResultTitle = (TextView) findViewById(R.id.bank_search_result_title);
        bankResultTitle.setText(ResourceUtils.getString(mContext, R.string.Banks_Around) + " " + 0);
        bankResultTitle.setOnClickListener(this);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // The integer division comes first. A screen height of 1000 gives 333 * 2 = 666 pixels,
        // not 667.
        findViewById(R.id.dragView).getLayoutParams().height = ApiConfig.SCREEN_HEIGHT / 3 * 2;
    }

    private void expandPanel() {
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    private void collapsePanel() {
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * Does nothing when offline or while a request is still waiting for its event. It disables the
     * buttons and collapses the panel only when a request is really sent.
     */
    private void onRefreshClicked() {
        if (!AppHelper.isNetworkAvailable()) return;
        if (needsRefresh) {
            needsRefresh = false;
            disableActions();
            requestBankList();
            collapsePanel();
        }
    }

    private void showFilterForm() {
        filterPanel.setVisibility(View.VISIBLE);
        hideNowMarker();
    }

    /**
     * The keyboard is hidden only when a view has focus. The now marker reappears every time the
     * form closes.
     */
    private void hideFilterForm() {
        filterPanel.setVisibility(View.GONE);
        if (getCurrentFocus() != null) {
            LocaleInputUtils.hideSoftInput(mContext, getCurrentFocus());
        }
        showNowMarker();
    }

    /**
     * Only the COLLAPSED and EXPANDED states are handled. A panel in any other state, such as
     * mid-drag, ignores the tap.
     */
    private void togglePanel() {
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            if (getCurrentFocus() != null) {
                LocaleInputUtils.hideSoftInput(mContext, getCurrentFocus());
            }
            hideFilterForm();
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        } else if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }


    /**
     * Reads the whole form into a fresh state, stores it for the current tab, then builds the
     * request from what was stored. ALL_CURRENCY becomes an empty currency, as it does in
     * loadDefaultFilter.
     */
    private void applyFilter() {
        final String currencyText = AdsManager.ALL_CURRENCY.equals(currencyNameText.getText().toString()) ? "" : currencyNameText.getText().toString();
        String rateText = ratingEdit.getText().toString();
        String volumeText = volumeEdit.getText().toString();
        String releaseText = releaseEdit.getText().toString();
        String maxBuyText = maxBuyEdit.getText().toString();

        MapFilterState state = new MapFilterState();
        state.currency = currencyText;
        state.rating = rateText;
        state.volume = volumeText;
        state.releaseTime = releaseText;
        state.maxBuy = maxBuyText;
        state.cashDeposit = cashDepositBox.isChecked();
        state.counterTransfer = counterTransferBox.isChecked();
        state.faceToFace = faceToFaceBox.isChecked() ? 1 : 0;
        setFilterState(state.copy());

        AdsFilterEntity filterEntity = getFilterState().toFilterEntity();
        // The category sent is the tab's mapMode, so it is -1 on the BTC tab and 2 on the store
        // tab.
        filterEntity.category = mapMode;
        requestFilteredAds(filterEntity);
    }

    /**
     * The check rejects any position at or past the adapter count. For example, with 4 items a
     * position of 4 returns at once. Banks open the ad list with the tab's filter, and ads open
     * the ad detail.
     */
    private void onBankItemClicked(int position) {
        if (bankAdapter == null || bankAdapter.getCount() < position + 1) {
            return;
        }
        Object itemData = bankAdapter.getItem(position);
        if (itemData == null) {
            return;
        }
        if (itemData instanceof BankInfo) {
            AdsFilterEntity filterEntity = getFilterState().toFilterEntity();
            filterEntity.category = mapMode;
            AdsListForMapActivity.start(this, (BankInfo) itemData, filterEntity);
        } else if (itemData instanceof AdsEntity) {
            AdsDetailActivity.start(mContext, (AdsEntity) itemData);
        }
    }

    /**
     * The camera is placed from the last known location before the permission check. The map
     * therefore has a centre before any fresh location arrives.
     */
    private void initMap() {
        initMapCamera();
        animateToCenter();
        checkLocationPermission();
    }

    /**
     * Copies the base activity's last known coordinates into the current tab's centre through
     * setCenter. The first call on the BTC tab also seeds the store tab.
     */
    private void initMapCamera() {
        loadLastLocation();
        setCenter(getLastLatitude(), getLastLongitude());
    }


    /**
     * Moves the camera to the current tab's stored centre at the DEFAULT_FLOAT_40 level.
     */
    private void animateToCenter() {
        moveCameraTo(getLat(), getLng(), DEFAULT_FLOAT_40);
    }

    /**
     * Confirm closes the form, marks the tab's filter as applied, then sends the filtered request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.BTC_map_view:
                switchToBtc();
                break;
            case R.id.store_view:
                switchToStore();
                break;
            case R.id.confirm:
                hideFilterForm();
                setFilterApplied(true);
                applyFilter();
                break;
            case R.id.currency_name_text:
                showCurrencyPicker();
                break;
            // Reset reloads the defaults into the form and the current tab's filter, but sends no
            // request.
            case R.id.reset:
                loadDefaultFilter();
                break;
            case R.id.bank_search_result_title:
                togglePanel();
                break;
        }
    }

    /**
     * Restores the BTC camera and filter form, then reloads data. The filter button comes back
     * only when the screen is not a preview.
     */
    private void switchToBtc() {
        btcTab.setImageResource(R.drawable.ic_selling_btc_selected);
        storeTab.setImageResource(R.drawable.ic_store);
        btcDivider.setVisibility(View.VISIBLE);
        storeDivider.setVisibility(View.INVISIBLE);
        mapMode = -1;
        clearMap();
        animateToCenter();
        applyFilterToForm(btcFilter);
        if (!openByPreview) {
            enableFilterButton();
        }
        refreshForMode();
    }

    /**
     * The store tab always disables the filter button. Its stored filter can only be the copied
     * BTC defaults or whatever was confirmed while on this tab.
     */
    private void switchToStore() {
        storeTab.setImageResource(R.drawable.ic_store_selected);
        btcTab.setImageResource(R.drawable.ic_selling_btc);
        storeDivider.setVisibility(View.VISIBLE);
        btcDivider.setVisibility(View.INVISIBLE);
        mapMode = MODE_STORE;
        clearMap();
        animateToCenter();
        applyFilterToForm(storeFilter);
        disableFilterButton();
        refreshForMode();
    }

    /**
     * A tab whose filter has been confirmed resends the filtered request. Otherwise the plain bank
     * list is requested for the tab's stored centre.
     */
    private void refreshForMode() {
        if (isFilterApplied()) {
            applyFilter();
        } else {
            requestBankList();
        }
    }

    /**
     * Back with the panel expanded only collapses the panel and consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;
            }
        }
        // Every other key, and back when the panel is not expanded, arrives here. When IM is off
        // and a bank name was given, the result is set before the default handling.
        if (!IMConstants.isEnabled()) {
            if (!TextUtils.isEmpty(bankName)) {
                finishWithResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sets RESULT_OK with an empty intent. The caller gets no data, only the result code.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
    }

    /**
     * 构建面对面广告标注
     */
    private void addEntityMarker(AdsEntity entity) {
        if (entity != null) {
            markerBitmap = null;
            if (getZoom() > 18.0F) {
                buildPriceMarker(entity);
            } else {
                buildAvatarMarker(entity);
            }
        }
    }

    /**
     * 构建银行标注
     */
    private void addBankMarker(BankInfo bankInfo) {
        if (bankInfo != null) {
            markerBitmap = null;
            if (getZoom() > 18.0F) {
                markerBitmap = BitmapUtils.fromView(buildBankMarkerView(bankInfo));
            } else {
                markerBitmap = BitmapUtils.fromView(buildBankIconView(bankInfo));
            }
            addMarker(bankInfo, markerBitmap, bankInfo.lat, bankInfo.lg);
        }
    }


    /**
     * Every target gets a marker that keeps the target on itself; the click handler depends on
     * this.
     */
    private void addMarker(Object target, Bitmap icon, double lat, double lng) {
        putMarkers(target, Collections.singletonList(addMarker(createMarkerOptions(icon, new LatLng(lat, lng), false))));
    }

    /**
     * findMarker comes from the base activity. The target is attached only when it returns a
     * marker; otherwise that marker carries no object and its clicks are ignored.
     */
    private void putMarkers(Object target, List list) {
        Marker amapMarker = findMarker(list);
        if (amapMarker != null) amapMarker.setObject(target);
    }



    /**
     * 构建面对面交易标注
     *
     * @param adsEntity
     */
    private void buildPriceMarker(final AdsEntity adsEntity) {
        if (adsEntity == null) {
            return;
        }
        final View markerView = View.inflate(this, R.layout.f2f_ads_map_marker, null);
        if (markerView == null) {
            return;
        }
        final BaseImageView headImage = (BaseImageView) markerView.findViewById(R.id.head_img);
        final TextView currencyText = (TextView) markerView.findViewById(R.id.currency_text);
        final TextView priceText = (TextView) markerView.findViewById(R.id.price_text);
        final View priceContainer = markerView.findViewById(R.id.price_container);
        priceContainer.setVisibility(View.VISIBLE);

        // Categories 0 and 1 differ only in the bubble drawable, white or green. Category 2 uses a
        // violet bubble with white text and the BTC label in place of the ad's currency.
        switch (adsEntity.category) {
            case 0:
                currencyText.setTextColor(ResourceUtils.getColor(mContext, R.color.abs_black));
                priceText.setTextColor(ResourceUtils.getColor(mContext, R.color.abs_black));
                currencyText.setText(adsEntity.currency);
                priceText.setText(String.valueOf(adsEntity.price));
                priceContainer.setBackgroundResource(R.drawable.ic_white_bubble);
                loadHeadAndAddMarker(adsEntity, markerView, headImage, adsEntity.thumbnail);
                break;
            case 1:
                currencyText.setTextColor(ResourceUtils.getColor(mContext, R.color.abs_black));
                priceText.setTextColor(ResourceUtils.getColor(mContext, R.color.abs_black));
                currencyText.setText(adsEntity.currency);
                priceText.setText(String.valueOf(adsEntity.price));
                priceContainer.setBackgroundResource(R.drawable.ic_green_bubble);
                loadHeadAndAddMarker(adsEntity, markerView, headImage, adsEntity.thumbnail);
                break;
            case 2:
                currencyText.setTextColor(ResourceUtils.getColor(mContext, R.color.abs_white));
                priceText.setTextColor(ResourceUtils.getColor(mContext, R.color.abs_white));
                currencyText.setText(ResourceUtils.getString(mContext, R.string.BTC));
                priceText.setText(String.valueOf(adsEntity.price));
                priceContainer.setBackgroundResource(R.drawable.ic_violet_bubble);
                // Category 2 picks its head image in this order: the bundled image for
                // POKEMON_CURRENCY, then pic when it is not empty, then thumbnail.
                if (POKEMON_CURRENCY.equals(adsEntity.currency)) {
                    headImage.setImageResource(R.drawable.ic_pikachu);
                    addViewMarker(adsEntity, markerView);
                } else  if (!TextUtils.isEmpty(adsEntity.pic)) {
                    loadHeadAndAddMarker(adsEntity, markerView, headImage, adsEntity.pic);
                } else {
                    loadHeadAndAddMarker(adsEntity, markerView, headImage, adsEntity.thumbnail);
                }
                break;
        }
    }

    /**
     * 在地图上绘制Marker
     *
     * @param adsEntity
     */
    private void addViewMarker(AdsEntity adsEntity, View markerView) {
        if (getZoom() > 18.0F) {
            markerBitmap = BitmapUtils.fromView(markerView);
            addMarker(adsEntity, markerBitmap, adsEntity.lat, adsEntity.lg);
        }
    }

    /**
     * The marker is added only from onLoadingComplete. A failed or cancelled load leaves this ad
     * without a price marker.
     */
    private void loadHeadAndAddMarker(final AdsEntity adsEntity, final View markerView, final BaseImageView headImage,
                                      String url) {
        headImage.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                addViewMarker(adsEntity, markerView);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 构建银行标注View
     *
     * @param bankInfo bankInfo
     * @return makerView
     */
    private View buildBankMarkerView(BankInfo bankInfo) {
        if (bankInfo == null) {
            return null;
        }

        final View bankMarkerView = View.inflate(this, R.layout.item_bank_in_map, null);
        if (bankMarkerView == null) {
            return null;
        }
        ImageView bankIcon = (ImageView) bankMarkerView.findViewById(R.id.bank_icon);
        TextView sellerNum = (TextView) bankMarkerView.findViewById(R.id.seller_num);
        TextView bankName = (TextView) bankMarkerView.findViewById(R.id.bank_name);

        bankIcon.setImageBitmap(AdsBitmaps.getBankIcon(bankInfo.formatName));
        AdsBitmaps.applyIconStyle(bankIcon);
        // The seller count is the size of the ad list, or 0 when the list is null.
        sellerNum.setText(String.valueOf(bankInfo.adList != null ? bankInfo.adList.size() : 0));
        bankName.setText(bankInfo.formatName == null ? "" : bankInfo.formatName);

        return bankMarkerView;
    }

    /**
     * 构建只显示头像的广告标注
     */
    private void buildAvatarMarker(final AdsEntity entity) {
        if (entity == null) {
            return;
        }
        final View markerView = View.inflate(this, R.layout.f2f_ads_map_marker, null);
        if (markerView == null) {
            return;
        }
        final BaseImageView headImage = (BaseImageView) markerView.findViewById(R.id.head_img);
        final View priceContainer = markerView.findViewById(R.id.price_container);
        priceContainer.setVisibility(View.GONE);
        switch (entity.category) {
            case 0:
            case 1:
                loadAvatarAndAddMarker(entity, markerView, headImage, entity.thumbnail);
                break;
            case 2:
                if (POKEMON_CURRENCY.equals(entity.currency)) {
                    // The bundled image is decoded straight into the marker bitmap, without the
                    // layout. This marker is added at once, whatever the zoom.
                    markerBitmap = BitmapUtils.decodeResource(mContext, R.drawable.ic_pikachu);
                    addMarker(entity, markerBitmap, entity.lat, entity.lg);
                } else if (!TextUtils.isEmpty(entity.pic)) {
                    loadAvatarAndAddMarker(entity, markerView, headImage, entity.pic);
                } else {
                    loadAvatarAndAddMarker(entity, markerView, headImage, entity.thumbnail);
                }
                break;
        }
    }

    /**
     * Mirrors loadHeadAndAddMarker, but adds the marker only while the zoom is still 18 or below
     * when the image arrives. Failed or cancelled loads add nothing.
     */
    private void loadAvatarAndAddMarker(final AdsEntity adsEntity, final View markerView,
                                        BaseImageView headImage, String url) {
        headImage.loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // An image that finishes after the zoom has crossed above 18 is dropped. The
                // redraw that the crossing started supplies the price form instead.
                if (getZoom() <= 18.0F) {
                    markerBitmap = BitmapUtils.fromView(markerView);
                    addMarker(adsEntity, markerBitmap, adsEntity.lat, adsEntity.lg);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    /**
     * 构建银行图标标注View
     *
     * @param bankInfo bankInfo
     * @return makerView
     */
    private View buildBankIconView(BankInfo bankInfo) {
        if (bankInfo == null) {
            return null;
        }

        final View bankMarkerView = View.inflate(this, R.layout.item_bank_in_map, null);
        if (bankMarkerView == null) {
            return null;
        }
        View sellerInfo = bankMarkerView.findViewById(R.id.seller_info);
        ImageView bankIcon = (ImageView) bankMarkerView.findViewById(R.id.bank_icon);
        final View locationSign = bankMarkerView.findViewById(R.id.location_sign);

        sellerInfo.setVisibility(View.GONE);
        locationSign.setVisibility(View.GONE);

        bankIcon.setImageBitmap(AdsBitmaps.getBankIcon(bankInfo.formatName));
        AdsBitmaps.applyIconStyle(bankIcon);

        return bankMarkerView;
    }

    /**
     * Draws banks first and then ads, with no camera move. This is the redraw used after a zoom
     * crossing.
     */
    private void addAllMarkers() {
        if (bankListInfo == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(bankListInfo.bankList)) {
            for (BankInfo bankInfo : bankListInfo.bankList) {
                addBankMarker(bankInfo);
            }
        }
        if (!CollectionUtils.isEmpty(bankListInfo.f2fList)) {
            for (AdsEntity adsEntity : bankListInfo.f2fList) {
                addEntityMarker(adsEntity);
            }
        }
    }

    /**
     * MODE_BANK_MARKERS centres the camera on fresh results; MODE_STORE only redraws at the
     * current camera. The location marker is redrawn first because clearMap removes it.
     */
    private void refreshMarkers(int type) {
        clearMap();
        addLocationMarker();
        switch (type) {
            case MODE_BANK_MARKERS:
                zoomToBounds();
                break;
            case MODE_STORE:
                addAllMarkers();
                break;
        }
        if (bankListInfo != null) {
            setBankList(bankListInfo);
        }
    }

    /**
     * Adds a marker for every bank and ad while growing the bounds. The camera moves only when at
     * least one bank exists.
     */
    private void zoomToBounds() {
        if (bankListInfo == null) {
            return;
        }
        boolean hasNoResults = true;
        final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        final com.amap.api.maps2d.model.LatLngBounds.Builder boundBuilder = com.amap.api.maps2d.model.LatLngBounds.builder();
        if (!CollectionUtils.isEmpty(bankListInfo.bankList)) {
            for (BankInfo bankInfo : bankListInfo.bankList) {
                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                        bankInfo.lat, bankInfo.lg);
                LatLng latLng2 = new LatLng(bankInfo.lat, bankInfo.lg);
                addBankMarker(bankInfo);
                boundsBuilder.include(latLng);
                boundBuilder.include(latLng2);
            }
            // This flag is set only after the bank loop. Results with ads but no banks still get
            // markers, but the camera stays where it is.
            hasNoResults = false;
        }
        if (!CollectionUtils.isEmpty(bankListInfo.f2fList)) {
            for (AdsEntity adsEntity : bankListInfo.f2fList) {
                com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(
                        adsEntity.lat, adsEntity.lg);
                LatLng latLng2 = new LatLng(adsEntity.lat, adsEntity.lg);
                addEntityMarker(adsEntity);
                boundsBuilder.include(latLng);
                boundBuilder.include(latLng2);
            }
        }
        if (!hasNoResults) {
            com.amap.api.maps2d.model.LatLngBounds bounds = boundBuilder.build();
            // The camera goes to the midpoint of the AMap bounds at DEFAULT_FLOAT_18. For example,
            // banks at latitude 30.0 and 30.2 and longitude 120.0 and 120.4 give a centre of
            // (30.1, 120.2).
            moveCameraTo((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                    (bounds.northeast.longitude + bounds.southwest.longitude) / 2, DEFAULT_FLOAT_18);
        }
    }

    /**
     * Placed at the base activity's last known location, not at the tab's centre. It gets no
     * target object through putMarkers.
     */
    private void addLocationMarker() {
        addMarker(createMarkerOptions(R.drawable.ic_location_marker, new LatLng(getLastLatitude(), getLastLongitude()), false));
    }

    /**
     * Shows a loading message whose wording depends on whether a bank name was given, then sends
     * the request for the current tab's centre.
     */
    private void requestBankList() {
        if (!requestEnabled) return;
        String message = ResourceUtils.getString(mContext,
                TextUtils.isEmpty(bankName) ? R.string.Requesting_Information_Of_Bank_Around
                        : R.string.Requesting_Information_Of_the_Bank_Around);
        showLoadingText(message);

        // When the IM socket is down, the request is deferred. The listener task is queued, a
        // connection is started, and ImStateListener later calls this method again.
        boolean isIMOnline = SocketManager.getInstance().isConnected();
        if (!isIMOnline) {
            if (imListener == null) imListener = new TaskHolder(new ImStateListener());
            TaskQueue.getInstance().enqueue(imListener);
            SocketManager.getInstance().connect();
            return;
        }

        // Note that longitude is passed before latitude. A preview leaves out the bank name, and
        // both forms send mapMode as the category.
        if (!openByPreview) {
            AdsManager.getInstance().requestBanks(getLng(), getLat(), 0, bankName, mapMode);
        } else {
            AdsManager.getInstance().requestBanks(getLng(), getLat(), 0, mapMode);
        }
    }

    /**
     * A queued task that only calls requestBankList again. By then it reads the current tab's
     * centre and mode, not those of the first call.
     */
    private final class ImStateListener extends Task {
        @Override
        public void run() {
            requestBankList();
        }
    }

    /**
     * Unlike requestBankList, this does not wait for the IM socket. Its answer arrives through the
     * same AdsMapEvent path.
     */
    private void requestFilteredAds(AdsFilterEntity filterEntity) {
        if (!requestEnabled) return;
        String message = ResourceUtils.getString(mContext, R.string.Screening);
        showLoadingText(message);

        if (adsService != null) {
            adsService.requestFilteredAds(true, getLng(), getLat(), 0, filterEntity);
        }
    }

    /**
     * Does nothing when offline. Otherwise it checks GPS, possibly building the GPS dialog, and
     * always asks for location permission next.
     */
    private void checkLocationPermission() {
        if (!AppHelper.isNetworkAvailable()) return;
        boolean gpsEnabled = checkGpsEnabled(this, gpsChecked);
        // Once a check finds GPS off, the flag stays false, so later checks never build the GPS
        // dialog again.
        gpsChecked = gpsChecked && gpsEnabled;

        // The result comes back through the two annotated methods below, matched by this request
        // code.
        PermissionHelper.requestLocation(this, MODE_BANK_MARKERS);
    }

    /**
     * Confirms the permission through PermissionHelper before asking the base activity for a fresh
     * location. That location arrives through onPositionChanged.
     */
    @PermissionGranted(requestCode = MODE_BANK_MARKERS)
    public void onLocationPermissionGranted() {
        PermissionHelper.checkLocationPermitted(new PermissionCallback() {
            @Override
            public void onGranted() {
                requestCurrentLocation();
            }
        });
    }

    /**
     * A denial sends the user to the location settings rather than showing a dialog here.
     */
    @PermissionDenied(requestCode = MODE_BANK_MARKERS)
    public void onLocationPermissionDenied() {
        PermissionHelper.openLocationSettings();
    }

    /**
     * Returns whether location services are on. Only when they are off and a dialog is allowed
     * does it dismiss the loading view and build the GPS dialog.
     */
    public boolean checkGpsEnabled(Activity activity, boolean shouldShowDialog) {
        boolean result = LocationService.isLocationEnabled();
        if (!result && shouldShowDialog) {
            dismissLoading();
            buildGpsDialog(activity);
        }
        return result;
    }

    /**
     * Builds its text from the application context, so it needs no instance state. The cancel
     * button does nothing beyond what DialogFactory provides.
     */
    public static CommonDialog buildGpsDialog(final Activity activity) {
        return DialogFactory.create(activity, "",
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.To_gather_the_information_around_you_easier_Please_Turn_on_your_GPS),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Confirm),
                ResourceUtils.getString(Lorraro.getAppContext(), R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.openLocationSettings(activity);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Skipped while the activity is finishing. The dialog is stored in gpsDialog so onDestroy can
     * dismiss it, and confirm runs the permission check again.
     */
    private void showErrorDialog(@StringRes int errorRes) {
        if (!isFinishing()) {
            gpsDialog = DialogFactory.create(this, "",
                    ResourceUtils.getString(mContext, errorRes), ResourceUtils.getString(mContext,
                            R.string.Confirm),
                    ResourceUtils.getString(mContext, R.string.Cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkLocationPermission();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
    }

    /**
     * Joins banks and then ads into one list. For example, 3 banks and 2 ads give 5 rows and a
     * title count of 5. A null result leaves the list and title as they were.
     */
    protected void setBankList(BankListInfo bankInfos) {
        if (bankInfos != null) {
            List<Object> resultList = new ArrayList<>();
            int adsCount = 0;
            if (!CollectionUtils.isEmpty(bankInfos.bankList)) {
                resultList.addAll(bankInfos.bankList);
                adsCount += bankInfos.bankList.size();
            }
            if (!CollectionUtils.isEmpty(bankInfos.f2fList)) {
                resultList.addAll(bankInfos.f2fList);
                adsCount += bankInfos.f2fList.size();
            }

            if (bankAdapter == null) {
                bankAdapter = new BankListAdapter();
            }
            bankAdapter.setData(resultList);
            bankListView.setAdapter(bankAdapter);
            bankListView.setVisibility(View.VISIBLE);
            updateResultTitle(adsCount);
        }
    }

    /**
     * Without a bank name, the title reads "<Banks_Around> 5". With one, it reads
     * "<Near_a_total_of> 5 <banks_in_line_with_the_conditions_of_the_bank>".
     */
    private void updateResultTitle(int number) {
        if (TextUtils.isEmpty(bankName)) {
            bankResultTitle.setText(ResourceUtils.getString(mContext, R.string.Banks_Around) + " " + number);
        } else {
            StringBuffer sb = new StringBuffer(50);
            sb.append(ResourceUtils.getString(mContext, R.string.Near_a_total_of)).append(" ").append(number).append(" ").append(
                    ResourceUtils.getString(mContext, R.string.banks_in_line_with_the_conditions_of_the_bank));
            bankResultTitle.setText(sb.toString());
        }
    }

    /**
     * Confirm opens this app's settings page. The dialog is kept so onDestroy can dismiss it.
     */
    public void showLocationPermissionDialog() {
        locationDialog = DialogFactory.create(this, "",
                ResourceUtils.getString(mContext, R.string.Please_Open_location_Permission_in_Settings),
                ResourceUtils
                        .getString(mContext, R.string.Confirm), ResourceUtils
                        .getString(mContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.openAppSettings(AdsAutoMapActivity.this);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    public void dismissLocationDialog() {
        if (locationDialog != null) {
            locationDialog.dismiss();
        }
    }

    /**
     * onEvent calls this only on the BTC tab. The store tab re-enables only the refresh button.
     */
    private void refreshActions() {
        enableFilterButton();
        enableRefreshButton();
    }

    /**
     * Called just before a refresh request, so neither button can start another request until
     * onEvent runs.
     */
    private void disableActions() {
        disableFilterButton();
        disableRefreshButton();
    }

    private void enableRefreshButton() {
        topBar.getRightBtn().setEnabled(true);
        topBar.getRightBtn().setImageResource(R.drawable.ic_nav_refresh);
    }

    private void enableFilterButton() {
        topBar.getSecondRightBtn().setEnabled(true);
        topBar.getSecondRightBtn().setImageResource(R.drawable.ic_nav_filter);
    }

    private void disableRefreshButton() {
        topBar.getRightBtn().setEnabled(false);
        topBar.getRightBtn().setImageResource(R.drawable.ic_nav_refresh_disable);
    }

    private void disableFilterButton() {
        topBar.getSecondRightBtn().setEnabled(false);
        topBar.getSecondRightBtn().setImageResource(R.drawable.ic_nav_filter_disable);
    }

    /**
     * The tip text is routed into the download dialog, so it shows at most once per activity.
     */
    private void showTip(@StringRes int tip) {
        showTipText(ResourceUtils.getString(mContext, tip));
    }

    private void showTipText(CharSequence tip) {
        showDownloadDialog(tip);
    }

    /**
     * Only the first call builds the dialog. Its confirm button opens the VPN settings.
     */
    private void showVpnDialog() {
        vpnPromptCount++;
        if (vpnPromptCount > 1) return;
        vpnDialog = DialogFactory.create(this,
                ResourceUtils.getString(mContext, R.string.Open_VPN_Title),
                ResourceUtils.getString(mContext, R.string.Open_VPN_Content),
                ResourceUtils.getString(mContext, R.string.Confirm),
                ResourceUtils.getString(mContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.openVpnSettings(AdsAutoMapActivity.this);
                    }
                });
    }

    private void dismissVpnDialog() {
        if (vpnDialog != null) {
            vpnDialog.dismiss();
        }
    }

    /**
     * Built on the first call only. Its confirm button opens the download page using the clicked
     * view's context.
     */
    private void showDownloadDialog(CharSequence tip) {
        tipPromptCount++;
        if (tipPromptCount > 1) return;
        tipDialog = DialogFactory.create(this,
                ResourceUtils.getString(mContext, R.string.Tip),
                tip,
                ResourceUtils.getString(mContext, R.string.Download),
                ResourceUtils.getString(mContext, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.openDownloadPage(v.getContext());
                    }
                });
    }

    private void dismissDownloadDialog() {
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
    }

    // 缩放级别是否越过18级
    private boolean isCrossingThreshold(float oldZoom, float newZoom) {
        // True when the zoom crosses 18 in either direction, e.g. 18.0 to 18.5 or 18.2 to 18.0. A
        // move from 17.0 to 18.0 is false.
        return (newZoom <= 18.0F && oldZoom > 18.0F)
                || (newZoom > 18.0F && oldZoom <= 18.0F);
    }

    /**
     * The base activity calls these hooks for map events. Each one calls super first and then adds
     * this screen's behaviour.
     */
    private MapListener mapListener = new MapListener() {
        @Override
        public void onActivate() {
            // Activation reruns the network, GPS and permission checks, and a grant leads to a
            // fresh location request.
            super.onActivate();
            checkLocationPermission();
        }

        // The base map's reset and release stand where the camera-move-started and
        // network-blocked callbacks stood, as in the chat's map screen.
        @Override
        public void onReset() {
            // Hides the centre overlay. It returns when the filter form closes or a new position
            // arrives.
            super.onReset();
            hideNowMarker();
        }

        @Override
        public void onRelease() {
            super.onRelease();
            // Shows the VPN dialog, which is created only on the first such call.
            showVpnDialog();
        }

        @Override
        public void onZoomChanged(float oldZoom, float newZoom) {
            super.onZoomChanged(oldZoom, newZoom);
            //缩放到阈值之后刷新marker
            if (isCrossingThreshold(oldZoom, newZoom)) {
                // The zoom is stored only on a crossing of 18. The redraw then rebuilds every
                // marker in the other form without moving the camera.
                setZoom(newZoom);
                refreshMarkers(MODE_STORE);
            }
        }

        @Override
        public void onCameraChanged(double oldLat, double oldLng, double newLat, double newLng) {
            super.onCameraChanged(oldLat, oldLng, newLat, newLng);
            // Every camera move updates the current tab's centre, which later requests and tab
            // switches use.
            setCenter(newLat, newLng);
        }

        @Override
        public void onPositionChanged(double lat, double lng) {
            // A new position resets the tab's centre to the last known location, moves the camera
            // there, requests banks and shows the overlay, in that order.
            super.onPositionChanged(lat, lng);
            initMapCamera();
            animateToCenter();
            requestBankList();
            showNowMarker();
        }

        @Override
        public void onModeChanged(int code) {
            super.onModeChanged(code);
            // Every code shows the failure toast, and code 12 also opens the location permission
            // dialog.
            ToastUtils.showToast(mContext, R.string.Failure);
            if (code == 12) {
                showLocationPermissionDialog();
            }
        }

        @Override
        public void onCleared() {
            super.onCleared();
            // Shows the timeout error dialog, whose confirm button reruns the location permission
            // check.
            showErrorDialog(R.string.Time_out);
        }

        @Override
        public void onMarkerClick(Marker marker) {
            super.onMarkerClick(marker);
            // Only markers with an attached bank or ad react, and only outside preview mode.
            final Object object = marker.getObject();
            if (!openByPreview && object != null) {
                openMarkerItem(object);
            }
        }
    };


    /**
     * Runs on the main thread for every AdsMapEvent, including the one this method posts itself.
     * That is why the setup before the switch runs again on the repost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdsMapEvent adsMapEvent) {
        // Allows refresh again, drops any queued IM task, restores the buttons and hides the
        // loading view, before looking at the event type.
        needsRefresh = true;
        unregisterImListener();
        if (!openByPreview) {
            // On the store tab the filter button stays disabled, matching switchToStore.
            if (mapMode == -1) refreshActions();
            else enableRefreshButton();
        }
        dismissLoading();
        switch (adsMapEvent.type) {
            case 4:
                bankListInfo = adsMapEvent.bankListInfo;
                // A non-null result with no banks and no ads toasts a message chosen by the bank
                // name and the filtered flag. The empty result is still stored and drawn.
                if (bankListInfo != null && CollectionUtils.isEmpty(bankListInfo.bankList) && CollectionUtils.isEmpty(bankListInfo.f2fList)) {
                    if (TextUtils.isEmpty(bankName)) {
                        ToastUtils.showToast(mContext, !adsMapEvent.filtered ? R.string.No_branches_try_to_search_around : R.string.No_Results);
                    } else {
                        ToastUtils.showToast(mContext, !adsMapEvent.filtered ? R.string.No_local_branches_found_Try_to_search_around : R.string.No_Results);
                    }
                }
                // The repost has type MODE_BANK_MARKERS. This switch has no case for that value,
                // so the repost does not redraw here again.
                AppHelper.postEvent(new AdsMapEvent(MODE_BANK_MARKERS, bankListInfo));
                // The redraw clears the map, adds the location marker, adds every result marker
                // while recentring on the banks, and refills the list.
                refreshMarkers(MODE_BANK_MARKERS);
                break;
            // Type 6 only shows a timeout toast. The result list and markers stay as they were.
            case 6:
                ToastUtils.showToast(mContext, R.string.Time_out);
                break;
        }
    }

    /**
     * Request code 116 reruns the permission check, 157 requests a location once both location
     * permissions are held, and 276 restarts the app. Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 116:
                checkLocationPermission();
                break;
            case 157:
                if (PermissionChecker.hasAllPermissions(mContext, "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_COARSE_LOCATION")) {
                    requestCurrentLocation();
                }
                break;
            case 276:
                AppHelper.restartApp(mContext);
                break;
        }
    }


    /**
     * Removes the task from the TaskQueue only. The field keeps the holder, so a later offline
     * request queues the same instance again.
     */
    private void unregisterImListener() {
        if (imListener != null) TaskQueue.getInstance().remove(imListener);
    }

    /**
     * The bank name is put only when it is not empty. The preview flag is always put.
     */
    public static void start(Context context, String bankName, boolean openByPreview) {
        Intent intent = new Intent(context, AdsAutoMapActivity.class);
        if (!TextUtils.isEmpty(bankName)) {
            intent.putExtra(AdsAutoMapActivity.EXTRA_BANK_NAME, bankName);
        }
        intent.putExtra(AdsAutoMapActivity.EXTRA_OPEN_BY_PREVIEW, openByPreview);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * Starts with the application context and no bank name.
     */
    public static void startFromApp(boolean openByPreview) {
        start(Lorraro.getAppContext(), null, openByPreview);
    }

    /**
     * Always opens the screen in preview mode.
     */
    public static void startDefault() {
        startFromApp(true);
    }
}
