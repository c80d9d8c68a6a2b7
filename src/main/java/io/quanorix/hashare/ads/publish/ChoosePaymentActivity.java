/*
 * Lets the user pick a payment method by drilling down a tree of payment items fetched for one
 * region, and returns the chosen path to the caller. onCreate reads the region and wires the
 * views, and the first auto-refresh calls loadPayments. When the socket is connected, loadPayments
 * asks AdsManager for payments. Otherwise it queues a ReloadCallback that calls loadPayments again
 * when run, then connects. Results come back as a PaymentEvent on the main thread and fill the
 * list with the root level. Each tap adds the item's name and id to two "|"-joined builders, and a
 * leaf ends the screen, or first opens a map picker for "Face to Face".
 */
package io.quanorix.hashare.ads.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.AppConstants;
import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsManager;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.chat.map.AutoMapActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.commonlibs.utils.CollectionUtils;
import lorraro.commonlibs.utils.StringUtils;
import lorraro.commonlibs.utils.ResourceUtils;
import lorraro.im.task.Task;
import lorraro.im.task.TaskHolder;
import lorraro.im.task.TaskQueue;
import lorraro.im.manager.SocketManager;
import lorraro.uxkit.widget.ScrollHelper;
import lorraro.uxkit.widget.ToastUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

/**
 * @describe 选择支付方式
 */

public class ChoosePaymentActivity extends BaseActivity {
    /**
     * Result extras: the tapped names and ids along the path, each joined by "|" with no leading
     * separator.
     */
    public static final String EXTRA_SELECT_PAYMENT = "io.quanorix.hashare.EXTRA_select_payment";
    public static final String EXTRA_SELECT_PAYMENT_IDS = "io.quanorix.hashare.EXTRA_select_payment_ids";

    /**
     * Only startFromFragment sets this to true; it enables the map step for a "Face to Face" leaf.
     */
    public static final String EXTRA_CHOOSE_ADDRESS = "io.quanorix.hashare.EXTRA_chooseAddress";

    private boolean chooseAddress;

    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    @BindView(R.id.payment_refresh_layout)
    MaterialRefreshLayout mMaterialRefreshLayout;

    @BindView(R.id.payment_listview)
    ListView mListView;

    private PaymentListAdapter paymentAdapter;
    //选择支付方式名称
    private final StringBuilder selectedNames = new StringBuilder(126);
    //选择支付方式id
    private final StringBuilder selectedIds = new StringBuilder(126);

    /**
     * The level now shown; it is replaced by the child list on each drill-down and by the root
     * list on a successful load.
     */
    private List<PaymentItem> paymentItems;

    private final ScrollHelper scrollToTopHelper = ScrollHelper.create();
    private final SocketManager imManager = SocketManager.getInstance();
    /**
     * The pending reload task, if any. It is removed before a new one is queued and whenever a
     * PaymentEvent arrives, so repeated refreshes do not pile up reloads from this screen.
     */
    private TaskHolder imCallback;
    private final TaskQueue imCallbackRegistry = TaskQueue.getInstance();

