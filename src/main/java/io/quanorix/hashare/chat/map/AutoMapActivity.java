/*
 * Runs a map screen in one of two modes taken from the launching Intent. Mode 1 lets the user pick
 * a location, or a face-to-face meeting spot with a list of nearby banks, and returns it as an
 * activity result. Mode 2 shows a given destination and offers route planning. onCreate reads the
 * extras, builds the views, installs the MapListener and asks for location permission; map
 * callbacks then drive reverse geocoding, nearby searches and route results. Nearby results reach
 * showBankList by two paths: MapListener.onPoiSuccess and event-bus QueryResultEvents. Both clear
 * pendingUpdate, and showBankList uses searchType as a page counter.
 */
package io.quanorix.hashare.chat.map;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.base.BaseAutoMapActivity;
import io.quanorix.hashare.map.entity.GoogleAddressEntity;
import io.quanorix.hashare.map.entity.NearBankEntity;
import io.quanorix.hashare.map.helper.AMapHelper;
import io.quanorix.hashare.map.helper.GoogleMapHelper;
import io.quanorix.hashare.map.helper.MapQueryHelper;
import io.quanorix.hashare.map.view.MapListener;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.PermissionHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.asyn.AsyncUtils;
import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.permission.PermissionDenied;
import lorraro.commonlibs.permission.PermissionRequest;
import lorraro.commonlibs.utils.ActivityLifecycleUtils;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.BuildUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.widget.DialogFactory;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.dialog.ActionSheetDialog;
import lorraro.uxkit.widget.dialog.AlertDialog2;
import lorraro.uxkit.widget.slidingUpPanel.SlidingUpPanelLayout;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * 地图操作Activity
 */
public final class AutoMapActivity extends BaseAutoMapActivity implements View.OnClickListener {

    /**
     * Intent extra keys used by the static launchers. LAT, LON and LOC_NAME are read in
     * readIntentExtras and are also the keys sendLocationResult writes into the result Intent.
     */
    public static final String LAT_EXTRA = "io.quanorix.hashare.EXTRA_lat";
    public static final String LON_EXTRA = "io.quanorix.hashare.EXTRA_lon";
    public static final String LOC_NAME_EXTRA = "io.quanorix.hashare.EXTRA_loc_name";
    public static final String MAP_OPERATION_EXTRA = "io.quanorix.hashare.EXTRA_map_operation";
    public static final String FACE_TO_FACE_EXTRA = "io.quanorix.hashare.EXTRA_map_face_to_face";
    public static final String LOCATION_EXTRA = "io.quanorix.hashare.EXTRA_location";
    public static final String OPEN_MAP_FOR_GOODS_EXTRA
            = "io.quanorix.hashare.EXTRA_openMapForGoods";

    private static final int DEFAULT_OPERATION = 1;
    /**
     * targetMode is compared with this value for pick behaviour, while show-location mode is
     * checked against the literal 2 throughout the class.
     */
    private static final int PICK_OPERATION = 1;  // 拾取（选择位置）操作
    /**
     * Horizontal offset for the route popup in showRouteMenu, converted from -5 dp to pixels once,
     * when the class loads, using the application context.
     */
    private static final int POPUP_X_OFFSET = ScreenUtils.dpToPx(Lorraro.getAppContext(), -5);

    private TextView addressTextView;  // 用于显示当前位置的地址文本

    // 当前的布局
    private SlidingUpPanelLayout slidingPanel;

    // 地址输入框
    private EditText addressEditText;

    // 当前位置的marker
    private View nowMarkerView;

    // 路径规划选项popup
    private PopupWindow routePopup;  // 弹窗

    // 加载对话框
    private ProgressDialog progressDialog;

    private AlertDialog2 tipDialog;  // 跳转下载对话框
    private AlertDialog2 permissionDialog;  // 权限对话框

    private AlertDialog2 vpnDialog;  // VPN对话框

    private ActionSheetDialog routeSheet;

    private LatLonPoint startPoint;  // 起点
    private LatLonPoint endPoint;  // 终点

    private NearBankAdapter bankAdapter;  // 附近银行列表适配器

    private MaterialRefreshLayout refreshLayout;

    /**
     * Application context used for most toasts, string lookups and the bank adapter; dialogs and
     * the route sheet are built with the Activity instead.
     */
    private final Context appContext2 = Lorraro.getAppContext();

    /**
     * Counters that let showVpnDialog and showTipDialog build their dialog only on the first call;
     * later calls only increment and return.
     */
    private int vpnTipCount;
    private int tipCount;

