/*
 * Shows one drop-down PopupWindow under an anchor view. It can be the session menu (group chat,
 * add friend, scan), a wallet-transfer panel with a confirm button, or a status filter for bills,
 * power purchases, fee bags or cloud power. Each show method dismisses any open window, stores the
 * anchor, builds the window if none exists yet, recolors the filter tabs from the stored status,
 * then shows it and posts CODE_23. Each dismissal posts CODE_24. Clicks return to onClick, which
 * closes the window, then starts another screen or posts a BillStatusEvent and records the chosen
 * status for the next show.
 */
package io.quanorix.hashare.session;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.quanorix.hashare.ApiConfig;
import io.quanorix.hashare.R;
import io.quanorix.hashare.ResultCode;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.cache.preferences.AppPreferences;
import io.quanorix.hashare.contact.group.InitiateGroupChatActivity;
import io.quanorix.hashare.contact.search.SearchActivity;
import io.quanorix.hashare.home.BillStatusEvent;
import io.quanorix.hashare.util.AppHelper;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.commonlibs.utils.ScreenUtils;
import lorraro.uxkit.qrcode.CaptureActivity;

/**
 * 会话页面右上角的弹出菜单和主页面电费充值的电费账单的状态栏选择
 */
public final class SessionPopupMenu implements
    View.OnClickListener, Closeable {

    //账单状态常量
    public static final int BILL_ALL = 3;
    /**
     * The status values are distinct across all four groups (3 to 22). So each update method's
     * switch matches only its own group, and any foreign value falls to its default branch.
     */
    public static final int BILL_NO_PAY = 4;
    public static final int BILL_CHECKING = 5;
    public static final int BILL_PAYED = 6;
    //购电状态常量
    public static final int POWER_ALL = 7;
    public static final int POWER_CHECKING = 8;
    public static final int POWER_PAYED = 9;
    public static final int POWER_NO_PAY = 10;
    public static final int POWER_CHECK_FAIL = 11;
    /**
     * POWER_CANCELED sits outside the 7 to 11 run, as do FEE_BAG_NO_PAY (20) and FEE_BAG_CANCEL
     * (22). The switches match by value, so neither order nor gaps matter.
     */
    public static final int POWER_CANCELED = 21;
    //费用袋状态
    public static final int FEE_BAG_ALL = 12;
    public static final int FEE_BAG_CHECKING = 13;
    public static final int FEE_BAG_PAYED = 14;
    public static final int FEE_BAG_NO_PAY = 20;
    public static final int FEE_BAG_CHECK_FAIL = 15;
    public static final int FEE_BAG_CANCEL = 22;
    //云电管状态
    public static final int CLOUD_ALL = 16;
    public static final int CLOUD_VALIDATING = 17;
    public static final int CLOUD_PRE_VALIDATE = 18;
    public static final int CLOUD_END = 19;

    /**
     * These offsets are converted from dp to pixels once, when the class is first loaded, so
     * Lorraro's application context must already exist by then. Each x offset shifts a drop-down
     * sideways from the anchor's left edge; the session menu moves 5 dp to the left.
     */
    private static final int sessionPopupOffsetX
        = ScreenUtils.dpToPx(Lorraro.getAppContext(), -5);

    /**
     * The bill filter moves 15 dp to the right of the anchor's left edge. At a screen density of
     * 3, that is 45 px.
     */
    private static final int billPopupOffsetX
    = ScreenUtils.dpToPx(Lorraro.getAppContext(), 15);

    /**
     * The power, fee bag and cloud filters all share this offset.
     */
    private static final int powerPopupOffsetX
        = ScreenUtils.dpToPx(Lorraro.getAppContext(), -1);

    /**
     * These tab views and the ones below stay null until the matching show method inflates its
     * layout. The update methods dereference them without checks.
     */
    private TextView billAll;
    private TextView billNoPay;
    private TextView billChecking;
    private TextView billPayed;

    private TextView powerAll;
    private TextView powerChecking;
    private TextView powerPayed;
    private TextView powerNoPay;
    private TextView powerCheckFail;
    private TextView powerCancel;

    private TextView feeBagAll;
    private TextView feeBagChecking;
    private TextView feeBagNoPay;
    private TextView feeBagPayed;
    private TextView feeBagCheckFail;
    private TextView feeBagCancel;

    private TextView cloudPowerAll;
    private TextView cloudPowerValidating;
    private TextView cloudPowerPreValidate;
    private TextView cloudPowerEnd;

    /**
     * The last view passed to a show method. Its context resolves the tab colors, and the scan
     * action uses it to reach an Activity.
     */
    private View anchorView;
    /**
     * Created lazily by whichever show method runs first, and never cleared afterwards. Later show
     * calls on the same instance reuse this window and the content it was built with.
     */
    private PopupWindow popupWindow;
    private PopupWindow secondPopupWindow;
    /**
     * These selections outlive a dismissal. Reopening a filter highlights the last choice; a fresh
     * instance starts with every group on its ALL value.
     */
    private int billStatus = BILL_ALL; //记录当前状态,默认全部
    private int powerStatus = POWER_ALL; //记录当前购电状态,默认全部
    private int feeBagStatus = FEE_BAG_ALL; //费用袋状态
    private int cloudPowerStatus = CLOUD_ALL; //云电管状态

    /**
     * Instances come only from create(), since the constructor is private.
     */
    private SessionPopupMenu() {
    }

    public static SessionPopupMenu create() {
        return new SessionPopupMenu();
    }

    /**
     * Lets callers close the menu in try-with-resources or on teardown. Dismissing a visible
     * window here also fires its dismiss listener, which posts CODE_24.
     */
    @Override
    public void close() throws IOException {
        dismissPopups();
    }

    /**
     * 会话页面右上角弹出菜单
     * @param anchorView 用于定位的View
     */
    public void showSessionPopup(View anchorView) {
        // Hides any visible window before it is repositioned at the new anchor, so a dismissal and
        // its CODE_24 come before this show's CODE_23.
        dismissPopups();

        // Must be set before any tab update or click handling, because those read the anchor's
        // context.
        this.anchorView = anchorView;

        // If another show method already built the window, this branch is skipped and that earlier
        // content is shown instead of the session layout.
        if (popupWindow == null) {
            // Inflated with the application context and no parent. The clicked views therefore
            // report that context, and the size comes from the PopupWindow constructor below.
            View contentView = LayoutInflater.from(Lorraro.getAppContext())
                .inflate(R.layout.session_pop_view, null);
            contentView.findViewById(R.id.initiate_group_chat)
                .setOnClickListener(this);
            contentView.findViewById(R.id.add_friend)
                .setOnClickListener(this);
            contentView.findViewById(R.id.sweep)
                    .setOnClickListener(this);

            // Reads the stored "language_" preference, falling back to the device language. Only
            // the exact value "zh" gets the narrower menu; for a screen width of 1080 px that is
            // 345 px (1080 × 0.32 = 345.6, truncated), against 442 px for any other language.
            Locale locale = Locale.getDefault();
            String languageStr = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            int popWidth;
            if (!"zh".equals(languageStr)) {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.41f);
            } else {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.32f);
            }
            // Width is a fixed pixel share of the screen, while height wraps the inflated rows.
            popupWindow = new PopupWindow(contentView,
                    popWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with focusable and outside-touchable lets the window
            // take focus and close on a touch outside it or on the back key.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setOutsideTouchable(true);
            // Fires for every dismissal path: an outside touch, the back key, dismissPopups from a
            // click or a new show, and close().
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(ResultCode.CODE_24);
                }
            });
        }
        // Drops below the anchor, shifted 5 dp to the left, with no vertical offset.
        popupWindow.showAsDropDown(anchorView, sessionPopupOffsetX, 0);
        // Posted only after showAsDropDown returns, so CODE_23 always follows the window being
        // placed and pairs with the CODE_24 sent on its dismissal.
        AppHelper.postEvent(ResultCode.CODE_23);
    }

    /**
     * 主页面电费充值的电费账单的状态栏
     */
    public void showBillPopup(View anchorView) {
        // Same sequence as showSessionPopup: dismiss, store the anchor, build once, then show. It
        // also highlights the stored bill status.
        dismissPopups();

        this.anchorView = anchorView;

        if (popupWindow == null) {
            View contentView = LayoutInflater.from(Lorraro.getAppContext())
                    .inflate(R.layout.history_bill_pop_view, null);
            billAll = (TextView) contentView.findViewById(R.id.bill_all);
            billAll.setOnClickListener(this);

            billChecking = (TextView) contentView.findViewById(R.id.bill_checking);
            billChecking.setOnClickListener(this);

            billNoPay = (TextView) contentView.findViewById(R.id.bill_no_pay);
            billNoPay.setOnClickListener(this);

            billPayed = (TextView) contentView.findViewById(R.id.bill_payed);
            billPayed.setOnClickListener(this);

            // The width does not depend on language: 1080 px × 0.26 = 280.8, truncated to 280 px.
            int popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.26f);
            popupWindow = new PopupWindow(contentView,
                    popWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(ResultCode.CODE_24);
                }
            });
        }

        // Runs before showing, so the highlighted tab matches billStatus; on the first show that
        // is BILL_ALL. It needs the four bill views set above and the anchor stored at the top of
        // this method.
        updateBillTabs();

        // The vertical offset of 30 is passed as raw pixels, unlike the x offset, which was
        // converted from dp.
        popupWindow.showAsDropDown(anchorView, billPopupOffsetX, 30);
        AppHelper.postEvent(ResultCode.CODE_23);
    }

    /**
     * Status filter for power purchases with six tabs. The build, highlight and show steps match
     * showBillPopup, but the width here depends on language.
     */
    public void showPowerPopup(View anchorView) {
        dismissPopups();

        this.anchorView = anchorView;

        if (popupWindow == null) {
            View contentView = LayoutInflater.from(Lorraro.getAppContext())
                    .inflate(R.layout.power_buy_pop_view, null);
            powerAll = (TextView) contentView.findViewById(R.id.power_all);
            powerAll.setOnClickListener(this);

            powerChecking = (TextView) contentView.findViewById(R.id.power_checking);
            powerChecking.setOnClickListener(this);

            powerNoPay = (TextView) contentView.findViewById(R.id.power_no_pay);
            powerNoPay.setOnClickListener(this);

            powerPayed = (TextView) contentView.findViewById(R.id.power_payed);
            powerPayed.setOnClickListener(this);

            powerCheckFail = (TextView) contentView.findViewById(R.id.power_check_fail);
            powerCheckFail.setOnClickListener(this);

            powerCancel = (TextView) contentView.findViewById(R.id.power_cancel);
            powerCancel.setOnClickListener(this);

            // Non-"zh" languages get 33% of the screen width, and "zh" gets 30%. At 1080 px that
            // is 356 px versus 324 px.
            Locale locale = Locale.getDefault();
            String languageStr = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            int popWidth;
            if (!"zh".equals(languageStr)) {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.33f);
            } else {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.3f);
            }
            popupWindow = new PopupWindow(contentView,
                    popWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(ResultCode.CODE_24);
                }
            });
        }

        // Highlights powerStatus among the six power tabs before the window appears.
        updatePowerTabs();

        // Uses the shared -1 dp offset, 30 px below the anchor.
        popupWindow.showAsDropDown(anchorView, powerPopupOffsetX, 30);
        AppHelper.postEvent(ResultCode.CODE_23);
    }

    /**
     * Status filter for fee bags with six tabs, sized and positioned exactly like the power
     * filter.
     */
    public void showFeeBagPopup(View anchorView) {
        dismissPopups();

        this.anchorView = anchorView;

        if (popupWindow == null) {
            View contentView = LayoutInflater.from(Lorraro.getAppContext())
                    .inflate(R.layout.power_fee_bag_pop_view, null);
            feeBagAll = (TextView) contentView.findViewById(R.id.fee_bag_all);
            feeBagAll.setOnClickListener(this);

            feeBagChecking = (TextView) contentView.findViewById(R.id.fee_bag_checking);
            feeBagChecking.setOnClickListener(this);

            feeBagCheckFail = (TextView) contentView.findViewById(R.id.fee_bag_check_fail);
            feeBagCheckFail.setOnClickListener(this);

            feeBagPayed = (TextView) contentView.findViewById(R.id.fee_bag_payed);
            feeBagPayed.setOnClickListener(this);

            feeBagNoPay = (TextView) contentView.findViewById(R.id.fee_bag_no_pay);
            feeBagNoPay.setOnClickListener(this);

            feeBagCancel = (TextView) contentView.findViewById(R.id.fee_bag_cancel);
            feeBagCancel.setOnClickListener(this);

            Locale locale = Locale.getDefault();
            String languageStr = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            int popWidth;
            if (!"zh".equals(languageStr)) {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.33f);
            } else {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.3f);
            }
            popupWindow = new PopupWindow(contentView,
                    popWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(ResultCode.CODE_24);
                }
            });
        }

        // Highlights feeBagStatus. The CANCEL branch there runs into the default break, which
        // changes nothing further.
        updateFeeBagTabs();

        // Reuses the power filter's x offset and the same 30 px drop.
        popupWindow.showAsDropDown(anchorView, powerPopupOffsetX, 30);
        AppHelper.postEvent(ResultCode.CODE_23);
    }

    /**
     * Status filter for cloud power with four tabs, following the same build, highlight and show
     * sequence.
     */
    public void showCloudPowerPopup(View anchorView) {
        dismissPopups();

        this.anchorView = anchorView;

        if (popupWindow == null) {
            View contentView = LayoutInflater.from(Lorraro.getAppContext())
                    .inflate(R.layout.cloud_power_pop_view, null);
            cloudPowerAll = (TextView) contentView.findViewById(R.id.cloud_power_all);
            cloudPowerAll.setOnClickListener(this);

            cloudPowerValidating = (TextView) contentView.findViewById(R.id.cloud_power_valiating);
            cloudPowerValidating.setOnClickListener(this);

            cloudPowerPreValidate = (TextView) contentView.findViewById(R.id.cloud_power_pre_valiate);
            cloudPowerPreValidate.setOnClickListener(this);

            cloudPowerEnd = (TextView) contentView.findViewById(R.id.cloud_power_end);
            cloudPowerEnd.setOnClickListener(this);

            Locale locale = Locale.getDefault();
            String languageStr = AppPreferences.getInstance().getString("language_", locale.getLanguage());
            int popWidth;
            // At 1080 px, the width is 334 px for non-"zh" languages and 302 px for "zh" (0.31 and
            // 0.28 of the width, truncated).
            if (!"zh".equals(languageStr)) {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.31f);
            } else {
                popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.28f);
            }
            popupWindow = new PopupWindow(contentView,
                    popWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(ResultCode.CODE_24);
                }
            });
        }

        // Highlights cloudPowerStatus before showing; it starts at CLOUD_ALL.
        updateCloudPowerTabs();

        popupWindow.showAsDropDown(anchorView, powerPopupOffsetX, 30);
        AppHelper.postEvent(ResultCode.CODE_23);
    }

    /**
     * Shows a wide panel with one confirm button. That button has no case of its own in onClick,
     * so a tap on it reaches the default branch, and the only effect is the dismissal every click
     * performs.
     */
    public void showWalletTransferPopup(View anchorView) {
        dismissPopups();

        this.anchorView = anchorView;

        if (popupWindow == null) {
            View contentView = LayoutInflater.from(Lorraro.getAppContext())
                    .inflate(R.layout.wallet_tranfer_pop, null);

            contentView.findViewById(R.id.confirm_btn)
                    .setOnClickListener(this);
            // Three quarters of the screen width, so 810 px at 1080 px.
            int popWidth = (int) (ApiConfig.SCREEN_WIDTH * 0.75f);
            popupWindow = new PopupWindow(contentView,
                    popWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppHelper.postEvent(ResultCode.CODE_24);
                }
            });
        }
        // Placed like the session menu: 5 dp to the left and directly below the anchor.
        popupWindow.showAsDropDown(anchorView, sessionPopupOffsetX, 0);
        AppHelper.postEvent(ResultCode.CODE_23);
    }

    /**
     * Called at the start of every show method, on every click and from close().
     */
    private void dismissPopups() {
        // The isShowing guard means a window that is already hidden is not dismissed again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if(popupWindow != null && popupWindow.isShowing()) {
            secondPopupWindow.dismiss();
        }
    }

    /**
     * Every click first dismisses the window and then acts on the view id. The status cases
     * recolor the now hidden tabs, so the stored highlight is already right when the filter is
     * shown again.
     */
    @Override
    public void onClick(View v) {
        dismissPopups();
        switch (v.getId()) {
            case R.id.initiate_group_chat:
                // v's context is the application context the layout was inflated with, not an
                // Activity.
                InitiateGroupChatActivity.start(v.getContext());
                break;
            case R.id.add_friend:
                // The second argument is a fixed string passed to SearchActivity; its handling
                // lies inside that activity.
                SearchActivity.start(v.getContext(), "io.quanorix.hashare.EXTRA_searchOnline");
                break;
            // Each status case follows the same order: post the matching BillStatusEvent, store
            // the constant, then recolor that group's tabs.
            case R.id.bill_all: //全部
                AppHelper.postEvent(BillStatusEvent.BILL_ALL);
                billStatus = BILL_ALL;
                updateBillTabs();
                break;
            case R.id.bill_checking: //审核中
                AppHelper.postEvent(BillStatusEvent.BILL_CHECKING);
                billStatus = BILL_CHECKING;
                updateBillTabs();
                break;
            case R.id.bill_no_pay: //待支付
                AppHelper.postEvent(BillStatusEvent.BILL_NO_PAYED);
                billStatus = BILL_NO_PAY;
                updateBillTabs();
                break;
            case R.id.bill_payed: //已支付
                AppHelper.postEvent(BillStatusEvent.BILL_PAYED);
                billStatus = BILL_PAYED;
                updateBillTabs();
                break;
            // Power cases write only powerStatus and recolor only the power tabs; the other
            // groups' selections are untouched.
            case R.id.power_all: //全部
                AppHelper.postEvent(BillStatusEvent.POWER_ALL);
                powerStatus = POWER_ALL;
                updatePowerTabs();
                break;
            case R.id.power_checking: //正在审核
                AppHelper.postEvent(BillStatusEvent.POWER_CHECKING);
                powerStatus = POWER_CHECKING;
                updatePowerTabs();
                break;
            case R.id.power_payed: //已支付
                AppHelper.postEvent(BillStatusEvent.POWER_PAYED);
                powerStatus = POWER_PAYED;
                updatePowerTabs();
                break;
            case R.id.power_no_pay: //待支付
                AppHelper.postEvent(BillStatusEvent.POWER_NO_PAYED);
                powerStatus = POWER_NO_PAY;
                updatePowerTabs();
                break;
            case R.id.power_check_fail: //检查失败
                AppHelper.postEvent(BillStatusEvent.POWER_CHECK_FAIL);
                powerStatus = POWER_CHECK_FAIL;
                updatePowerTabs();
                break;
            case R.id.power_cancel: //取消
                AppHelper.postEvent(BillStatusEvent.POWER_CANCELED);
                powerStatus = POWER_CANCELED;
                updatePowerTabs();
                break;
            // Fee bag cases pair BillStatusEvent.FEE_BAG_* events with this class's FEE_BAG_*
            // constants, as the bill and power cases do.
            case R.id.fee_bag_all: //费用袋 全部
                AppHelper.postEvent(BillStatusEvent.FEE_BAG_ALL);
                feeBagStatus = FEE_BAG_ALL;
                updateFeeBagTabs();
                break;
            case R.id.fee_bag_checking: //费用袋 正在审核
                AppHelper.postEvent(BillStatusEvent.FEE_BAG_CHECKING);
                feeBagStatus = FEE_BAG_CHECKING;
                updateFeeBagTabs();
                break;
            case R.id.fee_bag_payed: //已支付
                AppHelper.postEvent(BillStatusEvent.FEE_BAG_PAYED);
                feeBagStatus = FEE_BAG_PAYED;
                updateFeeBagTabs();
                break;
            case R.id.fee_bag_no_pay: //待支付
                AppHelper.postEvent(BillStatusEvent.FEE_BAG_NO_PAYED);
                feeBagStatus = FEE_BAG_NO_PAY;
                updateFeeBagTabs();
                break;
            case R.id.fee_bag_check_fail: //检查失败
                AppHelper.postEvent(BillStatusEvent.FEE_BAG_CHECK_FAIL);
                feeBagStatus = FEE_BAG_CHECK_FAIL;
                updateFeeBagTabs();
                break;
            case R.id.fee_bag_cancel: //取消
                AppHelper.postEvent(BillStatusEvent.FEE_BAG_CANCEL);
                feeBagStatus = FEE_BAG_CANCEL;
                updateFeeBagTabs();
                break;
            // Cloud cases post the CLOUD_ events under their names as spelled in BillStatusEvent,
            // then update the cloud tabs.
            case R.id.cloud_power_all: //云电管全部
                AppHelper.postEvent(BillStatusEvent.CLOUD_ALL);
                cloudPowerStatus = CLOUD_ALL;
                updateCloudPowerTabs();
                break;
            case R.id.cloud_power_valiating: //验证中
                AppHelper.postEvent(BillStatusEvent.CLOUD_VALIATING);
                cloudPowerStatus = CLOUD_VALIDATING;
                updateCloudPowerTabs();
                break;
            case R.id.cloud_power_pre_valiate: //待验证
                AppHelper.postEvent(BillStatusEvent.CLOUD_PRE_VALIATE);
                cloudPowerStatus = CLOUD_PRE_VALIDATE;
                updateCloudPowerTabs();
                break;
            case R.id.cloud_power_end: //已结束
                AppHelper.postEvent(BillStatusEvent.CLOUD_END);
                cloudPowerStatus = CLOUD_END;
                updateCloudPowerTabs();
                break;
            case R.id.sweep:
                // The anchor's context is used here instead of v's. Views in the popup carry the
                // application context, while this branch needs an Activity for the permission
                // check and for the scanner launch.
                Context context = anchorView.getContext();
                // If the anchor does not live in an Activity, the tap only closes the menu.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // The scanner starts only when the permission check returns true; otherwise
                    // nothing more happens in this branch.
                    if (ActivityUtils.checkCameraPermission(activity)) {
                        // 127: request code for the scan result
                        CaptureActivity.start(activity, 127);
                    }
                }
                break;
            // Covers any view without its own case, such as the wallet panel's confirm button,
            // leaving only the dismissal done at the top.
            default:
                break;
        }
    }

    /**
     * Gives the selected bill tab color_015c72 and the other three color_2b2b2b. A billStatus
     * outside the four bill constants leaves every color unchanged.
     */
    private void updateBillTabs() {
        switch (billStatus) {
            case BILL_ALL:
                // Colors are resolved on each call through the anchor's context, so anchorView
                // must be non-null here.
                billAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                billNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case BILL_NO_PAY:
                billNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                billAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case BILL_CHECKING:
                billChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                billNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case BILL_PAYED:
                billPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                billNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                billAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            default:
                break;
        }
    }

    /**
     * Same scheme as the bill tabs, across six power tabs. Every branch sets all six colors, so
     * switching from any state leaves exactly one highlighted.
     */
    private void updatePowerTabs() {
        switch (powerStatus) {
            case POWER_ALL:
                powerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                powerCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case POWER_CHECKING:
                powerChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                powerCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case POWER_PAYED:
                powerPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                powerCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case POWER_NO_PAY:
                powerNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                powerCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case POWER_CHECK_FAIL:
                powerCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                powerCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            // This is the only branch that highlights powerCancel.
            case POWER_CANCELED:
                powerCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                powerCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                powerNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            default:
                break;
        }
    }

    /**
     * The cases are listed in a different order from the constants, but matching is by value, so
     * order has no effect. Each branch sets all six fee bag colors.
     */
    private void updateFeeBagTabs() {
        switch (feeBagStatus) {
            // FEE_BAG_NO_PAY is 20, outside the 12 to 15 run of the other fee bag values.
            case FEE_BAG_NO_PAY:
                feeBagNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                feeBagCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case FEE_BAG_ALL:
                feeBagAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                feeBagCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case FEE_BAG_CHECKING:
                feeBagChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                feeBagCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case FEE_BAG_PAYED:
                feeBagPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                feeBagCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case FEE_BAG_CHECK_FAIL:
                feeBagCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                feeBagCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            // This is the only branch that highlights feeBagCancel. It reaches the default break after
            // its last statement, which adds no further change.
            case FEE_BAG_CANCEL:
                feeBagCancel.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                feeBagCheckFail.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagNoPay.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagPayed.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                feeBagChecking.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
            default:
                break;
        }
    }

    /**
     * Four cloud tabs: the selected one gets color_015c72 and the rest color_2b2b2b. It relies on
     * the cloud views from showCloudPowerPopup and on a stored anchor.
     */
    private void updateCloudPowerTabs() {
        switch (cloudPowerStatus) {
            case CLOUD_ALL:
                cloudPowerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                cloudPowerValidating.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerPreValidate.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerEnd.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case CLOUD_VALIDATING:
                cloudPowerValidating.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                cloudPowerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerPreValidate.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerEnd.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case CLOUD_PRE_VALIDATE:
                cloudPowerPreValidate.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                cloudPowerValidating.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerEnd.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            case CLOUD_END:
                cloudPowerEnd.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_015c72));
                cloudPowerAll.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerValidating.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                cloudPowerPreValidate.setTextColor(ResourceUtils.getColor(anchorView.getContext(), R.color.color_2b2b2b));
                break;
            // Any value outside the four cloud constants, such as a bill or power status, leaves
            // all four cloud tab colors as they were.
            default:
                break;
        }
    }
}