    private String regionCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_payment;
    }

    /**
     * Request code for the map picker, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_LOCATION = 0x93;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent or no region, the screen shows a failure toast and returns without
        // registering for events or wiring views; it is not finished here.
        if (getIntent() == null) {
            ToastUtils.showToast(mContext, R.string.Failure);
            return;
        }
        regionCode = getIntent().getStringExtra("io.quanorix.hashare.EXTRA_select_region");
        chooseAddress = getIntent().getBooleanExtra(ChoosePaymentActivity.EXTRA_CHOOSE_ADDRESS, false);
        if (TextUtils.isEmpty(regionCode)) {
            ToastUtils.showToast(mContext, R.string.Failure);
            return;
        }
        AppHelper.registerEventBus(this);
        initViews();
    }

    private void initViews() {
        mTopContentView.setTitle(R.string.Select_Payment);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);
        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMaterialRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Keeps the spinner from hanging when there is no region to load.
                if (TextUtils.isEmpty(regionCode)) {
                    mMaterialRefreshLayout.finishRefresh();
                } else {
                    loadPayments();
                }
            }
        });
        mMaterialRefreshLayout.setLoadMore(false);
        // The listener is set first, so this first refresh reaches loadPayments.
        mMaterialRefreshLayout.autoRefresh();

        mListView.setDivider(ResourceUtils.getDrawable(mContext, R.drawable.ic_divide_line));
        mListView.setDividerHeight(ResourceUtils.getDimensionPixelSize(mContext, R.dimen.divide_line_height));
        mListView.setHeaderDividersEnabled(false);
        mListView.setFooterDividersEnabled(false);
        paymentAdapter = new PaymentListAdapter(mContext);
        mListView.setAdapter(paymentAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        final View scrollView = findViewById(R.id.listview_scroll_to_top_view);
        scrollToTopHelper.attach(mListView, scrollView);
    }

    /**
     * Example: tapping "Bank" (id 3), which has children, then the leaf "Wire" (id 7) builds
     * "|Bank|Wire" and "|3|7", which are returned as "Bank|Wire" and "3|7".
     */
    void selectItem(int position) {
        PaymentItem paymentItem = paymentAdapter.getItem(position);
        if (paymentItem != null) {
            // An item whose fullName equals the localized "all items" label is ignored and adds
            // nothing to the path.
            if (paymentItem.fullName.equals(ResourceUtils.getString(mContext, R.string.all_items))) {
                return;
            }
            selectedNames.append("|").append(paymentItem.fullName);
            selectedIds.append("|").append(paymentItem.id);
            // A node with children replaces the list with its children and leaves root mode; the
            // path keeps what was tapped so far.
            if (!CollectionUtils.isEmpty(paymentItem.children)) {
                if (!CollectionUtils.isEmpty(this.paymentItems)) {
                    this.paymentItems.clear();
                }
                paymentItems = convertEntities(paymentItem.children);
                paymentAdapter.setItems(paymentItems);
                paymentAdapter.setRoot(false);
            } else {
                String names = selectedNames.toString();
                String ids = selectedIds.toString();
                // Drops the leading "|" that every append puts in front.
                if (!TextUtils.isEmpty(names) && !TextUtils.isEmpty(ids)) {
                    names = names.substring(1, names.length());
                    ids = ids.substring(1, ids.length());
                    // The whole joined path is compared, so this matches only when "Face to Face"
                    // is a top-level leaf tapped alone.
                    if (chooseAddress && "Face to Face".equals(names)) {
                        AutoMapActivity.openFaceToFace(this, REQUEST_CODE_LOCATION, 1);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_SELECT_PAYMENT, names);
                        intent.putExtra(EXTRA_SELECT_PAYMENT_IDS, ids);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    }

    private void loadPayments() {
        // With no network the spinner stops and nothing is requested or shown.
        if (!AppHelper.isNetworkAvailable()) {
            mMaterialRefreshLayout.finishRefresh();
            return;
        }
        // Not connected: swap in a fresh reload task, start connecting and stop the spinner; the
        // list stays as it is until the task runs.
        if (!imManager.isConnected()) {
            unregisterImCallback();
            imCallback = new TaskHolder(new ReloadCallback());
            imCallbackRegistry.enqueue(imCallback);
            imManager.connect();
            mMaterialRefreshLayout.finishRefresh();
            return;
        }
        // The answer arrives later as a PaymentEvent handled in onEventMainThread.
        AdsManager.requestPayments(regionCode);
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

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
        scrollToTopHelper.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the map picker is handled; anything else leaves this screen open.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_LOCATION) {
                String locName = data.getStringExtra("io.quanorix.hashare.EXTRA_loc_name");
                // Missing coordinates come back as 0.
                double lat = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lat", 0);
                double lon = data.getDoubleExtra("io.quanorix.hashare.EXTRA_lon", 0);
                String ids = selectedIds.toString();
                String names = selectedNames.toString();
                // If nothing was selected, empty names and ids are returned as they are.
                if (!TextUtils.isEmpty(names) && !TextUtils.isEmpty(ids)) {
                    names = names.substring(1, names.length());
                    ids = ids.substring(1, ids.length());
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SELECT_PAYMENT, names);
                intent.putExtra(EXTRA_SELECT_PAYMENT_IDS, ids);
                intent.putExtra("io.quanorix.hashare.EXTRA_location", locName);
                intent.putExtra("io.quanorix.hashare.EXTRA_lat", lat);
                intent.putExtra("io.quanorix.hashare.EXTRA_lon", lon);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Resets the tapped path only; the list shown is not changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Integer integer) {
        if (integer != null && integer == AppConstants.EVENT_CLEAR_PAYMENT_SELECTION) {
            selectedNames.delete(0, selectedNames.length());
            selectedIds.delete(0, selectedIds.length());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PaymentEvent event) {
        // Any event, even null, stops the spinner and drops the pending reload task.
        mMaterialRefreshLayout.finishRefresh();
        unregisterImCallback();
        if (event != null) {
            switch (event.status) {
                // Status 1 shows the root list and resets the path; 2 and 3 show failure and
                // timeout toasts; 4 empties the list; other values do nothing.
                case 1:
                    paymentItems = convertEntity(event.data);
                    // If conversion gives null or an empty list, the old items stay shown, but the
                    // path is still cleared below.
                    if (!CollectionUtils.isEmpty(paymentItems)) {
                        paymentAdapter.setItems(paymentItems);
                        paymentAdapter.setRoot(true);
                    }
                    selectedNames.delete(0, selectedNames.length());
                    selectedIds.delete(0, selectedIds.length());
                    break;
                case 2:
                    ToastUtils.showToast(mContext, R.string.Failure);
                    break;
                case 3:
                    ToastUtils.showToast(mContext, R.string.Time_out);
                    break;
                case 4:
                    if (paymentAdapter != null) {
                        paymentAdapter.clearItems();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns null when the entity or its child list is null.
     */
    private static List<PaymentItem> convertEntity(final RootPaymentEntity entity) {
        if (entity != null && entity.childrens != null) {
            return convertEntities(entity.childrens);
        }
        return null;
    }

    /**
     * Converts one level only. Each item keeps its raw children, which are converted when that
     * item is tapped. Every entry must have a non-null paymentEntity. localName is decoded,
     * fullName is copied as it is, and empty names leave the item fields unset.
     */
    private static List<PaymentItem> convertEntities(final ArrayList<RootPaymentEntity> entities) {
        final List<PaymentItem> rootItems = new ArrayList<>();
        for (RootPaymentEntity rootEntity : entities) {
            PaymentEntity payment = rootEntity.paymentEntity;
            PaymentItem item = new PaymentItem();
            item.id = payment.id;
            if (!TextUtils.isEmpty(payment.localName)) {
                item.localName = StringUtils.decode(payment.localName);
            }
            if (!TextUtils.isEmpty(payment.fullName)) {
                item.fullName = payment.fullName;
            }
            if (rootEntity.childrens != null && !rootEntity.childrens.isEmpty()) {
                item.children = rootEntity.childrens;
            }
            rootItems.add(item);
        }
        return rootItems;
    }

    /**
     * Removes the task from the queue but keeps the reference, so a later call removes it again
     * harmlessly.
     */
    private void unregisterImCallback() {
        if (imCallback != null) {
            imCallbackRegistry.remove(imCallback);
        }
    }

    /**
     * Queued while the socket connects; when the queue runs it, loading starts again.
     */
    private final class ReloadCallback extends Task {
        @Override
        public void run() {
            loadPayments();
        }
    }

    /**
     * Does not set EXTRA_CHOOSE_ADDRESS, so a "Face to Face" leaf returns at once without the map
     * step.
     */
    public static void startFromActivity(final Activity activity, final String regionCode, final int requestCode) {
        final Intent intent = new Intent(Lorraro.getAppContext(), ChoosePaymentActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_select_region", regionCode);
        ActivityUtils.startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Sets EXTRA_CHOOSE_ADDRESS, so a "Face to Face" leaf first asks for a location.
     */
    public static void startFromFragment(final Fragment fragment, String regionCode, final int requestCode) {
        final Intent intent = new Intent(Lorraro.getAppContext(), ChoosePaymentActivity.class);
        intent.putExtra("io.quanorix.hashare.EXTRA_select_region", regionCode);
        intent.putExtra(EXTRA_CHOOSE_ADDRESS, true);
        ActivityUtils.startActivityForResult(fragment, intent, requestCode);
    }
}