    // 是否是首次移动地图
    private boolean firstMove = true;

    private String cityCode;  // 城市代码
    private String locationName;  // 传入的位置名称
    private String locationText;  // 当前位置信息
    private String areaText;  // 省份、行政区

    /**
     * Taken from the Intent; when true it swaps in the editable address field, shows the bank
     * panel and enables bank searches.
     */
    private boolean faceToFace;  // 是否是当面交易
    /**
     * Set on the first position fix, so onPositionChanged acts only once per Activity instance.
     */
    private boolean located;  // 是否成功定位

    /**
     * Callbacks from the base map layer. Each override calls super first, then reacts according to
     * targetMode and faceToFace.
     */
    private final MapListener mapListener = new MapListener() {

        @Override
        public void onZoomChanged(float level, float oldLevel) {
            super.onZoomChanged(level, oldLevel);
            // Only flips firstMove from true to false on the first zoom change.
            if (firstMove) {
                firstMove = false;
            }
        }

        @Override
        public void onCameraChanged(double minLat, double minLon, double lat, double lon) {
            super.onCameraChanged(minLat, minLon, lat, lon);

            // In pick mode the camera follows the reported centre. In face-to-face mode the bank
            // list also restarts from page 0 at the new centre.
            if (targetMode == PICK_OPERATION) {  // 选择位置
                moveCameraTo(lat, lon);

                // 自动获取该位置附近的银行列表
                if (faceToFace) {
                    // With searchType at 0, showBankList replaces the list instead of appending to
                    // it.
                    searchType = 0;
                    searchNearBank(lat, lon);
                }
            }
        }

        @Override
        public void onReset() {
            super.onReset();
            hideNowMarker();
        }

        @Override
        public void onPositionChanged(double lat, double lon) {
            super.onPositionChanged(lat, lon);

            // Only the first fix is handled; every later fix returns here.
            if (located) return;
            located = true;

            // The first fix becomes the route start point that RouteSheetListener passes to
            // searchRoute.
            startPoint = new LatLonPoint(lat, lon);

            if (targetMode == PICK_OPERATION) {
                if (faceToFace) {
                    // 自动获取该位置附近的银行列表
                    searchNearBank(lat, lon);
                }

                moveCameraTo(lat, lon);
                showNowMarker();  // 显示当前位置Marker

                handlePositionChanged(lat, lon);

            } else if (targetMode == 2) {
                moveCameraTo(targetLatitude, targetLongitude);
                handlePositionChanged(targetLatitude, targetLongitude);
            }
        }

        @Override
        public void onModeChanged(int newMode) {
            super.onModeChanged(newMode);
            // Moves to the current position only when at least one coordinate is non-zero, so (0,
            // 0) is treated as no fix. A Failure toast follows on every mode change.
            if (getCurrentLatitude() != 0.0 || getCurrentLongitude() != 0.0) {
                moveCameraTo(getCurrentLatitude(), getCurrentLongitude());
            }
            ToastUtils.showToast(appContext2, R.string.Failure);

            // 提示用户在设置中开启定位权限
            if (!BuildUtils.isAtLeastM() && newMode == 12) {
                showLocationPermissionTip();
            }
        }

        @Override
        public void onCleared() {
            super.onCleared();
            ToastUtils.showToast(appContext2, R.string.Time_out);
        }

        @Override
        public void onRouteSuccess() {
            super.onRouteSuccess();
            // The route progress dialog is dismissed here only while the AMap provider is active;
            // with Google active it is dismissed by the NearbyPageEvent handler.
            if (isAMapActive()) dismissProgressDialog();
        }

        @Override
        public void onRouteEmpty() {
            super.onRouteEmpty();
            if (isAMapActive()) {
                dismissProgressDialog();
                ToastUtils.showToast(AutoMapActivity.this, R.string.No_Results);
            }
        }

        @Override
        public void onRouteError(int error) {
            super.onRouteError(error);
            if (isAMapActive()) {
                dismissProgressDialog();
                showErrorToast(error);
            }
        }

        @Override
        public void onRelease() {
            super.onRelease();
            showVpnDialog();
        }

        @Override
        public void onRegeocodeSuccess(RegeocodeResult result) {
            super.onRegeocodeSuccess(result);
            // A null anywhere in the result chain ends the callback and leaves the address text
            // and cityCode unchanged.
            if (result == null || result.getRegeocodeAddress() == null
                    || result.getRegeocodeAddress().getFormatAddress() == null) return;
            final RegeocodeAddress address = result.getRegeocodeAddress();
            if (targetMode == PICK_OPERATION) {
                // Example: province "P", district "D" and format address "F" give "P, D | F" in
                // face-to-face mode and plain "F" otherwise.
                areaText = address.getProvince() + ", " + address.getDistrict();
                final String formatAddress = address.getFormatAddress();
                updateAddressText(faceToFace ? areaText + " | " + formatAddress : formatAddress);
            }
            // cityCode is stored in every mode because the in-app route search passes it to
            // searchRoute.
            cityCode = address.getCityCode();
        }

        @Override
        public void onRegeocodeError(int errorCode) {
            super.onRegeocodeError(errorCode);
            showErrorToast(errorCode);
        }

        @Override
        public void onPoiSuccess(PoiResult result) {
            super.onPoiSuccess(result);
            dismissLoading();
            // Clearing pendingUpdate lets searchNearBank start the next query.
            pendingUpdate = false;

            // POI items are converted to NearBankEntity, so one adapter serves both the AMap and
            // the Google result paths.
            final List<NearBankEntity> banks = NearBankEntity.aMapPoiItemToNearBank(result.getPois());
            showBankList(banks);
        }

        @Override
        public void onPoiError(int rCode) {
            super.onPoiError(rCode);
            dismissLoading();
            pendingUpdate = false;
            dismissProgressDialog();
            showErrorToast(rCode);
            // On error, load-more is turned off and the list is emptied, whichever page was being
            // loaded.
            refreshLayout.setLoadMore(false);
            clearBankList();
        }
    };

