/*
 * Shows an AdsDetailView, built from the AdsEntity in the intent, inside a pull-to-refresh layout,
 * and returns a chosen bank to the activity that started it for a result. A refresh starts as soon
 * as the screen opens, and location permission is requested at the same time. A granted
 * permission, a matching activity result and a pull-down each reload the detail view. Each
 * AdsMapEvent stops the refresh spinner, and one of type 7 puts adsDetailView.getBankInfo() under
 * BANK_INFO_KEY with RESULT_OK and finishes.
 */
package io.quanorix.hashare.ads.account;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;

import io.quanorix.hashare.R;
import io.quanorix.hashare.Lorraro;
import io.quanorix.hashare.ads.AdsEntity;
import io.quanorix.hashare.ads.detail.AdsDetailView;
import io.quanorix.hashare.ads.map.AdsMapEvent;
import io.quanorix.hashare.base.BaseActivity;
import io.quanorix.hashare.util.AppHelper;
import io.quanorix.hashare.util.Analytics;
import io.quanorix.hashare.util.PermissionHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import lorraro.commonlibs.permission.PermissionCallback;
import lorraro.commonlibs.permission.PermissionGranted;
import lorraro.commonlibs.permission.PermissionChecker;
import lorraro.commonlibs.utils.ActivityUtils;
import lorraro.uxkit.widget.topBar.TopContentView;

public class BankManageActivity extends BaseActivity {
    @BindView(R.id.top_content_view)
    TopContentView mTopContentView;

    private AdsDetailView adsDetailView;
    private MaterialRefreshLayout refreshLayout;

    public static final String BANK_INFO_KEY = "bank_info";

    /**
     * Request code passed to PermissionHelper.requestLocation; the method annotated with it is
     * called once the permission is granted.
     */
    public static final int LOCATION_REQUEST_CODE = 1;

    /**
     * Checks location through PermissionHelper once more, and reloads the detail view only from
     * the granted callback.
     */
    @PermissionGranted(LOCATION_REQUEST_CODE)
    public void onLocationGranted() {
        PermissionHelper.checkLocationPermitted(new PermissionCallback() {
            @Override
            public void onGranted() {
                adsDetailView.refresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bank_manage;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        AppHelper.registerEventBus(this);
        AdsEntity entity = (AdsEntity) getIntent()
                .getSerializableExtra("io.quanorix.hashare.EXTRA_adsEntity");

        refreshLayout = findViewById(R.id.mrl_bank_manage);

        refreshLayout.autoRefresh();
        // Pulling down reloads the detail view; loading more is switched off below, so only
        // pull-to-refresh is offered.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                adsDetailView.refresh();
            }
        });

        mTopContentView.setTitle(R.string.Bank);
        mTopContentView.setLeftButton(R.drawable.ic_nav_back);
        mTopContentView.setLeftText(R.string.Back);

        mTopContentView.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setLoadMore(false);

        // The detail view fills the bank_info container and keeps the entity it was created from.
        adsDetailView = AdsDetailView.create(entity, (LinearLayout) findViewById(R.id
                .bank_info));
        //检测权限
        PermissionHelper.requestLocation(this, LOCATION_REQUEST_CODE);
    }

    /**
     * Every event ends the spinner, whatever its type; only type 7 also returns a result and
     * closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdsMapEvent event) {
        refreshLayout.finishRefresh();
        // 返回选中的银行信息
        if (7 == event.type) {
            Intent intent = new Intent();
            intent.putExtra(BANK_INFO_KEY, adsDetailView.getBankInfo());
            setResult(RESULT_OK, intent);
            finish();
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request code 157 only, and only when both fine and coarse location are held.
        if (requestCode == 157) {
            if (PermissionChecker.hasAllPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //已有定位权限，刷新
                adsDetailView.refresh();
            }
        }
    }


    /**
     * The intent is built from the application context, while the result goes back to
     * ownerActivity under requestCode; a null entity adds no extra, so initViews reads null for
     * it.
     */
    public static void start(Activity ownerActivity, AdsEntity entity, int requestCode) {
        Intent intent = new Intent(Lorraro.getAppContext(), BankManageActivity.class);
        if (entity != null) {
            intent.putExtra("io.quanorix.hashare.EXTRA_adsEntity", entity);
        }
        ActivityUtils.startActivityForResult(ownerActivity, intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        AppHelper.unregisterEventBus(this);
        super.onDestroy();
    }
}