    private void showErrorToast(int error) {
        // Codes 27 and 32 have their own strings. Any other code is appended to the generic error
        // text; for example, code 5 shows error_other followed by "5".
        if (error == 27) {
            ToastUtils.showToast(appContext2, R.string.error_network);
        } else if (error == 32) {
            ToastUtils.showToast(appContext2, R.string.error_key);
        } else {
            ToastUtils.showToast(appContext2, getString(R.string.error_other) + error);
        }
    }

    private void showStringTip(@StringRes int resID) {
        showTip(ResourceUtils.getString(appContext2, resID));
    }

    private void showTip(CharSequence message) {
        showTipDialog(message);
    }

    private void showVpnDialog() {
        // Pre-increment: the first call sees 1 and builds the dialog, and every later call sees at
        // least 2 and returns. The dialog is therefore created at most once per Activity instance.
        if (++vpnTipCount > 1) return;

        vpnDialog = DialogFactory.createDialog(this,
                ResourceUtils.getString(appContext2, R.string.Open_VPN_Title),
                ResourceUtils.getString(appContext2, R.string.Open_VPN_Content),
                ResourceUtils.getString(appContext2, R.string.Confirm),
                ResourceUtils.getString(appContext2, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens the system VPN settings.
                        ActivityUtils.openVpnSettings(AutoMapActivity.this);
                    }
                }
        );
    }

    private void dismissVpnDialog() {
        if (vpnDialog != null) vpnDialog.dismiss();
    }

    private void showTipDialog(CharSequence words) {
        // Same once-only guard as showVpnDialog, but counted in tipCount.
        if (++tipCount > 1) return;

        tipDialog = DialogFactory.createDialog(this,
                ResourceUtils.getString(appContext2, R.string.Tip),
                words,
                ResourceUtils.getString(appContext2, R.string.Download),
                ResourceUtils.getString(appContext2, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm opens the download page using the clicked view's context.
                        ActivityUtils.openDownloadPage(v.getContext());
                    }
                }
        );
    }

    private void dismissTipDialog() {
        if (tipDialog != null) tipDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setStatusBarColor(this, R.color.color_025c92, false);
        setupViews();
        finishDuplicates(AutoMapActivity.class);
        // Extras must be read before initViews, because initViews branches on targetMode and
        // faceToFace.
        readIntentExtras();
        initViews();
        setMapListener(mapListener);
        // 请求定位权限
        PermissionHelper.requestLocation(this, 1);
        AppHelper.registerEventBus(this);
    }

    @PermissionRequest(requestCode = 1)
    public void requestLocationPermission() {
        // Only a granted result calls requestCurrentLocation, whose fix later reaches
        // onPositionChanged.
        PermissionHelper.checkLocationPermitted(new PermissionCallback() {
            @Override
            public void onGranted() {
                requestCurrentLocation();
            }
        });
    }

    @PermissionDenied(requestCode = 1)
    public void onLocationPermissionDenied() {
        // A denial sends the user to the location settings instead.
        PermissionHelper.openLocationSettings();
    }

    @Override
    protected void onDestroy() {
        // After the lifecycle release and super.onDestroy, each dialog is dismissed; the null
        // checks in the dismiss helpers cover dialogs that were never created. The event bus is
        // unregistered last, matching the registration in onCreate.
        ActivityLifecycleUtils.release(this);
        super.onDestroy();
        dismissPermissionDialog();
        dismissRouteSheet();
        dismissVpnDialog();
        dismissTipDialog();
        AppHelper.unregisterEventBus(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In face-to-face mode, Back first collapses an expanded bank panel and consumes the key;
        // a second Back then takes the normal path.
        if (faceToFace && keyCode == KeyEvent.KEYCODE_BACK &&
                slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        }

        // A repeat count of 0 posts CODE_16 once per press, even while the key auto-repeats.
        // Default Back handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AppHelper.postEvent(ResultCode.CODE_16);
        }

        return super.onKeyDown(keyCode, event);
    }

    private void moveCameraTo(double lat, double lon) {
        // Every camera move in this class goes through here with zoom DEFAULT_FLOAT_18.
        moveCameraTo(lat, lon, DEFAULT_FLOAT_18);
    }

    /**
     * 展示当前位置标记
     */
    public void showNowMarker() {
        if (nowMarkerView != null) {
            nowMarkerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏当前位置标记
     */
    public void hideNowMarker() {
        if (nowMarkerView != null) {
            nowMarkerView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示位置服务权限提示
     */
    public void showLocationPermissionTip() {
        permissionDialog = DialogFactory.createDialogWithTwoButtons(this, "",
                ResourceUtils.getString(appContext2, R.string.Please_Open_location_Permission_in_Settings),
                ResourceUtils.getString(appContext2, R.string.Confirm),
                ResourceUtils.getString(appContext2, R.string.Cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityUtils.openAppSettings(AutoMapActivity.this);
                    }
                },
                null);
    }

    private void dismissPermissionDialog() {
        if (permissionDialog != null) permissionDialog.dismiss();
    }

    /**
     * 读取Intent中的参数
     */
    public void readIntentExtras() {
        final Intent intent = getIntent();
        // A missing mode extra gives 0, which matches neither 1 nor 2, so initViews and the map
        // callbacks skip both mode branches. Missing flags read as false and missing coordinates
        // as 0.
        targetMode = intent.getIntExtra(MAP_OPERATION_EXTRA, 0);
        faceToFace = intent.getBooleanExtra(FACE_TO_FACE_EXTRA, false);
        searchAllTypes = intent.getBooleanExtra(OPEN_MAP_FOR_GOODS_EXTRA, false);

        targetLatitude = intent.getDoubleExtra(LAT_EXTRA, 0);  // 将lat、lon、locName读取出来
        targetLongitude = intent.getDoubleExtra(LON_EXTRA, 0);
        // locationName stays null when the extra is absent.
        if (intent.hasExtra(LOC_NAME_EXTRA)) {
            locationName = intent.getStringExtra(LOC_NAME_EXTRA);
        }
    }

    /**
     * 初始化UI相关控件
     */
    private void initViews() {
        nowMarkerView = findViewById(R.id.now_marker);
        // 导航栏
        final TopContentView topBar = (TopContentView) findViewById(R.id.top_content_view);
        topBar.setTitle(ResourceUtils.getString(appContext2, R.string.Location));
        topBar.setTopBarColor(getResources().getColor(R.color.color_015c72));
        topBar.setLeftButton(R.drawable.ic_chat_back_arrow);
        // The back arrow posts the same CODE_16 event as the hardware Back key before finishing.
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.postEvent(ResultCode.CODE_16);
                finish();
            }
        });
        // By default the right button sends the picked location; show mode replaces it below with
        // the route menu button.
        topBar.setRightButton(R.drawable.ic_send_location_btn);
        topBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendLocationResult();
            }
        });

        addressTextView = (TextView) findViewById(R.id.address_text);
        addressEditText = (EditText) findViewById(R.id.address_et);

        final TextView sendBtn = (TextView) findViewById(R.id.send_btn);
        sendBtn.setOnClickListener(this);
        refreshLayout = (MaterialRefreshLayout) findViewById(R.id.bank_search_result_refresh_layout);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
                // Pull-to-refresh restarts from page 0 and turns off load-more until a non-empty
                // page turns it back on in showBankList.
                searchType = 0;
                refreshLayout.setLoadMore(false);
                searchNearBank(getCurrentLatitude(), getCurrentLongitude());
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {  // 加载更多
                // With Google active, the next page is fetched on a background thread using the
                // stored page token in extraText, and the result arrives as a QueryResultEvent. An
                // empty token means there is no next page, so resetRefresh stops the spinners.
                if (isGoogleActive()) {
                    if (!TextUtils.isEmpty(extraText)) {
                        AsyncUtils.executeBackground(new Runnable() {
                            @Override
                            public void run() {
                                MapQueryHelper.nearbySearchByUrl(extraText);
                            }
                        });
                    } else {
                        resetRefresh();
                    }
                } else {
                    // Other providers search again at the current centre. searchType is left
                    // unchanged, so a non-zero value makes showBankList append.
                    searchNearBank(getCurrentLatitude(), getCurrentLongitude());
                }
            }

        });
        final ListView listView = (ListView) findViewById(R.id.bank_search_result_listview);
        listView.setDivider(null);

        bankAdapter = new NearBankAdapter(appContext2);
        bankAdapter.setItemClickListener(new OnBankSelectListener() {
            @Override
            public void onBankSelected(NearBankEntity entity) {
                if (entity != null) {
                    // Example: name "N", address "A" and areaText "P, D" put "P, D | N | A" in the
                    // edit field; in face-to-face mode sendLocationResult returns that text.
                    final String bankString = entity.name + " | " + entity.address;
                    addressEditText.setText(String.format("%s | %s", areaText, bankString));
                }
            }
        });
        listView.setAdapter(bankAdapter);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        findViewById(R.id.refresh_btn).setOnClickListener(this);
        final View dragView = findViewById(R.id.dragView);
        // Divides before multiplying, in integer arithmetic: a 1921-pixel screen gives 640 * 2 =
        // 1280.
        dragView.getLayoutParams().height = ApiConfig.SCREEN_HEIGHT / 3 * 2;  // 2/3高度

        // Pick mode shows the send button. Face-to-face pick also swaps the address label for the
        // editable field and shows the bank panel.
        if (targetMode == PICK_OPERATION) {
            sendBtn.setVisibility(View.VISIBLE);

            if (faceToFace) {
                addressTextView.setVisibility(View.GONE);
                addressEditText.setVisibility(View.VISIBLE);
                dragView.setVisibility(View.VISIBLE);
            }

        } else if (targetMode == 2) {
            topBar.setRightButton(R.drawable.ic_chat_manager);
            topBar.setRightBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRouteMenu(view);
                }
            });

            // Show mode labels the screen with the destination name passed in the Intent.
            addressTextView.setText(locationName);  // 目的地名称
            sendBtn.setVisibility(View.GONE);

            // The destination marker is added 2000 ms later, after handlePositionChanged and the camera
            // move below have already run.
            ActivityUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addMarker(createMarkerOptions(R.drawable.ic_map_location_large,
                            new LatLng(targetLatitude, targetLongitude), false));
                }
            }, 2000);

            handlePositionChanged(targetLatitude, targetLongitude);
            // endPoint is set only in show mode, which is also the only mode whose right button
            // opens the route menu.
            endPoint = new LatLonPoint(targetLatitude, targetLongitude);
            moveCameraTo(targetLatitude, targetLongitude);
        }
    }

    /**
     * 显示路径规划菜单
     */
    private void showRouteMenu(View view) {
        // An open popup is closed first. The popup view is inflated once and reused on later taps.
        dismissRoutePopup();

        if (routePopup == null) {
            final View layout = LayoutInflater.from(appContext2).inflate(R.layout.route_plan_menu_pop_view, null);
            layout.findViewById(R.id.walk_route_plan).setOnClickListener(this);
            layout.findViewById(R.id.bus_route_plan).setOnClickListener(this);
            layout.findViewById(R.id.drive_route_plan).setOnClickListener(this);

            createRoutePopup(layout);
        }

        // Drops below the tapped button, shifted left by POPUP_X_OFFSET.
        routePopup.showAsDropDown(view, POPUP_X_OFFSET, 0);
    }

    private void createRoutePopup(View contentView) {
        // Half the screen width wide, with wrapped height. Being focusable and outside-touchable,
        // it closes on a touch outside it.
        routePopup = new PopupWindow(contentView, ApiConfig.SCREEN_WIDTH / 2,
                WindowManager.LayoutParams.WRAP_CONTENT);
        routePopup.setBackgroundDrawable(new BitmapDrawable());
        routePopup.setTouchable(true);
        routePopup.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        routePopup.setOutsideTouchable(true);
    }

    private void dismissRoutePopup() {
        if (routePopup != null && routePopup.isShowing()) {
            routePopup.dismiss();
        }
    }

    /**
     * 显示路径规划选项Sheet，并在需要时调用{@link BaseAutoMapActivity#planRoute(LatLonPoint, LatLonPoint, int, String) planRoute}路径规划
     *
     * @param from      显示Sheet的Activity
     * @param routeType 类型：1.步行 2.公交 3.驾车
     */
    private void showRouteSheet(final Activity from, int routeType) {
        dismissRoutePopup();
        if (from != null) {
            // Route type 1 is walk, 2 is bus and 3 is drive, as set in onClick. RouteSheetListener
            // stores it in its requestCode field, and searchRoute receives it.
            final int type = routeType;

            // clientName stays empty when neither provider is active, which leaves the second
            // sheet item without text.
            String clientName = "";
            if (isAMapActive()) {
                clientName = ResourceUtils.getString(appContext2, R.string.Gao_De_map_client);
            } else if (isGoogleActive()){
                clientName = ResourceUtils.getString(appContext2, R.string.Google_map_client);
            }

            final ActionSheetDialog.SheetItemColor itemColor = ActionSheetDialog.SheetItemColor.THEME;
            // Item 0 plans the route in the app and item 1 hands off to the external map client;
            // both carry the same route type.
            routeSheet = new ActionSheetDialog(from)
                    .create()
                    .addItem(ResourceUtils.getString(appContext2, R.string.Direct_planning), itemColor,
                            new RouteSheetListener(0, type))
                    .addItem(clientName, itemColor,
                            new RouteSheetListener(1, type));
            routeSheet.show();
        }
    }

    private void dismissRouteSheet() {
        if (routeSheet != null && routeSheet.isShowing()) {
            routeSheet.dismiss();
        }
    }

    protected void showProgressDialog() {
        // One dialog is reused, and its settings are applied again on each show; being cancelable,
        // Back can close it.
        if (progressDialog == null) progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(ResourceUtils.getString(appContext2, R.string.Searching));
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 更新页面显示的地址
     */
    protected void updateAddressText(String address) {
        // In pick mode the text becomes locationText, which sendLocationResult checks and returns.
        // It is also mirrored into the edit field with the cursor placed at the end. Show mode
        // changes only the label, and other modes ignore the call.
        if (targetMode == PICK_OPERATION) {
            locationText = address;
            addressTextView.setText(locationText);
            addressEditText.setText(locationText);
            if (!TextUtils.isEmpty(locationText)) {
                Selection.setSelection(addressEditText.getText(), locationText.length());
            }
        } else if (targetMode == 2) {
            addressTextView.setText(address);
        }
    }

    private void searchNearBank(double lat, double lon) {
        // Drops requests while a query is outstanding. The flag is cleared by onPoiSuccess,
        // onPoiError and the QueryResultEvent handler.
        if (!pendingUpdate) {
            pendingUpdate = true;
            searchNearby(lat, lon);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_btn:  // 刷新附近信息
                // The refresh button shows a loading state and restarts the list at page 0.
                showLoading();
                searchType = 0;
                searchNearBank(getCurrentLatitude(), getCurrentLongitude());
                break;
            case R.id.send_btn:
                sendLocationResult();
                break;

            case R.id.walk_route_plan:
                showRouteSheet(this, 1);
                break;
            case R.id.bus_route_plan:
                showRouteSheet(this, 2);
                break;
            case R.id.drive_route_plan:
                showRouteSheet(this, 3);
                break;
        }
    }

    private void sendLocationResult() {
        // Face-to-face mode may send without a resolved address because a typed address is
        // required below instead. Other modes need a non-empty locationText.
        if (faceToFace || !TextUtils.isEmpty(locationText)) {  // 有选择地址
            final Intent data = new Intent();
            // The returned coordinates come from getCurrentLatitude and getCurrentLongitude, not
            // from the Intent target.
            data.putExtra(LAT_EXTRA, getCurrentLatitude());
            data.putExtra(LON_EXTRA, getCurrentLongitude());

            if (faceToFace) {
                String address = addressEditText.getText().toString();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showToast(appContext2, R.string.Please_enter_address);
                    return;
                }

                data.putExtra(LOC_NAME_EXTRA, address);

            } else {
                data.putExtra(LOC_NAME_EXTRA, !TextUtils.isEmpty(locationText) ?  locationText : "");
            }

            // The result reaches the caller of openForPick, openFaceToFace or openForGoods under
            // its request code.
            setResult(Activity.RESULT_OK, data);
            finish();

        } else {
            ToastUtils.showToast(appContext2, R.string.No_location_name_acquired);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After the user returns from the settings screen, the permissions are checked again;
            // only when both fine and coarse location are granted is a location requested.
            case 157:  // 修改位置权限
                if (PermissionChecker.hasAllPermissions(appContext2,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {  // 再次检查权限
                    requestCurrentLocation();
                }
                break;
            // Request code 276 restarts the application through the app context.
            case 276:
                AppHelper.restartApp(appContext2);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MapQueryHelper.QueryResultEvent event) {
        // Loading is ended and pendingUpdate released before the null and type checks, so every
        // event, even a null one, unblocks further searches.
        dismissLoading();
        pendingUpdate = false;
        if (event != null) {
            switch (event.type) {
                case 1:
                    // Type 1 stores the next-page token before the page is shown, so showBankList
                    // can see whether more pages exist; types 2 and 3 reset the refresh state.
                    extraText = event.nextPageToken;
                    showBankList(event.banks);
                    break;
                case 2:
                    resetRefresh();
                    break;
                case 3:
                    resetRefresh();
                    break;
            }
        }
    }

    private void resetRefresh() {
        // Clearing the token stops Google load-more paging. Load-more is turned off in both
        // branches, but the list is emptied only when the first page was being loaded; searchType
        // is not changed.
        extraText = "";
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        if (searchType == 0) {
            refreshLayout.setLoadMore(false);
            clearBankList();
        } else {
            refreshLayout.setLoadMore(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoogleMapHelper.NearbyPageEvent event) {
        // With Google active, this event closes the progress dialog. Types 2 and 3 add a toast,
        // and any other type only closes the dialog.
        if (isGoogleActive()) dismissProgressDialog();

        if (event != null) {
            switch (event.type) {
                case 2:
                    if (isGoogleActive()) {
                        ToastUtils.showToast(appContext2, R.string.Failure);
                    }
                    break;
                case 3:
                    if (isGoogleActive()) {
                        ToastUtils.showToast(appContext2, R.string.Time_out);
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoogleMapHelper.NearbyResultEvent event) {
        // 更新地址
        if (event != null) {
            switch (event.type) {
                case 1:
                    // Example: country "C", province "P", district "D" and address name "N" give
                    // areaText "C, P, D" and locationText "C, P, D | N".
                    final GoogleAddressEntity entity = new GoogleAddressEntity(event.body);
                    areaText = entity.country + ", " + entity.province + ", " + entity.district;
                    locationText = areaText + " | " + entity.addressName;
                    updateAddressText(locationText);
                    break;
                case 2:
                    // With locationText null, a non-face-to-face send shows the no-location toast
                    // instead of returning a result.
                    locationText = null;
                    break;
                case 3:
                    locationText = null;
                    break;
            }
        }
    }

    protected void clearBankList() {
        if (bankAdapter != null) {
            bankAdapter.clearItems();
        }
    }

    protected void showBankList(List<NearBankEntity> banks) {
        // An empty page turns off load-more. It clears the list only on the first page, and it
        // leaves searchType unchanged.
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        // An empty result ends paging here without changing searchType.
        if (CollectionUtils.isEmpty(banks)) {
            refreshLayout.setLoadMore(false);
            if (searchType == 0) {  // pullDown
                clearBankList();
            }
            return;
        } else {
            refreshLayout.setLoadMore(true);
        }

        // On Google, a page with no next-page token turns load-more off again, even though the
        // page had items.
        if (isGoogleActive() && TextUtils.isEmpty(extraText)) {
            refreshLayout.setLoadMore(false);
        }

        // Page 0 replaces the list and later pages append. searchType grows after each non-empty
        // page, so after the first page it is 1 and the next load-more appends.
        if (searchType == 0) {  // pullDown
            bankAdapter.clearItems();
            refreshLayout.finishRefresh();
            refreshLayout.finishRefreshLoadMore();

            bankAdapter.setItems(banks);

        } else {
            bankAdapter.addItems(banks);
        }
        searchType++;
    }

    /**
     * 打开地图选择位置
     */
    public static void openForPick(Activity from, int requestCode, int pickType) {
        // Picks without face-to-face mode; pickType becomes targetMode.
        launchMap(from, requestCode, pickType, false);
    }

    /**
     * 打开当面交易地图选择位置
     */
    public static void openFaceToFace(Activity from, int requestCode, int pickType) {
        // Same as openForPick, but turns on face-to-face mode with the bank panel and the editable
        // address.
        launchMap(from, requestCode, pickType, true);
    }

    /**
     * 打开地图显示位置
     */
    public static void startMapShowBoxed(Context context, Double lat, Double lon, String locName) {
        // The boxed values are unboxed on this call, so a null lat or lon throws
        // NullPointerException.
        startMapShow(context, lat, lon, locName);
    }

    /**
     * 打开地图显示位置
     */
    public static void startMapShow(Context context, double lat, double lon, String locName) {
        final Intent intent = new Intent(context, AutoMapActivity.class);
        // Always mode 2, and started without a result, so sendLocationResult is not used on this
        // path.
        intent.putExtra(MAP_OPERATION_EXTRA, 2);
        intent.putExtra(AutoMapActivity.LAT_EXTRA, lat);
        intent.putExtra(AutoMapActivity.LON_EXTRA, lon);
        intent.putExtra(AutoMapActivity.LOC_NAME_EXTRA, locName);
        ActivityUtils.startActivity(context, intent);
    }

    /**
     * 使用地图拾取
     */
    public static void launchMap(Activity from, int requestCode, int pickType, boolean faceToFace) {
        final Intent intent = new Intent(from, AutoMapActivity.class);
        // pickType becomes targetMode, so only 1 gives pick behaviour.
        intent.putExtra(MAP_OPERATION_EXTRA, pickType);
        intent.putExtra(AutoMapActivity.FACE_TO_FACE_EXTRA, faceToFace);
        ActivityUtils.startActivityForResult(from, intent, requestCode);
    }

    /**
     * 打开地图获取货物信息
     *
     * @param from        Activity对象
     * @param requestCode 请求码，返回结果的时候使用
     * @param pickType    地图操作类型
     */
    public static void openForGoods(Activity from, int requestCode, int pickType) {
        final Intent intent = new Intent(from, AutoMapActivity.class);
        intent.putExtra(MAP_OPERATION_EXTRA, pickType);
        // Opens in face-to-face mode and sets the extra that readIntentExtras copies into
        // searchAllTypes.
        intent.putExtra(AutoMapActivity.FACE_TO_FACE_EXTRA, true);
        intent.putExtra(AutoMapActivity.OPEN_MAP_FOR_GOODS_EXTRA, true);
        ActivityUtils.startActivityForResult(from, intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_map;
    }


    /**
     * Callback set on the bank adapter; the implementation in initViews copies the selected bank
     * into the address field.
     */
    public interface OnBankSelectListener {
        void onBankSelected(NearBankEntity bank);
    }

    /**
     * One instance per route sheet item: actionType picks in-app planning (0) or the external
     * client (1), and requestCode carries the route type 1 to 3.
     */
    private final class RouteSheetListener implements ActionSheetDialog.OnItemClickListener {

        /**
         * 0：应用内路线规划；1：地图客户端
         */
        public final int actionType;
        final int requestCode;

        RouteSheetListener(int actionType, int requestCode) {
            this.actionType = actionType;
            this.requestCode = requestCode;
        }

        @Override
        public void onItemClick(int i) {
            switch (actionType) {
                case 0:
                    // The progress dialog shown here is closed by onRouteSuccess, onRouteEmpty or
                    // onRouteError while AMap is active. startPoint is the first position fix and
                    // endPoint is the show-mode destination.
                    showProgressDialog();
                    searchRoute(startPoint, endPoint, requestCode, cityCode);
                    break;
                case 1:
                    // The AMap client gets the destination and its name. Google Maps gets the
                    // current position as its origin and the Intent coordinates as its
                    // destination.
                    if (isAMapActive()) {  // 高德
                        AMapHelper.openInAMap(appContext2, endPoint.getLatitude(), endPoint.getLongitude(), locationName);
                    } else if (isGoogleActive()) {  // 谷歌
                        GoogleMapHelper.openInGoogleMaps(appContext2,
                                getCurrentLatitude(), getCurrentLongitude(), targetLatitude, targetLongitude);
                    }
                    break;
            }
        }
    }
}
